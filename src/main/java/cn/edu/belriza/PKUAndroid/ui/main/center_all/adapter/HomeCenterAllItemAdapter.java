/*
 * Fills one group's grid with service entry cells, each showing the entry's module name and image
 * plus an edit badge. The badge icon follows whether the entry is already added, and its
 * visibility follows edit mode. Taps on the cell report the entry index to the item click
 * listener. Taps on the badge report it to the sort listener, but only for entries not yet added.
 * HomeCenterAllAdapter creates one instance per group on every bind and installs both listeners,
 * turning these indexes into group and entry pairs.
 */
package cn.edu.belriza.PKUAndroid.ui.main.center_all.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.application.MyApplication;
import cn.edu.belriza.PKUAndroid.base.glide.GlideUtil;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllOverriderInItemBean;

import java.util.List;

public class HomeCenterAllItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //头部View个数
    private static final int HEAD_COUNT = 0;//这里可以是0
    //尾部View个数
    private static final int FOOT_COUNT = 0;
    private static final int TYPE_HEAD = 0;//头部View

    private static final int TYPE_CONTENT = 1;//内容View
    private static final int TYPE_FOOTER = 2;//尾部View

    /**
     * Kept by reference, so badge and visibility changes made to these beans appear only after the
     * adapter is notified and rebinds.
     */
    private final List<HomeCenterAllOverriderInItemBean> mBodyData;

    public HomeCenterAllItemAdapter(List<HomeCenterAllOverriderInItemBean> bodyData) {
        mBodyData = bodyData;
    }

    @Override
    public int getItemViewType(int position) {
        // Always the content type, so every cell is a BodyHolder.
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
            View view = LayoutInflater.from(MyApplication.mApp).inflate(R.layout.item_home_center_all_body_item_body, parent, false);
            return new BodyHolder(view);
        } else {
            View view = LayoutInflater.from(MyApplication.mApp).inflate(R.layout.item_home_center_header, parent, false);
            return new FootHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof HeadHolder) && holder instanceof BodyHolder) {
            BodyHolder bodyHolder = (BodyHolder) holder;
            // HEAD_COUNT is zero, so the adapter position indexes the list directly.
            HomeCenterAllOverriderInItemBean bean = mBodyData.get(position + HEAD_COUNT);

            bodyHolder.nameTV.setText(bean.getModuleName());

            //加载图片
            String itemImgUrl = bean.getImageUrl();
            // The image comes from the bean's URL through GlideUtil and is bound into the cell's
            // ImageView.
            GlideUtil.loadImg(bodyHolder.imageIV, itemImgUrl);
            // A tap anywhere on the cell root reports the position from this bind.
            bodyHolder.rootLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(position + HEAD_COUNT);
                    }
                }
            });

            // Entries already added get a different badge drawable from ones that can still be
            // added.
            if (bean.isAdd()) {
                bodyHolder.editIV.setImageResource(R.drawable.center_all_added_2);
            } else {
                bodyHolder.editIV.setImageResource(R.drawable.center_all_add);
            }

            // INVISIBLE rather than GONE keeps the badge's layout space, so the cell has the same
            // size in and out of edit mode.
            if (bean.isEdit()) {
                bodyHolder.editRootRL.setVisibility(View.VISIBLE);
            } else {
                bodyHolder.editRootRL.setVisibility(View.INVISIBLE);
            }

            bodyHolder.editRootRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isAdd is read at tap time on the same bean object, so an already added entry
                    // ignores badge taps even if its icon has not yet been rebound.
                    if (!bean.isAdd()) {
                        if (mOnItemSortClickListener != null) {
                            mOnItemSortClickListener.onClick(position + HEAD_COUNT);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Equals the number of entries, since both extra counts are zero.
        return mBodyData.size() + HEAD_COUNT + FOOT_COUNT;
    }

    /**
     * Null until set; a tap with no listener is ignored.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnItemSortClickListener mOnItemSortClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemSortClickListener(OnItemSortClickListener onItemSortClickListener) {
        mOnItemSortClickListener = onItemSortClickListener;
    }

    /**
     * Both callbacks carry only the entry index; the outer adapter adds the group index.
     */
    public interface OnItemSortClickListener {
        void onClick(int itemPosition);
    }

    public interface OnItemClickListener {
        void onClick(int itemPosition);
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        private final TextView headerTV;

        HeadHolder(View itemView) {
            super(itemView);
            headerTV = (TextView) itemView.findViewById(R.id.home_center_item_header_title_tv);
        }
    }

    private class BodyHolder extends RecyclerView.ViewHolder {
        private final FrameLayout rootLL;
        private final ImageView imageIV;
        private final TextView nameTV;
        private final RelativeLayout editRootRL;
        private final ImageView editIV;

        /**
         * Looks up the cell's child views once per holder so binding only sets their content.
         */
        BodyHolder(View itemView) {
            super(itemView);
            rootLL = (FrameLayout) itemView.findViewById(R.id.item_home_center_body_item_root_ll);
            imageIV = (ImageView) itemView.findViewById(R.id.item_home_center_body_item_img_iv);
            nameTV = (TextView) itemView.findViewById(R.id.item_home_center_body_item_title_tv);
            editRootRL = (RelativeLayout) itemView.findViewById(R.id.item_home_center_body_item_sort_rl);
            editIV = (ImageView) itemView.findViewById(R.id.item_home_center_body_item_sort_img_iv);
        }
    }

    private class FootHolder extends RecyclerView.ViewHolder {

        FootHolder(View itemView) {
            super(itemView);
        }
    }
}
