// Stand-in for the BJCA signet SDK (e-sign vendor SDK, not served): reqCert keeps a certificate record per msspId in SharedPreferences (for the msspId last asked about, as the auth code does not name it); getUserState reports it; qrSignData needs it; clearCert removes it. No fingerprint (bio ID) support.
package cn.org.bjca.unifysdk.signet;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import cn.org.bjca.signet.component.core.bean.results.UserStateResult;
import cn.org.bjca.unifysdk.signet.bean.ReqCertResult;
import cn.org.bjca.unifysdk.signet.bean.SignDataResult;
import cn.org.bjca.unifysdk.signet.bean.SignetBaseResult;
import cn.org.bjca.unifysdk.signet.callback.GetUserStateCallBack;
import cn.org.bjca.unifysdk.signet.callback.ReqCertCallBack;
import cn.org.bjca.unifysdk.signet.callback.SignDataResultCallBack;

public class SignetApi {
    private static final String OK = "0x00000000", NO_CERT = "0x14300001", BAD_INPUT = "0x12200001";
    private static SignetApi instance;
    private final SharedPreferences prefs;
    private String lastMsspId;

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
        lastMsspId = msspId;
        callBack.onGetUserState(hasCert(msspId) ? new UserStateResult(OK, "成功", "0") : new UserStateResult(NO_CERT, "本地无证书", null));
    }

    /** authCode: {"operType":..,"version":..,"data":"<auth code from the server>"}; the record holds that code and the time. */
    public void reqCert(Context context, String authCode, String pin, ReqCertCallBack callBack) {
        String data = null;
        try {
            data = new JSONObject(authCode).optString("data");
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(data) || lastMsspId == null) {
            callBack.onReqCert(new ReqCertResult(BAD_INPUT, "授权码无效"));
            return;
        }
        prefs.edit().putString(lastMsspId, data + "@" + System.currentTimeMillis()).apply();
        callBack.onReqCert(new ReqCertResult(OK, "成功"));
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
