/*
 * Acts as the single entry point of the QR code SDK: one lazily created instance takes app
 * requests, hands them to a DataRequestModel, and turns each reply into a call on a per-operation
 * listener. Each request method first stores its listener in a field and then fires the request.
 * Replies come back through callback, which switches on the response message code and calls the
 * matching listener. initsdk must run first, because it sets the context, server URL and
 * DataRequestModel that the other methods read. Each kind of operation holds one listener at a
 * time, so a newer call of the same kind replaces the listener of an earlier call that is still
 * pending.
 */
package com.brameza.offcodesdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brameza.offcodesdk.storage.AccountStore;
import com.brameza.offcodesdk.bean.FirstUseBean;
import com.brameza.offcodesdk.bean.OffLineCodeByAccountBean;
import com.brameza.offcodesdk.bean.OffLineSDKBean;
import com.brameza.offcodesdk.bean.ResponseBean;
import com.brameza.offcodesdk.http.DataRequestModel;
import com.brameza.offcodesdk.http.HttpConfig;
import com.brameza.offcodesdk.utils.AppUtils;
import com.brameza.offcodesdk.utils.LogUtils;
import com.brameza.offcodesdk.utils.MealViewUtils;
import com.brameza.offcodesdk.utils.NetworkUtils;

public class QrCodeSDKControl implements DataRequestModel.Model.DataListener{
    private static final String TAG = "QrCodeSDKControl";
    /**
     * Created in initsdk with callback as its listener and null before that, so request methods
     * other than isFirstUse throw NullPointerException if called earlier.
     */
    DataRequestModel dataRequestModel;
    /**
     * Holds the last voucher from a 0002 reply, which is reused at once to request offline
     * parameters.
     */
    String voucher;
    private Context context;
    private static QrCodeSDKControl instance;
    /**
     * Static and overwritten by each 0031 reply; it stays false until the first such reply
     * arrives.
     */
    private static boolean isFirstUse; //true 首次使用  false 非首次使用
    DataRequestModel.Model.DataListener dataListener;

    private QrCodeSDKControl() {
    }

    /**
     * Creates the instance lazily with a check, a class lock and a second check; the second check
     * stops a thread that waited on the lock from building another instance, and later calls
     * return the stored one without locking.
     */
    public static QrCodeSDKControl getInstance() {
        if (instance == null) {
            synchronized (QrCodeSDKControl.class) {
                if (instance == null) {
                    instance = new QrCodeSDKControl();
                }
            }
        }
        return instance;
    }


    public initSdkListener listener;
    private void initHandler() {
    }

    /**
     * Must run before any request method, because it sets the context, serverUrl and dataRequestModel
     * they use. dataRequestModel has to exist before getSdknamelist, which sends the first
     * request.
     */
    public void initsdk(Context context,String serverUrl,DataRequestModel.Model.DataListener dataListener){
        this.context = context;
        // AccountStore is given the context before any of its getters or setters run here.
        AccountStore.init(context);
        HttpConfig.serverUrl = serverUrl;
        // Passing this::callback routes every reply from the model into the switch below.
        dataRequestModel = new DataRequestModel(this::callback);
        // Set before getSdknamelist sends its request, since a 0001 reply forwards to this
        // listener.
        this.dataListener = dataListener;
        AccountStore.setStoragePath(context.getFilesDir().getAbsolutePath());
        initHandler();
        getSdknamelist();
        LogUtils.log(TAG, String.format("---sdk初始化完成--%s-", serverUrl));
    }

    public void getSdknamelist(){
        // When the stored flag says the package check is skipped, no request is sent here, so this
        // path yields no 0001 reply for the init listener.
        if (!AccountStore.isPackageCheckSkipped()) { //是否需要校验包名
            dataRequestModel.requestSdkNameList();
        } else {
            LogUtils.log(TAG, "---无需进行包名验证---"+AccountStore.isPackageCheckSkipped());
        }
    }

