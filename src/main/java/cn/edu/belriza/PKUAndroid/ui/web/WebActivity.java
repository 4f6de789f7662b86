/*
 * Hosts a web page fragment for the module passed in the intent extra "module". initData routes by
 * portletId: "xiaobei" and "aed_map" open their own activities and close this one. Other non-empty
 * ids that do not start with "/" go to the presenter, which records the module as recent and then
 * calls back getSaveRecentData. All remaining ids call getSaveRecentData directly, which
 * configures the fragment and attaches or shows it. initView builds the fragment and a
 * confirm/cancel dialog, and initListener relies on the dialog's footer views being inflated
 * there.
 */
package cn.edu.belriza.PKUAndroid.ui.web;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager.ActivityRequestCode;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.ui.aed.AedActivity;
import cn.edu.belriza.PKUAndroid.ui.assistant.AssistantActivity;

import com.baidu.idl.face.platform.ui.utils.BrightnessUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class WebActivity extends BaseV2Activity<WebPresenter>  implements WebView {

    /**
     * Read in initData and used without a null check there and in getSaveRecentData, so the
     * "module" extra is required.
     */
    InformationServiceItemBean homeCenterItemBean;
    /**
     * getSaveRecentData adds it the first time and shows it after that.
     */
    WebViewV2Fragment webFragment;
    DialogPlus messageDialog;
    TextView dialogContentTV;
    TextView dialogConfirmTV;
    TextView dialogCancelTV;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_my_v2;
    }

    @Override
    protected WebPresenter createPresenter() {
        return new WebPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Keeps an existing fragment if initView runs again.
        if(webFragment == null) {
            webFragment = new WebViewV2Fragment();
        }
        View contentView = View.inflate(this, R.layout.dialog_message, null);
        ViewHolder holder = new ViewHolder(contentView);
        View footer2bView = View.inflate(this, R.layout.dialog_message_footer_2b, null);
        messageDialog = DialogPlus.newDialog(this)
                .setGravity(Gravity.CENTER)
                .setContentHolder(holder)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setContentWidth(800)
                .setOverlayBackgroundResource(R.color.dialog_background)
                .setFooter(footer2bView)
                .create();
        dialogContentTV = contentView.findViewById(R.id.dialog_message_content_tv);
        dialogConfirmTV = footer2bView.findViewById(R.id.dialog_message_footer_2b_confirm_tv);
        dialogCancelTV = footer2bView.findViewById(R.id.dialog_message_footer_2b_cancel_tv);
    }

    @Override
    public void initData() {
        super.initData();
        initListener();
        // Always false here, so the direct path marks the fragment as not a key module.
        boolean key = false;
        homeCenterItemBean = (InformationServiceItemBean) getIntent().getSerializableExtra("module");
        // TextUtils.isEmpty covers both null and "", so equals is never called on a null id.
        if (!TextUtils.isEmpty(homeCenterItemBean.getPortletId())
                && homeCenterItemBean.getPortletId().equals("xiaobei")) {
            OpenActivityManager.getInstance().openActivity(AssistantActivity.class);
            finish();
        }else if (!TextUtils.isEmpty(homeCenterItemBean.getPortletId())
                && homeCenterItemBean.getPortletId().equals("aed_map")) {
            OpenActivityManager.getInstance().openActivity(AedActivity.class);
            finish();
        }else if (!TextUtils.isEmpty(homeCenterItemBean.getPortletId())
                && !homeCenterItemBean.getPortletId().startsWith("/")) {
            // The presenter calls getSaveRecentData on success and on error, so the page opens
            // even if recording the recent item fails.
            mPresenter.getRecent(homeCenterItemBean);
        } else {
            // Reached for an empty id or one beginning with "/"; such modules skip the recent
            // list.
            getSaveRecentData(key);
        }
    }
    @Override
    public boolean onKeyDown(int keycode, KeyEvent keyEvent){
        if (keycode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the fragment's web history, and the activity closes only when there
            // is none left.
            if (!webFragment.goBack()) {
                finish();
            }
            // Returning true consumes the key, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keycode, keyEvent);
    }

    @Override
    public void getSaveRecentData(boolean keyModule) {
        // An empty portletId falls back to portletHref; otherwise the id itself is loaded, e.g. an
        // id starting with "/" from the else branch of initData.
        webFragment.setUrl(TextUtils.isEmpty(homeCenterItemBean.getPortletId()) ? homeCenterItemBean.getPortletHref() : homeCenterItemBean.getPortletId());
        webFragment.setTitle(homeCenterItemBean.getPortletName());
        // For these two module names, the screen is brightened and kept on while this window is
        // shown.
        if (homeCenterItemBean.getPortletName().equals("付款")||homeCenterItemBean.getPortletName().equals("认证码")) {
            setScreenBright();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        webFragment.isKeyModule(keyModule);
        webFragment.isInSingleActivity(true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Added under its class name the first time and shown afterwards, so the fragment is never
        // added twice.
        if (!webFragment.isAdded()) {
            ft.add(R.id.activity_web_root_ll, webFragment,
                    webFragment.getClass().getName());
        } else {
            ft.show(webFragment);
        }
        // Allowing state loss lets this commit run from the presenter's asynchronous callback even
        // after the activity state has been saved.
        ft.commitAllowingStateLoss();
        setResult(ActivityRequestCode.ACTIVITY_WEB_RESULT_CODE_SUCCESS);
    }

    /**
     * 点击监听
     */
    private void initListener() {
        dialogConfirmTV.setOnClickListener(this);
        dialogCancelTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.dialog_message_footer_2b_confirm_tv:
                messageDialog.dismiss();
                // Confirm opens the bind screen for a result and then closes this activity.
                cn.edu.belriza.PKUAndroid.base.OpenActivityManager.openForResult(this, "cn.edu.belriza.PKUAndroid.BindOtp");
                finish();
                break;
            case R.id.dialog_message_footer_2b_cancel_tv:
                // Cancel only dismisses the dialog and closes the activity.
                messageDialog.dismiss();
                finish();
            default:
                break;
        }
    }

    /**
     * Adds 100 to the current brightness, capped at 255, e.g. 180 becomes 280 and is clamped to
     * 255.
     */
    private void setScreenBright() {
        int curBrightnessValue = BrightnessUtils.getScreenBrightness(this);
        // 每次增加的亮度值
        int step = 100;
        curBrightnessValue += step;
        if (curBrightnessValue > 255) {
            curBrightnessValue = 255;
        }
        BrightnessUtils.setBrightness(this,curBrightnessValue);
    }
}
