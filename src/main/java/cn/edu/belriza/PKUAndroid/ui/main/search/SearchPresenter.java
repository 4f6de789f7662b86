/*
 * Runs a module search and maintains the search history. search first moves the keyword to the
 * front of the stored history. It then requests an access token, calls the search API with it on
 * the io scheduler, and turns an unsuccessful response into an error carrying its message. A
 * successful result may receive a locally built AED map entry before it reaches SearchView; clear
 * wipes the stored history and checkOtp passes a module straight to the view.
 */
package cn.edu.belriza.PKUAndroid.ui.main.search;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.bean.DataManager;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.bean.search.SearchBean;
import cn.edu.belriza.PKUAndroid.bean.search.SearchHistoryBean;
import cn.edu.belriza.PKUAndroid.bean.search.SearchHistoryItemBean;
import cn.edu.belriza.PKUAndroid.bean.search.SearchItemBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchPresenter extends BasePresenter<SearchView, SearchBean> {
    public SearchPresenter(SearchView view) {
        super(view);
    }

    public void search(final String keyword, List<SearchHistoryItemBean> oriList) {
        // The loop stops right after removing the first match, so the for-each iterator is not
        // advanced over the changed list. Example: history [a, b] with keyword b gives [b, a]; a
        // new keyword c gives [c, b, a].
        for (SearchHistoryItemBean item : oriList) {
            if (item.getHistory().equals(keyword)) {
                oriList.remove(item);
                break;
            }
        }
        oriList.add(0, new SearchHistoryItemBean(keyword));
        SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
        searchHistoryBean.setSearchHistoryItemBeans(oriList);
        // oriList is the caller's list; it is modified in place before the whole list is stored.
        DataManager.setSearchHistoryBeans(searchHistoryBean);

        Observable<SearchBean> mObservable =
                getAccessTokenResult()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .concatMap(accessBean -> mApiServer.searchModules(accessBean.getAccessToken(), keyword))
                        .observeOn(AndroidSchedulers.mainThread())
                        .concatMap(bean -> {
                            // An unsuccessful bean becomes an error with its errorMsg, so it takes
                            // the observer's error path instead of onSuccess.
                            if (bean.isSuccess()) {
                                return Observable.just(bean);
                            } else {
                                return Observable.error(new Exception(bean.getErrorMsg()));
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
        addDisposable(mObservable, new BaseObserver() {
            @Override
            public void onError(String error) {
                if (null != mBaseView) {
                    mBaseView.showError(error);
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (null != mBaseView) {
                    SearchBean bean = ((SearchBean) o);
                    // Only the AED terms are upper-cased before comparing, so "aed" or "aed地图"
                    // matches, while the Chinese terms must match exactly. On a match the AED map
                    // entry is appended after the server's rows.
                    if ("AED地图".equals(keyword.toUpperCase()) || "AED".equals(keyword.toUpperCase()) || "地图".equals(keyword) || "体外除颤仪".equals(keyword) || "除颤仪".equals(keyword) || "体外".equals(keyword) || "心脏".equals(keyword) || "心悸".equals(keyword) || "除颤".equals(keyword)) {
                        SearchItemBean aedbean = new SearchItemBean();
                        aedbean.setPortletId("aed_map");
                        aedbean.setPortletHref("aed_map");
                        aedbean.setImgResId(R.drawable.icon_aed_map);
                        aedbean.setPortletName("AED地图");
                        bean.getRows().add(aedbean);
                    }
                    //本地添加AED入口
                    mBaseView.searchResult(bean);
                }
            }
        });
    }

    public void clear() {
        DataManager.setSearchHistoryBeans(null);
    }

    @Override
    public Observable[] setLocalObservable() {
        return new Observable[0];
    }

    @Override
    public Observable[] setCustomObservable(String token) {
        return new Observable[0];
    }

    public void checkOtp(InformationServiceItemBean bean){
        mBaseView.openModule(bean);
    }
}
