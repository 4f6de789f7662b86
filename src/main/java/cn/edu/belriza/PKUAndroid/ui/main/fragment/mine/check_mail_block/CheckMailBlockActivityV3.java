/*
 * Runs a mailbox management screen that first requires face verification and then offers only the
 * mailbox actions the server allows. initData hides every action panel and launches face
 * verification. A successful result in onActivityResult asks the presenter for action codes, and
 * getQueryEmailActionCodesResult turns codes "1", "2" and "3" into options in a
 * MailActionSelectDialog. Choosing an option starts the matching presenter request, and the
 * answers come back through the IValidCodeView methods implemented here. Those methods reveal the
 * password or alias panel or show a result dialog, many of which close the screen when dismissed.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.check_mail_block;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager.ActivityRequestCode;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.check_mail_block.CheckMailBlockBean;
import cn.edu.belriza.PKUAndroid.bean.check_mail_block.QueryEmailActionCodesBean;
import cn.edu.belriza.PKUAndroid.bean.check_mail_block.QueryStuEmailAliasBean;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.MessageDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.SelectDialog;
import cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.ui.face.FaceVerifyUserActivity;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.LogoutCountDownDialog;
import cn.edu.belriza.PKUAndroid.ui.verify.code_verify.IValidCodeView;
import cn.edu.belriza.PKUAndroid.ui.verify.code_verify.ValidCodePresenter;
import cn.edu.belriza.PKUAndroid.utils.T;
import cn.edu.belriza.PKUAndroid.view.DualHintTextInputLayout;
import cn.edu.belriza.PKUAndroid.view.PasswordEditText;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * createPresenter hands this activity to a ValidCodePresenter as its view, and the class then
 * reaches that presenter as mPresenter for every request.
 */
public class CheckMailBlockActivityV3 extends BaseV2Activity<ValidCodePresenter> implements IValidCodeView {
    private TextView mTvTips;
    private LinearLayout mLlPasswordRoot;
    private PasswordEditText mEtNewPassword;
    private PasswordEditText mEtNewPasswordAgain;
    private MaterialButton mBtnUnBlock;
    private LinearLayout mLlMailResetAlias;
    /**
     * Each flag is set to true when its action code "1", "2" or "3" appears in
     * getQueryEmailActionCodesResult, and is then passed to the selection dialog to decide which
     * options it shows.
     */
    boolean mHasCheckMailBlockInfo = false;
    boolean mHasResetAlias = false;
    boolean mHasResetExtension = false;
    private MaterialButton mBtnMailUnblock;
    private MaterialButton mBtnMailResetAlias;
    private MaterialButton mBtnMailResetExtension;
    private TextInputEditText mEtOldAlias;
    private TextInputEditText mEtNewAlias;
    private DualHintTextInputLayout mDhtiNewAlias;
    private MaterialButton mBtnSelectAlias;
    private TextView mTvTipsInfo;
    private MaterialButton mBtnResetAlias;
    /**
     * Alias choices offered by the select-alias dialog, filled from the comma-separated new-alias
     * string in getQueryStuEmailAliasResult.
     */
    List<String> mNewAlias = new ArrayList<>();
    private TextView tvTitle;

