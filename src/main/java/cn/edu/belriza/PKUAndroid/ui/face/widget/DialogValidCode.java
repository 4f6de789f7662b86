/*
 * Serves as the view for a ValidCodePresenter created in its own constructor, and wires the send,
 * confirm and return buttons to that presenter. Sending disables the send button until getCodeTime
 * reports a negative time or showError runs. Confirming passes the trimmed input to verifyCode. On
 * success the field is cleared, the dialog is dismissed, the optional listener is told, and only
 * then is the event posted. Returning just dismisses the dialog and notifies the listener.
 */
package cn.edu.belriza.PKUAndroid.ui.face.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.MessageEvent;
import cn.edu.belriza.PKUAndroid.ui.verify.code_verify.IValidCodeView;
import cn.edu.belriza.PKUAndroid.ui.verify.code_verify.ValidCodePresenter;
import cn.edu.belriza.PKUAndroid.utils.T;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录验证的短信验证码对话框：发送验证码到绑定手机，校验通过后发出 verify_success.
 */
public class DialogValidCode extends Dialog implements IValidCodeView, View.OnClickListener {

    private final Activity mActivity;
    private final ValidCodePresenter mPresenter;
    private final EditText codeET;
    private final TextView sendTV;
    private OnSelectDialogClickListener mListener;

    public DialogValidCode(Activity activity) {
        super(activity);
        mActivity = activity;
        setContentView(R.layout.dialog_valid_code);
        codeET = findViewById(R.id.dialog_valid_code_et);
        sendTV = findViewById(R.id.dialog_valid_code_send_tv);
        sendTV.setOnClickListener(this);
        findViewById(R.id.dialog_valid_code_confirm_tv).setOnClickListener(this);
        findViewById(R.id.dialog_valid_code_return_tv).setOnClickListener(this);
        mPresenter = new ValidCodePresenter(this);
    }

    public void setDialogListener(OnSelectDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_valid_code_send_tv) {
            // The button is disabled before the request so repeated taps cannot send twice; it is
            // re-enabled only by a negative time or an error.
            sendTV.setEnabled(false);
            mPresenter.sendCode(mActivity);
        } else if (id == R.id.dialog_valid_code_confirm_tv) {
            mPresenter.verifyCode(codeET.getText().toString().trim());
        } else if (id == R.id.dialog_valid_code_return_tv) {
            dismiss();
            if (mListener != null) mListener.onReturn();
        }
    }

    @Override
    public void getCodeTime(int time) {
        // Zero and positive times keep the button disabled and show a countdown, so 5 shows
        // "5秒后重发". Any negative time restores the label and re-enables sending.
        if (time >= 0) {
            sendTV.setText(time + "秒后重发");
        } else {
            sendTV.setText("获取验证码");
            sendTV.setEnabled(true);
        }
    }

    @Override
    public void verifyCodeSuccess() {
        codeET.setText("");
        // The listener runs after dismiss and before the EventBus post, so it always sees the
        // dialog already closed.
        dismiss();
        if (mListener != null) mListener.onConfirm();
        EventBus.getDefault().post(new MessageEvent("verify_success"));
    }

    @Override
    public void showMessageDialog(String message) {
        T.showToast(message);
    }

    @Override
    public void showError(String errorMsg) {
        // Errors re-enable sending so that a failed request does not leave the button stuck.
        sendTV.setEnabled(true);
        T.showToast(errorMsg);
    }

    /**
     * The loading, error-bean and grant-token callbacks do nothing in this dialog.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onError(BaseBean bean) {
    }

    @Override
    public void onGetGrantTokenSuccess() {
    }

    @Override
    public void onGetGrantTokenError(String message) {
    }

    /**
     * onConfirm follows a successful check and onReturn follows the return button; neither fires
     * if no listener was set.
     */
    public interface OnSelectDialogClickListener {
        void onConfirm();

        void onReturn();
    }
}
