/*
 * Loads and prepares the data for the center "all" page, and gates module, scan and key screens
 * behind an OTP check. getCenterAll serves cached DataManager beans when they are valid; otherwise
 * it sets dataType and calls getCustomsData, whose request comes from setCustomObservable.
 * transformHomeCenterAllBean groups rows under topics on the io scheduler and hands the result to
 * the view on the main thread. pushEditData stores the favorites list and switches dataType before
 * its own request. checkOtp and getOtpKeyInfo map the state string from OtpCheckManager to view
 * calls.
 */
package cn.edu.belriza.PKUAndroid.ui.main.center_all;

import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.DataManager;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllOverriderBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllOverriderInItemBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllOverriderItemBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllPushFavoritesBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllRowsItemBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllTopicsItemBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.ui.manager.OtpCheckManager;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;
import cn.edu.belriza.PKUAndroid.utils.TestAccountFakeData;

import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Presenter for the center "all" page. dataType picks which request setCustomObservable and
 * setLocalObservable build, so it must be set before each getCustomsData call.
 */
public class CenterAllPresenter extends BasePresenter<CenterAllView, BaseBean> {

    /**
     * Starts empty, so until getCenterAll or pushEditData sets it, both observable builders return
     * empty arrays.
     */
    private String dataType="";
    private final String DATA_ALL="getAll";
    private final String DATA_FAVORITES="pushFavorites";
    /**
     * Set only by pushEditData and read by setCustomObservable, which sends its string form as the
     * second argument of pushFavorites.
     */
    private List<HomeCenterAllPushFavoritesBean> favoritesBeans;

    public CenterAllPresenter(CenterAllView view) {
        super(view);
    }

    /**
     * Builds one network request for the current dataType. The favorites case needs favoritesBeans
     * to be non-null, which pushEditData ensures by assigning it just before the request starts.
     */
    @Override
    public Observable[] setCustomObservable(String token) {
        if (mCustomObservable != null){
            mCustomObservable = null;
        }
        // An unset or unknown dataType yields an empty array, so no request is built.
        switch (dataType){
            case DATA_ALL:
                mCustomObservable = new Observable[]{mApiServer.getCenterAll(token)};
                break;
            case DATA_FAVORITES:
                mCustomObservable = new Observable[]{mApiServer.pushFavorites(token,favoritesBeans.toString())};
                break;
            default:
                mCustomObservable = new Observable[]{};
                break;
        }
        return mCustomObservable;
    }

    /**
     * For DATA_ALL this returns two cached values: the home center bean first, then the center-all
     * bean. The favorites push has no local copy, so that case is empty like the default.
     */
    @Override
    public Observable[] setLocalObservable() {
        if (mLocalObservable != null){
            mLocalObservable = null;
        }
        switch (dataType){
            case DATA_ALL:
                mLocalObservable = new Observable[]{Observable.just(DataManager.getHomeCenterBean()),Observable.just(DataManager.getHomeCenterAllBean())};
                break;
            case DATA_FAVORITES:
                mLocalObservable = new Observable[]{};
                break;
            default:
                mLocalObservable = new Observable[]{};
                break;
        }
        return mLocalObservable;
    }

    /**
     * Passes the cached schedule bean straight to the view without any request.
     */
    public void getScheduleData(){
        mBaseView.getScheduleData(DataManager.getHomeScheduleBean());
    }

    /****************************/
    /**获取all Module的数据   **/
    /****************************/
    public void getCenterAll(BaseV2Activity mContext) {
        // Cache path: when DataManager reports the center-all bean as present and valid, the view
        // gets center data, grouped modules and schedule from cache, and no request is made.
        if (!DataManager.isNullOrInvalidForHomeCenterAllBean()) {
            if (mBaseView != null) {
                mBaseView.getCenterData(DataManager.getHomeCenterBean());
                transformHomeCenterAllBean(DataManager.getHomeCenterAllBean());
                mBaseView.getScheduleData(DataManager.getHomeScheduleBean());
            }
        }else {
            // Must be set before getCustomsData so that setCustomObservable builds the
            // getCenterAll request.
            dataType=DATA_ALL;
            // Results are dispatched by runtime type: InformationServiceBean goes to
            // getCenterData, and HomeCenterAllBean goes through transformHomeCenterAllBean; any
            // other type is ignored.
            getCustomsData(1, new BaseObserver(mContext,mBaseView) {
                @Override
                public void onSuccess(Object baseBean) {
                    if (baseBean instanceof InformationServiceBean) {
                        if (mBaseView != null) {
                            mBaseView.getCenterData((InformationServiceBean) baseBean);
                        }
                    }else if (baseBean instanceof HomeCenterAllBean) {
                        // 测试账号固定数据
                        if(InfoUtils.getUserLoginAccount().equals("01999091")){
                            // For this one login account, the fixed TestAccountFakeData bean
                            // replaces the server response before grouping.
                            transformHomeCenterAllBean(TestAccountFakeData.fakeUserPerm);
                        }
                        else {
                             transformHomeCenterAllBean((HomeCenterAllBean) baseBean);
                        }

                    }
                }

                @Override
                public void onError(String error) {
                    Hawk.delete(DataManager.KEY_HOME_CENTER_ALL_BEAN);
                }
            });
        }

    }