    @Override
    protected ValidCodePresenter createPresenter() {
        return new ValidCodePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_mail_block_v3;
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.layout_title_title_tv);
        mTvTips = (TextView) findViewById(R.id.tv_tips);
        mBtnMailUnblock = (MaterialButton) findViewById(R.id.btn_mail_unblock);
        mBtnMailResetAlias = (MaterialButton) findViewById(R.id.btn_mail_reset_alias);
        mBtnMailResetExtension = (MaterialButton) findViewById(R.id.btn_mail_extension);
        mBtnSelectAlias = (MaterialButton) findViewById(R.id.btn_select_alias);
        mLlPasswordRoot = (LinearLayout) findViewById(R.id.ll_password_root);
        mEtNewPassword = (PasswordEditText) findViewById(R.id.et_new_password);
        mEtNewPasswordAgain = (PasswordEditText) findViewById(R.id.et_new_password_again);
        mBtnUnBlock = (MaterialButton) findViewById(R.id.btn_check_mail_block_go_unblock);
        //重置别名
        mLlMailResetAlias = (LinearLayout) findViewById(R.id.ll_reset_alias_root);
        mEtOldAlias = (TextInputEditText) findViewById(R.id.et_old_alias);
        mDhtiNewAlias = (DualHintTextInputLayout) findViewById(R.id.dhtil_new_alias);
        mEtNewAlias = (TextInputEditText) findViewById(R.id.et_new_alias);
        mTvTipsInfo = (TextView) findViewById(R.id.tv_tips_info);
        mBtnResetAlias = (MaterialButton) findViewById(R.id.btn_reset_alias);
        // One registration covers all six buttons, and onClick tells them apart by view id.
        setOnClickListener(R.id.btn_mail_unblock, R.id.btn_mail_reset_alias, R.id.btn_mail_extension,
                R.id.btn_check_mail_block_go_unblock, R.id.btn_reset_alias, R.id.btn_select_alias);
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText(R.string.check_mail_block_title);
        mTvTips.setText(R.string.check_mail_block_title);
        // setDefault must run before goFaceVerify so that no action button or panel is usable
        // until verification succeeds and the server's action codes arrive.
        setDefault();
        goFaceVerify();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_back_iv:
                finish();
                break;
            case R.id.btn_mail_unblock:
                //检查邮箱封禁
                mPresenter.checkMailBlockInfo(true);
                mLlPasswordRoot.setVisibility(View.VISIBLE);
                mLlMailResetAlias.setVisibility(View.GONE);
                mBtnMailResetExtension.setVisibility(View.GONE);
                break;
            case R.id.btn_mail_reset_alias:
                //重置别名
                mLlPasswordRoot.setVisibility(View.GONE);
                mLlMailResetAlias.setVisibility(View.VISIBLE);
                mBtnMailResetExtension.setVisibility(View.GONE);
                //查询当前邮箱别名
                mPresenter.queryStuEmailAlias();
                break;
            case R.id.btn_mail_extension:
                // Extension needs no input, so the request is sent straight away and its outcome
                // is shown by extendStuEmailResult.
                mPresenter.extendStuEmail();
                break;
            case R.id.btn_check_mail_block_go_unblock:
                //邮箱解封
                String newPassword = mEtNewPassword.getText().toString();
                String newPasswordAgain = mEtNewPasswordAgain.getText().toString();
                if (TextUtils.isEmpty(newPassword)) {
                    T.showToast("密码不能为空!");
                    mEtNewPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    return;
                }
                if (TextUtils.isEmpty(newPasswordAgain)) {
                    mEtNewPasswordAgain.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    T.showToast("密码不能为空!");
                    return;
                }
                if (!newPassword.equals(newPasswordAgain)) {
                    mEtNewPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    mEtNewPasswordAgain.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    T.showToast("两次密码不一致!");
                    return;
                }
                // Length must be 8 to 16 characters inclusive, so an 8-character password passes
                // and a 7- or 17-character one is rejected. Both strings are equal by this point,
                // so checking one of them is enough.
                if (newPassword.length() < 8 || newPassword.length() > 16) {
                    mEtNewPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    mEtNewPasswordAgain.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    T.showToast("请输入8~16位的密码!");
                    return;
                }
                mPresenter.doMailBlockInfoUnlock(newPassword);
                break;
            case R.id.btn_reset_alias:
                //重置别名
                String oldAlias = mEtOldAlias.getText().toString();
                String newAlias = mEtNewAlias.getText().toString();
                if (TextUtils.isEmpty(newAlias)) {
                    T.showToast("新邮箱别名不能为空!");
                    mEtNewAlias.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    return;
                }
                mPresenter.modifyStuEmailAlias(oldAlias, newAlias);
                break;
            case R.id.btn_select_alias:
                //重置别名,列表选择
                new SelectDialog.Builder(this)
                        .setList(mNewAlias)
                        .setSingleSelect()
                        .setTitle("请选择您要设置的别名")
                        .setConfirm("确定")
                        .setCancel("关闭")
                        .setListener(new SelectDialog.OnListener<String>() {

                            @Override
                            public void onSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                                // The value under the first key of the returned map is written
                                // into the new-alias field. That field is disabled whenever a list
                                // of aliases is offered, so this dialog is the way it gets filled.
                                List<Integer> keyList = new ArrayList<>(data.keySet());
                                String value = data.get(keyList.get(0));
                                CheckMailBlockActivityV3.this.mEtNewAlias.setText(value);
                            }
                        })
                        .setCanceledOnTouchOutside(false)
                        .show();
                break;
            default:
                break;
        }
    }




    /**
     * Opens face verification for the after-login case with a request code. The outcome arrives in
     * onActivityResult, which gates everything else on this screen.
     */
    private void goFaceVerify() {
        Bundle bundle = new Bundle();
        bundle.putString(FaceVerifyUserActivity.FACE_VERIFY_USER_KEY_TYPE, FaceVerifyUserActivity.FACE_VERIFY_USER_VALUE_AFTER_LOGIN);
        OpenActivityManager.getInstance().openActivity(FaceVerifyUserActivity.class, bundle, ActivityRequestCode.ACTIVITY_FACE_COLLECTION_REQUEST_CODE);
    }

    @Override
    public void showMessageDialog(String message) {
        // The dialog has no title and one close button, and it sets no listener, so closing it
        // leaves the screen open.
        new MessageDialog.Builder(this)
                // 点击空白是否可以取消
                .setCanceledOnTouchOutside(false)
                // 设置 null 表示不显示标题
                .setTitle(null)
                .setMessage(message)
                // 确定按钮文本
                .setConfirm("关闭")
                // 设置 null 表示不显示取消按钮
                .setCancel(null)
                .show();
    }

    @Override
    public void onError(BaseBean bean) {
        // Any presenter error is shown as its error message in that close-only dialog.
        showMessageDialog(bean.getErrorMsg());
    }

    @Override
    public void verifyCodeSuccess() {
        // After a code check passes, block info is fetched again, just as the unblock button does.
        mPresenter.checkMailBlockInfo(true);
    }

    @Override
    public void getCodeTime(int time) {

    }

    @Override
    public void checkMailBlockInfoResult(boolean canChangePassword, CheckMailBlockBean bean) {
        // The password panel follows canChangePassword. The dialog's confirm button exists only
        // when canChangePassword is true, because a null label hides it. The block text is also
        // copied into mTvTipsInfo.
        if (canChangePassword) {
            mLlPasswordRoot.setVisibility(View.VISIBLE);
        } else {
            mLlPasswordRoot.setVisibility(View.GONE);
        }
        mTvTipsInfo.setText(bean.getBlockInfo());
        new MessageDialog.Builder(getContext())
                // 点击空白是否可以取消
                .setCanceledOnTouchOutside(false)
                // 设置 null 表示不显示标题
                .setTitle(null)
                .setMessage(bean.getBlockInfo())
                // 确定按钮文本
                .setConfirm(canChangePassword ? "修改密码" : null)
                // 取消按钮文本
                .setCancel("关闭并离开")

                .setListener(new MessageDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Choosing "close and leave" ends the screen through postFinish.
                        postFinish();
                    }
                })
                .show();

    }

    @Override
    public void checkMailBlockInfoUnlockResult(boolean isSuccess, String message) {
        // On success the user must log out. A countdown dialog appears, the back key is consumed
        // so it cannot close the dialog, and confirming asks the presenter to log out, which is
        // followed by logoutSuccess.
        if (isSuccess) {
            new LogoutCountDownDialog.Builder(getActivity())
                    .setOnKeyListener(new BaseDialog.OnKeyListener() {
                        @Override
                        public boolean onKey(BaseDialog dialog, KeyEvent event) {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                //拦截返回键
                                return true;
                            }
                            return false;
                        }
                    })
                    .setListener(new LogoutCountDownDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            mPresenter.logout();
                        }
                    })
                    .show();

        } else {
            // On failure the server message is shown and the screen stays open, so the user can
            // try another password.
            new MessageDialog.Builder(getContext())
                    // 点击空白是否可以取消
                    .setCanceledOnTouchOutside(false)
                    .setTitle("重置密码")
                    .setMessage(message)
                    // 设置 null 表示不显示确定按钮
                    .setConfirm(null)
                    // 取消按钮文本
                    .setCancel("关闭")
                    .show();
        }
    }

    @Override
    public void getQueryStuEmailAliasResult(QueryStuEmailAliasBean bean) {
        // A failed alias query shows the error, and closing that dialog finishes the screen.
        if (bean.checkError()) {
            new MessageDialog.Builder(getContext())
                    // 点击空白是否可以取消
                    .setCanceledOnTouchOutside(false)
                    // 设置 null 表示不显示标题
                    .setTitle(null)
                    .setMessage(bean.getErrorMsg())
                    // 确定按钮文本
                    .setConfirm("关闭")
                    // 设置 null 表示不显示取消按钮
                    .setCancel(null)
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            postFinish();
                        }
                    })
                    .show();
            return;
        }
        mLlMailResetAlias.setVisibility(View.VISIBLE);
        mEtOldAlias.setText(bean.getOldAlias());
        // The current alias is shown read-only; it is the oldAlias later sent to
        // modifyStuEmailAlias.
        mEtOldAlias.setEnabled(false);
        mTvTipsInfo.setText(bean.getTips());
        // An empty new-alias value means free entry, so the field stays editable and the select
        // button is hidden. Otherwise the value is a comma-separated list: for example, "a,b"
        // yields the entries "a" and "b". The field is then locked, and the user picks an entry
        // through btn_select_alias.
        if (TextUtils.isEmpty(bean.getNewAlias())) {
            mBtnSelectAlias.setVisibility(View.GONE);
            mEtNewAlias.setEnabled(true);
            mDhtiNewAlias.setPlaceholderHint(getString(R.string.mail_manager_et_reset_new_alias_hint));
        } else {
            mBtnSelectAlias.setVisibility(View.VISIBLE);
            mEtNewAlias.setEnabled(false);
            mDhtiNewAlias.setPlaceholderHint(getString(R.string.mail_manager_et_reset_new_alias__select_hint));
            String[] split = bean.getNewAlias().split(",");
            mNewAlias.addAll(Arrays.asList(split));
        }
    }

    @Override
    public void extendStuEmailResult(BaseBean bean) {
        // The server error is shown when checkError is true, otherwise a success text, and closing
        // the dialog finishes the screen. The alias-change result below follows the same pattern.
        new MessageDialog.Builder(getContext())
                // 点击空白是否可以取消
                .setCanceledOnTouchOutside(false)
                // 设置 null 表示不显示标题
                .setTitle(null)
                .setMessage(bean.checkError() ? bean.getErrorMsg() : "邮箱延期成功")
                // 确定按钮文本
                .setConfirm("关闭")
                // 设置 null 表示不显示取消按钮
                .setCancel(null)
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        postFinish();
                    }
                })
                .show();
    }

    @Override
    public void modifyStuEmailAliasResult(BaseBean bean) {
        new MessageDialog.Builder(getContext())
                // 点击空白是否可以取消
                .setCanceledOnTouchOutside(false)
                // 设置 null 表示不显示标题
                .setTitle(null)
                .setMessage(bean.checkError() ? bean.getErrorMsg() : "邮箱别名修改成功")
                // 确定按钮文本
                .setConfirm("关闭")
                // 设置 null 表示不显示取消按钮
                .setCancel(null)
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        postFinish();
                    }
                })
                .show();
    }

    @Override
    public void logoutSuccess() {
        // Reached once logout succeeds. It opens the login screen by its class-name string through
        // the base OpenActivityManager, not the common one used in goFaceVerify.
        T.showToast("密码修改成功,请重新登录!");
        //跳转登陆
        cn.edu.belriza.PKUAndroid.base.OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
    }

    @Override
    public void getQueryEmailActionCodesResult(QueryEmailActionCodesBean bean) {
        // An error here shows a close-only message and keeps the screen open. An empty or null
        // code array instead shows a notice that finishes the screen when closed.
        if (bean.checkError()) {
            new MessageDialog.Builder(this)
                    // 点击空白是否可以取消
                    .setCanceledOnTouchOutside(false)
                    // 设置 null 表示不显示标题
                    .setTitle(null)
                    .setMessage(bean.getErrorMsg())
                    // 确定按钮文本
                    .setConfirm("关闭")
                    // 设置 null 表示不显示取消按钮
                    .setCancel(null)
                    .show();
        } else {
            String[] actionCodes = bean.getActionCodeArray();
            if (actionCodes == null || actionCodes.length == 0) {
                new MessageDialog.Builder(this)
                        // 点击空白是否可以取消
                        .setCanceledOnTouchOutside(false)
                        // 设置 null 表示不显示标题
                        .setTitle(null)
                        .setMessage("暂时没有可执行的邮箱操作")
                        // 确定按钮文本
                        .setConfirm("关闭")
                        // 设置 null 表示不显示取消按钮
                        .setCancel(null)
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                finish();
                            }
                        })
                        .show();
                return;
            }
            List<String> actionCodeList = new ArrayList<>();
            for (int i = 0; i < actionCodes.length; i++) {
                // Only the codes "1", "2" and "3" are recognised, and any other code is skipped.
                // For example, codes "1" and "3" set the unblock and extension flags, so the
                // dialog shows those two options and hides alias reset.
                switch (actionCodes[i]) {
                    case "1":
                        mHasCheckMailBlockInfo = true;
                        actionCodeList.add(getString(R.string.mail_manager_1));
                        break;
                    case "2":
                        mHasResetAlias = true;
                        actionCodeList.add(getString(R.string.mail_manager_2));
                        break;
                    case "3":
                        mHasResetExtension = true;
                        actionCodeList.add(getString(R.string.mail_manager_3));
                        break;
                }
            }
            //选择类型,
            new MailActionSelectDialog.Builder(this)
                    // 点击空白是否可以取消
                    .setCanceledOnTouchOutside(false)
                    .setTitle("请选择您要执行的操作")

                    .setUnBlock(mHasCheckMailBlockInfo)
                    .setResetAlias(mHasResetAlias)
                    .setExtension(mHasResetExtension)

                    // 取消按钮文本
                    .setCancel("关闭并离开")
                    // 设置 null 表示不显示确定按钮
                    .setConfirm(null)
                    // 设置监听
                    .setListener(new MailActionSelectDialog.OnListener() {
                        @Override
                        public void onSelected(BaseDialog dialog, String actionCode) {
                            // These codes are the ones MailActionSelectDialog sends for its three
                            // options. Each case sets the heading to the chosen action and starts
                            // its request; block info is then handled by checkMailBlockInfoResult,
                            // aliases by getQueryStuEmailAliasResult and extension by
                            // extendStuEmailResult.
                            switch (actionCode) {
                                case "1":
                                    mTvTips.setText(R.string.mail_manager_1);
                                    mPresenter.checkMailBlockInfo(true);
                                    break;
                                case "2":
                                    mTvTips.setText(R.string.mail_manager_2);
                                    mPresenter.queryStuEmailAlias();
                                    break;
                                case "3":
                                    mTvTips.setText(R.string.mail_manager_3);
                                    mPresenter.extendStuEmail();
                                    break;
                            }

                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            // Runs the interface's default onCancel and then closes the screen, so
                            // declining to pick an action leaves the page.
                            MailActionSelectDialog.OnListener.super.onCancel(dialog);
                            finish();
                        }
                    })
                    .show();
        }
    }

    private void setDefault() {
        // Hides the three action buttons and both input panels, so the screen starts with nothing
        // to act on until a handler reveals a panel.
        mBtnMailUnblock.setVisibility(View.GONE);
        mBtnMailResetAlias.setVisibility(View.GONE);
        mBtnMailResetExtension.setVisibility(View.GONE);
        mLlPasswordRoot.setVisibility(View.GONE);
        mLlMailResetAlias.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the face verification request is expected here; any other request code closes the
        // screen.
        if (requestCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_REQUEST_CODE) {
            // Success moves on to fetching the allowed actions. Every other result code shows a
            // message, and closing it finishes the screen.
            if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_SUCCESS) {
                mPresenter.queryEmailActionCodes();
            } else {
                // The message starts as an unknown-error text and is replaced for the known error
                // and cancel result codes.
                String message = "未知错误！请重新打开页面再次尝试！";
                if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_ERROR) {
                    message = "人脸验证失败!";
                } else if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_CANCEL) {
                    message = "人脸验证取消!";
                }
                new MessageDialog.Builder(this)
                        // 点击空白是否可以取消
                        .setCanceledOnTouchOutside(false)
                        // 设置 null 表示不显示标题
                        .setTitle(null)
                        .setMessage(message)
                        // 确定按钮文本
                        .setConfirm("关闭")
                        // 设置 null 表示不显示取消按钮
                        .setCancel(null)
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                finish();
                            }
                        })
                        .show();
            }
        } else {
            finish();
        }
    }
}
