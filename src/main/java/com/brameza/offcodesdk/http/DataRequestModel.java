/*
 * Sends signed, encrypted POST requests to a payment backend and drives native QR-code routines,
 * reporting results to one listener as ResponseBean objects tagged with a code string. Each
 * network method wraps its arguments in a one-element JSON array keyed by an action name, passes
 * it through buildRequestParams for encryption and signing, and posts it with OkGo. A top-level
 * retcode of "0" in the reply selects that method's success code; anything else selects its
 * failure code. AccountStore is the shared state: the voucher, user pid, storage path and
 * offline-code counter written by the download methods are read back when initOfflineCode hands
 * the reply to JniQrCodeSign and when getOfflineCode later draws codes. The offline parameters
 * must therefore be initialised before getOfflineCode can succeed, and a successful initialisation
 * resets the counter that getOfflineCode advances.
 */
package com.brameza.offcodesdk.http;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brameza.offcodesdk.SocketClient;
import com.brameza.offcodesdk.SocketManager;
import com.brameza.offcodesdk.storage.AccountStore;
import com.brameza.offcodesdk.bean.OffLineCodeByAccountBean;
import com.brameza.offcodesdk.bean.ResponseBean;
import com.brameza.offcodesdk.bean.SdkNameListBean;
import com.brameza.offcodesdk.bean.VoucherBean;
import com.brameza.offcodesdk.bean.getOfflineQrCodeBean;
import com.brameza.offcodesdk.bean.getOnlineQrCodeBean;
import com.brameza.offcodesdk.bean.getSoOfflineQrCodeBean;
import com.brameza.offcodesdk.utils.ByteUtils;
import com.brameza.offcodesdk.utils.GsonUtils;
import com.brameza.offcodesdk.utils.LogUtils;
import com.brameza.offcodesdk.utils.crypto.JsonEncryptor;
import com.brameza.offcodesdk.utils.crypto.SignUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brameza.commerce.utils.JniQrCodeSign;

public class DataRequestModel {
    /**
     * URL paths appended to ApiConfig.baseUrl. Every request here goes to payPath except
     * queryPayList, which posts to operatorPath.
     */
    public static String payPath = "/PhonePay/MobilePayCommon";
    public static String operatorPath = "/PhoneOperation/MobileOperator";
    /**
     * Each action name is used twice in a request: as the "method" form field and as the single
     * key of the JSON object inside the encrypted request array.
     */
    public static String sdkNameListAction = "brameza.pay.getsdknamelist";
    public static String voucherAction = "brameza.pay.getvoucher";
    public static String offlineByVoucherAction = "brameza.pay.getofflinebyvoucher";
    public static String barcodeByVoucherAction = "brameza.pay.getbarcodebyvoucher";
    public static String payListAction = "brameza.mobile.getsdkpaylist";
    public static String barcodeSdkAction = "brameza.pay.getbarcodesdk";
    public static String accountBySnoAction = "brameza.pay.getaccountbysno";
    public static String firstUseAction = "brameza.pay.getfirstuse";
    public static String sendMessageAction = "brameza.pay.sendmessage";
    public static String checkPwdAction = "brameza.pay.checkpwd";
    public static String modifyPwdAction = "brameza.pay.modifypwd";
    public static String queryAccInfoAction = "brameza.pay.queryaccinfo";
    public static String payLimitModifyAction = "brameza.pay.paylimitemodify";
    /**
     * The listener is the single output channel. Network results reach it from OkGo callbacks,
     * while getOfflineCode and packCodeBytes call it directly on the caller's thread.
     */
    public interface Model {
        interface DataListener {
            void callback(ResponseBean responseBean);
        }
    }
    /**
     * A background looper thread created in the constructor; cardHandler is bound to its looper,
     * so messages sent to that handler run off the caller's thread.
     */
    private HandlerThread cardThread;
    private Handler cardHandler;
    /**
     * Set only by requestOnlineCode, which closes any previous instance before replacing it, so at
     * most one socket from this object is open at a time.
     */
    SocketManager socketManager;
    Model.DataListener listener;

    /**
     * The listener is stored before the thread starts, and no request is sent from here; callers
     * trigger requests through the public methods.
     */
    public DataRequestModel(Model.DataListener dataListener) {
        listener = dataListener;
        startCardThread();
    }

