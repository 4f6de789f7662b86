/*
 * Verifies a user's identity by face in one of four modes, chosen by a string in the caller's
 * bundle: before login with an ID card number, before login without one, after login, and after
 * login to fetch a face image. initData reads the mode, hides the input fields the mode does not
 * use and initialises the face SDK. The start button checks the visible fields, asks for camera
 * permission and starts face capture. Capture results complete a shared request map that the
 * presenter submits. The presenter's callbacks then lead to a success dialog, a block-status
 * lookup or a follow-up screen, whose result onActivityResult handles; mVerifyType and
 * mIsVerifySuccess carry the state between these steps.
 */
package cn.edu.belriza.PKUAndroid.ui.face;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager.ActivityRequestCode;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.MessageDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.SelectDialog;
import cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.ui.face.after.FaceVerifyUserResetPasswordActivity;
import cn.edu.belriza.PKUAndroid.ui.face.after.FaceVerifyUserResetPhoneActivity;
import cn.edu.belriza.PKUAndroid.ui.face.after.FaceVerifyUserUnBlockActivity;
import cn.edu.belriza.PKUAndroid.ui.face.utils.TempDataHolder;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;

import com.baidu.idl.face.api.manager.FaceInitCallback;
import com.baidu.idl.face.api.manager.FaceServiceCallbck;
import com.baidu.idl.face.api.manager.FaceServiceManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 身份验证界面
 */
