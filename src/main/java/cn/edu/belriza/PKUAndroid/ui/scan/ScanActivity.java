/*
 * Hosts the barcode scanner screen and acts as the view for ScanPresenter. On each start it checks
 * that a user is signed in, asks for the camera permission and has the presenter check for a
 * stored OTP secret. Decoding starts only once checkOtpSuccess configures the decoder. A decoded
 * code goes to the presenter, which answers through the ScanView callbacks. The answer is one of:
 * a one-button message that closes the screen, a two-button prompt whose confirm action depends on
 * dialogType2, the meeting check-in dialogs, or a delayed finish after a successful post.
 */
package cn.edu.belriza.PKUAndroid.ui.scan;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.MessageDialog;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ScanActivity extends BaseV2Activity<ScanPresenter> implements ScanView, QRCodeView.Delegate {

    ZXingView scanV;

    TextView rescanTV;
    TextView tipsTV;

    ImageView flashLightIV;

    ImageView backIV;

    /**
     * One-button dialog filled by showMessage; its confirm closes both the dialog and the
     * activity.
     */
    DialogPlus messageDialog;
    TextView dialogContentTV;
    TextView dialogConfirmTV;


    /**
     * Two-button dialog shared by showNoKeyMessage and showAppName, which write their own text
     * into dialogContent2TV before showing it.
     */
    DialogPlus message2Dialog;
    TextView dialogContent2TV;
    TextView dialogConfirm2TV;
    TextView dialogCancel2TV;

    RxPermissions rxPermissions;
    /**
     * One Bundle reused by openModule, cleared before each use so extras from an earlier call are
     * not carried over.
     */
    Bundle mBundle;
    /**
     * Set to 1 by showNoKeyMessage and 2 by showAppName. Any other value, including the initial 0,
     * is handled like 1 on confirm.
     */
    int dialogType2;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected ScanPresenter createPresenter() {
        return new ScanPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        backIV=findViewById(R.id.layout_title_back_iv);
        flashLightIV = findViewById(R.id.activity_scan_flashLight);
        rescanTV=findViewById(R.id.activity_scan_rescan_tv);
        // Hidden at start. The tips line only appears together with the flashlight button, when
        // the camera reports dark surroundings.
        rescanTV.setVisibility(View.INVISIBLE);
        tipsTV=findViewById(R.id.activity_scan_tips_tv);
        tipsTV.setVisibility(View.INVISIBLE);

        scanV=findViewById(R.id.activity_scan_view);
        // Routes decode results, camera-open errors and brightness changes to this activity.
        scanV.setDelegate(this);

        View contentView = View.inflate(this, R.layout.dialog_message, null);
        ViewHolder holder = new ViewHolder(contentView);
        View footerView = View.inflate(this,R.layout.dialog_message_footer,null);
        // Both DialogPlus dialogs are built once here and shown again with new text.
        // setCancelable(false) keeps back presses and overlay taps from closing them, so they
        // close through the footer buttons.
        messageDialog = DialogPlus.newDialog(this).setGravity(Gravity.CENTER)
                .setContentHolder(holder).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setCancelable(false)
                .setContentWidth(800).setOverlayBackgroundResource(R.color.dialog_background)
                .setFooter(footerView).create();
        dialogContentTV=contentView.findViewById(R.id.dialog_message_content_tv);
        dialogConfirmTV=footerView.findViewById(R.id.dialog_message_footer_confirm_tv);


        View contentView2 =View.inflate(this, R.layout.dialog_message_2, null);
        ViewHolder holder2 = new ViewHolder(contentView2);
        View footerView2=View.inflate(this, R.layout.dialog_message_footer_2b, null);

        message2Dialog = DialogPlus.newDialog(this).setGravity(Gravity.CENTER)
                .setContentHolder(holder2).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setCancelable(false)
                .setContentWidth(800).setOverlayBackgroundResource(R.color.dialog_background)
                .setFooter(footerView2).create();

        dialogContent2TV=contentView2.findViewById(R.id.dialog_message_content_2_tv);
        dialogConfirm2TV=footerView2.findViewById(R.id.dialog_message_footer_2b_confirm_tv);
        dialogCancel2TV=footerView2.findViewById(R.id.dialog_message_footer_2b_cancel_tv);

        // Runs last because the dialog footer views it wires up are only found above.
        initListener();

    }

    private void initListener(){
        backIV.setOnClickListener(this);
        flashLightIV.setOnClickListener(this);
        rescanTV.setOnClickListener(this);
        dialogConfirmTV.setOnClickListener(this);
        dialogConfirm2TV.setOnClickListener(this);
        dialogCancel2TV.setOnClickListener(this);
    }

    @Override
    public void initData() {

        rxPermissions= new RxPermissions(this);
        // initData may run while mBundle already exists, so it is emptied rather than replaced.
        if(mBundle==null){
            mBundle=new Bundle();
        }else{
            mBundle.clear();
        }


    }

    @Override
    protected void onStart() {
        // onStart runs every time the screen becomes visible, so the login check, permission
        // request and OTP check repeat, for example after coming back from BindOtp.
        super.onStart();
        // Stops decoding first, so nothing is read until checkOtpSuccess starts it again.
        scanV.stopSpotAndHiddenRect();
        // An empty value from InfoUtils.getUserInfo(0) is treated as signed out. Stored user info
        // is cleared and the Login target is opened instead of asking for the camera.
        if(TextUtils.isEmpty(InfoUtils.getUserInfo(0))){
            InfoUtils.clearUserInfo();
            OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
        }else{
            rxPermissions
                    .request(Manifest.permission.CAMERA)
                    .subscribe(granted -> {
                        if (granted) {
                            // 授权成功
                            mPresenter.checkOtpKey();

                        } else {
                            // 授权失败
                            T.showToast("您必须打开相应的权限才能使用扫一扫!");
                        }
                    });

        }
    }

    @Override
    protected void onStop() {
        // Stops the camera whenever the screen leaves the foreground. The onStart chain restarts
        // scanning when the screen returns.
        scanV.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        scanV.onDestroy();
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.layout_title_back_iv:
                finish();
                break;
            case R.id.activity_scan_flashLight:
                //打开手电筒
                scanV.openFlashlight();
                break;
            case R.id.activity_scan_rescan_tv:
                // Resumes decoding, which onScanQRCodeSuccess stops after every result.
                scanV.startSpotAndShowRect();
                break;
            case R.id.dialog_message_footer_confirm_tv:
                messageDialog.dismiss();
                finish();
                break;
            case R.id.dialog_message_footer_2b_confirm_tv:
                message2Dialog.dismiss();
                // The confirm action depends on which prompt filled the dialog. Type 2 (app login)
                // posts the scan with the fields the presenter kept from the last decode. Type 1
                // (no OTP key) and any other value open BindOtp for a result.
                if(dialogType2==1){
                    OpenActivityManager.openForResult(this, "cn.edu.belriza.PKUAndroid.BindOtp");
                }else if(dialogType2==2){
                    mPresenter.sendScan();
                }else{
                    OpenActivityManager.openForResult(this,"cn.edu.belriza.PKUAndroid.BindOtp");
                }
                break;
            case R.id.dialog_message_footer_2b_cancel_tv:
                // Declining either prompt leaves the scanner screen.
                message2Dialog.dismiss();
                finish();
                break;
        }
    }

    /**
     * 拿到二维码信息
     * @param s
     */
    @Override
    public void onScanQRCodeSuccess(String s) {
        //震动
        vibrate();
        //处理返回的信息
        mPresenter.analyzeScanResult(s);
        //关闭扫描
        scanV.stopSpotAndHiddenRect();
    }

    /**
     * 扫描环境明暗变化
     * @param b true 暗 false 明
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean b) {

        // The flashlight button and the tips line are switched together, visible only while the
        // surroundings are dark.
        if(b){
            flashLightIV.setVisibility(View.VISIBLE);
            tipsTV.setVisibility(View.VISIBLE);
        }else{
            flashLightIV.setVisibility(View.INVISIBLE);
            tipsTV.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera-open failure ends the screen without retrying.
        T.showToast("打开相机出错");
        finish();
    }



    private void vibrate() //震动200ms
    {
        // Vibrates for 200 ms as feedback that a code was read.
        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void showMessage(String message) {
        // Reuses the single prebuilt dialog; confirming it finishes the activity.
        dialogContentTV.setText(message);
        messageDialog.show();
    }

    @Override
    public void showAppName(String appName) {
        // Sets type 2 before showing, so confirm calls sendScan. For example, appName "My App"
        // gives the text "您正准备登录My App，是否确认".
        dialogType2=2;
        dialogContent2TV.setText("您正准备登录"+appName+"，是否确认");
        message2Dialog.show();
    }

    @Override
    public void openModule(InformationServiceItemBean infoBean) {
        mBundle.clear();
        // The item is passed as a Serializable under the key "module" to the Web target.
        mBundle.putSerializable("module",infoBean);
        OpenActivityManager.opens(this,mBundle,"cn.edu.belriza.PKUAndroid.Web");
    }

    @Override
    public void postScanResultSuccess() {
        // Waits 300 ms before closing the screen after a successful post.
        postDelayed(()->finish(),300);
    }

    @Override
    public void checkOtpSuccess() {
        scanV.changeToScanQRCodeStyle();
        // Hints limit decoding to QR, UPC-A, EAN-13 and Code 128. TRY_HARDER favours accuracy over
        // speed, and text is read as UTF-8.
        Map<DecodeHintType, Object> hints = new EnumMap(DecodeHintType.class);

        List<BarcodeFormat> formatList = new ArrayList();
        formatList.add(BarcodeFormat.QR_CODE);
        formatList.add(BarcodeFormat.UPC_A);
        formatList.add(BarcodeFormat.EAN_13);
        formatList.add(BarcodeFormat.CODE_128);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formatList);
        hints.put(DecodeHintType.TRY_HARDER, true);// 优化精度
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        // BarcodeType.CUSTOM makes the view use the hints map instead of a built-in format set.
        scanV.setType(BarcodeType.CUSTOM, hints);

        // The normal point where decoding starts; it is reached only after camera permission is
        // granted and an OTP secret is found.
        scanV.startSpot();
    }

    @Override
    public void showNoKeyMessage() {
        // Type 1 makes confirm open BindOtp so the user can set up a key, after which onStart
        // checks again.
        dialogType2=1;
        dialogContent2TV.setText("请更新手机令牌再进行扫一扫!");
        message2Dialog.show();
    }

    @Override
    public void meetingCheckInResult(MeetingCheckInBean bean) {
        // Success reads all four ConferenceInfo fields. In both branches confirm finishes the
        // activity and outside taps cannot close the dialog.
        if(bean.isSuccess()){
            new MeetingCheckInDialog.Builder(this)
                    .setTitle("签到成功")
                    .setConfirm("关闭")
                    .setCanceledOnTouchOutside(false)
                    .setCancel(null)
                    .setConferenceName(bean.getConferenceInfo().getConferenceName())
                    .setPersonName(bean.getConferenceInfo().getPersonName())
                    .setSeats(bean.getConferenceInfo().getSeats())
                    .setNotes(bean.getConferenceInfo().getNotes())
                    .setListener(dialog -> finish())
                    .show();
        }else {
            // Failure shows only getErrorMsg. After a network error this holds the exception
            // message set by ScanPresenter.
            new MeetingCheckInDialog.Builder(this)
                    .setTitle("签到失败")
                    .setConfirm("关闭")
                    .setCanceledOnTouchOutside(false)
                    .setCancel("")
                    .setErrorMessage(bean.getErrorMsg())
                    .setListener(dialog -> finish())
                    .show();
        }
    }

    @Override
    public void showOpenMeetingCheckIn(String[] temp) {
        L.e("showOpenMeetingCheckIn");
        // Confirm sends the check-in using the same split fields; cancel closes the scanner
        // screen.
        new MessageDialog.Builder(this)
                .setTitle("会议签到")
                .setMessage("正在进行会议签到，是否继续？")
                .setConfirm("确定")
                .setCancel("取消")
                .setCanceledOnTouchOutside(false)
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        mPresenter.meetingCheckIn(temp);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        finish();
                    }
                })
                .show();
    }
}
