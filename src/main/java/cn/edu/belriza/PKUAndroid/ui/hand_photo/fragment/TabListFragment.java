/*
 * Shows one tab of a paged list of hand photo entries grouped by date, and opens a detail screen
 * when an entry is tapped. Pull-to-refresh resets the page to 1 and clears the shared list, while
 * load-more moves to the next page only while the stored total exceeds the pages already
 * requested; both call the presenter's getData. The presenter returns a date-grouped bean through
 * notifyHandPhotoTransformData, which either replaces or extends the list the adapter reads.
 * hideLoading or showError then closes the refresh or load-more state, chosen by offset. The first
 * onStart and a matching activity result both start an automatic refresh.
 */
package cn.edu.belriza.PKUAndroid.ui.hand_photo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Fragment;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.bean.handphoto.HandPhotoAllOverrideBean;
import cn.edu.belriza.PKUAndroid.ui.hand_photo.adapter.DateSetAdapter;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description: 手拍 - Fragment
 **/
public class TabListFragment extends BaseV2Fragment<TabListPresenter> implements TabListView {

    /**
     * Argument key under which newInstance stores the tab type and onCreate reads it back.
     */
    private static final String EXTRA_TYPE = "fragment_type";

    /**
     * Tab type sent as the type parameter of every request; it stays "1" when the fragment has no
     * arguments.
     */
    private String mFragmentType = "1";

    private RefreshLayout mRootSrl;
    private RecyclerView mContentRV;
    private GridLayoutManager mLayoutManager;
    private DateSetAdapter mDateSetAdapter;

    private Bundle mBundle;

    /**
     * The adapter is built on this bean's item list, so clearing or adding items here changes what
     * it shows after notifyDataSetChanged.
     */
    private HandPhotoAllOverrideBean handPhotoTransformDataBean;

    /**
     * Cleared after the first onStart, so later starts do not refresh again.
     */
    boolean isFirst = true;

    /**
     * A page number starting at 1, not an item offset. A value of 1 also tells hideLoading,
     * showError and notifyHandPhotoTransformData that a refresh is running rather than a
     * load-more.
     */
    private int offset = 1; //分页起点
    private final int limit = 10;
    /**
     * Copied from the bean on each load-more. The bean gets it from the first page's response.
     */
    private int total = 0;

    //创建 Fragment 实例
    public static TabListFragment newInstance(String type) {
        Bundle args = new Bundle();
        // Stored as a Serializable, and cast back to String in onCreate.
        args.putSerializable(EXTRA_TYPE, type);
        TabListFragment fragment = new TabListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected TabListPresenter createPresenter() {
        return new TabListPresenter(this);
    }


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_hand_photo_tab_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mFragmentType = (String) args.getSerializable(EXTRA_TYPE);
        }
    }

    @Override
    public void initView() {
        super.initView();
        mRootSrl = mView.findViewById(R.id.fragment_hand_photo_date_group_srl);
        mContentRV = mView.findViewById(R.id.rv_content);
        ViewCompat.setNestedScrollingEnabled(mContentRV, true);

        // When the view is recreated, the existing list is cleared instead of replaced, so a kept
        // adapter still points at the same list object.
        if (handPhotoTransformDataBean == null) {
            handPhotoTransformDataBean = new HandPhotoAllOverrideBean("", "", true);
            handPhotoTransformDataBean.setHandPhotoAllOverriderItemBeans(new ArrayList<>());
        } else {
            handPhotoTransformDataBean.getHandPhotoAllOverriderItemBeans().clear();
        }

        // The adapter is created once and attached again to each new RecyclerView.
        if (mDateSetAdapter == null) {
            mDateSetAdapter = new DateSetAdapter(handPhotoTransformDataBean.getHandPhotoAllOverriderItemBeans(), getContext());
            mDateSetAdapter.setHasStableIds(false);
        }
        mContentRV.setHasFixedSize(true);
        mContentRV.setAdapter(mDateSetAdapter);
        // A span count of 1 lays the groups out as a single column.
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        mContentRV.setLayoutManager(mLayoutManager);
        initListener();
    }

    private void initListener() {
        //RecyclerView 点击事件
        mDateSetAdapter.setOnItemClickListener((parentPosition, childPosition) -> {
            Log.d("click DateSetAdapter", "parentPosition: " + parentPosition + ", childPosition: " + childPosition);
            mBundle = new Bundle();
            mBundle.clear();
            // parentPosition selects the date group and childPosition the entry within it; the
            // entry is cast to Serializable so it can travel in the bundle.
            mBundle.putSerializable("handPhotoItemData", (Serializable) handPhotoTransformDataBean.getHandPhotoAllOverriderItemBeans().get(parentPosition).getHandPhotoAllOverriderInItemBeans().get(childPosition));
            OpenActivityManager.opens(TabListFragment.this, mBundle, "cn.edu.belriza.PKUAndroid.HandPhotoDetail");
        });

        //下拉刷新
        mRootSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The page is reset before the request so that the response replaces the list
                // instead of being appended.
                offset = 1;
                handPhotoTransformDataBean.getHandPhotoAllOverriderItemBeans().clear();
                mDateSetAdapter.notifyDataSetChanged();
                mPresenter.getData(TabListFragment.this, offset, limit, mFragmentType);
            }
        });

        mRootSrl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                updateRecyclerView();
            }
        });
    }

