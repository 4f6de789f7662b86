/*
 * Displays search entries in a RecyclerView, each a name plus an image taken from a local drawable
 * id or a remote URL, and reports taps to one optional listener. Header and footer types and
 * holders exist. However, HEAD_COUNT and FOOT_COUNT are zero and getItemViewType returns
 * TYPE_CONTENT for every position, so each adapter position binds a body row to the same index of
 * the list given to the constructor.
 */
package cn.edu.belriza.PKUAndroid.ui.main.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.application.MyApplication;
import cn.edu.belriza.PKUAndroid.base.glide.GlideUtil;
import cn.edu.belriza.PKUAndroid.bean.search.SearchItemBean;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 表头布局
     */
    private static final int TYPE_HEAD = 0;

    /**
     * 内容布局
     */
    private static final int TYPE_CONTENT = 1;

    /**
     * 表尾布局
     */
    private static final int TYPE_FOOTER = 2;

    private OnItemClickListener mOnItemClickListener;
    /**
     * Stored by reference, not copied, so changes the caller makes to this list appear once the
     * adapter is notified.
     */
    private final List<SearchItemBean> mBodyData;

    /**
     * Rows before and after the list. Bind indexes the list at position + HEAD_COUNT, and
     * getItemCount adds both counts. With both at zero, position 3 reads mBodyData.get(3).
     */
    private static final int HEAD_COUNT = 0;
    private static final int FOOT_COUNT = 0;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public SearchAdapter(List<SearchItemBean> data) {
        mBodyData = data;
    }

    @Override
    public int getItemViewType(int position) {
        getContentSize();
        return TYPE_CONTENT;
    }

    /**
     * item总个数
     */
    private int getContentSize() {
        return mBodyData.size();
    }

    /**
     * TYPE_HEAD and any unrecognised type both inflate the header layout. Only TYPE_CONTENT
     * inflates item_search. Passing parent with attachToRoot false gives the view its layout
     * params without adding it to the parent.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(MyApplication.mApp).inflate(R.layout.item_home_center_header, parent, false);
            return new HeadHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(MyApplication.mApp).inflate(R.layout.item_search, parent, false);
            return new BodyHolder(view);
        } else {
            View view = LayoutInflater.from(MyApplication.mApp).inflate(R.layout.item_home_center_header, parent, false);
            return new FootHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only body rows receive data; header and footer holders are left as inflated.
        if (holder instanceof BodyHolder) {
            BodyHolder bodyHolder = (BodyHolder) holder;
            SearchItemBean itemBean = mBodyData.get(position + HEAD_COUNT);

            bodyHolder.nameTV.setText(itemBean.getPortletName());
            // A non-null local resource id takes priority. When it is null, Glide loads
            // getImageUrl instead.
            if (itemBean.getImgResId() != null) {
                bodyHolder.imageIV.setImageResource(itemBean.getImgResId());
            } else {
                GlideUtil.loadImg(bodyHolder.imageIV, itemBean.getImageUrl());
            }
            // The listener field is read at click time, so a listener set after binding still gets
            // taps. A null listener makes taps do nothing. The index passed is position +
            // HEAD_COUNT as captured at bind time.
            bodyHolder.rootLL.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position + HEAD_COUNT);
                }
            });
            bodyHolder.rootLL.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position + HEAD_COUNT);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With zero header and footer counts this is the list size, and an empty list shows no
        // rows.
        return mBodyData.size() + HEAD_COUNT + FOOT_COUNT;
    }

    private class BodyHolder extends RecyclerView.ViewHolder {
        private final FrameLayout rootLL;
        private final ImageView imageIV;
        private final TextView nameTV;

        BodyHolder(View itemView) {
            super(itemView);
            rootLL = itemView.findViewById(R.id.item_search_root_ll);
            imageIV = itemView.findViewById(R.id.item_search_iv);
            nameTV = itemView.findViewById(R.id.item_search_tv);
        }
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        private final TextView headerTV;

        HeadHolder(View itemView) {
            super(itemView);
            headerTV = itemView.findViewById(R.id.home_center_item_header_title_tv);
        }
    }

    private class FootHolder extends RecyclerView.ViewHolder {

        FootHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
