/*
 * Base activity that gives each screen built on it a presenter, a status bar colour, a portrait
 * lock and one shared loading dialog. onCreate sets the status bar and inflates getLayoutId(),
 * except for the splash layout. It then creates the presenter and calls initView and initData in
 * that order. showLoading and hideLoading share mDialogTotal and mDialog, so overlapping requests
 * keep a single dialog until the last one ends. onDestroy detaches the presenter and dismisses the
 * dialog.
 */
package cn.edu.belriza.PKUAndroid.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.common.action.ActivityAction;
import cn.edu.belriza.PKUAndroid.common.action.ClickAction;
import cn.edu.belriza.PKUAndroid.common.action.HandlerAction;
import cn.edu.belriza.PKUAndroid.common.action.KeyboardAction;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.WaitDialog;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.T;

public abstract class BaseV2Activity<P extends BasePresenter> extends AppCompatActivity
        implements BaseView, HandlerAction, ClickAction, KeyboardAction, ActivityAction, View.OnClickListener {

    protected P mPresenter;
    public Bundle mSavedInstanceState;
    public Context mContext;
    public AppCompatActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        setStatus();
        mContext = this.getApplicationContext();
        // getParent() is null unless this activity is embedded in a parent activity, so mActivity
        // is usually null.
        mActivity = (AppCompatActivity) this.getParent();
        // A subclass whose layout is the splash layout gets no content view set here.
        if (getLayoutId() != R.layout.activity_splash_v2) {
            setContentView(getLayoutId());
        }
        mPresenter = createPresenter();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
        // initData runs only on first creation; onNewIntent repeats the rest of this setup but not
        // initData.
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setStatus();
        mContext = this.getApplicationContext();
        mActivity = (AppCompatActivity) this.getParent();
        // The layout is set again here, so views found earlier are replaced, and a new presenter
        // is stored in mPresenter.
        if (getLayoutId() != R.layout.activity_splash_v2) {
            setContentView(getLayoutId());
        }
        mPresenter = createPresenter();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
    }


    private void setStatus() {
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    public void initView() {

    }

    public void initData() {

    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before super.onDestroy, so it can no longer call back into
        // this view.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // The dialog is dismissed here whatever the count, before mDialog is nulled.
        if (isShowDialog()) {
            mDialog.dismiss();
        }
        mDialog = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    protected abstract int getLayoutId();


    protected abstract P createPresenter();


    @Override
    public Context getContext() {
        // Returns the activity itself, not mContext, which holds the application context.
        return this;
    }

    private BaseDialog mDialog;
    /**
     * Counts showLoading calls not yet matched by hideLoading.
     */
    private int mDialogTotal;

    public boolean isShowDialog() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void showLoading() {
        // The count rises at once, but the dialog only appears 300 ms later if the count is still
        // positive. Example: showLoading, then hideLoading 100 ms later, takes the count 1→0, so
        // the delayed check finds 0 and shows nothing.
        mDialogTotal++;
        postDelayed(() -> {
            if (mDialogTotal > 0 && !isFinishing()) {
                if (mDialog == null) {
                    // The dialog is built once and reused. It is cancelable, so the user can close
                    // it while the count stays positive.
                    mDialog = new WaitDialog.Builder(this)
                            .setCancelable(true)
                            .create();
                }
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            }
        }, 300);
    }

    @Override
    public void hideLoading() {
        // The count is clamped at zero, so extra hideLoading calls never make it negative.
        if (mDialogTotal > 0) {
            mDialogTotal--;
        }
        // Two showLoading calls and one hideLoading leave the count at 1, so the dialog stays
        // open.
        if (mDialogTotal == 0) {
            if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    public void showError(String errorMsg) {
        T.showToast(errorMsg);
    }

    @Override
    public void onError(BaseBean bean) {

    }

    @Override
    public void onGetGrantTokenError(String message) {
        // A failed grant-token request sets the verify flag that
        // OpenActivityManager.generateIntent reads, and shows the message.
        InfoUtils.setIsVerify(true);
        T.showToast(message);
    }

    @Override
    public void onGetGrantTokenSuccess() {
    }

    public void postFinish() {
        // Finishing is delayed by the same 300 ms that the loading dialog uses.
        postDelayed(this::finish, 300);
    }
}
