/*
 * Fragment counterpart of the base activity. onCreate creates the presenter, and onCreateView
 * inflates setLayoutId() into mView and calls initView. onActivityCreated then calls initData, so
 * initView always runs against mView before initData. The loading dialog uses the same counting
 * and 300 ms delay as the activity, but it is built on the host activity. onDestroy dismisses the
 * dialog and drops mView.
 */
package cn.edu.belriza.PKUAndroid.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.common.action.HandlerAction;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.WaitDialog;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;

public abstract class BaseV2Fragment<P extends BasePresenter> extends Fragment implements BaseView, HandlerAction {
    protected P mPresenter;
    public Fragment mFragment;
    public View mView;


    public void initView() {
        // The default implementations only log, so subclasses override them to do real work.
        L.e("BaseV2Fragment -- > initView");
    }

    public void initData() {
        L.e("BaseV2Fragment -- > initData");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = this;
        mPresenter = createPresenter();
    }

    protected abstract P createPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(setLayoutId(), container, false);
        initView();
        return mView;
    }

    protected abstract int setLayoutId();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private BaseDialog mDialog;
    private int mDialogTotal;

    public boolean isShowDialog() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void showLoading() {
        mDialogTotal++;
        // 显示等待框
        postDelayed(() -> {
            // isAdded() guards the delayed code, since the fragment may be detached within 300 ms
            // and getActivity() would then be null.
            if (mDialogTotal > 0 && isAdded()) {
                if (mDialog == null) {
                    mDialog = new WaitDialog.Builder(getActivity())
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
        // The count is clamped at zero, so unmatched hideLoading calls do not go negative.
        if (mDialogTotal > 0) {
            mDialogTotal--;
        }
        if (mDialogTotal == 0) {
            // 取消等待框
            if (mDialog != null && mDialog.isShowing() && !isDetached()) {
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed whatever the count. Unlike the activity, this happens after
        // super.onDestroy.
        if (isShowDialog()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mView = null;
    }

    @Override
    public void onGetGrantTokenSuccess() {
    }

    @Override
    public void onGetGrantTokenError(String message) {
        // Sets the verify flag that OpenActivityManager.generateIntent reads, then shows the
        // message.
        InfoUtils.setIsVerify(true);
        T.showToast(message);
    }

}
