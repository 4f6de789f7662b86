/*
 * Drives a paged, pull-to-refresh list of assistant activities for one event type chosen by a
 * subclass, which also supplies the title, share text and share icon. initView wires the views and
 * scroll listener, initData builds the request and adapter and starts the first refresh, and each
 * fetch goes through AssistantActivityPresenter, whose reply arrives in getAssistantActivityList.
 * Three flags coordinate this: isLoading blocks a second load while one is pending, isRefresh
 * tells the reply whether to replace or append, and canLoadMore stops paging once a page comes
 * back shorter than the limit. The title bar's right icon opens ShareTextDialog.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Fragment;
import cn.edu.belriza.PKUAndroid.bean.assistant.activity.AssistantActivityListItemBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.activity.AssistantActivityRequestBean;
import cn.edu.belriza.PKUAndroid.bean.module.ModuleBean;
import cn.edu.belriza.PKUAndroid.common.base.BaseAdapter;
import cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.ui.assistant.adapter.AssistantActivityItemV2Adapter;
import cn.edu.belriza.PKUAndroid.ui.assistant.dialog.ShareTextDialog;
import cn.edu.belriza.PKUAndroid.utils.T;

import java.util.List;

abstract class AssistantActivityBaseFragment extends BaseV2Fragment<AssistantActivityPresenter> implements AssistantActivityView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseAdapter.OnChildClickListener {
    private FragmentActivity mActivity;
    private AssistantActivityItemV2Adapter mAdapter;
    private RecyclerView assistantActivityRV;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isLoading = false;
    private boolean isRefresh = false;
    private boolean canLoadMore = true;
    private LinearLayout mEmptyRootLL;
    private TextView mTitleTV;
    private ImageView mBackIV;
    private ImageView mShareIV;
    /**
     * Created once in initData and changed in place: each refresh resets its page to 0 and each
     * load-more raises it by one, so it always describes the latest request.
     */
    private AssistantActivityRequestBean mRequestBean;
    /**
     * Read from the subclass once in initView and reused for every share.
     */
    private int shareLogo;

    protected abstract AssistantActivityRequestBean getRequestBean();

    protected abstract void setTitle(TextView titleTV);

    protected abstract String getShareDescription();

    protected abstract int getShareLogo();

    @Override
    protected AssistantActivityPresenter createPresenter() {
        return new AssistantActivityPresenter(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_assistant_activity;
    }

    @Override
    public void initView() {
        super.initView();
        mActivity = getActivity();
        mTitleTV = (TextView) mView.findViewById(R.id.layout_title_title_tv);
        mBackIV = (ImageView) mView.findViewById(R.id.layout_title_back_iv);
        // The title bar's close slot serves as the share button, which onClick handles under the
        // close id.
        mShareIV = (ImageView) mView.findViewById(R.id.layout_title_close_iv);
        mShareIV.setBackgroundResource(R.drawable.ic_share);
        mShareIV.setVisibility(View.VISIBLE);
        mEmptyRootLL = (LinearLayout) mView.findViewById(R.id.empty_root_ll);
        assistantActivityRV = (RecyclerView) mView.findViewById(R.id.assistant_activity_rv);
        assistantActivityRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 如果是上拉加载
                if (!recyclerView.canScrollVertically(1) && !isLoading && canLoadMore) {
                    // Fires when the list cannot scroll further down; setting isLoading before
                    // loadMore keeps later scroll events from starting a second request.
                    isLoading = true;
                    loadMore();
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.assistant_activity_root_srl);
        // 设置刷新控件的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // 启用下拉刷新
        swipeRefreshLayout.setEnabled(true);
        // 设置刷新监听事件
        swipeRefreshLayout.setOnRefreshListener(this);
        // 设置点击事件
        mBackIV.setOnClickListener(this);
        mShareIV.setOnClickListener(this);
        setTitle(mTitleTV);
        shareLogo = getShareLogo();
    }

    @Override
    public void initData() {
        super.initData();
        mRequestBean = getRequestBean();
        mAdapter = new AssistantActivityItemV2Adapter(mActivity);
        mAdapter.setOnChildClickListener(R.id.show_all_root_ll, this);
        mAdapter.setOnChildClickListener(R.id.top_ll, this);
        mAdapter.setOnChildClickListener(R.id.url_fl, this);
        assistantActivityRV.setAdapter(mAdapter);
        // Must follow the setup of mRequestBean and mAdapter, since the refresh and its reply use
        // both.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // A refresh resets paging: page goes back to 0, canLoadMore to true, and isRefresh makes
        // the reply replace the list instead of appending.
        isLoading = true;
        isRefresh = true;
        canLoadMore = true;
        mRequestBean.setPage(0);
        getData();

    }

    private void loadMore() {
        isLoading = true;
        isRefresh = false;
        // Skips the request when fewer items than one page are shown; with limit 20 and 12 items
        // there is nothing more, so the flags are cleared and a toast is shown.
        if (mAdapter.getCount() < mRequestBean.getLimit()) {
            T.showToast("没有更多数据了");
            isLoading = false;
            isRefresh = false;
        } else {
            // Otherwise moves to the next page, with isRefresh false so the reply appends.
            mRequestBean.setPage(mRequestBean.getPage() + 1);
            getData();
        }
    }

    private void getData() {
        mPresenter.getAssistantActivityList(mRequestBean);
    }

    @Override
    public void getAssistantActivityList(List<AssistantActivityListItemBean> assistantActivityBeen) {
        isLoading = false;
        // Stops the refresh spinner for refresh and load-more replies alike.
        swipeRefreshLayout.setRefreshing(false);
        if (isRefresh) {

            mAdapter.setData(assistantActivityBeen);

        } else {

            mAdapter.addData(assistantActivityBeen);

        }
        // 根据当前是否有数据决定空布局是否展示
        if (!mAdapter.getData().isEmpty()) {
            mEmptyRootLL.setVisibility(View.GONE);
        } else {
            mEmptyRootLL.setVisibility(View.VISIBLE);
        }
        // A full page means more may exist: with limit 20, a reply of 20 keeps paging on and a
        // reply of 19 turns it off until the next refresh.
        canLoadMore = assistantActivityBeen.size() >= mRequestBean.getLimit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_back_iv:
                mActivity.onBackPressed();
                break;
            case R.id.layout_title_close_iv:
                // The share link is the assistant address followed by the event type, titled with
                // the current title text.
                new ShareTextDialog.Builder(mActivity)
                        .setShareTitle(mTitleTV.getText().toString())
                        .setShareDescription(getShareDescription())
                        .setShareUrl("https://assistant.example/" + mRequestBean.getEventType())
                        .setShareLogo(shareLogo)
                        .setBgColor(R.color.white)
                        .show();
                break;
        }
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
        AssistantActivityListItemBean item = mAdapter.getItem(position);
        switch (childView.getId()) {
            case R.id.show_all_root_ll:
            case R.id.top_ll:
                // The expand area and the row's top both toggle the same show-more flag, redrawing
                // only that row.
                item.setShowMore(!item.isShowMore());
                mAdapter.notifyItemChanged(position);
                break;
            case R.id.url_fl:
                // Links starting with /api/get_content get the assistant host prefixed; the bean
                // is updated in place, so a later tap finds a full URL and the prefix is not added
                // twice.
                if (item.getUrl().startsWith("/api/get_content")) {
                    item.setUrl("https://assistant.example" + item.getUrl());
                }
                OpenActivityManager.getInstance().openApp(new ModuleBean(item.getEventName(), item.getUrl()));
                break;
        }
    }
}