    /**
     * Fills the caller's map in place and returns that same instance. The request body is always a
     * JSON array of one object, for example
     * [{"brameza.pay.checkpwd":{"idtype":...,"id":...,"pwd":...}}], encrypted as a whole.
     */
    private HashMap<String, String> buildRequestParams(HashMap<String, String> params, JSONArray actionList, String action) {
        // The map is filled in a fixed order because the signature must cover every field already
        // present. An exception in any step is swallowed, so the map comes back with only the
        // fields put before the failure, and the caller still posts it.
        try {
            params.put("method", action);
            // The local time is formatted as yyyy-MM-dd HH:mm:ss and URL-encoded, so the space
            // becomes "+" and each colon becomes "%3A"; for example, 12:30:05 is sent as
            // 12%3A30%3A05.
            params.put("timestamp", URLEncoder.encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())), "utf-8"));
            params.put("v", "1.0");
            params.put("registerid", "YOUR_REGISTER_ID");
            // The whole action array is encrypted as one string and then URL-encoded, so the plain
            // action JSON never appears in the form fields.
            params.put("request", URLEncoder.encode(JsonEncryptor.encrypt(actionList), "UTF-8"));
            // The signature is computed last, over method, timestamp, v, registerid and request
            // plus anything the caller had already put in the map. Moving this line earlier would
            // leave later fields unsigned, and the sign field itself is not part of the signed
            // input.
            params.put("sign", URLEncoder.encode(SignUtils.sign(params), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Called once from the constructor. Each call would start a new thread and overwrite both
     * fields.
     */
    private void startCardThread() {
        cardThread = new HandlerThread("read_or_write_card_thread");
        cardThread.start();
        cardHandler = new Handler(cardThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                }
            }
        };
    }

    /**
     * Reads the top-level retcode of a backend reply as a string. Android's JSONObject.getString
     * also converts a numeric retcode, so both 0 and "0" yield "0", which is what every onSuccess
     * compares against.
     */
    private String getRetcode(String jsonMsg) {
        // Stays "-1" when the body is not a JSON object or has no retcode key, so malformed
        // replies fall into each caller's failure branch.
        String retcode = "-1";
        try {
            JSONObject jsonObject = new JSONObject(jsonMsg);
            retcode = jsonObject.getString("retcode");
        } catch (JSONException e) {
            e.printStackTrace();
            retcode = "-1";
        }
        return retcode;
    }
    /**
     * Reads retcode from the nested "message" object, the shape returned by the native
     * JniQrCodeSign calls; for example, {"message":{"retcode":25}} gives 25. If the object, the
     * key or an integer value is missing, the result is -1, which every caller treats as a
     * failure.
     */
    private int getMessageRetcode(String jsonMsg) {
        int retcode = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonMsg).getJSONObject("message");
            retcode = jsonObject.getInt("retcode");

        } catch (JSONException e) {
            e.printStackTrace();
            retcode = -1;
        }
        return retcode;
    }

    /**
     * Produces one offline QR code synchronously from the parameters that initOfflineCode stored
     * through the native layer. The returned bean carries the code data and a tip; on failure no
     * code data is set, and the error goes to the listener instead.
     */
    public OffLineCodeByAccountBean getOfflineCode(int totalCount) {
        OffLineCodeByAccountBean bean = new OffLineCodeByAccountBean();
        // The pid was saved by the latest successful requestOfflineParams, requestOnlineCode or
        // requestOnlineCodeNoSocket reply. The stored counter is the number of codes drawn since
        // the last initialisation.
        String user_id = AccountStore.getUserPid();

        Log.e("DataRequestModel", String.format("--第%s次取码-account为:%s--存储路径为%s-userPid为%s", AccountStore.getOfflineCount(), totalCount, AccountStore.getStoragePath(), user_id));
        // The native call takes totalCount, the running counter, the pid and the storage path, and
        // returns JSON whose message object holds retcode, plus qrcode_data on success or retmsg
        // on failure.
        String codeJson = JniQrCodeSign.getInstance().OqrGetQrcode(totalCount, AccountStore.getOfflineCount(), user_id, AccountStore.getStoragePath());
        int errorCode = getMessageRetcode(codeJson);
        // 999 means the code was produced but fewer than three offline codes remain
        if (0 == errorCode || 999 == errorCode) {
            LogUtils.log("DataRequestModel", "--so获取二维码成功--" + Thread.currentThread().getName() + codeJson);
            // The counter advances only after a code is actually produced, including the 999 case.
            // The next call therefore passes a count one higher, and initOfflineCode resets it to
            // 0.
            AccountStore.setOfflineCount(AccountStore.getOfflineCount() + 1);
            bean.setQrcodeData((GsonUtils.parseJson(codeJson, getSoOfflineQrCodeBean.class)).getMessage().getQrcode_data());

            if (999 == errorCode) {
                bean.setTipMessage("脱机二维码数量不足3个");
            }else {
                bean.setTipMessage("");
            }
        } else {
            // On failure the reply is parsed a second time to pull out the native error text for
            // the listener.
            getSoOfflineQrCodeBean offlineCodeBean = (getSoOfflineQrCodeBean) GsonUtils.parseJson(codeJson, getSoOfflineQrCodeBean.class);
            String retmsg = offlineCodeBean.getMessage().getRetmsg();
            offlineCodeBean.getMessage().getRetcode();
            // Native code 25 clears the authorised flag. Only a successful requestSdkNameList sets
            // it back to true.
            if (getMessageRetcode(codeJson) == 25) {
                AccountStore.setAuthorized(false);
            }

            // The failure callback carries the native error code as a number alongside the fixed
            // code "0017", so the listener can tell native errors apart.
            listener.callback(new ResponseBean(errorCode, "0017", retmsg));
            Log.e("DataRequestModel", "getOfflineCodeByAccount: " + codeJson);
            bean.setTipMessage("");
            bean.setTipMessage("");

        }


        return bean;
    }

    /**
     * Fetches the list of permitted SDK names and registers it with the native layer, setting the
     * SDK's authorised state from the result.
     */
    public void requestSdkNameList() {
        HashMap<String, String> params = new HashMap<>();
        JSONObject sdkNameJson = new JSONObject();
        JSONObject sdkNameObj = new JSONObject();
        try {
            // The action takes no arguments, so the encrypted body is
            // [{"brameza.pay.getsdknamelist":{}}].
            sdkNameObj.put(sdkNameListAction, sdkNameJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray actionArray = new JSONArray();
        actionArray.put(sdkNameObj);
        HashMap<String, String> postParams = buildRequestParams(params, actionArray, sdkNameListAction);
        OkGo.<String>post(ApiConfig.baseUrl + payPath).tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(postParams, true)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A transport error and a nonzero server retcode both report "0005", so
                        // the listener cannot tell them apart by code.
                        listener.callback(new ResponseBean("0005", "获取sdk包名列表失败"));
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.log("DataRequestModel", "SDK包名列表" + Thread.currentThread().getName() + response.body());
                        String resp = response.body();
                        if ("0".equals(getRetcode(resp))) {//success
                            SdkNameListBean sdkNameListBean = (SdkNameListBean) GsonUtils.parseJson(resp, SdkNameListBean.class);

                            // The school code and name list from the reply are passed to the
                            // native layer together with the storage path. The native result is
                            // JSON whose message.retcode decides success.
                            String errorCode = JniQrCodeSign.getInstance().OqrSetPackageName(sdkNameListBean.getObj().getSCHOOLCODE(), sdkNameListBean.getObj().getSDKNAMELIST(), AccountStore.getStoragePath());
                            Log.e("DataRequestModel", "--" + errorCode);
                            if (getMessageRetcode(errorCode) == 0) {
                                // The listener is notified before setAuthorized(true) runs, so a
                                // listener that reads the flag synchronously inside this callback
                                // still sees the previous value.
                                listener.callback(new ResponseBean("0001", "sdk 授权成功 "));
                                AccountStore.setAuthorized(true);
                            } else {
                                listener.callback(new ResponseBean("0011", "sdk 授权失败"));
                            }


                        } else {
                            listener.callback(new ResponseBean("0005", "获取sdk包名列表失败"));
                        }

                    }
                });
    }

    /**
     * Downloads offline QR parameters for a voucher and initialises the native offline-code store
     * with them.
     */
    public void requestOfflineParams(String voucher) {


        // The voucher is stored before the request goes out because initOfflineCode reads it back
        // from AccountStore rather than taking it as an argument.
        AccountStore.saveVoucher(voucher);


        HashMap<String, String> params = new HashMap<>();
        JSONObject loginAddOfflineQRCode = new JSONObject();
        JSONObject getDetalNoAction = new JSONObject();
        try {
            loginAddOfflineQRCode.put("voucher", voucher);
            getDetalNoAction.put(offlineByVoucherAction, loginAddOfflineQRCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray actionArray = new JSONArray();
        actionArray.put(getDetalNoAction);
        HashMap<String, String> postParams = buildRequestParams(params, actionArray, offlineByVoucherAction);

        OkGo.<String>post(ApiConfig.baseUrl + payPath).tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(postParams, true)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        listener.callback(new ResponseBean("0007", ""));
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.log("DataRequestModel", "--下载脱机二维码参数--" + Thread.currentThread().getName() + response.body());
                        String resp = response.body();
                        if ("0".equals(getRetcode(resp))) {//success
                            getOfflineQrCodeBean offlineQrcode = (getOfflineQrCodeBean) GsonUtils.parseJson(resp, getOfflineQrCodeBean.class);

                            String usrHashKey = offlineQrcode.getObj().getUSERHASHKEY();
                            String encOffLineUserData = offlineQrcode.getObj().getOFFLINEUSERDATA();
                            String algorithmFalg = offlineQrcode.getObj().getALGORITHMFLAG();
                            String account = offlineQrcode.getObj().getACCOUNT();
                            String idno = offlineQrcode.getObj().getIDNO();
                            String keyId = offlineQrcode.getObj().getKEYID();
                            String effectiveTime = offlineQrcode.getObj().getOFFLINEEFFECTIVETIME();
                            String systemtime = offlineQrcode.getObj().getSYSTEMTIME();
                            String offlineinvaliddays = offlineQrcode.getObj().getOFFLINEINVALIDDAYS();
                            String offlineswitch = offlineQrcode.getObj().getOFFLINESWITCH();
                            String offlineNumber = offlineQrcode.getObj().getOFFLINENUMBER();
                            String ver = offlineQrcode.getObj().getVERSION();
                            // The pid must be saved before initOfflineCode so that a later
                            // getOfflineCode uses the pid that belongs to these parameters.
                            AccountStore.saveUserPid(offlineQrcode.getObj().getPID());

                            // initOfflineCode sends its own "0012" or "0013" callback first, so
                            // the listener receives that result before "0003".
                            initOfflineCode(ver, usrHashKey, encOffLineUserData, account, effectiveTime, offlineNumber, false, resp);
                            listener.callback(new ResponseBean("0003", ""));

                        } else {
                            listener.callback(new ResponseBean("0007", ""));
                        }

                    }
                });
    }

    /**
     * Hands a full backend reply to the native initialiser. Of the parsed fields, ver,
     * offlineNumber, effectiveTime and account are used only in the log, and account also fills
     * the sno of the callbacks; the native call itself receives only resp, the stored voucher, the
     * constant 1 and the storage path.
     */
    private void initOfflineCode(String ver, String usrHashKey, String encOffLineUserData, String account, String effectiveTime, String offlineNumber, boolean isOnline, String resp) {
        // Integer.valueOf runs while the log message is built, so a ver, offlineNumber,
        // effectiveTime or account that is null or not a decimal integer throws
        // NumberFormatException here, and neither the native call nor any callback happens.
        LogUtils.log("DataRequestModelchushihua", "ver " + Integer.valueOf(ver) + "\n"
                + "offline_times " + Integer.valueOf(offlineNumber) + "\n"
                + "expdate_unit " + 1 + "\n"
                + "expdate " + Integer.valueOf(effectiveTime) + "\n"
                + "use " + 1 + "\n"
                + "server_data " + encOffLineUserData + "\n"
                + "sha1_user_key " + "***" + "\n"
                + "account " + Integer.valueOf(account) + "\n"
                + "voucher_no " + "***" + "\n"
                + "filename " + AccountStore.getStoragePath()
        );
        String info = JniQrCodeSign.getInstance().QqrInitParam(
                resp,
                AccountStore.getVoucher(), 1, AccountStore.getStoragePath());
        LogUtils.log("DataRequestModel", "initcode" + info);
        // Success is judged from message.retcode of the native result; the parse fallback of -1
        // sends malformed output to the "0013" branch.
        if (getMessageRetcode(info) == 0) {
            // Resetting the counter makes the next getOfflineCode start from 0 against the freshly
            // stored parameters.
            AccountStore.setOfflineCount(0);
            ResponseBean responseBean = new ResponseBean("0012", "");
            responseBean.setSno(account);
            listener.callback(responseBean);
            // Online callers get an extra "0018" with the account, after "0012", so the listener
            // sees both.
            if (isOnline) {
                ResponseBean bean = new ResponseBean("0018", "");
                bean.setSno(account);
                listener.callback(bean);
            }
        } else {
            ResponseBean responseBean = new ResponseBean("0013", "");
            listener.callback(responseBean);
        }
    }

    /**
     * Asks the backend to send an SMS verification code for the account and phone. The raw reply
     * body is passed through as the message with "0021" on success or "0022" otherwise.
     */
    public void requestSmsCode(String account, String phone) {

        HashMap<String, String> params = new HashMap<>();
        JSONObject sendmessage = new JSONObject();
        JSONObject getSmsAction = new JSONObject();
        try {
            sendmessage.put("account", account);
            sendmessage.put("phone", phone);
            getSmsAction.put(sendMessageAction, sendmessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray actionArray = new JSONArray();
        actionArray.put(getSmsAction);
        HashMap<String, String> postParams = buildRequestParams(params, actionArray, sendMessageAction);

        OkGo.<String>post(ApiConfig.baseUrl + payPath).tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(postParams, true)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        listener.callback(new ResponseBean("0022", "获取验证码失败"));
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.log("DataRequestModel", "--获取验证码返回信息--" + Thread.currentThread().getName() + response.body());
                        if ("0".equals(getRetcode(response.body()))) {//success

                            listener.callback(new ResponseBean("0021", response.body()));

                        } else {
                            listener.callback(new ResponseBean("0022", response.body()));
                        }
                    }
                });


    }

    /**
     * Logs in with SDK name, account and password to obtain a voucher, the token later sent with
     * offline, online, payment-limit and password-change requests.
     */
    public void requestVoucher(String sdkname, String account, String pwd) {
        HashMap<String, String> params = new HashMap<>();
        JSONObject loginJson = new JSONObject();
        JSONObject getVoucher = new JSONObject();
        try {
            loginJson.put("sdkname", sdkname);
            loginJson.put("account", account);
            loginJson.put("pwd", pwd);
            getVoucher.put(voucherAction, loginJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray actionArray = new JSONArray();
        actionArray.put(getVoucher);
        HashMap<String, String> postParams = buildRequestParams(params, actionArray, voucherAction);

        OkGo.<String>post(ApiConfig.baseUrl + payPath).tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(postParams, true)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // An error response may have no parsable body. In that case the bean is
                        // null, and the two-argument ResponseBean without a server retcode is
                        // used.
                        VoucherBean voucherBean = GsonUtils.parseJson(response.body(), VoucherBean.class);
                        LogUtils.log("DataRequestModel", "获取一卡通账号凭证--请求失败--");
                        listener.callback(voucherBean == null ? new ResponseBean("0006", "获取一卡通账号凭证失败") : new ResponseBean(voucherBean.getRetcode(), "0006", "获取一卡通账号凭证失败"));
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.log("DataRequestModel", "获取一卡通账号凭证" + Thread.currentThread().getName() + response.body());
                        String resp = response.body();
                        String retcode = getRetcode(resp);
                        VoucherBean voucherBean = GsonUtils.parseJson(resp, VoucherBean.class);
                        if ("0".equals(retcode)) {//success
                            // On success the voucher string itself is delivered as the message of
                            // "0002".
                            listener.callback(new ResponseBean("0002", voucherBean.getObj().getVOUCHER()));
                            voucherBean.getObj().getFIRSTUSE().equals("0");

                        } else {
                            // The server's own retcode is carried alongside "0006" so the listener
                            // can see why the login failed.
                            listener.callback(new ResponseBean(voucherBean.getRetcode(), "0006", "获取一卡通账号凭证失败"));
                        }
                    }
                });
    }

    /**
     * Requests an online barcode for the account, opens a socket announcing that barcode, and
     * initialises offline codes from the same reply. paytype appears only in the log.
     */
    public void requestOnlineCode(String url, String payacc, String paytype, String voucher, SocketManager.SocketManagerCallBack callBack) {

        // The voucher is masked in the log; payacc and paytype are written in clear.
        LogUtils.log("DataRequestModel", "联机码参数--payacc" + payacc + "paytype" + paytype + "voucher" + "***");
        HashMap<String, String> params = new HashMap<>();
        JSONObject onLineQrcode = new JSONObject();
        JSONObject getOnlineQrcode = new JSONObject();
        try {
            onLineQrcode.put("payacc", payacc);
            onLineQrcode.put("voucher", voucher);
            getOnlineQrcode.put(barcodeSdkAction, onLineQrcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray actionArray = new JSONArray();
        actionArray.put(getOnlineQrcode);
        HashMap<String, String> postParams = buildRequestParams(params, actionArray, barcodeSdkAction);

        OkGo.<String>post(ApiConfig.baseUrl + payPath).tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(postParams, true)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ResponseBean bean = new ResponseBean("0018", "");
                        bean.setSno(payacc);
                        listener.callback(bean);
                    }


                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.log("DataRequestModel", "--联机二维码、脱机二维码参数--" + Thread.currentThread().getName() + response.body());
                        String resp = response.body();
                        if ("0".equals(getRetcode(resp))) {//success
                            // The raw reply is stored before parsing, so AccountStore holds it
                            // even if a later step throws.
                            AccountStore.saveOnlineCode(response.body());
                            getOnlineQrCodeBean onlineQrcode = (getOnlineQrCodeBean) GsonUtils.parseJson(response.body(), getOnlineQrCodeBean.class);

                            String barcodeData = onlineQrcode.getObj().getBARCODE();
                            LogUtils.log("DataRequestModel", "联机二维码数据" + barcodeData);
                            String account = onlineQrcode.getObj().getACCOUNT();
                            String usrHashKey = onlineQrcode.getObj().getUSERHASHKEY();
                            String effectiveTime = onlineQrcode.getObj().getOFFLINEEFFECTIVETIME();
                            String offlineNumber = onlineQrcode.getObj().getOFFLINENUMBER();
                            String encOffLineUserData = onlineQrcode.getObj().getOFFLINEUSERDATA();
                            String ver = onlineQrcode.getObj().getVERSION();
                            AccountStore.saveUserPid(onlineQrcode.getObj().getPID());
                            // The previous socket is closed before the field is replaced;
                            // otherwise the old connection would stay open with no reference left
                            // to close it.
                            if (socketManager != null) {
                                socketManager.close();
                            }
                            socketManager = new SocketClient(url, callBack);
                            // The barcode is sent wrapped in parentheses; for example, a barcode
                            // 123 is sent as "(123)".
                            socketManager.connect("(" + barcodeData + ")");

                            // On success the listener sees "0004", then from initOfflineCode
                            // either "0012" followed by "0018", or "0013" alone.
                            listener.callback(new ResponseBean("0004", ""));
                            AccountStore.saveBarcode(onlineQrcode.getObj().getBARCODE());

                            initOfflineCode(ver, usrHashKey, encOffLineUserData, account, effectiveTime, offlineNumber, true, resp);


                        } else {
                            // The failure reply is passed with "0008", followed by "0018" carrying
                            // payacc, the same sno-tagged code that the transport error path sends
                            // on its own.
                            ResponseBean bean = new ResponseBean("0008", resp);
                            listener.callback(bean);

                            ResponseBean bean1 = new ResponseBean("0018", "");
                            bean1.setSno(payacc);
                            listener.callback(bean1);
                        }
                    }
                });

    }

    /**
     * Sends new payment limits for a voucher and account type. The limit values go to the backend
     * as strings, unchanged, and the result arrives as "0025" or "0026" with the raw body.
     */
    public void setPaymentLimit(String voucher, String acctype, String singlelimit, String daycostlimit, String nonpwdlimit) {

        HashMap<String, String> params = new HashMap<>();
        JSONObject paylimitemodify = new JSONObject();
        JSONObject setPaymentlimit = new JSONObject();
        LogUtils.log("DataRequestModel", "--支付限额设置信息voucher--" + "***");
        LogUtils.log("DataRequestModel", "--支付限额设置信息acctype--" + acctype);
        try {
            paylimitemodify.put("voucher", voucher);
            paylimitemodify.put("acctype", acctype);
            paylimitemodify.put("singlelimit", singlelimit);
            paylimitemodify.put("daycostlimit", daycostlimit);
            paylimitemodify.put("nonpwdlimit", nonpwdlimit);
            setPaymentlimit.put(payLimitModifyAction, paylimitemodify);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray actionArray = new JSONArray();
        actionArray.put(setPaymentlimit);
        HashMap<String, String> postParams = buildRequestParams(params, actionArray, payLimitModifyAction);

        OkGo.<String>post(ApiConfig.baseUrl + payPath).tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(postParams, true)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        listener.callback(new ResponseBean("0026", "免密额度设置失败"));
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.log("DataRequestModel", "--支付限额设置信息--" + Thread.currentThread().getName() + response.body());
                        if ("0".equals(getRetcode(response.body()))) {//success

                            listener.callback(new ResponseBean("0025", response.body()));

                        } else {
                            listener.callback(new ResponseBean("0026", response.body()));
                        }
                    }
                });


    }

    /**
     * Looks up the account list for a student or staff number. One callback is built in either
     * branch and sent once at the end: "0019" with the body on success, "0020" otherwise.
     */
    public void queryAccountList(String sno) {

        LogUtils.log("DataRequestModel", "通过学工号获取帐号列表信息参数--sno" + sno);
        HashMap<String, String> params = new HashMap<>();
        JSONObject snoinfo = new JSONObject();
        JSONObject getAccountlistInfo = new JSONObject();
        try {
            snoinfo.put("sno", sno);
            getAccountlistInfo.put(accountBySnoAction, snoinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray actionArray = new JSONArray();
        actionArray.put(getAccountlistInfo);
        HashMap<String, String> postParams = buildRequestParams(params, actionArray, accountBySnoAction);

        OkGo.<String>post(ApiConfig.baseUrl + payPath).tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(postParams, true)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ResponseBean bean = new ResponseBean("0020", "请求失败");
                        listener.callback(bean);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String respo = response.body();
                        LogUtils.log("DataRequestModel", "--通过学工号获取帐号列表信息--" + Thread.currentThread().getName() + respo);
                        ResponseBean bean;
                        if ("0".equals(getRetcode(respo))) {//success
                            bean = new ResponseBean("0019", respo);

                        } else {
                            bean = new ResponseBean("0020", respo);

                        }
                        listener.callback(bean);
                    }
                });


    }
    /**
     * Queries the current payment limits for an account and type, reporting the raw reply with
     * "0027" on success or "0028" otherwise.
     */
    public void queryPaymentLimit(String account, String acctype) {

        HashMap<String, String> params = new HashMap<>();
        JSONObject queryaccinfo = new JSONObject();
        JSONObject getpaymentlimit = new JSONObject();
        try {
            queryaccinfo.put("account", account);
            queryaccinfo.put("acctype", acctype);
            getpaymentlimit.put(queryAccInfoAction, queryaccinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray actionArray = new JSONArray();
        actionArray.put(getpaymentlimit);
        HashMap<String, String> postParams = buildRequestParams(params, actionArray, queryAccInfoAction);

        OkGo.<String>post(ApiConfig.baseUrl + payPath).tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(postParams, true)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        listener.callback(new ResponseBean("0028", "支付限额查询失败"));
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.log("DataRequestModel", "--支付限额查询信息--" + Thread.currentThread().getName() + response.body());
                        if ("0".equals(getRetcode(response.body()))) {//success

                            listener.callback(new ResponseBean("0027", response.body()));

                        } else {
                            listener.callback(new ResponseBean("0028", response.body()));
                        }
                    }
                });


    }

    /**
     * Follows the same request and success path as requestOnlineCode, including saving the online
     * code, pid and barcode and running initOfflineCode, but it opens no socket and leaves
     * socketManager untouched.
     */
    public void requestOnlineCodeNoSocket(String payacc, String paytype, String voucher) {

        LogUtils.log("DataRequestModel", "联机码参数--payacc" + payacc + "paytype" + paytype + "voucher" + "***");
        HashMap<String, String> params = new HashMap<>();
        JSONObject onLineQrcode = new JSONObject();
        JSONObject getOnlineQrcode = new JSONObject();
        try {
            onLineQrcode.put("payacc", paytype);
            onLineQrcode.put("voucher", voucher);
            getOnlineQrcode.put(barcodeSdkAction, onLineQrcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray actionArray = new JSONArray();
        actionArray.put(getOnlineQrcode);
        HashMap<String, String> postParams = buildRequestParams(params, actionArray, barcodeSdkAction);

        OkGo.<String>post(ApiConfig.baseUrl + payPath).tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(postParams, true)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ResponseBean bean = new ResponseBean("0018", "");
                        bean.setSno(payacc);
                        listener.callback(bean);
                    }


                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.log("DataRequestModel", "--联机二维码、脱机二维码参数--" + Thread.currentThread().getName() + response.body());
                        String resp = response.body();
                        if ("0".equals(getRetcode(resp))) {//success
                            AccountStore.saveOnlineCode(response.body());
                            getOnlineQrCodeBean onlineQrcode = (getOnlineQrCodeBean) GsonUtils.parseJson(response.body(), getOnlineQrCodeBean.class);

                            LogUtils.log("DataRequestModel", "联机二维码数据" + onlineQrcode.getObj().getBARCODE());
                            String account = onlineQrcode.getObj().getACCOUNT();
                            String usrHashKey = onlineQrcode.getObj().getUSERHASHKEY();
                            String effectiveTime = onlineQrcode.getObj().getOFFLINEEFFECTIVETIME();
                            String offlineNumber = onlineQrcode.getObj().getOFFLINENUMBER();
                            String encOffLineUserData = onlineQrcode.getObj().getOFFLINEUSERDATA();
                            String ver = onlineQrcode.getObj().getVERSION();
                            AccountStore.saveUserPid(onlineQrcode.getObj().getPID());
                            listener.callback(new ResponseBean("0004", ""));
                            AccountStore.saveBarcode(onlineQrcode.getObj().getBARCODE());

                            // As in requestOnlineCode, the callback order on success is "0004",
                            // then "0012" and "0018", or "0013".
                            initOfflineCode(ver, usrHashKey, encOffLineUserData, account, effectiveTime, offlineNumber, true, resp);

                        } else {
                            ResponseBean bean = new ResponseBean("0008", resp);
                            listener.callback(bean);

                            ResponseBean bean1 = new ResponseBean("0018", "");
                            bean1.setSno(payacc);
                            listener.callback(bean1);
                        }
                    }
                });

    }

    /**
     * Fetches the account's list of payment methods. This is the only request posted to
     * operatorPath instead of payPath.
     */
    public void queryPayList(String account) {
        HashMap<String, String> params = new HashMap<>();
        JSONObject loginJson = new JSONObject();
        JSONObject getPayList = new JSONObject();
        try {
            loginJson.put("account", account);
            getPayList.put(payListAction, loginJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray actionArray = new JSONArray();
        actionArray.put(getPayList);
        HashMap<String, String> postParams = buildRequestParams(params, actionArray, payListAction);

        OkGo.<String>post(ApiConfig.baseUrl + operatorPath).tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(postParams, true)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        listener.callback(new ResponseBean("0010", "获取支付列表失败"));
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.log("DataRequestModel", "--获取支付列表--" + Thread.currentThread().getName() + response.body());
                        if ("0".equals(getRetcode(response.body()))) {//success

                            listener.callback(new ResponseBean("0009", response.body()));

                        } else {
                            listener.callback(new ResponseBean("0010", response.body()));
                        }
                    }
                });


    }

    /**
     * Builds a combined code byte array from the online code and the native output, and delivers
     * it synchronously with "0015". When soSource is null or empty, it returns without calling the
     * listener.
     */
    public void packCodeBytes(String soSource, String onlineCode, String bles) {
        if (TextUtils.isEmpty(soSource)) {
            return;
        }

        // String.getBytes() uses the platform default charset, so non-ASCII characters in
        // onlineCode take more than one byte each.
        byte[] leftBytes = onlineCode.getBytes();
        // 0x53, 0x4F is "SO" in ASCII
        byte[] soBytes = {0x53, 0x4F};
        byte[] rightBytes = ByteUtils.toBytes(soSource);

        // The LinkedHashMap keeps insertion order, which fixes the layout as online code, then
        // marker, then soSource bytes. The three keys differ, so no part overwrites another.
        LinkedHashMap<String, byte[]> map = new LinkedHashMap<>();
        map.put("onCode", leftBytes);
        map.put("soByte", soBytes);
        map.put("soBytes", rightBytes);

        // The array is sized to the sum of the three parts. For example, a 2-byte online code and
        // 3 soSource bytes give 7 bytes: offsets 0-1 hold the online code, 2-3 the marker and 4-6
        // the soSource bytes.
        byte[] codeBytes = new byte[leftBytes.length + soBytes.length + rightBytes.length];
        int srcPosition = 0;
        // srcPosition advances by each part's length, so each copy starts right after the previous
        // part.
        for (byte[] bytes : map.values()) {
            System.arraycopy(bytes, 0, codeBytes, srcPosition, bytes.length);
            srcPosition += bytes.length;
        }
        // bles travels as the message string, while the bytes and the original online code are
        // attached as separate fields.
        ResponseBean bean = new ResponseBean("0015", bles);

        bean.setBytes(codeBytes);
        bean.setOnLineCode(onlineCode);
        listener.callback(bean);
    }

    /**
     * Asks whether the account must change its password on first use, reporting the raw reply with
     * "0031" on success or "0032" otherwise.
     */
    public void queryNeedChangePwd(String account) {
        HashMap<String, String> params = new HashMap<>();
        JSONObject firstuse = new JSONObject();
        JSONObject getAccountInfo = new JSONObject();
        try {
            firstuse.put("account", account);
            getAccountInfo.put(firstUseAction, firstuse);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray actionArray = new JSONArray();
        actionArray.put(getAccountInfo);
        HashMap<String, String> postParams = buildRequestParams(params, actionArray, firstUseAction);
        OkGo.<String>post(ApiConfig.baseUrl + payPath).tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(postParams, true)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        listener.callback(new ResponseBean("0032", "是否需要修改密码请求失败"));
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.log("DataRequestModel", "--是否需要修改密码返回信息--" + Thread.currentThread().getName() + response.body());
                        if ("0".equals(getRetcode(response.body()))) {//success

                            listener.callback(new ResponseBean("0031", response.body()));

                        } else {
                            listener.callback(new ResponseBean("0032", response.body()));
                        }
                    }
                });


    }

    /**
     * Checks a query password for an id of the given idtype. The reply body is delivered with
     * "0029" on success or "0030" otherwise.
     */
    public void verifyQueryPassword(String idtype, String id, String pwd) {
        HashMap<String, String> params = new HashMap<>();
        JSONObject pwdcheck = new JSONObject();
        JSONObject checkpwd = new JSONObject();
        try {
            pwdcheck.put("idtype", idtype);
            pwdcheck.put("id", id);
            pwdcheck.put("pwd", pwd);
            checkpwd.put(checkPwdAction, pwdcheck);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray actionArray = new JSONArray();
        actionArray.put(checkpwd);
        HashMap<String, String> postParams = buildRequestParams(params, actionArray, checkPwdAction);

        OkGo.<String>post(ApiConfig.baseUrl + payPath).tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(postParams, true)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        listener.callback(new ResponseBean("0030", "校验查询密码失败"));
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.log("DataRequestModel", "--校验查询密码返回信息--" + Thread.currentThread().getName() + response.body());
                        if ("0".equals(getRetcode(response.body()))) {//success

                            listener.callback(new ResponseBean("0029", response.body()));

                        } else {
                            listener.callback(new ResponseBean("0030", response.body()));
                        }
                    }
                });


    }

    /**
     * Sets a new payment password for the voucher, authorised by an SMS code such as the one
     * requested through requestSmsCode. The reply body is delivered with "0023" on success or
     * "0024" otherwise.
     */
    public void changePayPassword(String voucher, String newpwd, String authcode) {

        HashMap<String, String> params = new HashMap<>();
        JSONObject changepwd = new JSONObject();
        JSONObject pwdmodify = new JSONObject();
        try {
            changepwd.put("voucher", voucher);
            changepwd.put("newpwd", newpwd);
            changepwd.put("authcode", authcode);
            pwdmodify.put(modifyPwdAction, changepwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray actionArray = new JSONArray();
        actionArray.put(pwdmodify);
        HashMap<String, String> postParams = buildRequestParams(params, actionArray, modifyPwdAction);

        OkGo.<String>post(ApiConfig.baseUrl + payPath).tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(postParams, true)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        listener.callback(new ResponseBean("0024", "修改支付密码失败"));
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.log("DataRequestModel", "--修改支付密码返回信息--" + Thread.currentThread().getName() + response.body());
                        if ("0".equals(getRetcode(response.body()))) {//success

                            listener.callback(new ResponseBean("0023", response.body()));

                        } else {
                            listener.callback(new ResponseBean("0024", response.body()));
                        }
                    }
                });


    }
}
