/*
 * Lists past search strings from SearchHistoryItemBean entries, one text row each, mapped one to
 * one onto the list given to the constructor. A tap on a row's text is forwarded as that row's
 * position to a single optional listener, which can be set at any time.
 */
package cn.edu.belriza.PKUAndroid.ui.main.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.application.MyApplication;
import cn.edu.belriza.PKUAndroid.bean.search.SearchHistoryItemBean;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ItemViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    /**
     * Held by reference and never copied here, so the caller's edits show after the adapter is
     * notified.
     */
    private final List<SearchHistoryItemBean> mHistoryList;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public SearchHistoryAdapter(List<SearchHistoryItemBean> mHistoryList) {
        this.mHistoryList = mHistoryList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(MyApplication.mApp).inflate(R.layout.item_search_history, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.contentTV.setText(mHistoryList.get(position).getHistory());
        // Only the text view is clickable, so taps elsewhere on the row are ignored. The listener
        // is read when the tap happens. If it is null, nothing is reported. The position reported
        // is the one captured when this row was bound.
        holder.contentTV.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHistoryList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView contentTV;

        public ItemViewHolder(View itemView) {
            super(itemView);
            contentTV = itemView.findViewById(R.id.item_search_history_content_tv);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