    /**
     * 进行按modules分级的数据计算与转换
     * 从网络获得或者从本地获得数据之后进行判定
     */
    private void transformHomeCenterAllBean(HomeCenterAllBean homeCenterAllBean) {
        // Storing first means network, fake and cached beans all end up in DataManager; on the
        // cache path this writes back the same bean.
        DataManager.setHomeCenterAllBean(homeCenterAllBean);
        // Grouping runs on the io scheduler and delivery on the main thread. An exception thrown
        // inside apply reaches onError below, which logs, shows a toast and hides loading.
        Observable.just(homeCenterAllBean)
                .flatMap(new Function<HomeCenterAllBean, ObservableSource<HomeCenterAllOverriderBean>>() {
                    @Override
                    public ObservableSource<HomeCenterAllOverriderBean> apply(HomeCenterAllBean homeCenterAllBean) throws Exception {
                        List<HomeCenterAllTopicsItemBean> topicsItemBeans = homeCenterAllBean.getTopics();
                        // Rows are sorted in place by their natural order, so rows inside each
                        // topic group keep that order.
                        if (homeCenterAllBean.getRows()!=null&&homeCenterAllBean.getRows().size()>0)
                            Collections.sort(homeCenterAllBean.getRows());
                        List<HomeCenterAllRowsItemBean> rowsItemBeans = homeCenterAllBean.getRows();
                        HomeCenterAllOverriderBean homeCenterAllOverriderBean = new HomeCenterAllOverriderBean("","",true);
                        // Without topics the bean is emitted with no groups, and every row is
                        // dropped.
                        if (topicsItemBeans == null) {
                            return Observable.just(homeCenterAllOverriderBean);
                        } else {
                            if (homeCenterAllOverriderBean.getHomeCenterAllOverriderItemBeans() == null) {
                                homeCenterAllOverriderBean.setHomeCenterAllOverriderItemBeans(new LinkedList<HomeCenterAllOverriderItemBean>());
                            } else {
                                homeCenterAllOverriderBean.getHomeCenterAllOverriderItemBeans().clear();
                            }
                            List<HomeCenterAllOverriderItemBean> overriderItemBeans = homeCenterAllOverriderBean.getHomeCenterAllOverriderItemBeans();
                            // One group per topic, in the order of the topic list; dispOrder is
                            // copied but not used for sorting here.
                            for (HomeCenterAllTopicsItemBean topicsItemBean : topicsItemBeans) {
                                HomeCenterAllOverriderItemBean homeCenterAllOverriderItemBean = new HomeCenterAllOverriderItemBean(topicsItemBean.getId(),
                                        topicsItemBean.getName(), topicsItemBean.getDispOrder());

                                overriderItemBeans.add(homeCenterAllOverriderItemBean);
                            }

                            // Rows times topics comparisons, each compiling a new pattern.
                            // Example: a row whose description is "3 5", with topic ids 3, 5 and
                            // 7, is added under topics 3 and 5, while topic 7 gets nothing from
                            // it.
                            for (HomeCenterAllRowsItemBean rowsItemBean : rowsItemBeans) {
                                for (HomeCenterAllOverriderItemBean overriderItemBean : overriderItemBeans) {
                                    // A row goes under every topic whose id occurs in its
                                    // description as a whole word, so one row can land in several
                                    // topics. For example, topic id "1" does not match a
                                    // description containing "12".
                                    if (Pattern.compile("(?<!\\w)" + Pattern.quote(overriderItemBean.getId()) + "(?!\\w)")
                                            .matcher(rowsItemBean.getDescription()).find()) {
                                        // The inner list is created lazily, so a topic that
                                        // matches no row keeps a null list rather than an empty
                                        // one.
                                        if (overriderItemBean.getHomeCenterAllOverriderInItemBeans() == null) {
                                            overriderItemBean.setHomeCenterAllOverriderInItemBeans(new LinkedList<HomeCenterAllOverriderInItemBean>());
                                        }
                                        List<HomeCenterAllOverriderInItemBean> overriderInItemBeans = overriderItemBean.getHomeCenterAllOverriderInItemBeans();
                                        HomeCenterAllOverriderInItemBean homeCenterAllOverriderInItemBean;
                                        // Each entry copies the row's fields plus the owning
                                        // topic's id and name, so a row placed under two topics
                                        // becomes two separate entries.
                                        homeCenterAllOverriderInItemBean = new HomeCenterAllOverriderInItemBean(rowsItemBean.getModuleID(),
                                                rowsItemBean.getImageUrl(), rowsItemBean.getDescription(), rowsItemBean.getModuleUrl(),
                                                rowsItemBean.getModuleName(), rowsItemBean.getIsMenu(), rowsItemBean.getDispOrder(),
                                                overriderItemBean.getId(),overriderItemBean.getName());
                                        overriderInItemBeans.add(homeCenterAllOverriderInItemBean);
                                    }
                                }
                            }
                        }
                        return Observable.just(homeCenterAllOverriderBean);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new Observer<HomeCenterAllOverriderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HomeCenterAllOverriderBean homeCenterAllOverriderBean) {
                        if (mBaseView != null) {
                            // The bean is emitted once, so the view receives it once; onComplete
                            // then hides loading.
                            mBaseView.getCenterAllData(homeCenterAllOverriderBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Covers failures in the grouping function, such as a null field read
                        // inside apply.
                        L.e("transformHomeCenterAllBean --onError-- \n" + e.toString());
                        T.showToast(e.toString());
                        if (mBaseView != null) {
                            mBaseView.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mBaseView != null) {
                            mBaseView.hideLoading();
                        }
                    }
                });
    }

    /***************************/
    /** push Favorites Module **/
    /***************************/
    public void pushEditData(List<HomeCenterAllPushFavoritesBean> homeCenterAllPushBeans) {
        // Both fields are assigned before getCustomsData, because setCustomObservable reads them
        // to build the pushFavorites request.
        dataType=DATA_FAVORITES;
        this.favoritesBeans=homeCenterAllPushBeans;
        // The list must be non-null, since toString is called on it here.
        L.e("homeCenterAllPushBeans -- \n" + this.favoritesBeans.toString());
        // Unlike getCenterAll, this observer gets no context or view. A successful result is cast
        // to BaseBean before it is passed to getPushFavoritesData.
        getCustomsData(1, new BaseObserver() {

            @Override
            public void onSuccess(Object baseBean) {
                L.e("pushEditData  -- onSuccess  >> \n" + baseBean.toString());
                if (mBaseView != null) {
                    mBaseView.getPushFavoritesData((BaseBean) baseBean);
                }
            }

            @Override
            public void onError(String error) {
                L.e("pushEditData  -- >> onError  \n" + error);
            }
        });
    }

    /**
     * 判定需否需要进行otp验证之后再进行跳转操作
     */
    public void checkOtp(InformationServiceItemBean informationServiceItemBean,boolean... args ) {

        // A null item means the user wants scan or key access, which requires an OTP check first;
        // a non-null item skips the check (see the else branch).
        if (informationServiceItemBean==null){
            OtpCheckManager.getOtpCheckManager().checkOtp(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String s) {
                    // "bindUnSame" and "unBind" are forwarded unchanged to onNoOtp. "bind"
                    // continues to the next screen. Any other string does nothing.
                    switch (s) {
                        case "bindUnSame":
                            if (mBaseView != null) {
                                mBaseView.onNoOtp("bindUnSame");
                            }
                            break;
                        case "bind":
                            if (mBaseView != null)
                                if (informationServiceItemBean!=null){
                                    mBaseView.openModule(informationServiceItemBean);
                                }else {
                                    // The varargs flag chooses the target. For example,
                                    // checkOtp(null, true) leads to getOtpKeyInfo and a second
                                    // check, while checkOtp(null) has an empty args array and
                                    // opens the scan screen.
                                    if (args!=null&&args.length>0&&args[0]){
                                        getOtpKeyInfo();
                                    }else {
                                        mBaseView.openScan();
                                    }
                                }
                            break;
                        case "unBind":
                            if (mBaseView != null) {
                                mBaseView.onNoOtp("unBind");
                            }
                            break;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (mBaseView != null){
                        mBaseView.hideLoading();
                        mBaseView.showError(e.getMessage());
                    }
                }

                @Override
                public void onComplete() {
                    if (mBaseView != null) {
                        mBaseView.hideLoading();
                    }
                }
            });
        }else {
            // A module item opens directly, with no OTP request.
            mBaseView.openModule(informationServiceItemBean);
        }
    }

    /**
     * Runs a second OTP state check in which only "bind" shows the key. For the other states the
     * view only has loading hidden, on completion or error.
     */
    private void getOtpKeyInfo() {
        L.e("checkOtp");
        OtpCheckManager.getOtpCheckManager().checkOtp(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                switch (s) {
                    case "bindUnSame":
                        break;
                    case "bind":
                        if (mBaseView != null)
                            mBaseView.showKey();
                        break;
                    case "unBind":
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mBaseView != null){
                    mBaseView.hideLoading();
                    mBaseView.showError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                if (mBaseView != null) {
                    mBaseView.hideLoading();
                }
            }
        });
    }

}