public class FaceVerifyUserActivity extends BaseV2Activity<FaceVerifyUserPresenter>
        implements FaceVerifyUserView {

    /** 无身份证号*/
    public static final String FACE_VERIFY_USER_VALUE_BEFORE_LOGIN_HAS_NO_ID_CARD = "FACE_VERIFY_USER_VALUE_BEFORE_LOGIN_HAS_NO_ID_CARD";
    /** 有身份证号*/
    public static final String FACE_VERIFY_USER_VALUE_BEFORE_LOGIN_HAS_ID_CARD = "FACE_VERIFY_USER_VALUE_BEFORE_LOGIN_HAS_ID_CARD";
    /** 登录后身份验证*/
    public static final String FACE_VERIFY_USER_VALUE_AFTER_LOGIN = "FACE_VERIFY_USER_VALUE_AFTER_LOGIN";
    /** 登录后身份验证，获取人脸图片*/
    public static final String FACE_VERIFY_USER_VALUE_AFTER_LOGIN_GET_IMG = "FACE_VERIFY_USER_VALUE_AFTER_LOGIN_GET_IMG";

    /**
     * Bundle key under which the caller stores one of the four mode values above. initData reads
     * it with an empty default.
     */
    public static final String FACE_VERIFY_USER_KEY_TYPE = "FACE_VERIFY_USER_TYPE";

    private LinearLayout llAgreement;
    private MaterialCheckBox agreeCB;
    private TextInputLayout nameRootLL;
    private TextInputLayout idCardRootLL;
    private TextInputLayout schoolCardRootLL;
    private MaterialButton btnStartFaceVerify;
    private TextView tvTitle;
    private TextInputEditText nameET;
    private TextInputEditText idCardET;
    private TextInputEditText schoolCardET;

    private Bundle mBundle;
    private RxPermissions rxPermissions;
    private String mVerifyType;
    /**
     * Request body built in startFaceVerify and completed in the capture callback. Its keys depend
     * on the mode: identity fields for the ID-card mode, SDK and face options for the others.
     */
    private Map<String, Object> mRequestParams;
    /**
     * Set by faceVerifyUserResult. Once it is true, the start button skips capture and goes
     * straight to requestAfterFaceVerify.
     */
    private boolean mIsVerifySuccess = false;

    public static final int RESULT_ERROR = -999;

    @Override
    public void initView() {
        super.initView();
        nameET = findViewById(R.id.name_et);
        idCardET = findViewById(R.id.id_card_et);
        schoolCardET = findViewById(R.id.school_card_et);
        nameRootLL = findViewById(R.id.til_name);
        idCardRootLL = findViewById(R.id.til_id_card);
        schoolCardRootLL = findViewById(R.id.til_school_card);
        llAgreement = findViewById(R.id.ll_agreement_link);
        agreeCB = findViewById(R.id.cb_agreement);
        btnStartFaceVerify = findViewById(R.id.start_face_verify_btn);
        tvTitle = findViewById(R.id.layout_title_title_tv);
        // Sends clicks on the start button, the agreement link and the back arrow to onClick.
        setOnClickListener(R.id.start_face_verify_btn, R.id.tv_agreement_link, R.id.layout_title_back_iv);
    }

    @Override
    public void initData() {
        super.initData();
        if(mBundle == null) {
            mBundle = new Bundle();
        } else {
            mBundle.clear();
        }
        // Cancel is the default result, so leaving the screen reports cancel unless a later step
        // sets success or error.
        setResult(ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_CANCEL);
        tvTitle.setText(R.string.face_verify_user_title);
        /*
         *  权限申请相关设置
         * */
        rxPermissions = new RxPermissions(this);
        mBundle = getIntent().getBundleExtra("ACTIVITY_BUNDLE_KEY");
        // Without the bundle the mode is unknown, so the screen shows a toast and closes.
        if(mBundle == null){
            T.showToast("数据缺失");
            postFinish();
        }else {
            mRequestParams = new HashMap<>();
            // Prefills the campus number field with the login account supplied by the presenter.
            schoolCardET.setText(mPresenter.getLoginAccount());
            // A missing mode becomes an empty string. It matches none of the constants, so both
            // else branches below run and all three fields stay visible, as in the ID-card mode.
            mVerifyType = mBundle.getString(FACE_VERIFY_USER_KEY_TYPE, "");
            // The name and ID card fields are shown only in the ID-card mode or an unrecognised
            // mode.
            if(FACE_VERIFY_USER_VALUE_AFTER_LOGIN.equals(mVerifyType)
                    || FACE_VERIFY_USER_VALUE_AFTER_LOGIN_GET_IMG.equals(mVerifyType)
                    || FACE_VERIFY_USER_VALUE_BEFORE_LOGIN_HAS_NO_ID_CARD.equals(mVerifyType)) {
                idCardRootLL.setVisibility(View.GONE);
                nameRootLL.setVisibility(View.GONE);
            } else {
                idCardRootLL.setVisibility(View.VISIBLE);
                nameRootLL.setVisibility(View.VISIBLE);
            }

            // The campus number field is hidden only in the two after-login modes. The
            // before-login modes need it for the uid parameter sent in startFaceVerify.
            if(FACE_VERIFY_USER_VALUE_AFTER_LOGIN.equals(mVerifyType)
                    || FACE_VERIFY_USER_VALUE_AFTER_LOGIN_GET_IMG.equals(mVerifyType)) {
                schoolCardRootLL.setVisibility(View.GONE);
            } else {
                schoolCardRootLL.setVisibility(View.VISIBLE);
            }
            // Initialises the face SDK with the license constants. The callback treats any status
            // other than 1000 as a failure: it shows the code and closes the screen.
            FaceServiceManager.getInstance().init(this,
                    FaceConfig.LICENSE_KEY,
                    FaceConfig.LICENSE_NAME,
                    FaceConfig.KEY_NAME, new FaceInitCallback() {
                        @Override
                        public void onCallback(int status, String msg) {
                            L.e("FaceServiceManager====》》》》 ", "resultCode:" + status + ",resultMsg:" + msg);
                            if (status != 1000) {
                                T.showToast("人脸识别初始化失败【" + status + "】");
                                postFinish();
                            }
                        }
                    });
        }
    }

    /**
     * 人脸识别业务
     * */
    private void startFaceVerify() {
        // The map is reused, so clearing it stops values from an earlier attempt, such as an old
        // s_key, from being sent again on a retry.
        if (mRequestParams == null) {
            mRequestParams = new HashMap<>();
        } else{
            mRequestParams.clear();
        }
        // Two parameter sets. The ID-card mode sends the typed name and ID number with a lite
        // security level; every other mode sends SDK version, face fields and option settings
        // instead.
        if(FACE_VERIFY_USER_VALUE_BEFORE_LOGIN_HAS_ID_CARD.equals(mVerifyType)) {
            mRequestParams.put("sec_level", "lite");
            mRequestParams.put("id_card_number", idCardET.getText().toString());
            mRequestParams.put("name", nameET.getText().toString());
        } else {
            mRequestParams.put("sdk_version", "4");
            mRequestParams.put("face_field", "age,beauty,expression,face_shape,gender,glasses,landmark,quality,face_type,spoofing");
            mRequestParams.put("option", "COMMON");
        }
        // Both before-login modes add the typed campus number as uid. The after-login modes send
        // no uid.
        if(FACE_VERIFY_USER_VALUE_BEFORE_LOGIN_HAS_ID_CARD.equals(mVerifyType)
                || FACE_VERIFY_USER_VALUE_BEFORE_LOGIN_HAS_NO_ID_CARD.equals(mVerifyType)) {
            //无论是否有身份证，都需要提供学号
            mRequestParams.put("uid", schoolCardET.getText().toString());
        }
        // Camera permission is requested on every attempt. Capture starts only if it is granted;
        // otherwise a toast is shown and nothing else happens.
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if(granted) {
                        // 设置参数，调起视频采集界面
                        FaceServiceManager.getInstance().startFaceCollect(this, new FaceServiceCallbck() {
                            @Override
                            public void onCallback(int status, Map<String, Object> results) {
                                //1.采集数据上传成功 2.取消采集
                                Log.e("face callback", "resultCode:" + status);
                                // 只记录键名，不把sKey等密钥写入日志
                                Log.e("face callback", "resultMsg:" + (results == null ? null : results.keySet()));
                                // Status 0 means the capture data is ready. The same results go
                                // under different keys per mode: sKey becomes skey in the ID-card
                                // mode and s_key in the others, and xDeviceId becomes x_device_id
                                // or device_id.
                                if (status == 0) {
                                    if(FACE_VERIFY_USER_VALUE_BEFORE_LOGIN_HAS_ID_CARD.equals(mVerifyType)) {
                                        mRequestParams.put("x_device_id", results.get("xDeviceId"));
                                        mRequestParams.put("skey", results.get("sKey"));
                                    } else {
                                        mRequestParams.put("s_key", results.get("sKey"));
                                        mRequestParams.put("device_id", results.get("xDeviceId"));
                                    }

                                    L.e("face callback", "resultMsg - data:" + results.get("data"));
                                    // The data entry is cast to JSONObject. Its app and data
                                    // strings become request fields, and then the finished map is
                                    // handed to the presenter.
                                    JSONObject jsonObject = (JSONObject) results.get("data");
                                    mRequestParams.put("app", jsonObject.optString("app"));
                                    mRequestParams.put("data", jsonObject.optString("data"));

                                    startFaceVerifyUserFace();
                                } else if(status == -102){
                                    /*  取消采集
                                     * */
                                    setResult(ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_CANCEL);
                                    T.showToast("采集流程取消");
                                } else {
                                    // Any status other than 0 and -102 sets the error result and
                                    // shows the status code in a toast.
                                    setResult(ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_ERROR);
                                    T.showToast("人脸识别失败【" + status + "】");
                                }
                            }
                        });
                    } else {
                        T.showToast("您必须打开相应的权限才能使用扫一扫!");
                    }
                });
    }

    private void startFaceVerifyUserFace() {
        // Hands the mode and the completed request map to the presenter, which checks the face.
        mPresenter.faceVerifyUserFace(mVerifyType, mRequestParams);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The back arrow finishes at once, keeping the last result set. That is cancel from
            // initData unless a later step changed it.
            case R.id.layout_title_back_iv:
                finish();
                break;
            case R.id.start_face_verify_btn:
                // The checks run in order and each failure returns early: the agreement first,
                // then a repeat after success, then the name, ID number and campus number fields
                // that the mode shows.
                if(!agreeCB.isChecked()) {
                    //动画效果
                    llAgreement.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    T.showToast("请先阅读并同意协议");
                    return;
                }
                // After a successful verification, pressing again reruns only the follow-up step,
                // without a new capture.
                if(mIsVerifySuccess) {
                    requestAfterFaceVerify();
                    return;
                }
                // The name is required only in the ID-card mode or an unrecognised mode, which
                // matches the fields initData leaves visible.
                if(!(FACE_VERIFY_USER_VALUE_AFTER_LOGIN.equals(mVerifyType)
                        || FACE_VERIFY_USER_VALUE_AFTER_LOGIN_GET_IMG.equals(mVerifyType)
                        || FACE_VERIFY_USER_VALUE_BEFORE_LOGIN_HAS_NO_ID_CARD.equals(mVerifyType))
                        && nameET.getText().toString().isEmpty()) {
                    T.showToast(getString(R.string.hint_name));
                    nameET.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    return;
                }
                // The ID number is required only in the ID-card mode.
                if(FACE_VERIFY_USER_VALUE_BEFORE_LOGIN_HAS_ID_CARD.equals(mVerifyType)
                        && idCardET.getText().toString().isEmpty()) {
                    T.showToast(getString(R.string.hint_id_card));
                    idCardET.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    return;
                }
                // The campus number is required in both before-login modes, because it becomes the
                // uid parameter.
                if((FACE_VERIFY_USER_VALUE_BEFORE_LOGIN_HAS_ID_CARD.equals(mVerifyType)
                        || FACE_VERIFY_USER_VALUE_BEFORE_LOGIN_HAS_NO_ID_CARD.equals(mVerifyType))
                        && schoolCardET.getText().toString().isEmpty()) {
                    T.showToast(getString(R.string.hint_campus_card));
                    schoolCardET.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    return;
                }
                // Hides the keyboard before the capture screen opens.
                hideKeyboard(getCurrentFocus());
                startFaceVerify();
                break;
            case R.id.tv_agreement_link:
                //点击协议时仅toast提示
                T.showToast("请先阅读并同意协议");
                break;
            default:
                break;
        }
    }

    @Override
    public void faceVerifyUserResult(boolean isVerifySuccess, String msg) {
        // On success the fields are locked, so the inputs cannot change between verification and
        // the follow-up step, and the follow-up runs at once. On failure they are unlocked for a
        // retry, the result is set to error, and the message is shown in both a toast and a
        // dialog.
        mIsVerifySuccess = isVerifySuccess;
        //人脸校验成功，请求下一步
        if(isVerifySuccess) {
            nameET.setEnabled(false);
            schoolCardET.setEnabled(false);
            idCardET.setEnabled(false);
            requestAfterFaceVerify();
        } else {
            //人脸失败 设置结果为失败
            nameET.setEnabled(true);
            schoolCardET.setEnabled(true);
            idCardET.setEnabled(true);
            setResult(ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_ERROR);
            T.showToast("人脸识别失败【" +  msg + "】");
            new MessageDialog.Builder(getContext())
                    .setCanceledOnTouchOutside(false)
                    .setTitle("人脸识别失败")
                    .setMessage(msg)
                    .setConfirm("关闭")
                    .setCancel(null)
                    .show();
        }
    }

    /**
     * 人脸校验成功后的后续业务：登录后验证直接提示成功并返回，否则查询账户封禁信息
     * */
    private void requestAfterFaceVerify() {
        // Only the plain after-login mode ends here, with a dialog whose confirm sets the success
        // result and closes. Every other mode, including the image-fetch mode, asks the presenter
        // for the account's block status.
        if(FACE_VERIFY_USER_VALUE_AFTER_LOGIN.equals(mVerifyType)) {
            new MessageDialog.Builder(getContext())
                    .setCanceledOnTouchOutside(false)
                    .setTitle(null)
                    .setMessage("验证成功！")
                    .setConfirm("确定")
                    .setCancel(null)
                    .setListener(new MessageDialog.OnListener(){
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            setResult(ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_SUCCESS);
                            postFinish();
                        }
                    }).show();
        } else {
            mPresenter.getBlockInfo();
        }
    }

    @Override
    public void getBlockInfoResult(boolean isSuccess, boolean isBlocked, String msg) {
        // A failed lookup only shows the message. A blocked account is offered self-service
        // unblock. Otherwise a single-choice dialog leads to password reset or phone reset.
        if (isSuccess) {
            if (isBlocked) {
                new MessageDialog.Builder(this)
                        .setCanceledOnTouchOutside(false)
                        .setTitle(null)
                        .setMessage("您的账户已被封禁，是否进行自助解封？")
                        .setConfirm("自助解封")
                        .setCancel(null)
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // Opens the unblock screen with request code 1110, which
                                // onActivityResult handles.
                                OpenActivityManager.getInstance().openActivity(FaceVerifyUserUnBlockActivity.class, null, 1110);
                            }
                        }).show();
            } else {
                new SelectDialog.Builder(this)
                        .setList(R.string.reset_password_title, R.string.reset_phone_title1)
                        .setSingleSelect()
                        .setTitle("请选择您要执行的操作")
                        .setConfirm("确定")
                        .setCancel("关闭")
                        .setListener(new SelectDialog.OnListener<String>() {

                            @Override
                            public void onSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                                // Keys in the selection map are item indexes: 0 opens password
                                // reset with code 1130, and 1 opens phone reset with code 1120.
                                // With nothing selected, no screen opens.
                                if(data.get(0) != null)
                                    OpenActivityManager.getInstance().openActivity(FaceVerifyUserResetPasswordActivity.class, null, 1130);
                                else if(data.get(1) != null)
                                    OpenActivityManager.getInstance().openActivity(FaceVerifyUserResetPhoneActivity.class, null, 1120);
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                // Closing the choice dialog finishes the screen with whatever
                                // result was last set.
                                postFinish();
                            }
                        }).setCanceledOnTouchOutside(false).show();
            }
        } else {
            T.showToast(msg);
        }
    }

    @Override
    public void verifyFacePostLoginWithImageResult(boolean success, String imgData, String errMsg) {
        // Stores the image data in TempDataHolder before showing the dialog. Confirming the dialog
        // sets the success result and closes.
        TempDataHolder.setFaceImageData(imgData);
        new MessageDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setTitle("人脸照片采集成功！")
                .setConfirm("返回")
                .setCancel(null)
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        setResult(ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_SUCCESS);
                        postFinish();
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each follow-up screen has a request code and a matching done code: 1110/1111, 1120/1121
        // and 1130/1131. The done code closes this screen. Any other result runs the follow-up
        // step again; for example, an unblock screen returning anything but 1111 triggers
        // requestAfterFaceVerify, which queries block status again.
        if(requestCode == 1110) {
            if (resultCode == 1111) {
                postFinish();
            } else {
                requestAfterFaceVerify();
            }
        }
        if(requestCode == 1120) {
            if (resultCode == 1121) {
                postFinish();
            } else {
                requestAfterFaceVerify();
            }
        }
        if(requestCode == 1130) {
            if (resultCode == 1131) {
                postFinish();
            } else {
                requestAfterFaceVerify();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the face SDK when the screen is destroyed, matching the init call in initData.
        FaceServiceManager.release();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_verify_user;
    }

    @Override
    protected FaceVerifyUserPresenter createPresenter() {
        return new FaceVerifyUserPresenter(this);
    }
}
