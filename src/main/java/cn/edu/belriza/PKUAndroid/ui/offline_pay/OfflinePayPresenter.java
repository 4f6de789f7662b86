/*
 * Runs the offline payment code flow against the SDK singleton QrCodeSDKControl and reports back
 * to an OfflinePayView. On entry it starts SDK init, then takes one of two paths. On first use it
 * looks up the card account by the user's ID number and asks the view for a password; otherwise it
 * restores the saved account and fetches the pay list. getAccountVoucher then requests the
 * voucher, clears the first-use flag and continues to the pay list, whose success opens the QR
 * code socket. Every step returns through SDK callbacks, which hide the loading indicator and, on
 * failure, toast and finish the screen.
 */
package cn.edu.belriza.PKUAndroid.ui.offline_pay;

import android.app.Activity;

import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.offlinePay.GetAccountBySnoBean;
import cn.edu.belriza.PKUAndroid.utils.GsonUtil;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;

import com.brameza.offcodesdk.CloudSocketPush;
import com.brameza.offcodesdk.QrCodeSDKControl;
import com.brameza.offcodesdk.SocketManager;
import com.brameza.offcodesdk.bean.OffLineSDKBean;
import com.brameza.offcodesdk.bean.ResponseBean;
import com.brameza.offcodesdk.http.DataRequestModel;

import io.reactivex.Observable;

public class OfflinePayPresenter extends BasePresenter<OfflinePayView, BaseBean>{
    /**
     * WebSocket address handed to the SDK with each QR code request.
     */
    public static final String socketUrl="ws://paysocket.example:2016";

    /**
     * Server base address handed to the SDK at init.
     */
    public static final String bramezaPayServer = "https://payserver.example";

    /**
     * Sent unchanged as the pay type of every QR code request.
     */
    public static final String payType = "";

    /**
     * Read when the presenter is made, so it is the account of the user logged in now.
     */
    public final String sno = InfoUtils.getUserAccount();//证件号

    /**
     * Static, so it is shared by all presenter instances and outlives the screen. It is filled by
     * the account lookup or from storage, and getPayList, getQRCode and getPayVoucher all read it.
     */
    public static String account = "";//授权书编号

    public OfflinePayPresenter(OfflinePayView view) {
        super(view);
    }

    /**********对外提供接口********/

    //第一次进入，需要授权
    public void initAndGetOfflinePayData(Activity activity) {
        mBaseView.showLoading();
        // The first-use flag is cleared only after a voucher succeeds, so until then every entry
        // repeats the account lookup and password step.
        if(InfoUtils.getIsFirstOfflineCode()){//是第一次使用特色码
            initOfflinePaySDK(activity);
            getAccountBySNO(activity,sno);
        }else {
            initOfflinePaySDK(activity);
            // Restores the account that getAccountBySNO saved on an earlier first use.
            account =InfoUtils.getOfflineCodeAccount();
            getPayList(activity);
        }
    }

    //重新授权
    public void getAccountVoucher(Activity activity) {
        // Reads the static account, so it depends on an earlier initAndGetOfflinePayData having
        // set it.
        mBaseView.showLoading();
        getPayVoucher(activity);

    }

    /******offline mode*******/
    //初始化离线支付SDK
    private void initOfflinePaySDK(final Activity activity) {
        // The init callback only logs; callers issue their next SDK request right away without
        // waiting for it.
        QrCodeSDKControl.getInstance().initsdk(activity, bramezaPayServer, new DataRequestModel.Model.DataListener() {
            @Override
            public void callback(ResponseBean data) {
                L.e("offline pay-----init sdk",data.getMessage());
            }
        });
    }

