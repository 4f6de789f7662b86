/*
 * Builds a home screen of fixed shortcut tiles and three four-column grids of service items
 * (favorites, recent, hot), then routes each tap to one of three paths: an OTP check in the
 * presenter, a web module, or verifyAndJump, which may ask for fingerprint verification before
 * opening target screens. Grid contents arrive through the view callbacks notifyCenterData and
 * notifyScheduleData, fed either by a network request started in onRefresh or from local data in
 * getLocalData. Each list is shared by reference with its adapter, so it is cleared and refilled
 * in place rather than replaced. Fingerprint verification finishes asynchronously, so
 * verifyAndJump stores its targets in mBundle and verifyAction, and the fingerprint callback and
 * onGetGrantTokenSuccess read them later. initView must run before initData, because initData and
 * initListener use the views and dialogs that initView creates.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.center;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.application.MyApplication;
import cn.edu.belriza.PKUAndroid.base.BaseV2Fragment;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager.ActivityRequestCode;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeScheduleBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.ui.common.CommonPresenter;
import cn.edu.belriza.PKUAndroid.ui.common.CommonView;
import cn.edu.belriza.PKUAndroid.ui.main.MainV2Activity;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.center.adapter.InformationServiceAdapter;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.center.dialog.ShowOtpDialog;
import cn.edu.belriza.PKUAndroid.ui.verify.biometric_prompt.FingerprintCallback;
import cn.edu.belriza.PKUAndroid.ui.verify.biometric_prompt.FingerprintVerifyManager;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页功能碎片.
 */
