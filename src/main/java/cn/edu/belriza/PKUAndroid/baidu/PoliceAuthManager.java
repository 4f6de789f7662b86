/*
 * Blocking HTTP client for a remote face-print verification service, kept as one shared instance.
 * fetchAccessToken must succeed first, since every other call sends its cached token.
 * recognizeSubmit also needs the token cached by fetchVerifyToken; imageMatch needs only the
 * access token. Each call uses execute(), which blocks the calling thread, so on Android it must
 * run off the main thread. Failures never throw; they come back as a Result with a negative code.
 */
package cn.edu.belriza.PKUAndroid.baidu;

import android.text.TextUtils;

import cn.edu.belriza.PKUAndroid.base.http.ApiRetrofit;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PoliceAuthManager {
    // === 接口地址 ===
    private static final String ACCESS_TOKEN_URL =
            "https://aip.baidubce.com/oauth/2.0/token";
    private static final String VERIFY_TOKEN_URL =
            "https://aip.baidubce.com/rpc/2.0/brain/solution/faceprint/verifyToken/generate";
    private static final String RECOGNIZE_SUBMIT_URL =
            "https://aip.baidubce.com/rpc/2.0/brain/solution/faceprint/idcard/submit";
    private static final String IMAGE_MATCH_URL =
            "https://aip.baidubce.com/rpc/2.0/brain/solution/faceprint/uploadMatchImage";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile PoliceAuthManager sInstance;
    private final OkHttpClient okHttpClient;

    /**
     * Overwritten only on a successful fetch; a failed fetch leaves the previous token in place.
     */
    private String accessToken; // 缓存接口鉴权信息
    private String verifyToken; // 缓存校验后可用于识别的 token

    /**
     * success is true exactly when code is 0. On error, data is null and message holds the reason.
     */
    public static class Result<T> {
        public final boolean success;
        public final int code; // 自定义错误码，0 表示成功
        public final String message;
        public final T data;

        private Result(boolean success, int code, String message, T data) {
            this.success = success;
            this.code = code;
            this.message = message;
            this.data = data;
        }

        public static <T> Result<T> ok(T data) {
            return new Result<>(true, 0, null, data);
        }

        public static <T> Result<T> error(int code, String message) {
            return new Result<>(false, code, message, null);
        }
    }

    private PoliceAuthManager() {
        // Reuses the client built by ApiRetrofit, so these calls share its configuration.
        this.okHttpClient = ApiRetrofit.getInstance().getOkHttpClient();
    }

    public static PoliceAuthManager getInstance() {
        if (sInstance == null) {
            synchronized (PoliceAuthManager.class) {
                if (sInstance == null) {
                    sInstance = new PoliceAuthManager();
                }
            }
        }
        return sInstance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    /**
     * 获取接口鉴权 AccessToken，保存在内存
     */
    public Result<String> fetchAccessToken(String appKey, String secretKey) {
        try {
            // Both keys are concatenated into the query string exactly as passed.
            String url = ACCESS_TOKEN_URL + "?grant_type=client_credentials&client_id=" + appKey + "&client_secret=" + secretKey;
            Request request = new Request.Builder().url(url).get().build();
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful() && response.body() != null) {
                String bodyStr = response.body().string();
                // A body without access_token, or a non-object body, yields null here and so error
                // −2.
                String token = JsonUtils.optString(bodyStr, "access_token");
                if (TextUtils.isEmpty(token)) {
                    return Result.error(-2, "empty access_token");
                }
                this.accessToken = token;
                return Result.ok(token);
            }
            response.close();
            // Code −1 carries the HTTP status in the message, e.g. "http 401".
            return Result.error(-1, "http " + (response != null ? response.code() : -1));
        } catch (Exception e) {
            // Code −3 covers network and I/O errors; the message may be null.
            return Result.error(-3, e.getMessage());
        }
    }

    /**
     * 生成 VerifyToken（用于在 idcard/submit 中通过 verify_token 字段传入）
     */
    public Result<String> fetchVerifyToken(String planId, String matchSource) {
        if (TextUtils.isEmpty(accessToken)) {
            return Result.error(-10, "accessToken is empty");
        }
        try {
            String url = VERIFY_TOKEN_URL + "?access_token=" + accessToken;
            // 使用 JSON 请求体，字段值经序列化转义
            Map<String, Object> payload = new LinkedHashMap<>();
            // String.valueOf turns a null argument into the text "null" rather than omitting the
            // field.
            payload.put("plan_id", String.valueOf(planId));
            payload.put("match_source", String.valueOf(matchSource));
            String json = JsonUtils.toJson(payload);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
            Request request = new Request.Builder().url(url).post(body).build();
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful() && response.body() != null) {
                String bodyStr = response.body().string();
                String token = JsonUtils.optString(bodyStr, "verify_token");
                if (TextUtils.isEmpty(token)) {
                    return Result.error(-2, "empty verify_token");
                }
                // Replaces any earlier verify token, so recognizeSubmit always sends the latest
                // one.
                this.verifyToken = token;
                return Result.ok(token);
            }
            response.close();
            return Result.error(-1, "http " + (response != null ? response.code() : -1));
        } catch (Exception e) {
            return Result.error(-3, e.getMessage());
        }
    }

    /**
     * 提交识别参数，请求体中附带 verify_token
     */
    public Result<String> recognizeSubmit(Map<String, Object> params) {
        if (TextUtils.isEmpty(accessToken)) {
            return Result.error(-10, "accessToken is empty");
        }
        if (TextUtils.isEmpty(verifyToken)) {
            return Result.error(-11, "verifyToken is empty");
        }
        try {
            // Copies params so the caller's map is left unchanged. A caller key named verify_token
            // is overwritten by the cached token, and a null map ends as error −3.
            Map<String, Object> payload = new HashMap<>(params);
            // 使用 JSON Body，并在其中包含 verify_token
            payload.put("verify_token", verifyToken);

            String url = RECOGNIZE_SUBMIT_URL + "?access_token=" + accessToken;
            String json = JsonUtils.toJson(payload);
            RequestBody okBody = RequestBody.create(MediaType.parse("application/json"), json);
            Request request = new Request.Builder().url(url).post(okBody).build();
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful() && response.body() != null) {
                // The raw response body is returned unparsed; the caller must read the service's
                // own result fields.
                return Result.ok(response.body().string());
            }
            response.close();
            return Result.error(-1, "http " + (response != null ? response.code() : -1));
        } catch (Exception e) {
            return Result.error(-3, e.getMessage());
        }
    }

    /**
     * 图片匹配接口，以 JSON 请求体提交参数
     */
    public Result<String> imageMatch(Map<String, Object> jsonParams) {
        if (TextUtils.isEmpty(accessToken)) {
            return Result.error(-10, "accessToken is empty");
        }
        try {
            String url = IMAGE_MATCH_URL + "?access_token=" + accessToken;
            // The map is sent as given, with no verify_token added.
            String json = JsonUtils.toJson(jsonParams);
            RequestBody okBody = RequestBody.create(MediaType.parse("application/json"), json);
            Request request = new Request.Builder().url(url).post(okBody).build();
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful() && response.body() != null) {
                return Result.ok(response.body().string());
            }
            response.close();
            return Result.error(-1, "http " + (response != null ? response.code() : -1));
        } catch (Exception e) {
            return Result.error(-3, e.getMessage());
        }
    }
}
