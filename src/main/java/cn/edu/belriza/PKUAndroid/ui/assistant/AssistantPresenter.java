/*
 * Runs the assistant screens' network calls and reports the results to an AssistantView. Each
 * request is subscribed on the io scheduler and observed on the Android main thread, so every view
 * callback runs on the UI thread. At startup getToken's result is passed by the view into
 * appValidate, whose result goes to getValidateResult. getAgentList and apiAudioRecognize are
 * separate requests for the agent list and for speech-to-text. Error texts inside successful
 * responses are toasted by the private showError.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant;

import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.XiaoBeiTokenBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantAudioRecognizeBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantValidateBean;
import cn.edu.belriza.PKUAndroid.bean.search.AgentListBean;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AssistantPresenter extends BasePresenter<AssistantView, BaseBean> {

    public AssistantPresenter(AssistantView baseView) {
        super(baseView);
    }

    @Override
    public Observable[] setLocalObservable() {
        // No observables are supplied for these base-class hooks; each request here is started by
        // its own public method instead.
        return new Observable[0];
    }

    @Override
    public Observable[] setCustomObservable(String token) {
        return new Observable[0];
    }

    /**
     * The response reaches getTokenSuccess even when its token is empty; checking the token is
     * left to the view, which then finishes the page.
     */
    public void getToken() {
        mApiServer.getGrantTokenApps(InfoUtils.getUserInfo(0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<XiaoBeiTokenBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        L.e("onSubscribe" + d.toString());
                    }

                    @Override
                    public void onNext(XiaoBeiTokenBean grantToken) {
                        mBaseView.getTokenSuccess(grantToken);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure is logged, the loading shown before the request is hidden and
                        // the error is passed to the view's showError.
                        L.e("onError" + e.toString());
                        mBaseView.hideLoading();
                        mBaseView.showError(e.toString());
                    }

                    @Override
                    public void onComplete() {
                        L.e("onComplete");
                    }
                });
    }

    /**
     * 获取智能体列表
     */
    public void getAgentList() {
        mApiStreamAssistantServer.apiAgentList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AgentListBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        L.e("onSubscribe" + d.toString());
                    }

                    @Override
                    public void onNext(AgentListBean agentListBean) {
                        L.e("onNext -- getAgentList" + agentListBean);
                        // The whole bean is logged, but only the list inside it is passed to the
                        // view.
                        mBaseView.getAgentListSuccess(agentListBean.getAgentList());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure here is only logged: the view gets no callback and no loading
                        // state is changed.
                        L.e("onError" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        L.e("onComplete");
                    }
                });
    }

    /**
     * 客户端验证智能体
     *
     * @param mXiaoBeiTokenBean token
     */
    public void appValidate(XiaoBeiTokenBean mXiaoBeiTokenBean) {
        mApiStreamAssistantServer.appValidate(mXiaoBeiTokenBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssistantValidateBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        L.e("onSubscribe" + d.toString());
                    }

                    @Override
                    public void onNext(AssistantValidateBean mAssistantValidateBean) {
                        // Any error text in the body is toasted first, but the bean is still
                        // forwarded, so the view builds its pages whether or not validation
                        // reported an error.
                        showError(mAssistantValidateBean.getError());
                        mBaseView.getValidateResult(mAssistantValidateBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure is logged, the loading shown before the request is hidden and
                        // the error is passed to the view's showError.
                        L.e("onError" + e.toString());
                        mBaseView.hideLoading();
                        mBaseView.showError(e.toString());
                    }

                    @Override
                    public void onComplete() {
                        L.e("onComplete");
                    }
                });
    }

    /**
     * Validates with fixed app id and secret strings instead of a token, then follows the same
     * path as appValidate. The difference is that the result is also kept in the observer's field
     * and logged.
     */
    public void apiValidateTest() {
        mApiStreamAssistantServer.apiValidateTest("YOUR_APP_ID", "YOUR_APP_SECRET")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssistantValidateBean>() {
                    // Holds the last bean received by onNext and lives only as long as this
                    // observer.
                    AssistantValidateBean mValidateBean;

                    @Override
                    public void onSubscribe(Disposable d) {
                        L.e("onSubscribe" + d.toString());
                    }

                    @Override
                    public void onNext(AssistantValidateBean mAssistantValidateBean) {
                        mValidateBean = mAssistantValidateBean;
                        showError(mValidateBean.getError());
                        L.e("onNext" + mValidateBean);
                        mBaseView.getValidateResult(mValidateBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only logged; the view is not told of the failure.
                        L.e("onError" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        L.e("onComplete");
                    }
                });
    }

    /**
     * 废除。应用登录验证
     *
     * @param appKey 应用key
     */
    @Deprecated
    public void apiValidate(String appKey) {
        // Same flow as appValidate, but keyed by an application key instead of a token bean;
        // failures are only logged.
        mApiStreamAssistantServer.apiValidate(appKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssistantValidateBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        L.e("onSubscribe" + d.toString());
                    }

                    @Override
                    public void onNext(AssistantValidateBean mAssistantValidateBean) {
                        showError(mAssistantValidateBean.getError());
                        mBaseView.getValidateResult(mAssistantValidateBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("onError" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        L.e("onComplete");
                    }
                });
    }

    /**
     * Toasts only non-null, non-empty text, so a response without an error shows nothing. This
     * differs from mBaseView.showError, which the request failures call.
     */
    private void showError(String error) {
        if (!(error == null || error.isEmpty())) {
            T.showToast(error);
        }
    }

    /**
     * apiAudioRecognize：音频转文字
     *
     * @param audioFile 音频文件
     */
    @SuppressWarnings("ConstantConditions")
    public void apiAudioRecognize(File audioFile) {
        // The form carries two parts: a category field with the value audio, and the file itself
        // under the part name audio, keeping the file's own name.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("category", "audio");
        // okhttp reads the file's bytes when the request body is written, not here, so the file
        // must still exist when the io thread sends the request.
        RequestBody audio = RequestBody.create(MediaType.parse("multipart/form-data"), audioFile);
        builder.addFormDataPart("audio", audioFile.getName(), audio);
        // The parts list keeps the order they were added in: category first, then audio.
        List<MultipartBody.Part> parts = builder.build().parts();
        mApiStreamAssistantServer.apiAudioRecognize(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssistantAudioRecognizeBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        L.e("onSubscribe" + d.toString());
                    }

                    @Override
                    public void onNext(AssistantAudioRecognizeBean audioRecognizeBean) {
                        L.e("onNext" + audioRecognizeBean);
                        // A non-null result array counts as success. Its pieces are joined in
                        // order with no separator, so {"hello ", "world"} gives "hello world" and
                        // an empty array gives an empty string. A null array sends errMsg to the
                        // view's showError instead.
                        if (audioRecognizeBean.getResult() != null) {
                            String[] resultArray = audioRecognizeBean.getResult();
                            String result = "";
                            for (String s : resultArray) {
                                result += s;
                            }
                            mBaseView.audioRecognizeResult(result);
                        } else {
                            mBaseView.showError(audioRecognizeBean.getErrMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("onError" + e.toString());
                        // As in getToken and appValidate, a network failure does reach the view.
                        mBaseView.showError(e.toString());
                    }

                    @Override
                    public void onComplete() {
                        L.e("onComplete");
                    }
                });
    }
}