    /******offline mode*******/
    /**
     * 根据用户证件号获取支付列表
     */
    private void getAccountBySNO(Activity activity, String userSno) {
        QrCodeSDKControl.getInstance().getAccountbysno(userSno, new QrCodeSDKControl.getAccountBySnoListener() {
            @Override
            public void onAccountBySnoSuccess(OffLineSDKBean offLineSDKBean) {
                String info = offLineSDKBean.getMessage();

                //json字符串需先手动修正再解析，obj中的第一项为授权书编号
                String tmpString=info.replace("\\","").replace("\"[", "[").replace("]\"", "]");
                // Example: a message {"obj":"[\"A1\"]"} first loses its backslashes, then the
                // quotes around the brackets, giving {"obj":["A1"]}, which Gson can map to a list.
                GetAccountBySnoBean accountBySnoBean= GsonUtil.GsonToBean(tmpString,GetAccountBySnoBean.class);
                account=accountBySnoBean.getObj().get(0);
                // Saved so that later entries take the non-first branch and reuse the account
                // without a lookup.
                InfoUtils.setOfflineCodeAccount(account);

                L.e("=====getAccountBySNO=====success",info);
                mBaseView.hideLoading();

                // The success path stops at the password dialog; no voucher or pay list is
                // requested from here.
                mBaseView.showInputPwdDialog();
            }

            @Override
            public void onAccountBySnoFailed(OffLineSDKBean offLineSDKBean) {
                // A failed lookup toasts that the card account could not be fetched and closes the
                // screen.
                mBaseView.hideLoading();
                L.e("=====getAccountBySNO=====failed",offLineSDKBean.getMessage());
                T.showToast("获取一卡通账号失败");
                mBaseView.finishActivity();
            }
        });
    }


    /******offline mode*******/
    /**
     * 获取特色码二维码
     * @param activity
     */
    private void getQRCode(Activity activity){
        // The activity is cast to the SDK's QR listener, so it must implement
        // QrCodeSDKControl.getQrCodeListener. QR results go to it, while the socket callbacks here
        // are empty apart from logging messages.
        QrCodeSDKControl.getInstance().getOfflineCodeByAccount(socketUrl, account, payType, (QrCodeSDKControl.getQrCodeListener) activity, new SocketManager.SocketManagerCallBack() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onError(String s) {

            }

            @Override
            public void onSign(int i) {

            }

            @Override
            public void onHeart(int i) {

            }

            @Override
            public void onMessage(String s) {
                L.e("成功获取到Socket消息：  " + s);
            }

            @Override
            public void receiveResult(SocketManager.ReceivedOperate success, String s, CloudSocketPush.MsgContent mloadData) {

            }
        });
    }

    /******offline mode*******/
    private void getPayList(final Activity activity){
        //info为获取到的支付列表
        QrCodeSDKControl.getInstance().getPayList(account,new QrCodeSDKControl.getPayListListener() {
            @Override
            public void onPayListSuccess(OffLineSDKBean offLineSDKBean) {
                mBaseView.hideLoading();
                String info = offLineSDKBean.getMessage();
                L.e("onPayListSuccess: ",info);
                // The pay list goes to the view as the raw message string, and the QR code is
                // requested only after this succeeds.
                mBaseView.sendPaymentList(info);
                getQRCode(activity);

            }

            @Override
            public void onPayListFailed(OffLineSDKBean offLineSDKBean) {
                // Failure toasts that the pay list could not be fetched and closes the screen, so
                // no QR code is requested.
                mBaseView.hideLoading();
                L.e("onPayListFailed: ",offLineSDKBean.getMessage());
                T.showToast("获取支付列表失败");
                mBaseView.finishActivity();
            }
        });

    }

    /******offline mode*******/
    /**
     * 获取账户授权书
     */
    private void getPayVoucher(final Activity mActivity) {
        QrCodeSDKControl.getInstance().getVoucher(mActivity,account,new QrCodeSDKControl.getVoucherListener() {
            @Override
            public void onVoucherSuccess(OffLineSDKBean offLineSDKBean) {
                L.e("获取凭证信息： " + offLineSDKBean.getMessage());
                // Clearing the flag makes the next entry skip the account lookup and go straight
                // to the pay list.
                InfoUtils.setIsFirstOfflineCode(false);
                mBaseView.hideLoading();
                getPayList(mActivity);
            }

            @Override
            public void onVoucherFailed(OffLineSDKBean offLineSDKBean) {
                mBaseView.hideLoading();
                T.showToast(offLineSDKBean.getMessage());
                // Only the exact wrong-password message restarts the voucher request with the same
                // activity; any other message closes the screen after the toast.
                if(offLineSDKBean.getMessage().equals("账户密码错误")){
                    getPayVoucher(mActivity);
                }else{
                    mBaseView.finishActivity();
                }
            }

            @Override
            public void onFirstUse(boolean b) {
                // Only hides loading; no further request follows this callback.
                mBaseView.hideLoading();
            }
        });
    }


    @Override
    public Observable[] setCustomObservable(String token) {
        // Both arrays are empty: this presenter supplies no observables, and its data arrives
        // through the SDK callbacks instead.
        return new Observable[0];
    }

    @Override
    public Observable[] setLocalObservable() {
        return new Observable[0];
    }


}
