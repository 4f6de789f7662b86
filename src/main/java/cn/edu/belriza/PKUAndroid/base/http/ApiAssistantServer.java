/*
 * Declares the Retrofit calls for the 小北 assistant service: validation from a token bean, title
 * listing, adding, renaming and deleting through GET query parameters, speech recognition from
 * multipart parts, answer feedback, streamed chat, history, example questions, activities and the
 * agent list. Every method sends the static header headKey with the same value, so nothing in the
 * headers tells one call from another. Paths begin with a slash, so Retrofit resolves them against
 * the host of the base URL and drops any base path. Methods return RxJava Observables; apiChat is
 * marked @Streaming, so its response body is passed on without first being read fully into memory.
 */
package cn.edu.belriza.PKUAndroid.base.http;

import cn.edu.belriza.PKUAndroid.bean.assistant.XiaoBeiTokenBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.activity.AssistantActivityBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantAudioRecognizeBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatHistoryBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatRequestBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantExampleProblemBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantStatusBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantTitlesBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantValidateBean;
import cn.edu.belriza.PKUAndroid.bean.search.AgentListBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.internal.sse.RealEventSource;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * 小北请求api
 */
public interface ApiAssistantServer {
    /**
     * 小北获取token
     */
    @Headers({"Content-Type:application/json", "Accept:application/json", "headKey:HEADER_VALUE_ASSISTANT"})
    @POST("/api/app_validate")
    Observable<AssistantValidateBean> appValidate(@Body XiaoBeiTokenBean postBean);

    /**
     * 小北校验token(无用)
     */
    @Deprecated
    @Headers("headKey:HEADER_VALUE_ASSISTANT")
    @GET("/api/api_validate")
    Observable<AssistantValidateBean> apiValidate(@Query("token") String token);

    /**
     * 小北校验测试
     */
    @Headers("headKey:HEADER_VALUE_ASSISTANT")
    @GET("/api/api_validate_test")
    Observable<AssistantValidateBean> apiValidateTest(@Query("username") String userName, @Query("password") String password);

    /**
     * 小北获取标题列表
     *
     * @param specialType 标题类型
     */
    @Headers("headKey:HEADER_VALUE_ASSISTANT")
    @GET("/api/api_get_titles")
    Observable<AssistantTitlesBean> apiGetTitleList(@Query("special_type") String specialType);

    /**
     * 小北新增标题
     *
     * @param title_name   标题名
     * @param special_type 标题类型
     */
    @Headers("headKey:HEADER_VALUE_ASSISTANT")
    @GET("/api/api_add_title")
    Observable<AssistantTitlesBean> apiAddTitle(@Query("title_name") String title_name, @Query("special_type") String special_type);

    /**
     * 小北重命名
     *
     * @param unique_id  子标题id
     * @param title_name 修改后的标题
     */
    @Headers("headKey:HEADER_VALUE_ASSISTANT")
    @GET("/api/api_rename_title")
    Observable<AssistantTitlesBean> apiRenameTitle(@Query("unique_id") String unique_id, @Query("title_name") String title_name);

    /**
     * 小北删除
     *
     * @param unique_id 子标题id
     */
    @Headers("headKey:HEADER_VALUE_ASSISTANT")
    @GET("/api/api_delete_title")
    Observable<AssistantTitlesBean> apiDeleteTitle(@Query("unique_id") String unique_id);

    /**
     * 小北语音识别
     */
    @Multipart
    @Headers("headKey:HEADER_VALUE_ASSISTANT")
    @POST("/api/api_audio_recognize")
    Observable<AssistantAudioRecognizeBean> apiAudioRecognize(@Part List<MultipartBody.Part> partList);
    /**
     * 小北回答反馈：点赞、点踩、恢复
     */
    @Headers("headKey:HEADER_VALUE_ASSISTANT")
    @GET("/api/api_feedback_good")
    Observable<AssistantStatusBean> apiFeedbackGood(@Query("unique_id") String unique_id, @Query("timestamp") String timestamp);
    /**
     * Takes the same unique_id and timestamp strings as apiFeedbackGood and apiFeedbackRestore and
     * differs from them only in path, so a caller can pick the endpoint from the user's choice and
     * reuse one argument pair. Both values travel as URL query parameters, and Retrofit omits a
     * parameter whose value is null rather than sending it empty.
     */
    @Headers("headKey:HEADER_VALUE_ASSISTANT")
    @GET("/api/api_feedback_bad")
    Observable<AssistantStatusBean> apiFeedbackBad(@Query("unique_id") String unique_id, @Query("timestamp") String timestamp);
    /**
     * Third of the feedback calls named in the Javadoc above apiFeedbackGood. It returns
     * AssistantStatusBean like the other two, so one subscriber type can handle good, bad and
     * restore results. Like them it is a GET with no body, so the server receives nothing beyond
     * the query string and headers.
     */
    @Headers("headKey:HEADER_VALUE_ASSISTANT")
    @GET("/api/api_feedback_restore")
    Observable<AssistantStatusBean> apiFeedbackRestore(@Query("unique_id") String unique_id, @Query("timestamp") String timestamp);

    //小北对话（流式返回）
    @Headers("headKey:HEADER_VALUE_ASSISTANT")
    @POST("/api/api_chat_playground")
    @Streaming
    Observable<RealEventSource> apiChat(@Body AssistantChatRequestBean chatRequestBean);

    //历史记录
    /**
     * 小北获取历史记录
     *
     * @param unique_id 子标题id
     */
    @Headers("headKey:HEADER_VALUE_ASSISTANT")
    @GET("/api/api_history")
    Observable<AssistantChatHistoryBean> apiGetChatHistory(@Query("unique_id") String unique_id);

    //示例问题
    @Headers("headKey:HEADER_VALUE_ASSISTANT")
    @GET("/api/api_get_example_problem")
    Observable<AssistantExampleProblemBean> apiGetExampleProblem();

    /**
     * 小北活动列表
     * @param event_type 活动类型
     * @param offset 偏移量
     * @param limit 条数
     */
    @Headers("headKey:HEADER_VALUE_ASSISTANT")
    @GET("/api/api_activity")
    Observable<AssistantActivityBean> apiActivityList(@Query("event_type") String event_type, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * 小北获取agent列表
     */
    @Headers("headKey:HEADER_VALUE_ASSISTANT")
    @GET("/api/api_get_helper_list")
    Observable<AgentListBean> apiAgentList();
}
