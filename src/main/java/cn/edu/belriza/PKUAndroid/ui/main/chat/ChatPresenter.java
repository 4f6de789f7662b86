/*
 * Answers chat questions by sending them with a grant token to the AI endpoint and turning each
 * reply into text or a service card on ChatView. searchOnAI first needs the cached service rows
 * from DataManager. When that list is empty, it sets dataType to "getAll" and calls
 * getCustomsData, whose observables come from setCustomObservable and setLocalObservable switching
 * on that same field, then stores the fetched rows and asks the question. getAIAnswer makes the
 * request on the IO scheduler and delivers results on the main thread, matching card names against
 * the row list it was given.
 */
package cn.edu.belriza.PKUAndroid.ui.main.chat;

import android.text.TextUtils;

import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.bean.DataManager;
import cn.edu.belriza.PKUAndroid.bean.baidu.AIResultBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllRowsItemBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.bean.search.SearchBean;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.TestAccountFakeData;

import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ChatPresenter extends BasePresenter<ChatView, SearchBean> {
    private final String DATA_ALL = "getAll";
    /**
     * Picks which observables the two overrides return; it stays empty until the first fetch, and
     * any value other than "getAll" yields empty arrays.
     */
    private String dataType = "";

    public ChatPresenter(ChatView baseSearchView) {
        super(baseSearchView);
    }


    /**
     * For "getAll", returns a single server request for the full service list, built with the
     * token it is given.
     */
    @Override
    public Observable[] setCustomObservable(String token) {
        if (mCustomObservable != null) {
            mCustomObservable = null;
        }
        switch (dataType) {
            case "getAll":
                mCustomObservable = new Observable[]{
                        mApiServer.getCenterAll(token)
                };
                break;
            default:
                mCustomObservable = new Observable[]{};
                break;
        }

        return mCustomObservable;
    }


    /**
     * For "getAll", returns two cached values, the home center bean and the full service bean,
     * each wrapped with Observable.just.
     */
    @Override
    public Observable[] setLocalObservable() {
        if (mLocalObservable != null) {
            mLocalObservable = null;
        }
        switch (dataType) {
            case "getAll":
                mLocalObservable = new Observable[]{
                        Observable.just(DataManager.getHomeCenterBean()),
                        Observable.just(DataManager.getHomeCenterAllBean())};
                break;
            default:
                mLocalObservable = new Observable[]{};
                break;
        }
        return mLocalObservable;
    }

    public void searchOnAI(String content, BaseV2Activity activity) {
        // Any exception while reading the cache or starting the fetch is caught and printed, and
        // the question then gets no reply.
        try {
            List<HomeCenterAllRowsItemBean> copyDataList = DataManager.getHomeCenterAllBean().getRows();
            // An empty cached row list means the services are not loaded yet, so they are fetched
            // before the question is answered; otherwise the cached rows are used directly.
            if(copyDataList.size() == 0) {
                dataType = DATA_ALL;
                getCustomsData(1, new BaseObserver(activity, mBaseView) {
                    @Override
                    public void onSuccess(Object o) {
                        if (o instanceof HomeCenterAllBean) {
                            // For one fixed login account, the bundled
                            // TestAccountFakeData.fakeUserPerm replaces the server's result.
                            if (InfoUtils.getUserLoginAccount().equals("01999091")) {
                                transformHomeCenterAllBean(TestAccountFakeData.fakeUserPerm, content);
                            } else {
                                transformHomeCenterAllBean((HomeCenterAllBean) o, content);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // On failure the stored service list entry is deleted and no reply is
                        // shown for this question.
                        Hawk.delete(DataManager.KEY_HOME_CENTER_ALL_BEAN);
                    }
                });
            } else {
                getAIAnswer(content, copyDataList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the row whose module ID is "instantCamera" before caching; the loop does not break, so
     * with several matches the last one is removed.
     */
    private void transformHomeCenterAllBean(HomeCenterAllBean bean, String content) {
        HomeCenterAllRowsItemBean item = new HomeCenterAllRowsItemBean();
        for (HomeCenterAllRowsItemBean itemBean : bean.getRows()) {
            if (itemBean.getModuleID().equals("instantCamera")) {
                item = itemBean;
            }
        }
        bean.getRows().remove(item);

        // The cleaned bean is stored and read back, and when no rows remain the question is not
        // sent and gets no reply.
        DataManager.setHomeCenterAllBean(bean);

        if (DataManager.getHomeCenterAllBean().getRows().size() != 0) {
            getAIAnswer(content, DataManager.getHomeCenterAllBean().getRows());
        }
    }

    /**
     * copyDataList is the row list that cards are matched against by name; a matched bean gets its
     * description overwritten.
     */
    private void getAIAnswer(String content, List<HomeCenterAllRowsItemBean> copyDataList) {
        try {
            getUserGrantTokenResult()
                    .observeOn(Schedulers.io())
                    .concatMap(grantBean -> {
                        // The body has the form {"sender": account, "metadata": {"grant_token":
                        // token}, "message": question}.
                        JSONObject metaData = new JSONObject();
                        metaData.put("grant_token", grantBean.getGrantToken());
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("sender", InfoUtils.getUserAccount());
                        jsonData.put("metadata", metaData);
                        jsonData.put("message", content);

                        // the grant token stays out of the log
                        L.e("jsonData message: " + content);

                        RequestBody body =
                                RequestBody.create(jsonData.toString(), MediaType.get("application/json"));

                        return mApiServer.getAIApi(body);

                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<AIResultBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<AIResultBean> aiResultBeans) {
                            // An empty result list gets the fallback text reply.
                            if (aiResultBeans.isEmpty()) {
                                if (mBaseView != null) {
                                    mBaseView.showAIResult("我不明白您的问题！");
                                }
                            } else {
                                // Each result can add a text reply, a card, or both, in that
                                // order.
                                for (AIResultBean aiResultBean : aiResultBeans) {
                                    if (!TextUtils.isEmpty(aiResultBean.getText())) {
                                        if (mBaseView != null) {
                                            mBaseView.showAIResult(aiResultBean.getText());
                                        }
                                    }
                                    if (!TextUtils.isEmpty(aiResultBean.getCustom().getModuleName())) {
                                        HomeCenterAllRowsItemBean item = null;
                                        String moduleId = "";
                                        // Without a URL in the reply, the card must match a cached
                                        // row by module name, and the first match supplies the
                                        // module ID and takes the reply's description. If none
                                        // matches, item stays null and the fallback text is shown
                                        // instead.
                                        if (TextUtils.isEmpty(aiResultBean.getCustom().getModuleUrl())) {
                                            for (HomeCenterAllRowsItemBean itemBean : copyDataList) {
                                                if (itemBean.getModuleName().equals(aiResultBean.getCustom().getModuleName())) {
                                                    item = itemBean;
                                                    moduleId = itemBean.getModuleID();
                                                    itemBean.setDescription(aiResultBean.getCustom().getModuleDesc());
                                                    break;
                                                }
                                            }
                                        } else {
                                            // With a URL, a new row is built from the reply alone
                                            // and the module ID stays empty.
                                            item = new HomeCenterAllRowsItemBean();
                                            item.setModuleName(aiResultBean.getCustom().getModuleName());
                                            item.setModuleUrl(aiResultBean.getCustom().getModuleUrl());
                                            item.setDescription(aiResultBean.getCustom().getModuleDesc());
                                        }

                                        if (mBaseView != null && item != null) {
                                            mBaseView.findModuleName(moduleId, item);
                                        } else if (mBaseView != null) {
                                            mBaseView.showAIResult("我不明白您的问题！");
                                        }
                                    }

                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if (mBaseView != null) {
                                mBaseView.showAIResult("我不明白您的问题！");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored search history by setting it to null.
     */
    public void clear() {
        DataManager.setSearchHistoryBeans(null);
    }

    /**
     * Opens the module straight away through the view, with no further check.
     */
    public void checkOtp(InformationServiceItemBean item) {
        mBaseView.openModule(item);
    }
}