public class InformationServiceFragment extends BaseV2Fragment<InformationServicePresenter>
        implements InformationServiceView, CommonView,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    /**
     * Its swipe gesture is disabled in initView, but its refreshing flag also acts as a busy lock:
     * checkOtp and verifyAndJump(String...) return early while it is set.
     */
    SwipeRefreshLayout rootSRL;

    TextView searchTV;

    ImageView searchIV;

    LinearLayout lifeRootLL;

    LinearLayout keyRootLL;

    LinearLayout scanRootLL;

    LinearLayout cardPayRootLL;

    LinearLayout cardOfflinePayRootLL;

    LinearLayout authenticationCodeRootLL;

    LinearLayout scheduleRootLL;

    TextView scheduleCountTV;

    LinearLayout favoriteRootLL;

    RecyclerView favoriteRV;

    LinearLayout recentRootLL;

    RecyclerView recentRV;

    LinearLayout hotRootLL;

    RecyclerView hotRV;

    /**
     * Each adapter holds the matching list below, so notifyCenterData edits those lists and calls
     * notifyDataSetChanged instead of assigning new lists.
     */
    InformationServiceAdapter favoriteAdapter;
    InformationServiceAdapter recentAdapter;
    InformationServiceAdapter hotAdapter;

    List<InformationServiceItemBean> favoriteList;
    List<InformationServiceItemBean> recentList;
    List<InformationServiceItemBean> hotList;

    //最大显示个数
    int max = 8;

    /**
     * 第一次加载
     */
    boolean isFirst = true;

    /**
     * Set from notifyScheduleData only when the schedule data carries a non-empty module URL.
     */
    String scheduleUrl;

    /**
     * One two-button dialog serves both prompts from onNoOtp: only the texts change, and confirm
     * always opens the OTP binding screen.
     */
    DialogPlus messageDialog;
    TextView dialogContentTV;
    TextView dialogConfirmTV;
    TextView dialogCancelTV;

    /**
     * Explains the camera and storage request on the scan tile; the result subscriber of that
     * request dismisses it.
     */
    DialogPlus grantDialog;
    TextView grantContentTV;

    /**
     * Pending navigation for async verification: verifyAndJump stores a bundle copy and the target
     * actions here, and the fingerprint callback and onGetGrantTokenSuccess read them later.
     */
    Bundle mBundle;
    String[] verifyAction;

    FragmentActivity mActivity;
    /**
     * Stays null when the host activity is not a MainV2Activity.
     */
    MainV2Activity mMainV2Activity;

    private CommonPresenter mCommonPresenter;
    RxPermissions rxPermissions;

    @Override
    protected InformationServicePresenter createPresenter() {
        // CommonPresenter is created with the main presenter, so saveAccessLog can use it once
        // this fragment has a presenter.
        mCommonPresenter = new CommonPresenter(this);
        return new InformationServicePresenter(this);
    }

    @Override
    public void initView() {
        super.initView();

        mActivity = getActivity();
        if (mActivity instanceof MainV2Activity) {
            mMainV2Activity = (MainV2Activity) mActivity;
        }

        rootSRL = (SwipeRefreshLayout) mView.findViewById(R.id.fragment_home_center_root_srl);
        searchTV = (TextView) mView.findViewById(R.id.fragment_home_center_search_tv);
        searchIV = (ImageView) mView.findViewById(R.id.fragment_home_center_search_iv);
        // The voice-search icon is hidden, so the RECORD_AUDIO branch in onClick runs only if this
        // icon is made visible.
        searchIV.setVisibility(View.GONE);
        lifeRootLL = (LinearLayout) mView.findViewById(R.id.fragment_home_center_life_root_ll);
        keyRootLL = (LinearLayout) mView.findViewById(R.id.fragment_home_center_key_root_ll);
        scanRootLL = (LinearLayout) mView.findViewById(R.id.fragment_home_center_scan_root_ll);
        cardPayRootLL = (LinearLayout) mView.findViewById(R.id.fragment_home_center_card_pay_root_ll);
        cardOfflinePayRootLL = (LinearLayout) mView.findViewById(R.id.fragment_home_center_card_offline_pay_root_ll);
        cardOfflinePayRootLL.setVisibility(View.GONE);
        authenticationCodeRootLL = (LinearLayout) mView.findViewById(R.id.fragment_home_center_authentication_code_root_ll);
        // Only identity types "职工" and "学生" keep the payment and authentication-code tiles; any
        // other value hides both of them.
        if (!(InfoUtils.getUserInfoBean().getIdentityType().equals("职工")
                || InfoUtils.getUserInfoBean().getIdentityType().equals("学生"))) {
            cardPayRootLL.setVisibility(View.GONE);
            authenticationCodeRootLL.setVisibility(View.GONE);
        }
        scheduleRootLL = (LinearLayout) mView.findViewById(R.id.fragment_home_center_schedule_root_ll);
        scheduleCountTV = (TextView) mView.findViewById(R.id.fragment_home_center_schedule_count_tv);
        // The schedule tile starts hidden; notifyScheduleData changes only its count badge and
        // clickability, not its visibility.
        scheduleRootLL.setVisibility(View.GONE);
        favoriteRootLL = (LinearLayout) mView.findViewById(R.id.fragment_home_center_favorite_root_ll);
        favoriteRV = (RecyclerView) mView.findViewById(R.id.fragment_home_center_favorite_rv);
        recentRootLL = (LinearLayout) mView.findViewById(R.id.fragment_home_center_recent_root_ll);
        recentRV = (RecyclerView) mView.findViewById(R.id.fragment_home_center_recent_rv);
        hotRootLL = (LinearLayout) mView.findViewById(R.id.fragment_home_center_hot_root_ll);
        hotRV = (RecyclerView) mView.findViewById(R.id.fragment_home_center_hot_rv);

        rootSRL.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // Users cannot pull to refresh; refreshes are started by onRefresh, which onStart calls on
        // the first start.
        rootSRL.setEnabled(false);
        rootSRL.setOnRefreshListener(this);

        //dialog
        View messageView = View.inflate(mActivity, R.layout.dialog_message, null);
        ViewHolder holder = new ViewHolder(messageView);
        View footer = View.inflate(mActivity, R.layout.dialog_message_footer_2b, null);
        // Not cancelable, so only the confirm and cancel footer buttons, handled in onClick, can
        // close it; the width is a fixed 800.
        messageDialog = DialogPlus.newDialog(mActivity)
                .setGravity(Gravity.CENTER)
                .setContentHolder(holder)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setContentWidth(800)
                .setOverlayBackgroundResource(R.color.dialog_background)
                .setFooter(footer)
                .create();
        dialogContentTV = (TextView) messageView.findViewById(R.id.dialog_message_content_tv);
        dialogConfirmTV = (TextView) footer.findViewById(R.id.dialog_message_footer_2b_confirm_tv);
        dialogCancelTV = (TextView) footer.findViewById(R.id.dialog_message_footer_2b_cancel_tv);

        //grant
        View grantView = View.inflate(mActivity, R.layout.dialog_grant, null);
        ViewHolder grantHolder = new ViewHolder(grantView);
        // Top-aligned and not cancelable; it closes only in the permission result subscriber of
        // the scan tile.
        grantDialog = DialogPlus.newDialog(mActivity)
                .setContentHolder(grantHolder)
                .setGravity(Gravity.TOP)
                .setOverlayBackgroundResource(R.color.dialog_background)
                .setCancelable(false)
                .create();
        grantContentTV = (TextView) grantView.findViewById(R.id.dialog_grant_content_tv);
    }

    @Override
    public void initData() {
        super.initData();

        // Bound to this fragment; onClick uses it both to check permissions and to request them.
        rxPermissions = new RxPermissions(this);

        // Resets any pending navigation state left from an earlier initData run.
        if (mBundle == null) {
            mBundle = new Bundle();
        } else {
            mBundle.clear();
        }

        if (verifyAction != null) {
            verifyAction = null;
        }

        //我的常用
        if (favoriteList == null) {
            favoriteList = new ArrayList<>();
        } else {
            favoriteList.clear();
        }
        if (favoriteAdapter == null) {
            // Adapters are created once; a repeated initData keeps them and only clears the lists,
            // so each adapter still points at the list this fragment fills.
            favoriteAdapter = new InformationServiceAdapter(0, favoriteList);
        }
        favoriteRV.setHasFixedSize(true);
        favoriteAdapter.setHasStableIds(false);
        favoriteRV.setAdapter(favoriteAdapter);
        // Each grid uses four columns; the layout manager is replaced on every initData call.
        favoriteRV.setLayoutManager(new GridLayoutManager(MyApplication.mApp, 4));

        //最近使用
        if (recentList == null) {
            recentList = new ArrayList<>();
        } else {
            recentList.clear();
        }
        if (recentAdapter == null) {
            recentAdapter = new InformationServiceAdapter(1, recentList);
        }
        recentRV.setHasFixedSize(true);
        recentAdapter.setHasStableIds(false);
        recentRV.setAdapter(recentAdapter);
        recentRV.setLayoutManager(new GridLayoutManager(MyApplication.mApp, 4));

        //更多应用
        if (hotList == null) {
            hotList = new ArrayList<>();
        } else {
            hotList.clear();
        }
        if (hotAdapter == null) {
            hotAdapter = new InformationServiceAdapter(1, hotList);
        }
        hotRV.setHasFixedSize(true);
        hotAdapter.setHasStableIds(false);
        hotRV.setAdapter(hotAdapter);
        hotRV.setLayoutManager(new GridLayoutManager(MyApplication.mApp, 4));

        // Must come after the adapters exist, because initListener registers item click listeners
        // on them.
        initListener();
    }

    private void initListener(){
        dialogConfirmTV.setOnClickListener(this);
        dialogCancelTV.setOnClickListener(this);
        searchTV.setOnClickListener(this);
        searchIV.setOnClickListener(this);
        lifeRootLL.setOnClickListener(this);
        keyRootLL.setOnClickListener(this);
        scanRootLL.setOnClickListener(this);
        cardPayRootLL.setOnClickListener(this);
        cardOfflinePayRootLL.setOnClickListener(this);
        authenticationCodeRootLL.setOnClickListener(this);
        scheduleRootLL.setOnClickListener(this);
        // The position indexes the same list the adapter displays, so it matches the tapped tile.
        favoriteAdapter.setOnItemClickListener(i -> {
            checkOtp(favoriteList.get(i));
        });
        recentAdapter.setOnItemClickListener(i -> {
            checkOtp(recentList.get(i));
        });
        hotAdapter.setOnItemClickListener(i -> {
            // notifyCenterData always appends "全部应用" last. For example, 5 server items plus 小北,
            // 待办事项, AED and 全部应用 give 9 tiles, and position 8 opens the all-apps screen instead of
            // running an OTP check.
            if (i == hotList.size() - 1) { //全部应用
                verifyAndJump("cn.edu.belriza.PKUAndroid.Center_All");
            } else {
                checkOtp(hotList.get(i));
            }
        });
    }

    private void checkOtp(InformationServiceItemBean item, boolean... isKey) {
        // Taps are dropped while a refresh is running, which prevents acting on a list that is
        // about to be rebuilt.
        if (rootSRL.isRefreshing()) {
            return;
        }
        // isKey is forwarded unchanged: the key tile passes true, the scan tile and grid items
        // pass nothing.
        mPresenter.checkOtp(item, isKey);
    }

    public void verifyAndJump(String... actions) {
        if (rootSRL.isRefreshing()) {
            return;
        }
        // Only this overload has the refresh guard; the Bundle overload, used by voice search,
        // opens even during a refresh.
        verifyAndJump(null, actions);
    }

    public void verifyAndJump(Bundle bundle, String... actions) {
        // Kept so the fingerprint callbacks and onGetGrantTokenSuccess can open the same targets
        // later. They open them with mBundle, which holds a copy of the bundle passed here.
        verifyAction = actions;
        mBundle = bundle == null ? new Bundle() : new Bundle(bundle);
        // The intents are built only to ask OpenActivityManager whether these targets skip
        // verification; the screens are opened later with the stored copies.
        Intent[] tempIntents = OpenActivityManager.getIntents(bundle, actions);
        boolean isSkip = OpenActivityManager.getIsSkip(tempIntents);
        // Verification happens only when InfoUtils reports it is required and the targets are not
        // marked to skip. Without fingerprint verification both branches open the targets
        // directly.
        if (InfoUtils.getIsVerify() && !isSkip) {
            if (InfoUtils.getIsFingerprintVerify()) {
                // Label for the prompt's fallback button: gesture when pattern lock is on,
                // password otherwise. The user's choice returns through fingerprintCallback.
                String usepwdText = "密码验证";
                if (InfoUtils.getIsPatternLockVerify()) {
                    usepwdText = "手势验证";
                }
                new FingerprintVerifyManager
                        .Builder(getActivity())
                        .callback(fingerprintCallback)
                        .fingerprintColor(ContextCompat.getColor(getContext(), R.color.biometricprompt_color_primary))
                        .usepwdVisible(true)
                        .usepwdText(usepwdText)
                        .build();
            } else {
                OpenActivityManager.opens(this, bundle, actions);
            }
        } else {
            OpenActivityManager.opens(this, bundle, actions);
        }
    }

    @Override
    public void onRefresh() {
        // Setting refreshing here also arms the tap lock in checkOtp and verifyAndJump until
        // hideLoading or showError clears it.
        rootSRL.setRefreshing(true);
        mPresenter.getData(this);
    }

    @Override
    public void notifyCenterData(InformationServiceBean bean) {
        //我的常用
        favoriteList.clear();
        // Favorites are shown in full, and the section is hidden when the list is empty.
        if (bean.getFavorite() != null && bean.getFavorite().size() > 0) {
            favoriteList.addAll(bean.getFavorite());
        }
        favoriteRootLL.setVisibility(favoriteList.size() == 0 ? View.GONE : View.VISIBLE);
        favoriteAdapter.notifyDataSetChanged();
        //最近使用
        recentList.clear();
        if (bean.getRecent() != null && bean.getRecent().size() > 0) {
            recentRootLL.setVisibility(View.VISIBLE);
            // Recent items are capped at max, 8: a server list of 12 shows its first 8, and a list
            // of 5 shows all 5.
            if (bean.getRecent().size() > max) {
                for (int i = 0; i < max; i++) {
                    recentList.add(bean.getRecent().get(i));
                }
            } else {
                recentList.addAll(bean.getRecent());
            }
        } else {
            recentRootLL.setVisibility(View.GONE);
        }
        recentAdapter.notifyDataSetChanged();
        //更多应用
        hotList.clear();
        // Section visibility follows only the server's hot list, although the local tiles below
        // are always appended.
        if (bean.getHot() != null && bean.getHot().size() > 0) {
            hotRootLL.setVisibility(View.VISIBLE);
            hotList.addAll(bean.getHot());
        } else {
            hotRootLL.setVisibility(View.GONE);
        }
        //删除返回的小北数据，再插入到固定位置
        for (InformationServiceItemBean portlet : hotList) {
            if (portlet.getPortletId().equals("xiaobei")) {
                hotList.remove(portlet);
                break;
            }
        }
        InformationServiceItemBean xiaobei = new InformationServiceItemBean();
        xiaobei.setPortletName(getString(R.string.agent_string_xiaobei));
        xiaobei.setPortletId("xiaobei");
        xiaobei.setImageRes(R.drawable.ic_xiaobei);
        // The locally built 小北 tile goes to index min(size, 2): with 1 hot item it becomes second,
        // with 5 items it becomes third, with none it becomes first.
        hotList.add(Math.min(hotList.size(), 2),xiaobei);

        //增加 待办事项，指定账号除外
        if (!InfoUtils.getUserLoginAccount().equals("00000000")) {
            InformationServiceItemBean agenda = new InformationServiceItemBean();
            agenda.setPortletName("待办事项");
            agenda.setPortletHref("todo");
            agenda.setImageRes(R.drawable.ic_todo);
            hotList.add(agenda);
        }

        //添加aed地图
        InformationServiceItemBean aedMap = new InformationServiceItemBean();
        aedMap.setPortletName("AED地图");
        aedMap.setPortletHref("aed_map");
        aedMap.setPortletId("aed_map");
        aedMap.setImageRes(R.drawable.icon_aed_map);
        hotList.add(aedMap);

        InformationServiceItemBean all = new InformationServiceItemBean();
        all.setPortletName("全部应用");
        all.setImageRes(R.drawable.ic_all);
        hotList.add(all);//添加“全部应用”
        hotAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyScheduleData(HomeScheduleBean bean) {
        // An empty count or "0" hides the badge; only a non-zero count is passed to the hot
        // adapter.
        if (TextUtils.isEmpty(bean.getNum()) || bean.getNum().equals("0")) {
            scheduleCountTV.setVisibility(View.GONE);
        } else {
            scheduleCountTV.setVisibility(View.VISIBLE);
            scheduleCountTV.setText(bean.getNum());
            hotAdapter.setScheduleNum(bean.getNum());
        }
        // The schedule tile is clickable only while a module URL is present.
        if (!TextUtils.isEmpty(bean.getModuleUrl())) {
            scheduleUrl = bean.getModuleUrl();
            scheduleRootLL.setClickable(true);
        } else {
            scheduleRootLL.setClickable(false);
        }
    }

    @Override
    public void getLocalData(InformationServiceBean serviceBean, HomeScheduleBean scheduleBean) {
        //本地没有数据时立即请求接口
        if (serviceBean.getRecent() == null) {
            mPresenter.getData(this);
        }
        notifyCenterData(serviceBean);
        notifyScheduleData(scheduleBean);
    }

    @Override
    public void openModule(InformationServiceItemBean bean) {
        // Opens the item directly on the Web screen under the key "module", without the
        // verification in verifyAndJump.
        mBundle.clear();
        mBundle.putSerializable("module", bean);
        OpenActivityManager.opens(this, mBundle, "cn.edu.belriza.PKUAndroid.Web");
    }

    @Override
    public void onNoOtp(String type) {
        // Only "unBind" and "bindUnSame" open the dialog; any other type is ignored.
        switch (type) {
            case "unBind":
                dialogConfirmTV.setText("绑定");
                dialogContentTV.setText("您尚未绑定手机令牌,是否立即绑定");
                messageDialog.show();
                break;
            case "bindUnSame":
                dialogConfirmTV.setText("更新");
                dialogContentTV.setText("您尚未更新手机令牌,是否立即更新");
                messageDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void openScan() {
        // Scanning goes through verifyAndJump, so it can require fingerprint verification first.
        verifyAndJump("cn.edu.belriza.PKUAndroid.Scan");
    }

    @Override
    public void onGetGrantTokenSuccess() {
        // Turns off the flag that verifyAndJump checks before opening the targets saved by the
        // last verifyAndJump call.
        InfoUtils.setIsVerify(false);
        OpenActivityManager.opens(this, mBundle, verifyAction);
    }

    @Override
    public void onGetGrantTokenError(String message) {
        super.onGetGrantTokenError(message);
    }

    @Override
    public void showKey() {
        // Shows the key dialog, the result of an OTP check started from the key tile.
        new ShowOtpDialog.Builder(mActivity).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start refreshes from the network and shows the spinner; later starts reload
        // through the presenter's local data path.
        if (!isFirst) {
            mPresenter.getLocalData();
        } else {
            onRefresh();
            isFirst = false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        // Clearing refreshing also releases the tap lock used by checkOtp and verifyAndJump.
        rootSRL.setRefreshing(false);
    }

    @Override
    public void showError(String message) {
        super.showError(message);
        // Stops the spinner on failure too, so taps are not locked after an error.
        rootSRL.setRefreshing(false);
        T.showToast(message);
    }



    @Override
    public void onError(BaseBean baseBean) {
        super.onError(baseBean);
        if (baseBean instanceof HomeScheduleBean) {
            T.showToast("获取待办事项\n" + ((HomeScheduleBean) baseBean).getProcErrMsg());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_home_center_search_tv://搜索
                verifyAndJump("cn.edu.belriza.PKUAndroid.Search");
                break;
            case R.id.fragment_home_center_search_iv://搜索
                // Voice search asks for four permissions together; the granted flag is true only
                // if all are granted, and then Search opens with "isVoice" set.
                rxPermissions
                        .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                Bundle bundle = new Bundle();
                                bundle.putString("isVoice", "true");
                                verifyAndJump(bundle, "cn.edu.belriza.PKUAndroid.Search");
                            } else {
                                T.showToast("您必须打开相应的权限才能使用语音搜索!");
                            }
                        });
                break;
            case R.id.fragment_home_center_life_root_ll:
                InformationServiceItemBean life = new InformationServiceItemBean();
                life.setPortletHref("/portal2017/appSSOLogin2.do?moduleID=life");
                life.setPortletName("校园指数");
                openModule(life);
                break;
            case R.id.fragment_home_center_key_root_ll:
                saveAccessLog("optCode", "手机令牌");
                checkOtp(null, true);
                break;
            case R.id.fragment_home_center_scan_root_ll:
                saveAccessLog("scanCode", "扫一扫");
                //同时申请摄像头和存储权限，存储用于打开相册
                if(!rxPermissions.isGranted(Manifest.permission.CAMERA)||!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    grantContentTV.setText("示例大学App需申请摄像头拍摄权限和文件存储权限以便您通过扫一扫、上传照片实现扫描二维码登陆应用系统。拒绝或者取消授权不影响使用其他服务");
                    grantDialog.show();
                }
                rxPermissions.
                        request(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (grantDialog.isShowing()){
                                grantDialog.dismiss();
                            }
                            if (granted){
                                // Unlike the key tile, which passes true, scanning calls checkOtp
                                // with no flag.
                                checkOtp(null);
                            }else {
                                T.showToast("您必须打开相应的权限才能使用扫一扫!");
                            }
                        });

                break;
            case R.id.fragment_home_center_card_pay_root_ll:   //付款
                // Payment and authentication code are logged and then opened as web modules
                // directly, without verifyAndJump.
                saveAccessLog("payCode", "付款");
                InformationServiceItemBean payCode = new InformationServiceItemBean();
                payCode.setPortletHref("https://card.example/berserker-auth/cas/login/campus?targetUrl=https%3A%2F%2Fcard.example%2Fberserker-base%2Fredirect%3FappId%3D16%26type%3Dapp%26loginFrom%3Dapp");
                payCode.setPortletName("付款");
                openModule(payCode);
                break;
            case R.id.fragment_home_center_card_offline_pay_root_ll://脱机小额
                verifyAndJump("cn.edu.belriza.PKUAndroid.OfflinePay");
                break;
            case R.id.fragment_home_center_authentication_code_root_ll://认证码
                saveAccessLog("authCode", "认证码");
                InformationServiceItemBean authCode = new InformationServiceItemBean();
                authCode.setPortletHref("https://card.example/berserker-auth/cas/login/campus?targetUrl=https%3A%2F%2Fcard.example%2Fberserker-base%2Fredirect%3FappId%3D7%26type%3Dapp%26loginFrom%3Dapp");
                authCode.setPortletName("认证码");
                openModule(authCode);
                break;
            case R.id.fragment_home_center_schedule_root_ll://待办事项
                InformationServiceItemBean schedule = new InformationServiceItemBean();
                schedule.setPortletHref("todo");
                schedule.setPortletName("待办事项");
                openModule(schedule);
                break;
            case R.id.dialog_message_footer_2b_cancel_tv://取消
                messageDialog.dismiss();
                break;
            case R.id.dialog_message_footer_2b_confirm_tv://确定
                messageDialog.dismiss();
                // Opens the OTP binding screen for a result, after the user accepts the bind or
                // update prompt.
                OpenActivityManager.openForResult(this, "cn.edu.belriza.PKUAndroid.BindOtp");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e("onActivityResult InformationServiceFragment", "理论应该该函数应该不会调用");
        L.e("requestCode == " + requestCode + " resultCode == " + resultCode);
        // Data is reloaded only when the login or all-apps screen returns its success code;
        // isFirst is set again so the next onStart refreshes from the network.
        if ((requestCode == ActivityRequestCode.ACTIVITY_LOGIN_REQUEST_CODE || requestCode == ActivityRequestCode.ACTIVITY_CENTER_ALL_REQUEST_CODE) && (resultCode == ActivityRequestCode.ACTIVITY_LOGIN_RESULT_CODE_SUCCESS || resultCode == ActivityRequestCode.ACTIVITY_CENTER_ALL_RESULT_CODE_SUCCESS)) {
            //重新加载数据
            isFirst = true;
            mPresenter.getData(this);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home_center_v2;
    }

    //记录访问日志
    private void saveAccessLog(String ptleId, String portletName) {
        // Wraps the tile id and name in a bean for the CommonPresenter access log call.
        mCommonPresenter.saveAccessLog(new InformationServiceItemBean(ptleId, portletName));
    }

    /**
     * 生物识别登录
     */
    private final FingerprintCallback fingerprintCallback = new FingerprintCallback() {
        @Override
        public void onSucceeded() {
            // A fingerprint match leads to a device check by grant token; on success
            // onGetGrantTokenSuccess opens the stored targets.
            mPresenter.checkSingleDeviceByGrantToken(getActivity());
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onUsepwd() {
            // The password or gesture fallback passes the stored targets and bundle copy straight
            // to OpenActivityManager.opens.
            OpenActivityManager.opens(InformationServiceFragment.this, mBundle, verifyAction);
        }

        @Override
        public void onCancel() {
            //验证已经验证过,防止重复验证
            InfoUtils.setIsVerify(true);
        }

        @Override
        public void onNoneEnrolled() {
            // Shown when no fingerprint is enrolled on the device.
            T.showToast(getString(R.string.biometricprompt_finger_add));
        }

        @Override
        public void onHwUnavailable() {
            // Shown when the device has no usable fingerprint hardware.
            T.showToast(getString(R.string.biometricprompt_verify_error_no_hardware));
        }
    };

}