    @Override
    public void callback(ResponseBean responseBean) {
        // Dispatches on the message code string. A code with no case does nothing, and each case
        // calls its listener without a null check, so the matching request method must have
        // registered one first.
        switch (responseBean.getMessageCode()){
            case "0001":
                dataListener.callback(responseBean);
                LogUtils.log(TAG, "--初始化成功--");
                break;
            case "0002": //凭证号获取成功
                // The reply's message carries the voucher; it is stored and used to request
                // offline parameters before the caller hears of success.
                voucher = responseBean.getMessage();
                dataRequestModel.requestOfflineParams(voucher);
                OffLineSDKBean bean = new OffLineSDKBean();
                bean.setRetCode(responseBean.getRetCode());
                bean.setMessage("凭证号获取成功");
                getVoucherListener.onVoucherSuccess(bean);
                break;
            case "0006": //凭证号获取失败
                OffLineSDKBean failBean = new OffLineSDKBean();
                failBean.setMessage(responseBean.getMessage());
                failBean.setRetCode(responseBean.getRetCode());
                getVoucherListener.onVoucherFailed(failBean);
                break;
            case "0009":
                String listStr = responseBean.getMessage();
                OffLineSDKBean payListSuccess = new OffLineSDKBean();
                payListSuccess.setMessage(listStr);
                getPayListListener.onPayListSuccess(payListSuccess);
                break;
            case "0010":
                String failStr = responseBean.getMessage();
                OffLineSDKBean payListFail = new OffLineSDKBean();
                payListFail.setMessage(failStr);
                getPayListListener.onPayListFailed(payListFail);
                break;
            case "0018": //获取脱机二维码数据

                // Loads the locally kept offline code for this response's sno; the sno must be a
                // decimal integer string, or Integer.valueOf throws NumberFormatException.
                String sno = responseBean.getSno();
                OffLineCodeByAccountBean bean2 = dataRequestModel.getOfflineCode(Integer.valueOf(sno));
                String codeData = bean2.getQrcodeData();
                String msg = bean2.getTipMessage();

                String deviceId = AccountStore.getDeviceId();
                // With no stored device id, the fixed constant below is packed instead.
                if (TextUtils.isEmpty(deviceId)){
                    deviceId = "00000000000000000000";
                }
                dataRequestModel.packCodeBytes(codeData,deviceId,msg);
                // Clears the stored device id after one use, so a later 0018 packs the fixed
                // constant unless a new id is stored first.
                AccountStore.setDeviceId("");
                break;
            case "0015": //生成二维码数据成功
                OffLineSDKBean beanOnlineCode = new OffLineSDKBean();
                // Copies the bytes, message and online code from the reply into the bean handed to
                // the caller.
                beanOnlineCode.setBytes(responseBean.getBytes());
                beanOnlineCode.setMessage(responseBean.getMessage());
                beanOnlineCode.setOnLineCode(responseBean.getOnLineCode());
                LogUtils.log(TAG, "---二维码数据生成成功---");
                getQrCodeListener.onQrCodeSuccess(beanOnlineCode);
                break;
            case "0017":  //生成二维码数据失败
                OffLineSDKBean breakBean = new OffLineSDKBean();
                breakBean.setMessage(responseBean.getMessage());
                LogUtils.log(TAG, "---二维码数据生成失败---");
                // The failure bean carries message code 0001 together with the server's retCode
                // and message.
                breakBean.setMessageCode("0001");
                breakBean.setRetCode(responseBean.getRetCode());
                getQrCodeListener.onQrCodeFailed(breakBean);
                break;
            case "0019":
                String bnoAccountSuccess = responseBean.getMessage();
                OffLineSDKBean accountBySnoSuccess = new OffLineSDKBean();
                accountBySnoSuccess.setMessage(bnoAccountSuccess);
                getAccountBySnoListener.onAccountBySnoSuccess(accountBySnoSuccess);
                break;
            case "0020":
                String bnoAccountFail = responseBean.getMessage();
                OffLineSDKBean accountBySnoFail = new OffLineSDKBean();
                accountBySnoFail.setMessage(bnoAccountFail);
                getAccountBySnoListener.onAccountBySnoFailed(accountBySnoFail);
                break;
            case "0021":
                getVerifyListener.onVerifySuccess();
                break;
            case "0022":
                getVerifyListener.onVerifyFailed();
                break;
            case "0023":
                onModifyListener.onModifySuccess();
                break;
            case "0024":
                onModifyListener.onModifyFailed();
                break;
            case "0025":
                onPayLimitListener.onPayLimitSuccess();
                break;
            case "0026":
                onPayLimitListener.onPayLimitFailed();
                break;
            case "0027":
                onPayLimitQueryListener.onPayLimitQuerySuccess(responseBean);
                break;
            case "0028":
                onPayLimitQueryListener.onPayLimitQueryFailed();
                break;
            case "0029":
                onVerifyPwdListener.onVerifyPwdSuccess();
                break;
            case "0030":
                onVerifyPwdListener.onVerifyPwdFailed();
                break;
            case "0031":
                // Parses the reply message as JSON; a FIRSTUSE value of 0 means first use and any
                // other value does not, while a null parse result skips the listener entirely.
                FirstUseBean firstUseBean = new Gson().fromJson(responseBean.getMessage(), FirstUseBean.class);
                if (firstUseBean != null) {
                    isFirstUse = firstUseBean.getObj().getFIRSTUSE() == 0;
                    onFirstUseListener.onFirstUseSuccess(isFirstUse);
                }
                break;
            case "0032":
                onFirstUseListener.onFirstUseFailed();
                break;
        }

    }

