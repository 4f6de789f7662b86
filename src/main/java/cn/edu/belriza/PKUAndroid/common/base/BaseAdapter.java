/*
 * RecyclerView adapter base whose view holders inflate their own layout and bind themselves by
 * position. Listeners are registered on the adapter (one item listener, plus click and long-click
 * listeners per child id), and each bind wires the holder as handler for the matching views.
 * Clicks are routed back by the holder's layout position and the clicked view's id. Holders built
 * from a layout id take layout parameters from the attached RecyclerView, so create them only
 * after onAttachedToRecyclerView.
 */
package cn.edu.belriza.PKUAndroid.common.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.common.action.ResourcesAction;

import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter whose view holders inflate their own layout and bind by position, with
 * item and child-view click listeners.
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH>
        implements ResourcesAction {
    private final Context mContext;
    /**
     * Set on attach and passed to every listener; null before attach.
     */
    private RecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;
    /**
     * Keyed by child view id; a second put for the same id replaces the first listener.
     */
    private final SparseArray<OnChildClickListener> mChildClickListeners = new SparseArray<>();
    private final SparseArray<OnChildLongClickListener> mChildLongClickListeners = new SparseArray<>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Full binds go through the payload version with no payloads, so subclasses implement only
        // onBindView.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        // Rewiring on each bind picks up listeners registered after this holder was created.
        holder.bindListeners();
        holder.onBindView(position, payloads);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnChildClickListener(@IdRes int id, OnChildClickListener listener) {
        mChildClickListeners.put(id, listener);
    }

    public void setOnChildLongClickListener(@IdRes int id, OnChildLongClickListener listener) {
        mChildLongClickListeners.put(id, listener);
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        public ViewHolder(@LayoutRes int id) {
            // Inflates without attaching; the RecyclerView only supplies layout parameters.
            this(LayoutInflater.from(getContext()).inflate(id, mRecyclerView, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * payloads is empty for a full bind, otherwise it holds the partial-update data passed
         * with a change notification.
         */
        public abstract void onBindView(int position, List<Object> payloads);

        public View getItemView() {
            return itemView;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        void bindListeners() {
            // Set only when a listener exists, so items stay unclickable otherwise.
            if (mItemClickListener != null) {
                itemView.setOnClickListener(this);
            }
            for (int i = 0; i < mChildClickListeners.size(); i++) {
                View view = findViewById(mChildClickListeners.keyAt(i));
                // Child ids not found in this item's layout are skipped.
                if (view != null) view.setOnClickListener(this);
            }
            for (int i = 0; i < mChildLongClickListeners.size(); i++) {
                View view = findViewById(mChildLongClickListeners.keyAt(i));
                if (view != null) view.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getLayoutPosition();
            // Layout position is negative while the item is not laid out, for example during
            // removal; such clicks are dropped.
            if (position < 0) return;
            // The item view goes to the item listener; any other view is matched to a child
            // listener by its id.
            if (view == itemView) {
                if (mItemClickListener != null) mItemClickListener.onItemClick(mRecyclerView, view, position);
            } else {
                OnChildClickListener listener = mChildClickListeners.get(view.getId());
                if (listener != null) listener.onChildClick(mRecyclerView, view, position);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getLayoutPosition();
            OnChildLongClickListener listener = mChildLongClickListeners.get(view.getId());
            // True only when a listener consumed the event; otherwise the long press is reported
            // as not handled.
            return position >= 0 && listener != null && listener.onChildLongClick(mRecyclerView, view, position);
        }
    }

    /**
     * Receives the position as laid out at click time.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }

    public interface OnChildLongClickListener {
        boolean onChildLongClick(RecyclerView recyclerView, View childView, int position);
    }
}
