/*
 * Fetches one page of hand photo entries for a tab and regroups them by class date for
 * TabListView. getData obtains an access token, waits a delay that depends on the tab type, and
 * calls the list API on an io thread. It tags responses whose getE() is "0" with the tab type and
 * passes the raw bean to transformHandPhotoAllBean. That method builds a HandPhotoAllOverrideBean
 * on an io thread, holding the parsed total and one group per distinct date, newest first. It
 * delivers the bean on the main thread to notifyHandPhotoTransformData and then calls hideLoading.
 * Request errors call hideLoading and then showError; transform errors call only hideLoading.
 */
package cn.edu.belriza.PKUAndroid.ui.hand_photo.fragment;

import android.util.Log;

import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.handphoto.HandPhotoAllBean;
import cn.edu.belriza.PKUAndroid.bean.handphoto.HandPhotoAllOverrideBean;
import cn.edu.belriza.PKUAndroid.bean.handphoto.HandPhotoAllOverriderInItemBean;
import cn.edu.belriza.PKUAndroid.bean.handphoto.HandPhotoAllOverriderItemBean;
import cn.edu.belriza.PKUAndroid.bean.handphoto.HandPhotoItemBean;
import cn.edu.belriza.PKUAndroid.bean.token.AccessBean;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * @description: 手拍的 Presenter
 **/
public class TabListPresenter extends BasePresenter<TabListView, BaseBean> {

    public TabListPresenter(TabListView baseView) {
        super(baseView);
    }

    /**
     * Returns an empty array, so this presenter adds no local observables.
     */
    @Override
    public Observable[] setLocalObservable() {
        return new Observable[0];

    }

    @Override
    public Observable[] setCustomObservable(String token) {
        // Returns an empty array for the token as well; getData builds its own chain.
        return new Observable[0];
    }

