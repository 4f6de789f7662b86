/*
 * List-backed adapter: items live in mData, and each change method updates the list and then tells
 * RecyclerView exactly which positions changed. setData keeps the caller's list reference and
 * redraws everything.
 */
package cn.edu.belriza.PKUAndroid.common.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over a list of items.
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {
    private List<T> mData;

    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public int getCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void addData(List<T> data) {
        // Created on demand so appends work before setData; a list given to setData is appended to
        // in place, so it must be mutable.
        if (mData == null) mData = new ArrayList<>();
        int start = mData.size();
        mData.addAll(data);
        // Example: with 3 items, adding 2 notifies 2 inserts starting at position 3.
        notifyItemRangeInserted(start, data.size());
    }

    public void addItem(T item) {
        if (mData == null) mData = new ArrayList<>();
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    public void removeItem(int position) {
        // Throws on a null list or an out-of-range position.
        mData.remove(position);
        notifyItemRemoved(position);
    }
}
