/*
 * Shows a vertical list of titled groups, each holding a nested four-column grid of service
 * entries driven by its own HomeCenterAllItemAdapter. Binding a row builds a fresh inner adapter
 * from the group's entries and wires its two click callbacks. Those callbacks report back through
 * this adapter's listeners as a pair of group index and entry index. Every row is of the content
 * type and the header and footer counts are zero, so an adapter position is the same as an index
 * into the group list.
 */
package cn.edu.belriza.PKUAndroid.ui.main.center_all.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.application.MyApplication;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllOverriderItemBean;

import java.util.List;

public class HomeCenterAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //头部View个数
    private static final int HEAD_COUNT = 0;//这里可以是0
    //尾部View个数
    private static final int FOOT_COUNT = 0;
    private static final int TYPE_HEAD = 0;     //头部View

    private static final int TYPE_CONTENT = 1;    //内容View
    private static final int TYPE_FOOTER = 2;    //尾部View

    /**
     * The caller's list itself, not a copy, so the caller must notify this adapter after changing
     * it.
     */
    private final List<HomeCenterAllOverriderItemBean> mBodyData;

    public HomeCenterAllAdapter(List<HomeCenterAllOverriderItemBean> bodyData) {
        mBodyData = bodyData;
    }

    /**
     * Every position reports the content type, so onCreateViewHolder only ever takes its
     * BodyHolder branch.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_CONTENT;
    }

    private int getContentSize() {
        return mBodyData.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(MyApplication.mApp).inflate(R.layout.item_home_center_header, parent, false);
            return new HeadHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(MyApplication.mApp).inflate(R.layout.item_home_center_all_body, parent, false);
            return new BodyHolder(view);
        } else {
            View view = LayoutInflater.from(MyApplication.mApp).inflate(R.layout.item_home_center_header, parent, false);
            return new FootHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only body rows get data; any other holder is left as inflated.
        if (!(holder instanceof HeadHolder) && holder instanceof BodyHolder) {
            BodyHolder bodyHolder = (BodyHolder) holder;
            HomeCenterAllOverriderItemBean bean = mBodyData.get(position + HEAD_COUNT);
            bodyHolder.titleTV.setText(bean.getName());
            // A new inner adapter is made on each bind, so a recycled row drops the previous
            // group's adapter and its listeners instead of reusing them.
            bodyHolder.itemAdapter = new HomeCenterAllItemAdapter(bean.getHomeCenterAllOverriderInItemBeans());
            bodyHolder.itemAdapter.setHasStableIds(false);
            bodyHolder.bodyRV.setHasFixedSize(true);
            bodyHolder.bodyRV.setAdapter(bodyHolder.itemAdapter);
            // Four columns per grid row: a group of 10 entries lays out as rows of 4, 4 and 2.
            bodyHolder.bodyRV.setLayoutManager(new GridLayoutManager(MyApplication.mApp, 4));

            // Turns the inner adapter's single entry index into a group and entry pair; tapping
            // the third entry of group 1 reports onClick(1, 2).
            bodyHolder.itemAdapter.setOnItemClickListener(new HomeCenterAllItemAdapter.OnItemClickListener() {
                @Override
                public void onClick(int itemPosition) {
                    if (mOnBodyItemClickListener != null) {
                        mOnBodyItemClickListener.onClick(position + HEAD_COUNT, itemPosition);
                    }
                }
            });

            // Same forwarding for taps on an entry's edit badge, which the inner adapter reports
            // only for entries not yet added.
            bodyHolder.itemAdapter.setOnItemSortClickListener(new HomeCenterAllItemAdapter.OnItemSortClickListener() {
                @Override
                public void onClick(int itemPosition) {
                    if (mOnItemSortClickListener != null) {
                        mOnItemSortClickListener.onClick(position + HEAD_COUNT, itemPosition);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With both extra counts at zero the count equals the number of groups, and an empty list
        // shows nothing.
        return mBodyData.size() + HEAD_COUNT + FOOT_COUNT;
    }

    private OnItemClickListener mOnItemClickListener;
    /**
     * Both stay null until their setter runs, and a tap with no listener set is dropped.
     */
    private OnBodyItemClickListener mOnBodyItemClickListener;
    private OnItemSortClickListener mOnItemSortClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnBodyItemClickListener(OnBodyItemClickListener onBodyItemClickListener) {
        mOnBodyItemClickListener = onBodyItemClickListener;
    }

    public void setOnItemSortClickListener(OnItemSortClickListener onItemSortClickListener) {
        mOnItemSortClickListener = onItemSortClickListener;
    }

    /**
     * Each callback receives the group index from this adapter and the entry index from the inner
     * adapter.
     */
    public interface OnItemSortClickListener {
        void onClick(int groupPosition, int itemPosition);
    }

    public interface OnBodyItemClickListener {
        void onClick(int groupPosition, int itemPosition);
    }

    public interface OnItemClickListener {
        void onClick(int groupPosition, int itemPosition);
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        private final TextView headerTV;

        HeadHolder(View itemView) {
            super(itemView);
            headerTV = (TextView) itemView.findViewById(R.id.home_center_item_header_title_tv);
        }
    }

    private class BodyHolder extends RecyclerView.ViewHolder {
        private final TextView titleTV;
        private final RecyclerView bodyRV;
        /**
         * Replaced on every bind in onBindViewHolder and null until the first bind.
         */
        private HomeCenterAllItemAdapter itemAdapter;
        private ItemTouchHelper mItemTouchHelper;

        BodyHolder(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.item_home_center_all_title_tv);
            bodyRV = (RecyclerView) itemView.findViewById(R.id.item_home_center_all_body_rv);
            itemAdapter = null;
        }
    }

    private class FootHolder extends RecyclerView.ViewHolder {

        FootHolder(View itemView) {
            super(itemView);
        }
    }
}
