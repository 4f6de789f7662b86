/*
 * Logs a visit to a portal entry for screens whose view is CommonView. saveAccessLog first fetches
 * an access token, then posts the portlet id and name with that token. Both calls run on the io
 * scheduler, and the outcome is delivered on the main thread.
 */
package cn.edu.belriza.PKUAndroid.ui.common;

import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 公共Presenter
 */
public class CommonPresenter extends BasePresenter<CommonView, BaseBean> {

    public CommonPresenter(CommonView view) {
        super(view);
    }

    /**
     * 进入门户时记录访问
     * */
    public void saveAccessLog(InformationServiceItemBean serviceItemBean) {
        addDisposable(
                getAccessTokenResult()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())//调用接口
                        .concatMap(accessBean -> mApiServer.pushFavorites(accessBean.getAccessToken(), serviceItemBean.getPortletId(), serviceItemBean.getPortletName()))
                        .observeOn(AndroidSchedulers.mainThread()),
                new BaseObserver(){

                    @Override
                    public void onError(String msg) {
                        // Only a failure reaches the view. CommonView's default
                        // saveAccessLogResult does nothing, so a screen reacts only if it
                        // overrides it. Success is ignored.
                        mBaseView.saveAccessLogResult();
                    }

                    @Override
                    public void onSuccess(Object o) {

                    }
                }
        );
    }

    @Override
    public Observable[] setLocalObservable() {
        // Returns empty arrays, so this presenter supplies no local or token-based observables.
        return new Observable[0];
    }

    @Override
    public Observable[] setCustomObservable(String token) {
        return new Observable[0];
    }
}
