/*
 * Hosts the assistant screen with five switchable pages, indexed 0 to 4: chat with the xiaobei
 * agent, then lecture, show, recruitment and other. Startup runs a token-then-validate chain, and
 * only when validation returns are the fragments built and the tab row made visible. Both the top
 * text tabs and the bottom navigation lead into onClick, which sets fragmentIndex and calls
 * jumpToFragment. jumpToFragment hides the current page and adds or shows the chosen one.
 * fragmentIndex, fragmentTags, fragments and mCurrentFragment are the state these steps share.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.BaseV2Fragment;
import cn.edu.belriza.PKUAndroid.bean.assistant.XiaoBeiTokenBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantValidateBean;
import cn.edu.belriza.PKUAndroid.bean.search.AgentBean;
import cn.edu.belriza.PKUAndroid.common.action.KeyboardAction;
import cn.edu.belriza.PKUAndroid.ui.assistant.fragment.AssistantActivityLectureFragment;
import cn.edu.belriza.PKUAndroid.ui.assistant.fragment.AssistantActivityOtherFragment;
import cn.edu.belriza.PKUAndroid.ui.assistant.fragment.AssistantActivityRecruitmentFragment;
import cn.edu.belriza.PKUAndroid.ui.assistant.fragment.AssistantActivityShowFragment;
import cn.edu.belriza.PKUAndroid.ui.assistant.fragment.ChatFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

/**
 * 智能体对话页
 */
