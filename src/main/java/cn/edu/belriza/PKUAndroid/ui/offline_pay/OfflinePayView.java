/*
 * Screen contract that the offline pay presenter drives, which also receives the SDK's QR code
 * results.
 */
package cn.edu.belriza.PKUAndroid.ui.offline_pay;

import cn.edu.belriza.PKUAndroid.base.BaseView;

import com.brameza.offcodesdk.QrCodeSDKControl;

public interface OfflinePayView extends BaseView, QrCodeSDKControl.getQrCodeListener {
    void sendPaymentList(String info);
    void showInputPwdDialog();
    void finishActivity();
}
