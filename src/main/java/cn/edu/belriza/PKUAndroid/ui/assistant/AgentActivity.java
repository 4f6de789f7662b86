/*
 * Opens a chat with one agent chosen by the caller. initData reads the AgentBean and asks the
 * presenter for a token, the token is then validated, and getValidateResult hands the validation
 * data and the agent to a single ChatFragment shown in assistant_content_fl. Each network step
 * shows a loading state that the next callback hides. The fragment can only be built once the
 * validation data is stored, because ChatFragment takes it in its constructor.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant;

import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.BaseV2Fragment;
import cn.edu.belriza.PKUAndroid.bean.assistant.XiaoBeiTokenBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantValidateBean;
import cn.edu.belriza.PKUAndroid.bean.search.AgentBean;
import cn.edu.belriza.PKUAndroid.common.action.KeyboardAction;
import cn.edu.belriza.PKUAndroid.ui.assistant.fragment.ChatFragment;

import java.util.ArrayList;

/**
 * 智能体对话页
 */
public class AgentActivity extends BaseV2Activity<AssistantPresenter>
        implements AssistantView, KeyboardAction {

    /**
     * Only index 0 is used here, and initFragment fills only slot 0 of the five-slot tag array.
     */
    int fragmentIndex = 0;//显示的fragment的index
    String[] fragmentTags = {"", "", "", "", ""};//fragment的tag

    private ArrayList<BaseV2Fragment> fragments;//加载的fragment
    private BaseV2Fragment mCurrentFragment;//当前显示的fragment

    private AgentBean mAgentBean;

    private AssistantValidateBean mAssistantValidateBean;//根智能体验证拿到的业务数据

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent;
    }

    @Override
    protected AssistantPresenter createPresenter() {
        return new AssistantPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData() {
        super.initData();
        // The starting intent must carry a bundle under ACTIVITY_BUNDLE_KEY holding a serializable
        // AgentBean under the key AgentBean. It is read before getToken because the later
        // validation callback builds the fragment from it.
        mAgentBean = (AgentBean) getIntent().getBundleExtra("ACTIVITY_BUNDLE_KEY").getSerializable("AgentBean");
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
        ChatFragment chatFragment = new ChatFragment(mAssistantValidateBean, mAgentBean);
        fragmentTags[0] = "chatFragment";
        BaseV2Fragment chat = (BaseV2Fragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[0]);
        if (chat != null) {
            //清除tag相同的fragment
            beginTransaction.remove(chat);
        }
        fragments.add(chatFragment);

        // commitNow runs the removal synchronously, so when jumpToFragment calls findFragmentByTag
        // the old chatFragment is already gone and the new instance from the list is added in its
        // place.
        beginTransaction.commitNow();
    }

    //往assistant_content_fl中加载fragment
    private void jumpToFragment() {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            beginTransaction.hide(mCurrentFragment);
        }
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
        // commitAllowingStateLoss lets this run from a network callback even after the activity's
        // state has been saved, at the cost that this change may not be restored.
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void getTokenSuccess(XiaoBeiTokenBean mXiaoBeiTokenBean) {
        hideLoading();
        // TextUtils.isEmpty counts both null and "" as missing, so either one closes the page;
        // otherwise the chain goes on to appValidate under a new loading state.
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
        // Stored before initFragment because ChatFragment is constructed with this bean.
        AgentActivity.this.mAssistantValidateBean = mAssistantValidateBean;
        //创建fragment
        initFragment();
        //把当前处于选中的fragment置为首页
        fragmentIndex = 0;
        //加载Fragment
        jumpToFragment();
    }
}