//    加载更多时判断是否还有数据，有则发送请求
    private void updateRecyclerView() {
        // Example with limit 10 and total 25: offset 1 gives 25 > 10, so page 2 is requested;
        // offset 2 gives 25 > 20, so page 3; offset 3 gives 25 > 30, which is false, so no more
        // data is reported. A total of 0 stops at once.
        total = handPhotoTransformDataBean.getTotal();

        if (total > offset * limit) {
            offset += 1;
            mPresenter.getData(this, offset, limit, mFragmentType);
        } else {
            //显示加载完毕
            mRootSrl.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isFirst) {
            // autoRefresh runs the onRefresh listener above, so the first load goes through the
            // same reset-and-request path.
            mRootSrl.autoRefresh();
        }
        isFirst = false;
    }

    //    改变或添加一项时刷新数据
    public void refreshForResult() {
        // The list is cleared before the refresh so that stale items disappear right away.
        handPhotoTransformDataBean.getHandPhotoAllOverriderItemBeans().clear();
        mDateSetAdapter.notifyDataSetChanged();
        mRootSrl.autoRefresh();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        // When offset is 1, the request that just finished was a refresh.
        if (offset == 1) {
            mRootSrl.finishRefresh(true);
        } else {
            mRootSrl.finishLoadMore(true);
        }
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        if (offset == 1) {
            mRootSrl.finishRefresh(false);
        } else {
            mRootSrl.finishLoadMore(false);
            // Undoes the increment from updateRecyclerView, so the next load-more asks for the
            // same page again.
            offset -= 1;
        }
        T.showToast(error);
    }

    @Override
    public void notifyHandPhotoTransformData(HandPhotoAllOverrideBean res) {

        if (offset == 1) {
            // On the first page the contents are replaced, and type and total are copied for
            // updateRecyclerView. If the item list is null, nothing changes, including total.
            if (res.getHandPhotoAllOverriderItemBeans() != null) {
                handPhotoTransformDataBean.getHandPhotoAllOverriderItemBeans().clear();
                handPhotoTransformDataBean.setType(res.getType());
                handPhotoTransformDataBean.setTotal(res.getTotal());
                handPhotoTransformDataBean.getHandPhotoAllOverriderItemBeans().addAll(res.getHandPhotoAllOverriderItemBeans());
            }

        } else {
            // 判断是否在同一天
            int currBeanIndex = handPhotoTransformDataBean.getHandPhotoAllOverriderItemBeans().size() - 1;
            if (handPhotoTransformDataBean.getHandPhotoAllOverriderItemBeans().get(currBeanIndex).getClassDate() == res.getHandPhotoAllOverriderItemBeans().get(0).getClassDate()) {
                handPhotoTransformDataBean.getHandPhotoAllOverriderItemBeans().get(currBeanIndex).getHandPhotoAllOverriderInItemBeans().addAll(res.getHandPhotoAllOverriderItemBeans().get(0).getHandPhotoAllOverriderInItemBeans());
                res.getHandPhotoAllOverriderItemBeans().remove(0);
            }
            handPhotoTransformDataBean.getHandPhotoAllOverriderItemBeans().addAll(res.getHandPhotoAllOverriderItemBeans());
        }
        // The adapter re-reads the whole shared list rather than just the changed range.
        mDateSetAdapter.notifyDataSetChanged();
    }

    //获取 startForResult 的结果，从而刷新数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e("hand photo fragment requestCode == " + requestCode + " resultCode == " + resultCode);
        // Only this exact pair of request code and result code triggers a refresh.
        if (requestCode == 220 && resultCode == 221) {
            Log.d("上传成功", "请求Fragment刷新数据");
            refreshForResult();
        }
    }
}