    public interface initSdkListener {
        void onSuccess(ResponseBean responseBean);
        void onFailed(ResponseBean responseBean);
    }



    public getVoucherListener getVoucherListener;


    private void setGetVoucherListener(getVoucherListener listener){
        getVoucherListener = listener;
    }

    public interface getVoucherListener{
        void onFirstUse(boolean isFirstUse);
        void onVoucherSuccess(OffLineSDKBean bean);
        void onVoucherFailed(OffLineSDKBean bean);
    }

    //获取凭证号
    public void getVoucher(Context context,String account,getVoucherListener listener){
        // Registered before the dialog opens, so the listener is already in place when the later
        // request replies.
        setGetVoucherListener(listener);
        // The voucher request is sent only when the dialog hands back a card password.
        MealViewUtils.showClearCar(context,pwd -> {
            dataRequestModel.requestVoucher(AppUtils.getPackageName(context),account, pwd);
        });
    }

    //获取凭证号
    public void getVoucher(Context context,String account,String pwd,getVoucherListener listener){
        setGetVoucherListener(listener);
        // Sends at once with the given password and the package name taken from the calling
        // context.
        dataRequestModel.requestVoucher(AppUtils.getPackageName(context),account, pwd);
    }


    public getPayListListener getPayListListener;
    private void setPayListListener(getPayListListener payListListener){
        getPayListListener = payListListener;
    }

    public interface getPayListListener{
        void onPayListSuccess(OffLineSDKBean bean);
        void onPayListFailed(OffLineSDKBean bean);
    }

    //获取支付方式
    public void getPayList(String sno, getPayListListener payListListener){
        setPayListListener(payListListener);
        // A 0009 reply passes the raw message text to onPayListSuccess, and a 0010 reply passes it
        // to onPayListFailed.
        dataRequestModel.queryPayList(sno);
    }


    public getAccountBySnoListener getAccountBySnoListener;

    private void setGetAccountBySnoListener(getAccountBySnoListener listener){
        getAccountBySnoListener = listener;
    }


    public interface getAccountBySnoListener {
        void onAccountBySnoSuccess(OffLineSDKBean bean);

        void onAccountBySnoFailed(OffLineSDKBean bean);
    }

    //获取绑定账户列表
    public void getAccountbysno(String sno, getAccountBySnoListener listener){
        setGetAccountBySnoListener(listener);
        // Replies 0019 and 0020 carry the account list text or the failure text in the message.
        dataRequestModel.queryAccountList(sno);
    }

    public getQrCodeListener getQrCodeListener;

    private void setQrCodeListener(getQrCodeListener listener) {
        getQrCodeListener = listener;
    }

    public interface getQrCodeListener {
        void onQrCodeSuccess(OffLineSDKBean bean);

        void onQrCodeFailed(OffLineSDKBean bean);
    }


    //根据账号id和卡号 获取消费码
    public void getOfflineCodeByAccount(String snpIdNo, String sno, String amt,
                                        getQrCodeListener listener, SocketManager.SocketManagerCallBack numberBack){
        setQrCodeListener(listener);
        // Checks connectivity with the context stored by initsdk, so initsdk must have run; when
        // online, the request goes out with the stored token and numberBack.
        if (NetworkUtils.isNetworkAvailable(context)){ //联网
            LogUtils.log(TAG, "-有网络--");
            dataRequestModel.requestOnlineCode(snpIdNo, sno,amt,AccountStore.getToken(), numberBack);

        }else{ //脱网
            LogUtils.log(TAG, "-没有网络--");
            // The offline path reads the locally kept code for this sno, which must parse as an
            // integer; here the fixed device id is always packed, unlike the 0018 reply path.
            OffLineCodeByAccountBean bean = dataRequestModel.getOfflineCode(Integer.valueOf(sno));
            String codeData = bean.getQrcodeData();
            String msg = bean.getTipMessage();
            // An empty code is only logged, and the QR listener is not called in that case.
            if (TextUtils.isEmpty(codeData)){
                LogUtils.log(TAG, "-脱网取so脱机码失败--");
            }else{
                String deviceId = "00000000000000000000";
                dataRequestModel.packCodeBytes(codeData,deviceId,msg);
            }
        }
    }