public class AssistantActivity extends BaseV2Activity<AssistantPresenter>
        implements AssistantView, View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener, KeyboardAction {

    /**
     * Index into both fragmentTags and fragments; onClick keeps it within 0..4 and sets it before
     * each jumpToFragment call.
     */
    int fragmentIndex = 0;//显示的fragment的index
    /**
     * jumpToFragment relies on initFragment having filled these tags and the fragments list first.
     */
    String[] fragmentTags = {"", "", "", "", ""};//fragment的tag

    private BottomNavigationView selectBNV;//底下的按钮
    private LinearLayout mTabRootLL;//切换智能体的父布局
    private AppCompatTextView mChatTV, mChairTV, mShowTV, mRecruitTV, mOtherTV;//tab菜单
    private FrameLayout contentFL;//加载fragment的容器
    private ArrayList<BaseV2Fragment> fragments;//加载的fragment
    private BaseV2Fragment mCurrentFragment;//当前显示的fragment

    private AssistantValidateBean mAssistantValidateBean;//根智能体验证拿到的业务数据

    @Override
    protected int getLayoutId() {
        return R.layout.activity_assistant;
    }

    @Override
    protected AssistantPresenter createPresenter() {
        return new AssistantPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        selectBNV = findViewById(R.id.assistant_bnv);
        mTabRootLL = findViewById(R.id.assistant_tab_root_ll);
        mChatTV = findViewById(R.id.chat_tv);
        mChatTV.setOnClickListener(this);
        mChairTV = findViewById(R.id.chair_tv);
        mChairTV.setOnClickListener(this);
        mShowTV = findViewById(R.id.show_tv);
        mShowTV.setOnClickListener(this);
        mRecruitTV = findViewById(R.id.recruit_tv);
        mRecruitTV.setOnClickListener(this);
        mOtherTV = findViewById(R.id.other_tv);
        mOtherTV.setOnClickListener(this);

        for (int i = 0; i < selectBNV.getMenu().size(); i++) {
            MenuItem item = selectBNV.getMenu().getItem(i);
            //把itemIcon置为null,不显示图标
            item.setIcon(null);
        }

        contentFL = findViewById(R.id.assistant_content_fl);

        selectBNV.setOnNavigationItemSelectedListener(this);
        // The tab row stays hidden until getValidateResult, which is also when the fragments the
        // tabs switch between are first created.
        mTabRootLL.setVisibility(View.GONE);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        //取菜单项对应的view，交给点击事件处理
        View currentView = findViewById(item.getItemId());
        // onClick only reads the view's id, so a bottom menu id reaches its inner switch.
        // Returning true tells BottomNavigationView to show the item as selected.
        this.onClick(currentView);
        return true;
    }

    @Override
    public void initData() {
        super.initData();
        showLoading();
        mPresenter.getToken();
    }

    /**
     * 增加fragment，每次调用都创建
     */
    private void initFragment() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        //首页
        AgentBean mAgentBean = new AgentBean();
        // The chat tab always uses a locally built agent with id xiaobei and a name from string
        // resources, not one passed in by a caller.
        mAgentBean.setId("xiaobei");
        mAgentBean.setName(getString(R.string.agent_string_xiaobei));
        ChatFragment chatFragment = new ChatFragment(mAssistantValidateBean, mAgentBean);
        fragmentTags[0] = "chatFragment";
        BaseV2Fragment chat = (BaseV2Fragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[0]);
        if (chat != null) {
            //清除tag相同的fragment
            beginTransaction.remove(chat);
        }
        fragments.add(chatFragment);
        //讲座
        AssistantActivityLectureFragment chairFragment = new AssistantActivityLectureFragment();
        fragmentTags[1] = "chairFragment";
        BaseV2Fragment chair = (BaseV2Fragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[1]);
        if (chair != null) {
            //清除tag相同的fragment
            beginTransaction.remove(chair);
        }
        fragments.add(chairFragment);
        //展览
        AssistantActivityShowFragment showFragment = new AssistantActivityShowFragment();
        fragmentTags[2] = "showFragment";
        BaseV2Fragment showF = (BaseV2Fragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[2]);
        if (showF != null) {
            //清除tag相同的fragment
            beginTransaction.remove(showF);
        }
        fragments.add(showFragment);
        //招聘
        AssistantActivityRecruitmentFragment recruitmentFragment = new AssistantActivityRecruitmentFragment();
        fragmentTags[3] = "recruitFragment";
        BaseV2Fragment recruitF = (BaseV2Fragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[3]);
        if (recruitF != null) {
            //清除tag相同的fragment
            beginTransaction.remove(recruitF);
        }
        fragments.add(recruitmentFragment);
        //其它
        AssistantActivityOtherFragment otherFragment = new AssistantActivityOtherFragment();
        fragmentTags[4] = "otherFragment";
        BaseV2Fragment otherF = (BaseV2Fragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[4]);
        if (otherF != null) {
            //清除tag相同的fragment
            beginTransaction.remove(otherF);
        }
        fragments.add(otherFragment);

        // commitNow removes any tagged leftovers synchronously, so the tag lookups in
        // jumpToFragment find nothing. They then fall back to the five new list entries, in the
        // order onClick relies on: 0 chat, 1 lecture, 2 show, 3 recruit, 4 other.
        beginTransaction.commitNow();
    }

    //往assistant_content_fl中加载fragment
    private void jumpToFragment() {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            beginTransaction.hide(mCurrentFragment);
        }
        // A fragment already attached under this tag wins over the list entry, so switching back
        // to a tab reuses its existing instance, which is then only shown again rather than
        // re-added.
        BaseV2Fragment fragment = (BaseV2Fragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[fragmentIndex]);
        if (fragment == null) {
            fragment = fragments.get(fragmentIndex);
        }
        mCurrentFragment = fragment;
        if (!mCurrentFragment.isAdded()) {
            beginTransaction.add(R.id.assistant_content_fl, mCurrentFragment, fragmentTags[fragmentIndex]);
        } else {
            beginTransaction.show(mCurrentFragment);
        }
        // Allowing state loss avoids an exception when the first switch comes from a network
        // callback after the state has been saved.
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        // The base class's onClick runs first, then the id picks the tab. For example, a tap on
        // recruit_tv highlights that text, sets fragmentIndex to 3 and shows the fragment tagged
        // recruitFragment.
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.chair_tv:
                setDefault(mChairTV);
                fragmentIndex = 1;
                jumpToFragment();
                break;
            case R.id.chat_tv:
                setDefault(mChatTV);
                fragmentIndex = 0;
                jumpToFragment();
                break;
            case R.id.other_tv:
                setDefault(mOtherTV);
                fragmentIndex = 4;
                jumpToFragment();
                break;
            case R.id.recruit_tv:
                setDefault(mRecruitTV);
                fragmentIndex = 3;
                jumpToFragment();
                break;
            case R.id.show_tv:
                setDefault(mShowTV);
                fragmentIndex = 2;
                jumpToFragment();
                break;

            // Ids that are not text tabs fall through to here. Bottom menu ids map to the same
            // indices as the matching text tabs, and any other id does nothing.
            default:
                //底部菜单项只切换fragment，不改tab颜色
                switch (id) {
                    case R.id.menu_assistant_chat:
                        fragmentIndex = 0;
                        jumpToFragment();
                        break;
                    case R.id.menu_assistant_lecture:
                        fragmentIndex = 1;
                        jumpToFragment();
                        break;
                    case R.id.menu_assistant_other:
                        fragmentIndex = 4;
                        jumpToFragment();
                        break;
                    case R.id.menu_assistant_recruitment:
                        fragmentIndex = 3;
                        jumpToFragment();
                        break;
                    case R.id.menu_assistant_show:
                        fragmentIndex = 2;
                        jumpToFragment();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Any tab except chat hides the keyboard first. Then all five tabs are reset to color_060607
     * before setSelect colours the chosen one, so exactly one tab is highlighted.
     */
    private void setDefault(AppCompatTextView tv) {
        if (tv.getId() != mChatTV.getId()) {
            hideKeyboard(tv);
        }
        mChatTV.setTextColor(getResources().getColor(R.color.color_060607));
        mChairTV.setTextColor(getResources().getColor(R.color.color_060607));
        mShowTV.setTextColor(getResources().getColor(R.color.color_060607));
        mRecruitTV.setTextColor(getResources().getColor(R.color.color_060607));
        mOtherTV.setTextColor(getResources().getColor(R.color.color_060607));

        setSelect(tv);
    }

    private void setSelect(AppCompatTextView tv) {
        tv.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void getTokenSuccess(XiaoBeiTokenBean mXiaoBeiTokenBean) {
        hideLoading();
        // A null or empty token ends the page with an error; otherwise a new loading state covers
        // the validation request.
        if (TextUtils.isEmpty(mXiaoBeiTokenBean.getToken())) {
            showError("用户验证失败");
            finish();
        } else {
            showLoading();
            mPresenter.appValidate(mXiaoBeiTokenBean);
        }
    }

    @Override
    public void getValidateResult(AssistantValidateBean mAssistantValidateBean) {
        hideLoading();
        // This runs even when the result carries an error text, since the presenter only toasts
        // that text before calling here. After the fragments are built, the chat tab is selected
        // through onClick, which also highlights it and sets fragmentIndex to 0.
        mTabRootLL.setVisibility(View.VISIBLE);
        AssistantActivity.this.mAssistantValidateBean = mAssistantValidateBean;
        //创建fragment
        initFragment();
        //把当前处于选中的fragment置为首页
        this.onClick(mChatTV);
    }
}
