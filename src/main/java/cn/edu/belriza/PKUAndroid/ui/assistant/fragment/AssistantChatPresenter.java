/*
 * Drives the assistant chat screen. Each public method starts one request on an IO thread and
 * delivers its result to the view on the Android main thread. Most requests go through the
 * stream-assistant API; chat instead streams its reply through an SSEClient. Error strings
 * reported by the server become toasts through showError. Transport failures go to the view's
 * onRequestError, except in apiGetExampleProblem, which only logs them. The problem string is the
 * conversation's unique id in chat, and it also keys the title, history and feedback calls.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.fragment;

import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.base.http.sse.SSEClient;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantAudioRecognizeBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatHistoryBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatHistoryItemBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatRequestBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatRequestMessageBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantExampleProblemBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantMessageBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantStatusBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantTitlesBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantTitlesItemBean;
import cn.edu.belriza.PKUAndroid.bean.search.AgentBean;
import cn.edu.belriza.PKUAndroid.utils.GsonUtil;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AssistantChatPresenter extends BasePresenter<AssistantChatView, BaseBean> {

    /**
     * One instance is shared by every chat call. Its output becomes both the request timestamp and
     * the value handed back to the view with each streamed chunk of that request.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");

    public AssistantChatPresenter(AssistantChatView view) {
        super(view);
    }

    /**
     * Returns an empty array, so the base presenter is given no local observables. Every request
     * here is started explicitly by the public methods below.
     */
    @Override
    public Observable[] setLocalObservable() {
        return new Observable[0];
    }

    @Override
    public Observable[] setCustomObservable(String token) {
        // There are no token-specific observables either, whatever token is passed.
        return new Observable[0];
    }

    /**
     * Fetches example problems for the view. If the request itself fails, the failure is only
     * logged and the view receives no callback.
     */
    public void apiGetExampleProblem() {
        mApiStreamAssistantServer.apiGetExampleProblem()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssistantExampleProblemBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        L.e("onSubscribe" + d.toString());
                    }

                    @Override
                    public void onNext(AssistantExampleProblemBean data) {
                        // The toast comes first, but the problems are still delivered even when
                        // the response carries an error text.
                        showError(data.getError());
                        mBaseView.getExampleProblemResult(data.getProblem());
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
     * Creates a conversation named by problem under the given agent's id. The titles returned in
     * the response go to addTitleResult.
     */
    public void apiAddTitle(String problem, AgentBean agentBean) {
        mApiStreamAssistantServer.apiAddTitle(problem, agentBean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssistantTitlesBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AssistantTitlesBean assistantTitlesBean) {
                        showError(assistantTitlesBean.getError());
                        // Titles are passed on after any error toast, even when an error is
                        // present.
                        mBaseView.addTitleResult(assistantTitlesBean.getTitles());
                    }

                    @Override
                    public void onError(Throwable e) {
                        mBaseView.onRequestError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Streams an assistant reply for the whole conversation so far. The displayed list is rebuilt
     * in order into role-tagged request messages, so the server receives every earlier turn, not
     * only the latest question. The agent id is sent as the special type and problem as the unique
     * id.
     */
    public void chat(SSEClient sseClient, List<AssistantMessageBean> assistantMessageBeanList, String problem, AgentBean agentBean) {
        AssistantChatRequestBean assistantChatRequestBean = new AssistantChatRequestBean();
        List<AssistantChatRequestMessageBean> messages = new ArrayList<>();
        for (AssistantMessageBean assistantMessageBean : assistantMessageBeanList) {
            // Item type 0 is sent as a user turn using its title text; any other type is sent as
            // an assistant turn using its answer text. Example: [user "hi", assistant "hello"]
            // becomes two messages with roles user and assistant, each keeping its own timestamp.
            if (assistantMessageBean.getItemType() == 0) {
                messages.add(new AssistantChatRequestMessageBean(assistantMessageBean.getUserContent().getTitle(), "user", assistantMessageBean.getTimestamp(), 0));
            } else {
                messages.add(new AssistantChatRequestMessageBean(assistantMessageBean.getAssistantContent().getAnswer(), "assistant", assistantMessageBean.getTimestamp(), 0));
            }
        }
        // Captured once before the request is sent. All chunks of this reply therefore reach
        // setEdit with the same timestamp, which is also the one sent in the request body.
        final String formattedDate = formatter.format(new Date());
        assistantChatRequestBean.setMessages(messages);
        assistantChatRequestBean.setTimestamp(formattedDate);
        assistantChatRequestBean.setUniqueId(problem);
        assistantChatRequestBean.setSpecialType(agentBean.getId());
        // The body is the Gson serialization of the request bean, sent as application/json.
        final RequestBody requestBody = RequestBody.create(
                GsonUtil.GsonString(assistantChatRequestBean),
                MediaType.get("application/json"));
        final Request.Builder requestBuilder = new Request.Builder()
                .post(requestBody).url("https://chat.example/api/api_chat_playground");
        // The no-cache and event-stream headers ask for a live server-sent-events response instead
        // of a single or cached JSON reply.
        requestBuilder.addHeader("Content-Type", "application/json")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("Accept", "text/event-stream, text/event-stream");

        // Each string the SSE client emits is handled as one JSON chunk. Chunks arrive on the main
        // thread in the order they were received.
        sseClient.startSSE(requestBuilder.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        L.e("SSEClient -- onSubscribe  - " + d);
                    }

                    @Override
                    public void onNext(String s) {
                        L.i("SSEClient -- onNext  - " + s);

                        AssistantChatDataBean assistantChatDataBean = GsonUtil.GsonToBean(s, AssistantChatDataBean.class);
                        // When a chunk does not convert to a bean, the view first gets a bean
                        // whose end field is "end", closing out the reply in progress. The raw
                        // text is then reported as a request error.
                        if (assistantChatDataBean != null) {
                            mBaseView.setEdit(assistantChatDataBean, formattedDate);
                        } else {
                            AssistantChatDataBean end = new AssistantChatDataBean();
                            end.setEnd("end");
                            mBaseView.setEdit(end, formattedDate);
                            mBaseView.onRequestError(new Throwable(s));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream failures go straight to the view. No end marker is sent in this
                        // path.
                        mBaseView.onRequestError(e);
                    }

                    @Override
                    public void onComplete() {
                        L.e("SSEClient -- onComplete  - ");
                    }
                });
    }

    /**
     * Records a positive rating for messageId within the conversation problem. The view gets no
     * callback on success; only a server error message becomes visible, as a toast.
     */
    public void feedbackGood(String problem, String messageId) {
        mApiStreamAssistantServer.apiFeedbackGood(problem, messageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssistantStatusBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AssistantStatusBean assistantStatusBean) {
                        showError(assistantStatusBean.getError());
                    }

                    @Override
                    public void onError(Throwable e) {
                        mBaseView.onRequestError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same flow as feedbackGood, but through the negative-rating endpoint.
     */
    public void feedbackBad(String problem, String messageId) {
        mApiStreamAssistantServer.apiFeedbackBad(problem, messageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssistantStatusBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AssistantStatusBean assistantStatusBean) {
                        showError(assistantStatusBean.getError());
                    }

                    @Override
                    public void onError(Throwable e) {
                        mBaseView.onRequestError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same flow as feedbackGood, through the restore endpoint. The view is told nothing unless an
     * error text or transport failure comes back.
     */
    public void feedbackRestore(String problem, String messageId) {
        mApiStreamAssistantServer.apiFeedbackRestore(problem, messageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssistantStatusBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AssistantStatusBean assistantStatusBean) {
                        showError(assistantStatusBean.getError());
                    }

                    @Override
                    public void onError(Throwable e) {
                        mBaseView.onRequestError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Uploads the audio file as a multipart form, with a fixed category field and the file under
     * the audio field keeping its own name. The recognized text pieces are joined into one string
     * for the view.
     */
    public void apiAudioRecognize(File audio) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("category", "audio");
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), audio);
        builder.addFormDataPart("audio", audio.getName(), requestBody);
        // Only the parts are passed to the API. The builder just assembles them in order: category
        // first, then audio.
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
                    public void onNext(AssistantAudioRecognizeBean assistantAudioRecognizeBean) {
                        L.e("onNext" + assistantAudioRecognizeBean);

                        // A non-null result list is joined in order without separators, e.g.
                        // ["你好", "世界"] becomes "你好世界", and an empty list yields "". A null result
                        // is treated as failure: the server's message goes to the view's own
                        // showError instead of the local toast helper, so it is forwarded even
                        // when empty.
                        if(assistantAudioRecognizeBean.getResult() != null) {
                            StringBuilder result = new StringBuilder();
                            for (String i : assistantAudioRecognizeBean.getResult()) {
                                result.append(i);
                            }
                            mBaseView.audioRecognizeResult(result.toString());
                        } else {
                            mBaseView.showError(assistantAudioRecognizeBean.getErrMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("onError" + e.toString());
                        mBaseView.onRequestError(e);

                    }

                    @Override
                    public void onComplete() {
                        L.e("onComplete");
                    }
                });
    }

    /**
     * Loads every conversation title for the agent. The true flag passed with them separates this
     * load from the delete and rename refreshes, which pass false.
     */
    public void getTitleList(AgentBean agentBean) {
        mApiStreamAssistantServer.apiGetTitleList(agentBean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssistantTitlesBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AssistantTitlesBean assistantTitlesBean) {
                        // The view is checked before use because it may be gone when the response
                        // arrives. The error toast is still shown after the titles are handed
                        // over.
                        if (mBaseView != null) {
                            mBaseView.getTitleListResult(assistantTitlesBean.getTitles(), true);
                        }
                        showError(assistantTitlesBean.getError());
                    }

                    @Override
                    public void onError(Throwable e) {
                        mBaseView.onRequestError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Deletes the conversation identified by problem. The title list returned in the response is
     * shown with the flag false.
     */
    public void deleteTitle(String problem) {
        mApiStreamAssistantServer.apiDeleteTitle(problem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssistantTitlesBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AssistantTitlesBean assistantTitlesBean) {
                        if (mBaseView != null) {
                            mBaseView.getTitleListResult(assistantTitlesBean.getTitles(), false);
                        }
                        showError(assistantTitlesBean.getError());
                    }

                    @Override
                    public void onError(Throwable e) {
                        mBaseView.onRequestError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Renames problem to newProblem. The title list returned in the response is applied in the
     * same way as after a delete.
     */
    public void renameTitle(String problem, String newProblem) {
        mApiStreamAssistantServer.apiRenameTitle(problem, newProblem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssistantTitlesBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AssistantTitlesBean assistantTitlesBean) {
                        if (mBaseView != null) {
                            mBaseView.getTitleListResult(assistantTitlesBean.getTitles(), false);
                        }
                        showError(assistantTitlesBean.getError());
                    }

                    @Override
                    public void onError(Throwable e) {
                        mBaseView.onRequestError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads a conversation's stored turns and converts them into display messages. problem is
     * passed back with the list so the view knows which conversation the messages belong to.
     */
    public void getChatHistory(String problem) {
        mApiStreamAssistantServer.apiGetChatHistory(problem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssistantChatHistoryBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AssistantChatHistoryBean assistantChatHistoryBean) {
                        if (mBaseView != null) {

                            List<AssistantMessageBean> assistantMessageBeanList = new ArrayList<>();
                            // The loop index becomes each message's position, so positions follow
                            // the server order even when a turn is skipped. For example, roles
                            // user, system, assistant give messages at positions 0 and 2.
                            for (int i = 0; i < assistantChatHistoryBean.getChatHistoryList().size(); i ++) {
                                AssistantChatHistoryItemBean assistantChatHistoryItemBean = assistantChatHistoryBean.getChatHistoryList().get(i);
                                AssistantMessageBean assistantMessageBean = null;
                                switch (assistantChatHistoryItemBean.getRole()) {
                                    case "user":
                                        assistantMessageBean = new AssistantMessageBean(new AssistantTitlesItemBean(assistantChatHistoryItemBean.getContent()), AssistantMessageBean.USER_TYPE, i, assistantChatHistoryItemBean.getTimestamp());
                                        break;
                                    case "assistant":
                                        // An assistant turn is wrapped as a chat data bean with
                                        // true as its second argument and its stored feedback, so
                                        // a rebuilt reply carries its earlier rating.
                                        AssistantChatDataBean assistantChatDataBean = new AssistantChatDataBean(assistantChatHistoryItemBean.getContent(), true, assistantChatHistoryItemBean.getFeedback());
                                        assistantMessageBean = new AssistantMessageBean(assistantChatDataBean, AssistantMessageBean.ASSISTANT_TYPE, i, assistantChatHistoryItemBean.getTimestamp());
                                        break;
                                }
                                // A role other than user or assistant leaves the bean null, and
                                // that turn is dropped from the list.
                                if (assistantMessageBean != null) {
                                    assistantMessageBeanList.add(assistantMessageBean);
                                }
                            }
                            mBaseView.getChatHistoryListResult(problem, assistantMessageBeanList);
                        }
                        showError(assistantChatHistoryBean.getError());
                    }

                    @Override
                    public void onError(Throwable e) {
                        mBaseView.onRequestError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Toasts only non-empty messages, so a response whose error is null or "" passes silently. The
     * example, title, history and feedback callbacks call this on every response, whatever the
     * outcome.
     */
    private void showError(String msg) {
        if (msg != null && !msg.isEmpty()) {
            T.showToast(msg);
        }
    }
}
