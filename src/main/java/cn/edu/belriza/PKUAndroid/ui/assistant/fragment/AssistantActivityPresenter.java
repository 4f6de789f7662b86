/*
 * Fetches one page of activities for a request and delivers it to the view on the main thread.
 * getAssistantActivityList cancels any pending call, then subscribes to the activity-list API on
 * an IO thread with the request's event type, offset and limit. onSubscribe stores the new
 * Disposable so the next call can cancel it, and each emitted response's activity list goes to the
 * view.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.fragment;

import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.activity.AssistantActivityBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.activity.AssistantActivityRequestBean;
import cn.edu.belriza.PKUAndroid.utils.L;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AssistantActivityPresenter extends BasePresenter<AssistantActivityView, BaseBean> {
    public AssistantActivityPresenter(AssistantActivityView baseView) {
        super(baseView);
    }

    /**
     * Both base hooks return empty arrays; this presenter makes its requests only through
     * getAssistantActivityList.
     */
    @Override
    public Observable[] setLocalObservable() {
        return new Observable[0];
    }

    @Override
    public Observable[] setCustomObservable(String token) {
        return new Observable[0];
    }


    /**
     * Handle of the latest list call, replaced in onSubscribe each time a new call starts.
     */
    private Disposable mListDisposable;

    public void getAssistantActivityList(AssistantActivityRequestBean requestBean) {
        // A newer request, such as a refresh while a load-more is pending, drops the older one,
        // so a late reply is never taken for the newer one.
        if (mListDisposable != null) {
            mListDisposable.dispose();
        }
        mApiStreamAssistantServer.apiActivityList(requestBean.getEventType(), requestBean.getOffset(), requestBean.getLimit())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssistantActivityBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mListDisposable = d;
                        L.e("onSubscribe" + d.toString());
                    }

                    @Override
                    public void onNext(AssistantActivityBean assistantActivityResponseBean) {
                        // Passes on only the activity list from the response; the view decides
                        // whether to replace or append.
                        mBaseView.getAssistantActivityList(assistantActivityResponseBean.getActivity());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are written to the log; the view gets no callback for them.
                        L.e("onError" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        L.e("onComplete");
                    }
                });

    }
}
