/*
 * Shows service portlets in a RecyclerView grid with optional drag-to-reorder and swipe-to-remove,
 * plus a per-item add/remove button used when editing the portlet list. Positions are laid out as
 * header, body and footer around mBodyData. With HEAD_COUNT and FOOT_COUNT at zero, every row is a
 * body row and adapter positions equal list indices. The adapter changes the caller's list in
 * place on move and dismiss. It reports taps as body indices through two listeners, one for the
 * item itself and one for its edit button. mType chooses the added icon and whether the edit
 * button works for items already added.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.center.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.application.MyApplication;
import cn.edu.belriza.PKUAndroid.base.glide.GlideUtil;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.center.adapter.helper.ItemTouchHelperAdapter;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.center.adapter.helper.ItemTouchHelperViewHolder;
import cn.edu.belriza.PKUAndroid.utils.L;

import java.util.List;

public class InformationServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * View type ids returned by getItemViewType and used by onCreateViewHolder to pick a holder.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * Both counts are zero, so getItemCount adds no header or footer rows, and body index =
     * position - HEAD_COUNT = position.
     */
    private static final int HEAD_COUNT = 0;
    private static final int FOOT_COUNT = 0;



    /**
     * Holds the caller's list itself, so the caller and the drag callbacks see the same order.
     * Changes made from outside must be followed by a notify call for the RecyclerView to show
     * them.
     */
    private final List<InformationServiceItemBean> mBodyData;
    int mType;//用于判断当前item的状态
    private final boolean isAllCenter;
    private boolean mCanMove = false;
    /**
     * Pending to-do count as text; the value "0" hides the badge.
     */
    private String scheduleNum = "0";


    /**
     * The list passed in is used directly rather than copied.
     */
    public InformationServiceAdapter(int type, List<InformationServiceItemBean> data) {
        isAllCenter = false;
        this.mType = type;

        this.mBodyData = data;
    }

    @Override
    public int getItemViewType(int position) {
        // For positions 0 to size-1 with both counts zero, the first test never holds and the
        // second needs a position beyond size, so each row gets TYPE_CONTENT.
        int contentSize = getContentSize();
        if (position < HEAD_COUNT) {
            return TYPE_HEAD;
        } else if (position > HEAD_COUNT + contentSize) {
            return TYPE_FOOTER;
        }
        return TYPE_CONTENT;
    }

    /**
     * While this is false, the drag and swipe callbacks below leave the list and the notifications
     * untouched.
     */
    public void canMove(boolean canMove) {
        mCanMove = canMove;
    }

    /**
     * 删除item
     * @param position 删除的位置
     */
    @Override
    public void onItemDismiss(int position) {
        if (mCanMove) {
            // The position is used directly as a list index, which matches the adapter position
            // only while HEAD_COUNT is zero.
            mBodyData.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * 交换item
     * @param fromPosition 拖动的item的位置
     * @param toPosition 目标位置
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (mCanMove) {
            // Removing then inserting shifts the items between the two positions by one. For
            // example, moving 0 to 2 in [A,B,C] gives [B,C,A], which is the change notifyItemMoved
            // describes.
            InformationServiceItemBean item = mBodyData.remove(fromPosition);

            mBodyData.add(toPosition, item);

            notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * @return 获得内容长度
     */
    private int getContentSize() {
        return mBodyData.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are inflated with attachToRoot false because RecyclerView attaches each row
        // itself.
        if (viewType == TYPE_HEAD) {
            //Header部分
            View view = LayoutInflater.from(MyApplication.mApp).inflate(R.layout.item_home_center_header, parent, false);
            return new HeadHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            //根据Type创建ViewHolder
            View view = LayoutInflater.from(MyApplication.mApp).inflate(R.layout.item_home_center_all_body_item_body, parent, false);
            return new BodyHolder(view);
        } else {
            //footer部分
            View view = LayoutInflater.from(MyApplication.mApp).inflate(R.layout.item_home_center_header, parent, false);
            return new FootHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //如果是HeadHolder
        if (holder instanceof HeadHolder) {

        } else if (holder instanceof BodyHolder) {
            BodyHolder tempHolder = (BodyHolder) holder;
            // Body index = adapter position minus HEAD_COUNT, the same shift the click listeners
            // apply.
            final InformationServiceItemBean data = mBodyData.get(position - HEAD_COUNT);
            tempHolder.nameTV.setText(data.getPortletName());
            // Image source order: a non-empty URL wins; otherwise the bundled resource id is used
            // unless it is -1; otherwise the empty or null URL is passed through.
            GlideUtil.loadImg(tempHolder.imageIV, TextUtils.isEmpty(data.getImageUrl())
                    ? (data.getImageRes() != -1 ? data.getImageRes() : data.getImageUrl()) : data.getImageUrl());

            // The listener reports the holder's current adapter position, minus HEAD_COUNT.
            tempHolder.rootLL.setOnClickListener(view -> {
                L.e("onClick" + view.getId());
                // The position is read at click time because the bind-time position can be stale
                // after moves or removals. NO_POSITION, as for a holder being removed, makes the
                // tap do nothing.
                int pos = tempHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mOnItemClickListener != null) {

                    L.e("onClick" + mOnItemClickListener.getClass());
                    mOnItemClickListener.onClick(pos - HEAD_COUNT);
                }
            });
            if (!scheduleNum.equals("0") && data.getPortletHref().equals("todo")) {
                tempHolder.scheduleNumTV.setVisibility(View.VISIBLE);
                tempHolder.scheduleNumTV.setText(scheduleNum);
            } else {
                tempHolder.scheduleNumTV.setVisibility(View.GONE);
            }

            if (data.isAdd()) {
                // mType 0 and any other type use different added icons; items not yet added share
                // one add icon.
                if (mType == 0) {
                    tempHolder.editIV.setImageResource(R.drawable.center_all_added_1);
                } else {
                    tempHolder.editIV.setImageResource(R.drawable.center_all_added_2);
                }
            } else {
                tempHolder.editIV.setImageResource(R.drawable.center_all_add);
            }
            // The to-do portlet never shows the edit button, even in edit mode. INVISIBLE rather
            // than GONE keeps the button's space in the layout.
            if (data.isEdit() && !data.getPortletHref().equals("todo")) {
                tempHolder.editRootRL.setVisibility(View.VISIBLE);
            } else {
                tempHolder.editRootRL.setVisibility(View.INVISIBLE);
            }

            tempHolder.editRootRL.setOnClickListener(view -> {
                int pos = tempHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // With mType 1, the edit button reports only items not yet added, so tapping an
                // added item does nothing; other types report every tap. The position comes from
                // the holder at click time, while isAdd is read from the item captured at bind
                // time.
                if (mType == 1) {
                    if (!data.isAdd()) {
                        if (mOnItemSortClickListener != null) {
                            mOnItemSortClickListener.onClick(pos - HEAD_COUNT);
                        }
                    }
                } else {
                    if (mOnItemSortClickListener != null) {
                        mOnItemSortClickListener.onClick(pos - HEAD_COUNT);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With both counts zero, this is just the list size.
        return mBodyData.size() + HEAD_COUNT + FOOT_COUNT;
    }

    /**
     * Header部分
     */
    private class HeadHolder extends RecyclerView.ViewHolder {
        private final TextView headerTV;

        HeadHolder(View view) {
            super(view);
            headerTV = view.findViewById(R.id.home_center_item_header_title_tv);


        }
    }

    /**
     * Rebinds every row because the badge's row is found by href during binding, not tracked by
     * position.
     */
    public void setScheduleNum(String num) {
        scheduleNum = num;
        notifyDataSetChanged();
    }

    /**
     * Footer部分
     */
    private class FootHolder extends RecyclerView.ViewHolder {
        FootHolder(View view) {
            super(view);

        }
    }

    /**
     * item点击接口
     */
    public interface OnItemClickListener {
        void onClick(int pos);
    }

    /**
     * 添加和删除点击接口
     */
    public interface OnItemSortClickListener {
        void onClick(int pos);
    }

    /**
     * 内容部分
     */
    private class BodyHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder{
        private final FrameLayout rootLL;
        private final ImageView imageIV;
        private final TextView nameTV;
        private final RelativeLayout editRootRL;
        private final ImageView editIV;
        private final TextView scheduleNumTV;

        BodyHolder(View itemView) {
            super(itemView);
            rootLL = (FrameLayout) itemView.findViewById(R.id.item_home_center_body_item_root_ll);
            imageIV = (ImageView) itemView.findViewById(R.id.item_home_center_body_item_img_iv);
            nameTV = (TextView) itemView.findViewById(R.id.item_home_center_body_item_title_tv);
            editRootRL = (RelativeLayout) itemView.findViewById(R.id.item_home_center_body_item_sort_rl);
            editIV = (ImageView) itemView.findViewById(R.id.item_home_center_body_item_sort_img_iv);
            scheduleNumTV = (TextView) itemView.findViewById(R.id.item_home_center_schedule_count_tv);
        }

        @Override
        public void onItemSelected() {
            // Drag feedback: the row turns light gray while picked up and goes back to transparent
            // (color 0) when released.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }

    /**
     * Either listener may stay null; taps on the matching view are then ignored.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnItemSortClickListener mOnItemSortClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemSortClickListener(OnItemSortClickListener listener) {
        mOnItemSortClickListener = listener;
    }

}
