/*
 * Runs the screen that lists every service: a row of fixed shortcut tiles, an editable favorites
 * grid, and a sectioned list of all modules. initData builds the lists and adapters, asks the
 * presenter for schedule data, then calls onRefresh to load the rest. Results come back through
 * getCenterData, getCenterAllData and getScheduleData. Taps on modules go to the presenter's
 * checkOtp, and the answer returns through the view callbacks openModule, onNoOtp, openScan or
 * showKey. While isCompile is set, favorites can be dragged, added and removed. Leaving that mode
 * pushes the favorites to the presenter, and a successful push updates the cached DataManager bean
 * and sets result 141.
 */
package cn.edu.belriza.PKUAndroid.ui.main.center_all;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.application.MyApplication;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.DataManager;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllOverriderBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllOverriderInItemBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllOverriderItemBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllPushFavoritesBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeScheduleBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.ui.common.CommonPresenter;
import cn.edu.belriza.PKUAndroid.ui.common.CommonView;
import cn.edu.belriza.PKUAndroid.ui.main.center_all.adapter.HomeCenterAllAdapter;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.center.adapter.InformationServiceAdapter;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.center.adapter.helper.SimpleItemTouchHelperCallback;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.center.dialog.ShowOtpDialog;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.T;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class CenterAllV2Activity extends BaseV2Activity<CenterAllPresenter> implements CenterAllView, CommonView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Href marker for the to-do entry, used both by the favorites-grid tile and by the schedule
     * row click.
     */
    private static final String TODO = "todo";
    /**
     * 根布局
     */
    SwipeRefreshLayout rootSRL;
    /**
     * 顶部返回
     */
    ImageView backIV;
    /**
     * 搜索
     */
    TextView searchTV;
    ImageView searchIV;
    /**
     * 编辑
     */
    LinearLayout editRootLL;
    TextView editTV;
    /**
     * 校园指数
     */
    LinearLayout lifeRootLL;
    /**
     * 手机令牌
     */
    LinearLayout keyRootLL;
    /**
     * 扫一扫
     */
    LinearLayout scanRootLL;
    /**
     * 付款
     */
    LinearLayout cardPayRootLL;
    /**
     * 认证码
     */
    LinearLayout authenticationCodeRootLL;
    /**
     * 待办事项
     */
    LinearLayout scheduleRootLL;
    /**
     * Shown only when the schedule count is non-empty and not "0".
     */
    TextView scheduleCountTV;
    /**
     * 收藏
     */
    LinearLayout favoriteRootLL;
    RecyclerView favoriteRV;
    InformationServiceAdapter favoriteAdapter;
    /**
     * The user's real favorites, in the order sent by pushData and cached by getPushFavoritesData.
     * sortCallback reorders this list when items are dragged.
     */
    List<InformationServiceItemBean> favoriteList;
    /**
     * Backing list of favoriteAdapter: the favorites followed by fixed tiles. After every rebuild,
     * its last entry is the edit/done tile.
     */
    List<InformationServiceItemBean> favoriteShowList;
    private boolean isCompile = false;//是否是编辑状态
    /**
     * Reset to true by every refresh. While true, entering edit mode first runs setDefaultCompile.
     */
    private boolean isFirstInit = true;//是否是首次进入编辑状态

    RecyclerView allRV;
    HomeCenterAllAdapter allAdapter;
    /**
     * Backing list of allAdapter. Each entry is a section holding its own list of module items.
     */
    List<HomeCenterAllOverriderItemBean> allList;

    DialogPlus messageDialog;
    TextView dialogContentTV;
    TextView dialogCancelTV;
    TextView dialogConfirmTV;

    RxPermissions rxPermissions;
    SimpleItemTouchHelperCallback sortCallback;
    ItemTouchHelper mItemTouchHelper;
    /**
     * Stored from the schedule response when it carries a module URL.
     */
    String scheduleUrl;

    DialogPlus grantDialog;
    TextView grantContentTV;

    /**
     * One bundle reused for every openModule call, cleared before each use.
     */
    Bundle mBundle;

    private CommonPresenter mCommonPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_center_all;
    }

    @Override
    protected CenterAllPresenter createPresenter() {
        // Created alongside the main presenter; saveAccessLog depends on it.
        mCommonPresenter = new CommonPresenter(this);
        return new CenterAllPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        rootSRL = (SwipeRefreshLayout) findViewById(R.id.activity_center_all_root_srl);
        backIV = (ImageView) findViewById(R.id.activity_center_all_head_back_iv);
        searchTV = (TextView) findViewById(R.id.activity_center_all_head_search_tv);
        searchIV = (ImageView) findViewById(R.id.activity_center_all_head_search_iv);
        searchIV.setVisibility(View.GONE);
        editRootLL = (LinearLayout) findViewById(R.id.activity_center_all_edit_root_ll);
        editTV = (TextView) findViewById(R.id.activity_center_all_edit_title_tv);
        lifeRootLL = (LinearLayout) findViewById(R.id.activity_center_all_life_root_ll);
        keyRootLL = (LinearLayout) findViewById(R.id.fragment_home_center_key_root_ll);
        scanRootLL = (LinearLayout) findViewById(R.id.activity_center_all_scan_root_ll);
        cardPayRootLL = (LinearLayout) findViewById(R.id.activity_center_all_card_pay_root_ll);
        authenticationCodeRootLL = (LinearLayout) findViewById(R.id.activity_center_all_authentication_code_root_ll);
        // The pay and authentication-code tiles stay visible only for the two identity types "职工"
        // and "学生".
        if (!InfoUtils.getUserInfoBean().getIdentityType().equals("职工")
                && !InfoUtils.getUserInfoBean().getIdentityType().equals("学生")) {
            cardPayRootLL.setVisibility(View.GONE);
            authenticationCodeRootLL.setVisibility(View.GONE);
        }
        scheduleRootLL = (LinearLayout) findViewById(R.id.activity_center_all_schedule_root_ll);
        scheduleCountTV = (TextView) findViewById(R.id.activity_center_all_schedule_count_tv);
        // The schedule row is hidden here for good. getScheduleData only changes its count and
        // clickability.
        scheduleRootLL.setVisibility(View.GONE);
        favoriteRootLL = (LinearLayout) findViewById(R.id.activity_center_all_favorite_root_ll);
        favoriteRV = (RecyclerView) findViewById(R.id.activity_center_all_favorite_rv);
        allRV = (RecyclerView) findViewById(R.id.activity_center_all_all_rv);

        rootSRL.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // Pull-to-refresh starts disabled. Only leaving edit mode calls setEnabled(true), so the
        // gesture works only after one edit round.
        rootSRL.setEnabled(false);
        rootSRL.setOnRefreshListener(this);

        View messageHeader = View.inflate(this, R.layout.dialog_message, null);
        ViewHolder holder = new ViewHolder(messageHeader);
        View messageFooter = View.inflate(this, R.layout.dialog_message_footer_2b, null);
        // Prompt used by onNoOtp. It cannot be cancelled, so it closes only through its cancel or
        // confirm footer button. Its width is a fixed 800 pixels.
        messageDialog = DialogPlus.newDialog(this)
                .setGravity(Gravity.CENTER)
                .setContentHolder(holder)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setContentWidth(800)
                .setOverlayBackgroundResource(R.color.dialog_background)
                .setFooter(messageFooter)
                .create();
        dialogContentTV = (TextView) messageHeader.findViewById(R.id.dialog_message_content_tv);
        dialogConfirmTV = (TextView) messageFooter.findViewById(R.id.dialog_message_footer_2b_confirm_tv);
        dialogCancelTV = (TextView) messageFooter.findViewById(R.id.dialog_message_footer_2b_cancel_tv);

        View grantView = View.inflate(this, R.layout.dialog_grant, null);
        ViewHolder grantHolder = new ViewHolder(grantView);
        // Explains why scan needs permissions. It is non-cancelable and is dismissed from the
        // permission callback in onClick.
        grantDialog = DialogPlus.newDialog(this)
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
        //权限获取连接
        rxPermissions = new RxPermissions(this);
        // initData may run more than once, so existing objects are cleared and reused rather than
        // replaced. The adapters keep references to these same list objects.
        if (mBundle==null){
            mBundle = new Bundle();
        }else {
            mBundle.clear();
        }
        if (favoriteList == null) {
            favoriteList = new ArrayList<>();
        } else {
            favoriteList.clear();
        }
        if (favoriteShowList == null) {
            favoriteShowList = new ArrayList<>();
        } else {
            favoriteShowList.clear();
        }
        if (favoriteAdapter == null) {
            // The adapter holds favoriteShowList itself, so later code must refill that list
            // object and not assign a new one.
            favoriteAdapter = new InformationServiceAdapter(0, favoriteShowList);
        }
        favoriteRV.setHasFixedSize(true);
        favoriteAdapter.setHasStableIds(false);
        favoriteRV.setAdapter(favoriteAdapter);
        // Favorites are laid out four per row.
        favoriteRV.setLayoutManager(new GridLayoutManager(MyApplication.mApp, 4));
        // The drag callback is given favoriteList, not favoriteShowList. Dragging therefore
        // reorders the real favorites that pushData later sends.
        sortCallback = new SimpleItemTouchHelperCallback(mContext, favoriteList, favoriteAdapter);
        if (mItemTouchHelper == null) {
            mItemTouchHelper = new ItemTouchHelper(sortCallback);
        }
        mItemTouchHelper.attachToRecyclerView(favoriteRV);

        if (allList == null) {
            allList = new ArrayList<>();
        } else {
            allList.clear();
        }
        if (allAdapter == null) {
            allAdapter = new HomeCenterAllAdapter(allList);
        }
        allRV.setHasFixedSize(true);
        allAdapter.setHasStableIds(false);
        allRV.setAdapter(allAdapter);
        allRV.setLayoutManager(new LinearLayoutManager(MyApplication.mApp, LinearLayoutManager.VERTICAL, false));
        // Order matters here: schedule data is requested first, listeners are wired next, and
        // onRefresh then loads the centre data.
        mPresenter.getScheduleData();
        initClickListener();
        onRefresh();
    }

    /**
     * 将收藏数据填充到支持显示修改的List中
     */
    public void transformFavoriteListToShow() {
        if (favoriteShowList == null) {
            favoriteShowList = new ArrayList<>();
        } else {
            favoriteShowList.clear();
        }
        // Example: with 3 favorites and a non-matching account, the list becomes 3 favorites, the
        // to-do tile, the AED tile and the edit tile, 6 entries with the edit tile at index 5.
        favoriteShowList.addAll(favoriteList);

        // The to-do tile is added unless the login account equals this exact string.
        if (!InfoUtils.getUserLoginAccount().equals("00000000")) {
            InformationServiceItemBean bean = new InformationServiceItemBean();
            bean.setPortletName("待办事项");
            bean.setPortletHref(TODO);
            bean.setImageRes(R.drawable.ic_todo);
            favoriteShowList.add(bean);
        }

        // The AED map tile is always appended, whatever the account.
        InformationServiceItemBean bean1 = new InformationServiceItemBean();
        bean1.setPortletName("AED地图");
        bean1.setPortletHref("aed_map");
        bean1.setPortletId("aed_map");
        bean1.setImageRes(R.drawable.icon_aed_map);
        favoriteShowList.add(bean1);

        // The edit tile has no href or id, only a label that follows isCompile, so it must stay
        // last for the click check to find it.
        InformationServiceItemBean bean = new InformationServiceItemBean();
        bean.setPortletName(isCompile ? "完成" : "编辑");
        bean.setImageRes(R.drawable.icon_edit);
        favoriteShowList.add(bean);
    }

    private void initClickListener() {
        backIV.setOnClickListener(this);
        searchTV.setOnClickListener(this);
        searchIV.setOnClickListener(this);
        editRootLL.setOnClickListener(this);
        lifeRootLL.setOnClickListener(this);
        keyRootLL.setOnClickListener(this);
        scanRootLL.setOnClickListener(this);
        cardPayRootLL.setOnClickListener(this);
        authenticationCodeRootLL.setOnClickListener(this);
        scheduleRootLL.setOnClickListener(this);
        dialogConfirmTV.setOnClickListener(this);
        dialogCancelTV.setOnClickListener(this);
        favoriteAdapter.setOnItemClickListener(position -> {
            // Only the last position toggles edit mode. With 6 entries, position 5 toggles and
            // positions 0 to 4 open a module.
            if (position == favoriteShowList.size() - 1) {//切换编辑模式
                if (isCompile) {
                    isCompile = false;
                    // isCompile must change before setCompile, because setCompile and
                    // transformFavoriteListToShow both read it.
                    setCompile();
                    favoriteAdapter.canMove(isCompile);
                    sortCallback.setCanMove(isCompile);
                    rootSRL.setEnabled(!isCompile);
                    editTV.setText("编辑");
                    favoriteShowList.get(favoriteShowList.size() - 1).setPortletName("编辑");
                    // Favorites are sent to the server only when edit mode ends.
                    pushData();
                } else {
                    isCompile = true;
                    setCompile();
                    // Only the first edit session after a refresh marks every favorite as added
                    // and syncs the add flags in allList.
                    if (isFirstInit) {
                        setDefaultCompile();
                    }
                    rootSRL.setEnabled(!isCompile);
                    favoriteAdapter.canMove(isCompile);
                    sortCallback.setCanMove(isCompile);
                    isFirstInit = false;
                    editTV.setText("完成");
                    favoriteShowList.get(favoriteShowList.size() - 1).setPortletName("完成");
                }
                // Redraws just the edit tile so its new label shows.
                favoriteAdapter.notifyItemChanged(favoriteShowList.size() - 1);
            } else {
                // Any other tile, fixed ones included, goes through the presenter's OTP check
                // before it opens.
                mPresenter.checkOtp(favoriteShowList.get(position));
            }
        });
        // position picks the section in allList and position2 picks the item inside it. A
        // favorite-style bean is built from that item for the OTP check.
        allAdapter.setOnBodyItemClickListener((position, position2) -> {
            InformationServiceItemBean bean = new InformationServiceItemBean();
            bean.setPortletName(allList.get(position).getHomeCenterAllOverriderInItemBeans().get(position2).getModuleName());
            bean.setPortletHref(allList.get(position).getHomeCenterAllOverriderInItemBeans().get(position2).getModuleUrl());
            bean.setPortletId(allList.get(position).getHomeCenterAllOverriderInItemBeans().get(position2).getModuleID());
            bean.setImageUrl(allList.get(position).getHomeCenterAllOverriderInItemBeans().get(position2).getImageUrl());
            mPresenter.checkOtp(bean);
        });
        favoriteAdapter.setOnItemSortClickListener(position -> {
            if (favoriteShowList.size() != position) {
                // A favorite whose add flag is true is removed. One whose flag is false is added.
                addOrRemove(false, !favoriteShowList.get(position).isAdd(), favoriteShowList.get(position));
            }
        });
        // Tapping the sort icon in the all-modules list flips that module's add flag through
        // addOrRemove.
        allAdapter.setOnItemSortClickListener((position, position2) -> addOrRemove(false,
                !allList.get(position).getHomeCenterAllOverriderInItemBeans().get(position2).isAdd(),
                allList.get(position).getHomeCenterAllOverriderInItemBeans().get(position2)));
    }

    @Override
    public void openModule(InformationServiceItemBean bean) {
        mBundle.clear();
        mBundle.putSerializable("module", bean);
        // The Web screen is opened by action string, with the bean passed as the serialized
        // "module" extra.
        OpenActivityManager.opens(this, mBundle, "cn.edu.belriza.PKUAndroid.Web");
    }

    @Override
    public void onNoOtp(String result) {
        // Only "unBind" and "bindUnSame" show the bind prompt. Any other result is ignored.
        switch (result) {
            case "unBind"://未绑定手机令牌，显示绑定提示
                dialogConfirmTV.setText("绑定");
                dialogContentTV.setText("您尚未绑定手机令牌,是否立即绑定");
                messageDialog.show();
                break;
            case "bindUnSame":
                dialogConfirmTV.setText("更新");
                dialogContentTV.setText("您尚未更新手机令牌,是否立即更新");
                messageDialog.show();
                break;
        }
    }

    @Override
    public void getCenterData(InformationServiceBean bean) {
        // The favorites root is made visible when favorites exist but is never hidden here. The
        // show list is rebuilt even when the response holds no favorites.
        favoriteList.clear();
        if (bean.getFavorite() != null && bean.getFavorite().size() > 0) {
            favoriteRootLL.setVisibility(View.VISIBLE);
            favoriteList.addAll(bean.getFavorite());
        }
        transformFavoriteListToShow();
        favoriteAdapter.notifyDataSetChanged();
    }

    @Override
    public void getScheduleData(HomeScheduleBean bean) {
        if (TextUtils.isEmpty(bean.getNum()) || bean.getNum().equals("0")) {
            scheduleCountTV.setVisibility(View.GONE);
        } else {
            scheduleCountTV.setVisibility(View.VISIBLE);
            scheduleCountTV.setText(bean.getNum());
            //同时也设置给adapter
            favoriteAdapter.setScheduleNum(bean.getNum());
        }
        if (!TextUtils.isEmpty(bean.getModuleUrl())) {
            scheduleUrl = bean.getModuleUrl();
            // The row is clickable only when a module URL came with the response.
            scheduleRootLL.setClickable(true);
        } else {
            scheduleRootLL.setClickable(false);
        }
    }

    @Override
    public void getCenterAllData(HomeCenterAllOverriderBean bean) {
        // The list is cleared and refilled in place so allAdapter keeps the same reference. An
        // empty or null section list leaves it empty.
        allList.clear();
        if (bean.getHomeCenterAllOverriderItemBeans() != null && bean.getHomeCenterAllOverriderItemBeans().size() > 0) {
            allList.addAll(bean.getHomeCenterAllOverriderItemBeans());
        }
        allAdapter.notifyDataSetChanged();
    }

    @Override
    public void getPushFavoritesData(BaseBean extra) {
        // Copies the current favorites into the cached centre bean, so other screens read the
        // edited order. This expects getHomeCenterBean to return a bean with a favorites list.
        InformationServiceBean bean = DataManager.getHomeCenterBean();
        bean.getFavorite().clear();
        bean.getFavorite().addAll(favoriteList);
        DataManager.setHomeCenterBean(bean);
        // Result code 141 tells the caller that favorites changed.
        setResult(141, new Intent());
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Ends the refresh spinner whenever the base class hides loading.
        rootSRL.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        rootSRL.setRefreshing(true);
        // Refresh is refused during edit mode, so a reload cannot overwrite unsaved edits. The
        // spinner is shown and then stopped at once.
        if (isCompile) {
            rootSRL.setRefreshing(false);
            T.showToast("请在非编辑状态下再刷新！");
        } else {
            // Resetting isFirstInit makes the next edit session re-mark the reloaded favorites as
            // added.
            isFirstInit = true;
            mPresenter.getCenterAll(this);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.activity_center_all_authentication_code_root_ll:
                // Each logged shortcut records its access before it opens.
                saveAccessLog("authCode", "认证码");
                InformationServiceItemBean bean = new InformationServiceItemBean();
                // The authentication-code and pay tiles use the same login URL and differ only in
                // the encoded query of its target.
                bean.setPortletHref("https://card.campus.example/berserker-auth/cas/login/campus?targetUrl=https%3A%2F%2Fcard.campus.example%2Fberserker-base%2Fredirect"
                        + "%3FappId%3D7%26type%3Dapp%26loginFrom%3Dapp");
                bean.setPortletName("认证码");
                openModule(bean);
                break;
            case R.id.activity_center_all_card_pay_root_ll:
                saveAccessLog("payCode", "付款");
                InformationServiceItemBean bean1 = new InformationServiceItemBean();
                bean1.setPortletHref("https://card.campus.example/berserker-auth/cas/login/campus?targetUrl=https%3A%2F%2Fcard.campus.example%2Fberserker-base%2Fredirect"
                        + "%3FappId%3D16%26type%3Dapp%26loginFrom%3Dapp");
                bean1.setPortletName("付款");
                openModule(bean1);
                break;
            case R.id.activity_center_all_edit_root_ll:
                // Unlike the grid tile, this path does not rename the edit tile directly.
                // setCompile rebuilds the show list after isCompile flips, which updates the
                // label.
                if (isCompile) {
                    isCompile = false;
                    setCompile();
                    favoriteAdapter.canMove(isCompile);
                    sortCallback.setCanMove(isCompile);
                    rootSRL.setEnabled(!isCompile);
                    editTV.setText("编辑");
                    pushData();
                } else {
                    isCompile = true;
                    setCompile();
                    if (isFirstInit) {
                        setDefaultCompile();
                    }
                    rootSRL.setEnabled(!isCompile);
                    favoriteAdapter.canMove(isCompile);
                    sortCallback.setCanMove(isCompile);
                    isFirstInit = false;
                    editTV.setText("完成");
                }
                break;
            case R.id.activity_center_all_head_back_iv:
                finish();
                break;
            case R.id.activity_center_all_head_search_iv:
                // RxPermissions emits true only when all four permissions are granted. Voice
                // search then opens with the "isVoice" extra.
                rxPermissions.request(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                    if (aBoolean) {
                        Bundle bundle = new Bundle();
                        bundle.putString("isVoice", "true");
                        OpenActivityManager.opens(this, bundle, "cn.edu.belriza.PKUAndroid.Search");
                    } else {
                        T.showToast("您必须打开相应的权限才能使用语音搜索!");
                    }
                });
                break;
            case R.id.activity_center_all_head_search_tv:
                // Text search opens the same screen without the voice extra.
                OpenActivityManager.opens(this, "cn.edu.belriza.PKUAndroid.Search");
                break;
            case R.id.activity_center_all_life_root_ll:
                InformationServiceItemBean bean2 = new InformationServiceItemBean();
                // Opened through openModule with a relative href and no OTP check.
                bean2.setPortletHref("/portal2017/appSSOLogin2.do?moduleID=life");
                bean2.setPortletName("校园指数");
                openModule(bean2);
                break;
            case R.id.activity_center_all_scan_root_ll:
                saveAccessLog("scanCode", "扫一扫");
                // The explanation dialog appears only when camera or storage permission is
                // missing. It is closed once the user answers, whichever way.
                if (!rxPermissions.isGranted(Manifest.permission.CAMERA)
                        || !rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    grantContentTV.setText("示例App需申请摄像头拍摄权限和文件存储权限以便您通过扫一扫、上传照片实现扫描二维码登陆应用系统。拒绝或者取消授权不影响使用其他服务");
                    grantDialog.show();
                }
                // The request runs whether or not the explanation dialog was shown.
                rxPermissions.request(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                    if (grantDialog.isShowing()) {
                        grantDialog.dismiss();
                    }
                    if (aBoolean) {
                        // A null bean marks the scan path for the presenter's OTP check, whose
                        // success arrives through openScan.
                        mPresenter.checkOtp(null);
                    } else {
                        T.showToast("您必须打开相应的权限才能使用扫一扫!");
                    }
                });
                break;
            case R.id.activity_center_all_schedule_root_ll:
                InformationServiceItemBean bean3 = new InformationServiceItemBean();
                bean3.setPortletHref(TODO);
                bean3.setPortletName("待办事项");
                openModule(bean3);
                break;
            case R.id.dialog_message_footer_2b_cancel_tv:
                messageDialog.dismiss();
                break;
            case R.id.dialog_message_footer_2b_confirm_tv:
                messageDialog.dismiss();
                // Opens the OTP binding screen and closes this one, so the list is rebuilt when
                // the user comes back.
                OpenActivityManager.openForResult(this, "cn.edu.belriza.PKUAndroid.BindOtp");
                finish();
                break;
            case R.id.fragment_home_center_key_root_ll:
                saveAccessLog("optCode", "手机令牌");
                // The extra true flag marks the token-display path, whose success arrives through
                // showKey.
                mPresenter.checkOtp(null, true);
                break;
        }
    }

    @Override
    public void openScan() {
        OpenActivityManager.opens(this, "cn.edu.belriza.PKUAndroid.Scan");
    }

    private void pushData() {
        // Only id and name are sent, in the current favoriteList order, so drag reordering is
        // kept.
        List<HomeCenterAllPushFavoritesBean> list = new ArrayList<>(favoriteList.size());
        for (InformationServiceItemBean bean : favoriteList) {
            list.add(new HomeCenterAllPushFavoritesBean(bean.getPortletId(), bean.getPortletName()));
        }
        mPresenter.pushEditData(list);
    }

    /**
     * 添加与删除操作
     *
     * @param onlySyncAddFlags  为true时只更新添加标记，不修改收藏列表
     * @param isAdd   添加还是删除 true 添加  false 删除
     * @param extra   InformationServiceItemBean 或 HomeCenterAllOverriderInItemBean
     */
    private synchronized void addOrRemove(boolean onlySyncAddFlags, boolean isAdd, BaseBean extra) {
        // moduleId is filled from the concrete type of extra: portletId for a favorite bean,
        // moduleID for an all-list item. The bean copy built here is used only when adding.
        String moduleId = "";
        InformationServiceItemBean bean = new InformationServiceItemBean();
        if (extra instanceof InformationServiceItemBean) {
            moduleId = ((InformationServiceItemBean) extra).getPortletId();

            bean.setEdit(true);
            bean.setAdd(true);
            bean.setImageUrl(((InformationServiceItemBean) extra).getImageUrl());
            bean.setPortletHref(((InformationServiceItemBean) extra).getPortletHref());
            bean.setPortletName(((InformationServiceItemBean) extra).getPortletName());
            bean.setPortletId(((InformationServiceItemBean) extra).getPortletId());

        }
        if (extra instanceof HomeCenterAllOverriderInItemBean) {
            moduleId = ((HomeCenterAllOverriderInItemBean) extra).getModuleID();

            bean.setEdit(true);
            bean.setAdd(true);
            bean.setPortletId(((HomeCenterAllOverriderInItemBean) extra).getModuleID());
            bean.setPortletName(((HomeCenterAllOverriderInItemBean) extra).getModuleName());
            bean.setPortletHref(((HomeCenterAllOverriderInItemBean) extra).getModuleUrl());
            bean.setImageUrl(((HomeCenterAllOverriderInItemBean) extra).getImageUrl());

        }
        // Every item in every section whose id matches gets the flag, so a module listed in
        // several sections stays consistent.
        for (HomeCenterAllOverriderItemBean parentBean : allList) {
            for (HomeCenterAllOverriderInItemBean childBean : parentBean.getHomeCenterAllOverriderInItemBeans()) {
                if (childBean.getModuleID().equals(moduleId)) {
                    childBean.setAdd(isAdd);
                }
            }
        }
        if (!onlySyncAddFlags) {
            if (!isAdd) {
                // Only the first favorite with a matching id is removed. The break ends the loop
                // before the next iterator step, which would otherwise throw
                // ConcurrentModificationException.
                for (InformationServiceItemBean inforBean : favoriteList) {
                    if (inforBean.getPortletId().equals(moduleId)) {
                        favoriteList.remove(inforBean);
                        break;
                    }
                }
            } else {
                // The copy is appended with edit and add flags set. The add path does not check
                // whether favoriteList already holds this id.
                favoriteList.add(bean);
            }
            // The show list is rebuilt and both adapters are redrawn only when favoriteList may
            // have changed.
            transformFavoriteListToShow();
            favoriteAdapter.notifyDataSetChanged();
            allAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置默认为编辑状态
     */
    private void setDefaultCompile() {
        // Marks each favorite as already added so its icon shows the remove state, and updates the
        // same modules in allList to match.
        for (InformationServiceItemBean bean : favoriteList) {
            bean.setAdd(true);
            // Passing onlySyncAddFlags=true only syncs the isAdd flags in allList. With false, adding to
            // favoriteList while this loop iterates it would throw
            // ConcurrentModificationException.
            addOrRemove(true, true, bean);
        }
        transformFavoriteListToShow();
        favoriteAdapter.notifyDataSetChanged();
        allAdapter.notifyDataSetChanged();
    }

    /**
     * 设置各项是否处于编辑状态
     */
    private void setCompile() {
        // Sets the edit flag on every favorite and every all-list item. The fixed tiles made by
        // transformFavoriteListToShow are new beans and do not get the flag.
        for (InformationServiceItemBean bean : favoriteList) {
            bean.setEdit(isCompile);
        }
        transformFavoriteListToShow();
        favoriteAdapter.notifyDataSetChanged();
        for (HomeCenterAllOverriderItemBean parentBean : allList) {
            for (HomeCenterAllOverriderInItemBean childBean : parentBean.getHomeCenterAllOverriderInItemBeans()) {
                childBean.setEdit(isCompile);
            }
        }
        allAdapter.notifyDataSetChanged();
    }

    @Override
    public void showKey() {
        // View callback for the phone-token path; it shows the token dialog.
        ShowOtpDialog.Builder builder = new ShowOtpDialog.Builder(this);
        builder.show();
    }

    private void saveAccessLog(String instanceCode, String instanceName) {
        // Logs the access through the common presenter, using the given code and display name.
        mCommonPresenter.saveAccessLog(new InformationServiceItemBean(instanceCode,instanceName));
    }
}
