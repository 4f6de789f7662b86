/*
 * Records an opened module as recent. getRecent fetches an access token and then posts the
 * module's id and name to the favorites endpoint, working on io threads and handling the result on
 * the main thread. Success and error update the locally cached recent list in the same way. The
 * list is saved back to DataManager, and then getSaveRecentData(false) is called so the page opens
 * whatever the request returned. Both observable hooks return empty arrays.
 */
package cn.edu.belriza.PKUAndroid.ui.web;

import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.DataManager;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WebPresenter extends BasePresenter<WebView, BaseBean> {


    @Override
    public Observable[] setLocalObservable() {
        return new Observable[0];
    }

    @Override
    public Observable[] setCustomObservable(String token) {
        return new Observable[0];
    }

    public WebPresenter(WebView baseView) {
        super(baseView);
    }

    public void getRecent(InformationServiceItemBean module) {
        // mBaseView is checked before every use here and in the callbacks, as the view may be
        // gone.
        if(mBaseView != null) {
            mBaseView.showLoading();
        }
        // concatMap waits for the token, then issues pushFavorites with it and the module's id and
        // name.
        addDisposable(getAccessTokenResult()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(accessBean ->
                        mApiServer.pushFavorites(accessBean.getAccessToken(),
                                module.getPortletId(),
                                module.getPortletName()))
                .observeOn(AndroidSchedulers.mainThread()),
                new BaseObserver() {
                    @Override
                    public void onError(String msg) {
                        if (mBaseView != null) {
                            mBaseView.hideLoading();
                        }
                        InformationServiceBean centerBean = DataManager.getHomeCenterBean();
                        if (centerBean != null) {
                            // Removing inside the for-each works only because break leaves the
                            // loop at once, before the iterator is used again.
                            for (InformationServiceItemBean tempItem : centerBean.getRecent()) {
                                if (module.getPortletId().equals(tempItem.getPortletId())
                                        && module.getPortletName().equals(tempItem.getPortletName())) {
                                    centerBean.getRecent().remove(tempItem);
                                    break;
                                }
                            }
                            // Moves the module to the front, then keeps at most 8 items. For
                            // example, 8 entries without the module grow to 9, and the oldest at
                            // the end is dropped; if the module was already there, removal and
                            // insert keep the size.
                            centerBean.getRecent().add(0, module);
                            if(centerBean.getRecent().size() > 8) {
                                centerBean.getRecent().remove(centerBean.getRecent().size() - 1);
                            }
                        }
                        // Saved even when no cached bean existed, in which case nothing was
                        // changed.
                        DataManager.setHomeCenterBean(centerBean);
                        if(mBaseView != null) {
                            mBaseView.getSaveRecentData(false);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Same handling as onError: hide loading, update the recent list, save it,
                        // and open the page as a non-key module.
                        if (mBaseView != null) {
                            mBaseView.hideLoading();
                        }
                        InformationServiceBean centerBean = DataManager.getHomeCenterBean();
                        if (centerBean != null) {
                            for (InformationServiceItemBean tempItem : centerBean.getRecent()) {
                                if (module.getPortletId().equals(tempItem.getPortletId())
                                        && module.getPortletName().equals(tempItem.getPortletName())) {
                                    centerBean.getRecent().remove(tempItem);
                                    break;
                                }
                            }
                            centerBean.getRecent().add(0, module);
                            if(centerBean.getRecent().size() > 8) {
                                centerBean.getRecent().remove(centerBean.getRecent().size() - 1);
                            }
                        }
                        DataManager.setHomeCenterBean(centerBean);
                        if(mBaseView != null) {
                            mBaseView.getSaveRecentData(false);
                        }
                    }
                });
    }
}