    //根据卡号获取二维码数据
    public void getOnlineCodeBySno(String snpIdNo, String sno) {
        // Registers no listener of its own and sends the request with the stored token.
        String  token = AccountStore.getToken();
        dataRequestModel.requestOnlineCodeNoSocket(snpIdNo, sno, token);

    }


    public GetVerifyListener getVerifyListener;

    private void setGetVerifyListener(GetVerifyListener listener) {
        getVerifyListener = listener;
    }

    public interface GetVerifyListener {
        void onVerifySuccess();

        void onVerifyFailed();
    }


    //获取短信验证码
    public void getOnlinePhoneVerify(Context ctx, String phone,String snpIdNo, GetVerifyListener listener) {
        setGetVerifyListener(listener);
        // Replies 0021 and 0022 map to onVerifySuccess and onVerifyFailed, with no payload.
        dataRequestModel.requestSmsCode(phone, snpIdNo);
    }


    public OnFirstUseListener onFirstUseListener;
    private void setOnFirstUseListener(OnFirstUseListener listener) {
        onFirstUseListener = listener;
    }

    public interface OnFirstUseListener {
        void onFirstUseSuccess(boolean isFirstUse);

        void onFirstUseFailed();
    }

    //查询第一次使用状态

    public void isFirstUse(String snpIdNo, OnFirstUseListener listener){
        setOnFirstUseListener(listener);
        // The only request method that tolerates a missing model: before initsdk nothing is sent
        // and the listener is never called.
        if (dataRequestModel != null) {
            dataRequestModel.queryNeedChangePwd(snpIdNo);
        }
    }

    public OnPayLimitListener onPayLimitListener;
    private void setPayLimitListener(OnPayLimitListener listener){
        onPayLimitListener = listener;
    }
    public interface OnPayLimitListener{
        void onPayLimitSuccess();
        void onPayLimitFailed();
    }

    //设置支付限额
    public void payLimit(String sno,String limit,String direction,String period,OnPayLimitListener listener){
        setPayLimitListener(listener);
        // Sends with the stored token; a 0025 or 0026 reply reports only success or failure.
        dataRequestModel.setPaymentLimit(AccountStore.getToken(),sno,limit,direction,period);
    }


    public OnPayLimitQueryListener onPayLimitQueryListener;
    private void setOnPayLimitQueryListener(OnPayLimitQueryListener listener) {
        onPayLimitQueryListener = listener;
    }

    public interface OnPayLimitQueryListener{
        void onPayLimitQuerySuccess(ResponseBean response);
        void onPayLimitQueryFailed();
    }

    //查询支付限额
    public void payLimitQuery(String snpIdNo,String sno,OnPayLimitQueryListener listener){
        setOnPayLimitQueryListener(listener);
        // Unlike payLimit, this passes no token; a 0027 reply hands the whole ResponseBean to the
        // listener.
        dataRequestModel.queryPaymentLimit(snpIdNo, sno );
    }

    public OnModifyListener onModifyListener;
    private void setModifyListener(OnModifyListener listener) {
        onModifyListener = listener;
    }

    public interface OnModifyListener{
        void onModifySuccess();
        void onModifyFailed();
    }

    //修改密码
    public void modifyPwd(String newPwd,String authCode, OnModifyListener listener){
        setModifyListener(listener);
        // Sends with the stored token; replies 0023 and 0024 reach this listener.
        dataRequestModel.changePayPassword(AccountStore.getToken(),newPwd,authCode);
    }


    public OnVerifyPwdListener onVerifyPwdListener;
    private void setOnVerifyPwdListener(OnVerifyPwdListener listener) {
        onVerifyPwdListener = listener;
    }

    public interface OnVerifyPwdListener{
        void onVerifyPwdSuccess();
        void onVerifyPwdFailed();
    }

    //校验密码
    public void verifyPwd(String snapIdNo, String sno, String newpayword,OnVerifyPwdListener listener){
        setOnVerifyPwdListener(listener);
        // Replies 0029 and 0030 reach onVerifyPwdSuccess or onVerifyPwdFailed, with no payload.
        dataRequestModel.verifyQueryPassword(snapIdNo,sno,newpayword);
    }

    public boolean getIsFirstUse() {
        return isFirstUse;
    }
}