    public void getData(TabListFragment fragment, int offset, int limit, String type) {
        // Tab "2" waits 300 ms before its request; every other tab waits 0.
        int delayTime = type.equals("2")? 300:0;
        mBaseView.showLoading();
        addDisposable(getAccessTokenResult("accessOther")
                        .delay(delayTime, TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.io())
                        .concatMap(new Function<AccessBean, Observable<HandPhotoAllBean>>() {
                            @Override
                            public Observable<HandPhotoAllBean> apply(AccessBean accessBean) throws Exception {
                                // Uses the token from the previous step together with the page
                                // number, page size, tab type and user account.
                                return mApiServer.getHandPhotoList(accessBean.getAccessToken(), offset, limit, type, InfoUtils.getUserAccount());
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .concatMap(new Function<HandPhotoAllBean, ObservableSource<HandPhotoAllBean>>() {
                            @Override
                            public ObservableSource<HandPhotoAllBean> apply(HandPhotoAllBean handPhotoAllBean) throws Exception {
                                // The type is copied only when getE() is "0"; other responses keep
                                // whatever type they already had.
                                if (handPhotoAllBean.getE().equals("0")) {
                                    handPhotoAllBean.setType(type);
                                }
                                return Observable.just(handPhotoAllBean);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()), new BaseObserver<HandPhotoAllBean>(fragment, mBaseView) {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public <B> void onSuccess(B data) {
                        if (TabListPresenter.this.mBaseView != null) {
                            Log.d("Hand Photo list Success", "show");
                            // Loading is not closed here: hideLoading runs only after the
                            // transform chain completes or fails.
                            transformHandPhotoAllBean((HandPhotoAllBean) data);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (TabListPresenter.this.mBaseView != null) {
                            // hideLoading runs first, then showError, which also finishes the
                            // refresh or load-more as a failure and rolls back the page on
                            // load-more.
                            TabListPresenter.this.mBaseView.hideLoading();
                            TabListPresenter.this.mBaseView.showError(error);
                        }
                    }
                }
        );
    }

    public void transformHandPhotoAllBean(HandPhotoAllBean handPhotoAllBean) {
        // HandPhotoAllBean -> HandPhotoAllOverrideBean
        Observable.just(handPhotoAllBean).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).concatMap(new Function<HandPhotoAllBean, ObservableSource<HandPhotoAllOverrideBean>>() {
            @Override
            public ObservableSource<HandPhotoAllOverrideBean> apply(HandPhotoAllBean handPhotoAllBean) throws Exception {
                HandPhotoAllOverrideBean overrideBean = new HandPhotoAllOverrideBean("", "", true);
                // An empty total string counts as 0. Any other non-numeric text makes parseInt
                // throw, which sends the chain to onError.
                overrideBean.setTotal(handPhotoAllBean.getAllDate().getTotal().equals("") ? 0 : Integer.parseInt(handPhotoAllBean.getAllDate().getTotal()));
                overrideBean.setType(handPhotoAllBean.getType());
                // A TreeSet removes duplicate dates and keeps them in ascending order.
                Set<Long> handPhotoItemBeanDateGroup = new TreeSet<>();
                List<HandPhotoItemBean> handPhotoItemBeans;
                // With no entries, the bean is returned carrying only total and type, with no
                // groups built.
                if (handPhotoAllBean.getAllDate().getTotal().equals("0") || handPhotoAllBean.getAllDate().getTotal().equals("")) {
                    return Observable.just(overrideBean);
                } else {
                    handPhotoItemBeans = handPhotoAllBean.getAllDate().getData();
                    for (HandPhotoItemBean handPhotoItemBean : handPhotoItemBeans) {
                        handPhotoItemBeanDateGroup.add(handPhotoItemBean.getClassDate());
                    }
                }
                // Example: dates 5, 3, 5, 9 become the set {3, 5, 9}, which is iterated as 9, 5,
                // 3, so groups run from newest to oldest.
                Set<Long> reverseDateSet = ((TreeSet<Long>) handPhotoItemBeanDateGroup).descendingSet();
                // Covers a nonzero total that arrives with an empty data list.
                if (reverseDateSet.size() == 0) {
                    return Observable.just(overrideBean);
                }
                // 新建列表
                if (overrideBean.getHandPhotoAllOverriderItemBeans() == null) {
                    overrideBean.setHandPhotoAllOverriderItemBeans(new LinkedList<HandPhotoAllOverriderItemBean>());
                } else {
                    overrideBean.getHandPhotoAllOverriderItemBeans().clear();
                }
                // Groups are collected here, and this list replaces the bean's list at the end.
                List<HandPhotoAllOverriderItemBean> tempOverrideIterm = new LinkedList<>();

                // 按日期从新到旧分组
                for (Long date : reverseDateSet) {

                    HandPhotoAllOverriderItemBean tempItemBeanDateSet = new HandPhotoAllOverriderItemBean(date);
                    for (HandPhotoItemBean itemBean : handPhotoAllBean.getAllDate().getData()) {
                        if (itemBean.getClassDate() == date) {
                            if (tempItemBeanDateSet.getHandPhotoAllOverriderInItemBeans() == null)
                                tempItemBeanDateSet.setHandPhotoAllOverriderInItemBeans(new LinkedList<HandPhotoAllOverriderInItemBean>());
                            // Each raw entry's fields are copied into a new in-group bean; the raw
                            // beans are not kept.
                            HandPhotoAllOverriderInItemBean temp = new HandPhotoAllOverriderInItemBean(itemBean.getRequestname(), itemBean.getType(), itemBean.getDesc(),
                                    itemBean.getOccurTime(), itemBean.getLoc(), itemBean.getUrlListPicAndVideo(), itemBean.getPhone(), itemBean.getEmail(), itemBean.getReplyComment(),itemBean.getUploadTime());
                            tempItemBeanDateSet.getHandPhotoAllOverriderInItemBeans().add(temp);
                        }
                    }
                    // Every date in the set produces exactly one group.
                    tempOverrideIterm.add(tempItemBeanDateSet);
                }

                overrideBean.setHandPhotoAllOverriderItemBeans(tempOverrideIterm);
                return Observable.just(overrideBean);

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<HandPhotoAllOverrideBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(HandPhotoAllOverrideBean handPhotoAllOverrideBean) {

                // onNext runs before onComplete, so the view receives the data before hideLoading
                // finishes the refresh or load-more.
                mBaseView.notifyHandPhotoTransformData(handPhotoAllOverrideBean);
            }

            @Override
            public void onError(Throwable e) {
                // Logs only the exception message; the view gets no error text on this path.
                Log.d("error", e.getMessage());
                mBaseView.hideLoading();
            }

            @Override
            public void onComplete() {
                Log.d("transform", "completed");
                mBaseView.hideLoading();
            }
        });
    }


}
