/*
 * Shows the logged-in user's name and campus id, asks the presenter for the user's msspid, then
 * asks SignetApi for that user's certificate state and turns the answer into signetFlag, a status
 * text and a submit button label. The submit button then acts on signetFlag: it fetches a new auth
 * code and downloads a certificate, starts a QR signing, or checks the registration form and sends
 * it to the presenter. The presenter answers through getSignetMsspid, getSignetAuthCode and
 * clearUserCert, which update the same fields, so msspid has to be set before any SignetApi call
 * that uses it. After each certificate download the state check runs again, and input errors go to
 * one reused message dialog.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.scansignature;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.bean.token.UserInfoBean;
import cn.edu.belriza.PKUAndroid.utils.CheckPhoneUtils;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;
import cn.org.bjca.signet.component.core.bean.results.UserStateResult;
import cn.org.bjca.unifysdk.signet.SignetApi;
import cn.org.bjca.unifysdk.signet.bean.ReqCertResult;
import cn.org.bjca.unifysdk.signet.bean.SignDataResult;
import cn.org.bjca.unifysdk.signet.callback.GetUserStateCallBack;
import cn.org.bjca.unifysdk.signet.callback.ReqCertCallBack;
import cn.org.bjca.unifysdk.signet.callback.SignDataResultCallBack;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class ScanSignatureActivity extends BaseV2Activity<ScanSignaturePresenter> implements ScanSignatureView{

    /**
     * Assigned in initData before the msspid lookup starts, so every SignetApi call here depends
     * on initData having run first.
     */
    private SignetApi signetApi;

    ImageView backIV;
    TextView titleTV;
    TextView userNameTV;
    TextView campusIdTV;
    TextView certificateStatusTV;
    EditText phoneNumET;
    Spinner idTypeSP;
    EditText idNumET;
    TextView submitBt;

    TextView phoneNumTV;
    TextView idTypeTV;
    TextView idNumTV;

    LinearLayout infoShowPart;
    LinearLayout infoInputPart;

    /**
     * Set only in the non-empty branch of getSignetMsspid; it stays null until the presenter
     * answers with an id.
     */
    String msspid;

    // signetFlag=0需申请、激活或解锁证书；signetFlag=1证书正常，可扫码签名；signetFlag=2未注册用户
    int signetFlag = 0;
    /**
     * Text of the spinner's selected item, passed unchanged to registerSignetUser, which splits it
     * on "-".
     */
    String idTypeValue;


    /**
     * Activation request JSON built in getSignetAuthCode and reset to "" once reqCert reports
     * back.
     */
    String authCode;
    /**
     * Passed to both reqCert and qrSignData; nothing in this class assigns it, so both calls get
     * null.
     */
    String pin = null;

    /**
     * Built once in initView; showMessageDialog only swaps the text and shows it again.
     */
    DialogPlus messageDialog;
    TextView dialogContentTV;
    TextView dialogConfirmTV;


    @Override
    protected ScanSignaturePresenter createPresenter() {
        return new ScanSignaturePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_signature;
    }

    @Override
    public void initView() {
        super.initView();

        backIV = findViewById(R.id.layout_title_back_iv);
        titleTV = findViewById(R.id.layout_title_title_tv);
        userNameTV = findViewById(R.id.activity_scan_signature_user_name);
        campusIdTV = findViewById(R.id.activity_scan_signature_campus_id);
        certificateStatusTV = findViewById(R.id.activity_scan_signature_certificate_status);
        phoneNumET = findViewById(R.id.activity_scan_signature_phone_number_et);
        idTypeSP = findViewById(R.id.activity_scan_signature_id_type_sp);
        idNumET = findViewById(R.id.activity_scan_signature_certificate_id_et);

        phoneNumTV = findViewById(R.id.activity_scan_signature_phone_number_tv);
        idTypeTV = findViewById(R.id.activity_scan_signature_id_type_tv);
        idNumTV = findViewById(R.id.activity_scan_signature_certificate_id_tv);

        infoShowPart = findViewById(R.id.activity_scan_signature_info_show_part);
        infoInputPart = findViewById(R.id.activity_scan_signature_info_input_part);
        submitBt = findViewById(R.id.activity_scan_signature_submit_bt);

        // Content and footer are inflated separately and kept so their TextViews can be looked up
        // after the dialog is created, because they are not part of the activity layout.
        View msgContentView = View.inflate(this, R.layout.dialog_message, null);
        ViewHolder msgContentViewHolder = new ViewHolder(msgContentView);
        View msgFooterView = View.inflate(this, R.layout.dialog_message_footer, null);
        // Not cancelable, so the dialog closes only through the confirm view, whose click onClick
        // turns into dismiss().
        messageDialog = DialogPlus.newDialog(this)
                .setGravity(Gravity.CENTER)
                .setContentHolder(msgContentViewHolder)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setContentWidth(800)
                .setOverlayBackgroundResource(R.color.dialog_background)
                .setFooter(msgFooterView)
                .create();
        dialogContentTV = msgContentView.findViewById(R.id.dialog_message_content_tv);
        dialogConfirmTV = msgFooterView.findViewById(R.id.dialog_message_footer_confirm_tv);
    }

    /**
     * 1、填充用户信息，获取msspid并检查证书状态
     * 2、根据证书状态，控制界面，进入下一步
     */
    @Override
    public void initData() {
        super.initData();

        // Fills the name and campus id views, and the registration branch later reads those views
        // back as name and campusId.
        userInfoFilled();

        // Must come before the msspid request, because the presenter's answer can call
        // clearUserCert, which uses signetApi.
        signetApi = SignetApi.getInstance(ScanSignatureActivity.this);

        /// 获取登录用户的msspid，判断用户注册状态
        mPresenter.getSignetMsspid();

        initListener();

    }

    /**
     * Only logs the string form of getBioIDStatus for the current msspid; no field or view
     * changes.
     */
    private void getSignetFingerStatus() {

        String status = signetApi.getBioIDStatus(ScanSignatureActivity.this, msspid).toString();
        Log.e("finger status:", status);

    }

    /**
     * Asynchronous: the callback maps the SDK's error code, and on success the user state code, to
     * signetFlag, the status text and the button label. A state code not listed shows the raw code
     * and falls back to flag 0.
     */
    private void checkSignetUserState() {
        signetApi.getUserState(ScanSignatureActivity.this, msspid, new GetUserStateCallBack() {

            @Override
            public void onGetUserState(UserStateResult userStateResult) {
                switch (userStateResult.getErrCode()){
                    case "0x00000000":
                        switch (userStateResult.getUserStateCode()){
                            // "0" is the only state that sets flag 1, the one case where the
                            // button starts a QR signing.
                            case "0":
                                certificateStatusTV.setText("正常");
                                signetFlag = 1;
                                submitBt.setText("扫一扫");
                                break;
                            case "0x81200006":
                                certificateStatusTV.setText("证书被锁定");
                                signetFlag = 0;
                                submitBt.setText("解锁证书");
                                break;
                            case "0x8120000B":
                                certificateStatusTV.setText("证书已废止");
                                signetFlag = 0;
                                submitBt.setText("申请证书");
                                break;
                            case "0x81200003":
                                certificateStatusTV.setText("未激活证书");
                                signetFlag = 0;
                                submitBt.setText("激活证书");
                                break;
                            // Gives the same result as an empty msspid in getSignetMsspid: flag 2
                            // and a visible input form.
                            case "0x8120000A":
                                certificateStatusTV.setText("未注册用户");
                                signetFlag = 2;
                                submitBt.setText("注册用户");
                                break;
                            default:
                                certificateStatusTV.setText(userStateResult.getUserStateCode());
                                signetFlag = 0;
                                submitBt.setText("申请证书");
                                break;
                        }
                        break;
                    case "0x14300001":
                        certificateStatusTV.setText("本地无证书");
                        signetFlag = 0;
                        submitBt.setText("申请证书");
                        break;
                }
                // Runs for every outcome; an error code matching neither case leaves signetFlag
                // unchanged and the parts are shown again for that old value.
                controlInputInfoVisible(signetFlag);
            }
        });
    }

    @Override
    public void clearUserCert(String userMsspId) {
        T.showToast("清理证书："+signetApi.clearCert(ScanSignatureActivity.this,userMsspId).getErrMsg());
    }

    /**
     * The activity itself handles clicks for the back, submit and dialog confirm views; onClick
     * tells them apart by view id.
     */
    private void initListener(){
        backIV.setOnClickListener(this);

        submitBt.setOnClickListener(this);
        dialogConfirmTV.setOnClickListener(this);

        idTypeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                idTypeValue = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.activity_scan_signature_submit_bt:
                // Disabled here and enabled again at the end of dealWithClickFun; because each
                // branch only starts asynchronous work, the button is clickable again as soon as
                // the request has been sent.
                submitBt.setClickable(false);
                dealWithClickFun();
                break;
            case R.id.dialog_message_footer_confirm_tv:
                messageDialog.dismiss();
                break;
            case R.id.layout_title_back_iv:
                finish();
                break;
        }
    }

    /**
     * Flags 0 and 1 hide both parts, and flag 2 shows only the input part, so infoShowPart ends up
     * hidden in every listed case; other values change nothing.
     */
    private void controlInputInfoVisible(int signetFlag) {
        switch (signetFlag){
            case 0:
            case 1:
                infoShowPart.setVisibility(View.GONE);
                infoInputPart.setVisibility(View.GONE);
                break;
            case 2: //未注册用户，显示信息输入区
                infoInputPart.setVisibility(View.VISIBLE);
                infoShowPart.setVisibility(View.GONE);
                break;

        }
    }

    private void dealWithClickFun(){
        switch (signetFlag){
            case 0:
                // Flag 0 covers the apply, activate and unlock cases alike; the presenter answers
                // through getSignetAuthCode, which downloads the certificate and checks the state
                // again.
                mPresenter.updateAuthCode(msspid);
                break;
            case 1: //证书正常，扫码签名
                SignDataResultCallBack signDataResultCallBack = new SignDataResultCallBack() {
                    @Override
                    public void onSignResult(SignDataResult signetResult) {
                        // The signing result is only shown; signetFlag and the button stay as they
                        // were.
                        T.showToast("扫码结果: "+signetResult.getErrMsg());
                    }
                };
                signetApi.qrSignData(ScanSignatureActivity.this,msspid,pin,false,signDataResultCallBack);
                break;
            case 2:
                // The phone number is checked first and the id number second, and the request is
                // sent only if both pass; name and campus id come from the text views filled at
                // startup.
                if (!CheckPhoneUtils.isPhone(phoneNumET.getText().toString().trim())){
                    showMessageDialog("请输入正确的手机号！");
                }else if (idNumET.getText().toString().trim().equals("")){
                    showMessageDialog("请输入证件号！");
                }else {
                    mPresenter.registerSignetUser(
                            userNameTV.getText().toString(),
                            campusIdTV.getText().toString(),
                            phoneNumET.getText().toString().trim(),
                            idTypeValue,
                            idNumET.getText().toString().trim());
                }
                break;

        }
        // Reached after every branch, including the validation failures, so the button never stays
        // disabled.
        submitBt.setClickable(true);
    }

    @Override
    public void showMessageDialog(String message) {
        dialogContentTV.setText(message);
        messageDialog.show();
    }

    @Override
    public void getUserInfo(UserInfoBean userInfo) {
        L.e("getUserInfo -- " + userInfo);
        if (userInfo != null) {
            userNameTV.setText(userInfo.getName());
            campusIdTV.setText(userInfo.getIdentityId());
        } else {
            userNameTV.setText("未登录");
        }
    }

    @Override
    public void getSignetMsspid(String msspId) {
        // The presenter passes "" when its lookup status means no account, so flag 2 is set here
        // without asking the SDK.
        if (msspId == null || msspId.equals("")){ //无账号
            certificateStatusTV.setText("未注册用户");
            signetFlag = 2;
            submitBt.setText("注册用户");
            controlInputInfoVisible(signetFlag);
        }else{
            // msspid is assigned here, also for a new signer from the registration answer.
            msspid = msspId;
            Log.e("msspid:",msspId);
            checkSignetUserState();
        }
    }

    @Override
    public void getSignetAuthCode(String result) {
        // The server auth code is inserted without escaping, so "abc" gives
        // {"operType":"ActiveUser","version":"2.0","data":"abc"}; a quote inside the code would
        // break the JSON.
        authCode ="{"+
                "\"operType\":\"ActiveUser\","+
                "\"version\":\"2.0\","+
                "\"data\":\""+result+"\""+
                "}";

        ReqCertCallBack reqCertCallBack=new ReqCertCallBack() {
            @Override
            public void onReqCert(ReqCertResult reqCertResult) {
                T.showToast("证书下载结果: "+reqCertResult.getErrMsg());
                authCode = "";
                // Runs whatever the download result is, so the flag and the button follow the
                // certificate now stored on the device.
                checkSignetUserState();
            }
        };
        signetApi.reqCert(ScanSignatureActivity.this,authCode,pin,reqCertCallBack);
    }

    /**
     * A null bean shows the not-logged-in label and leaves the campus id view unchanged.
     */
    public void userInfoFilled(){
        UserInfoBean userInfoBean = InfoUtils.getUserInfoBean();
        if (userInfoBean != null){
            userNameTV.setText(userInfoBean.getName());
            campusIdTV.setText(userInfoBean.getIdentityId());
        }else {
            userNameTV.setText("未登录");
        }
    }
}
