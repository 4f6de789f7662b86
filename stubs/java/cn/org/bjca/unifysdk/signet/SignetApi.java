// Stand-in for the BJCA signet SDK (e-sign vendor SDK, not served): reqCert fetches the certificate for the auth code from the MSSP server (the local server named by pku.server; the vendor's own can't be reached here), which names the code's msspId, and keeps a record under that msspId in SharedPreferences; getUserState reports it; qrSignData needs it; clearCert removes it. No fingerprint (bio ID) support.
package cn.org.bjca.unifysdk.signet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import cn.org.bjca.signet.component.core.bean.results.UserStateResult;
import cn.org.bjca.unifysdk.signet.bean.ReqCertResult;
import cn.org.bjca.unifysdk.signet.bean.SignDataResult;
import cn.org.bjca.unifysdk.signet.bean.SignetBaseResult;
import cn.org.bjca.unifysdk.signet.callback.GetUserStateCallBack;
import cn.org.bjca.unifysdk.signet.callback.ReqCertCallBack;
import cn.org.bjca.unifysdk.signet.callback.SignDataResultCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SignetApi {
    private static final String OK = "0x00000000", NO_CERT = "0x14300001", BAD_INPUT = "0x12200001", NET_ERROR = "0x12200002";
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static SignetApi instance;
    private final SharedPreferences prefs;

    private SignetApi(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("signet_certs", Context.MODE_PRIVATE);
    }

    public static synchronized SignetApi getInstance(Context context) {
        if (instance == null) instance = new SignetApi(context);
        return instance;
    }

    private boolean hasCert(String msspId) {
        return msspId != null && prefs.contains(msspId);
    }

    public void getUserState(Context context, String msspId, GetUserStateCallBack callBack) {
        callBack.onGetUserState(hasCert(msspId) ? new UserStateResult(OK, "成功", "0") : new UserStateResult(NO_CERT, "本地无证书", null));
    }

    /** authCode: {"operType":..,"version":..,"data":"<auth code from the server>"}; the record holds that code and the time. The callback runs on the main thread. */
    public void reqCert(Context context, String authCode, String pin, ReqCertCallBack callBack) {
        String data = null;
        try {
            data = new JSONObject(authCode).optString("data");
        } catch (Exception ignored) {
        }
        String server = System.getProperty("pku.server");
        if (TextUtils.isEmpty(data)) {
            callBack.onReqCert(new ReqCertResult(BAD_INPUT, "授权码无效"));
            return;
        }
        if (TextUtils.isEmpty(server)) {
            callBack.onReqCert(new ReqCertResult(NET_ERROR, "无法连接证书服务器"));
            return;
        }
        final String code = data;
        Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(server + "/MSSPServer/signet/v1/downloadCert")
                .post(RequestBody.create("{\"authCode\":" + JSONObject.quote(code) + "}", MediaType.get("application/json"))).build();
        HTTP.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callBack.onReqCert(new ReqCertResult(NET_ERROR, "无法连接证书服务器")));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ReqCertResult result;
                try {
                    JSONObject answer = new JSONObject(response.body().string());
                    String msspId = answer.optInt("status") == 200 ? answer.getJSONObject("data").optString("msspId") : "";
                    if (msspId.isEmpty()) {
                        result = new ReqCertResult(BAD_INPUT, answer.optString("message", "授权码无效"));
                    } else {
                        prefs.edit().putString(msspId, code + "@" + System.currentTimeMillis()).apply();
                        result = new ReqCertResult(OK, "成功");
                    }
                } catch (Exception e) {
                    result = new ReqCertResult(NET_ERROR, "证书服务器应答无效");
                }
                ReqCertResult done = result;
                main.post(() -> callBack.onReqCert(done));
            }
        });
    }

    public void qrSignData(Context context, String msspId, String pin, boolean useBio, SignDataResultCallBack callBack) {
        callBack.onSignResult(hasCert(msspId) ? new SignDataResult(OK, "签名成功") : new SignDataResult(NO_CERT, "本地无证书"));
    }

    public SignetBaseResult clearCert(Context context, String msspId) {
        if (!hasCert(msspId)) return new SignetBaseResult(NO_CERT, "本地无证书");
        prefs.edit().remove(msspId).apply();
        return new SignetBaseResult(OK, "成功");
    }

    public SignetBaseResult getBioIDStatus(Context context, String msspId) {
        return new SignetBaseResult(OK, "未开通");
    }
}
