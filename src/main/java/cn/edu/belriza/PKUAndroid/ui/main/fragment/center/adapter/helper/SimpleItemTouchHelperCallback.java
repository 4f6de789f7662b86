/*
 * Lets the user drag items to reorder a list; swiping does nothing. onMove swaps the two entries
 * in the list passed in and then reports the move to the adapter through onItemMove. Holders at or
 * past the list's size get no movement flags and are refused as drop targets. View holders that
 * implement ItemTouchHelperViewHolder are told when a drag starts and when it ends.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.center.adapter.helper;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;

import java.util.Collections;
import java.util.List;

/**
 * Drag-to-sort for the favorites grid. Only the entries of the given list can be dragged, and only
 * while setCanMove(true) is on; swiping is off.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

	private final List<InformationServiceItemBean> mList;
	private final ItemTouchHelperAdapter mAdapter;
	private boolean mCanMove = false;

	public SimpleItemTouchHelperCallback(Context context, List<InformationServiceItemBean> list, ItemTouchHelperAdapter adapter) {
		mList = list;
		mAdapter = adapter;
	}

	public void setCanMove(boolean canMove) {
		mCanMove = canMove;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return mCanMove;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// A holder gets no flags when moving is off or when its position is outside the list. For
		// example, with 8 entries, position 8 gets 0 and cannot be picked up.
		if (!mCanMove || viewHolder.getAdapterPosition() >= mList.size()) {
			return 0;
		}
		int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
		return makeMovementFlags(dragFlags, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		int from = source.getAdapterPosition();
		int to = target.getAdapterPosition();
		// Negative positions and targets past the end refuse the move. The source needs no size
		// check because getMovementFlags never lets such a holder start a drag.
		if (from < 0 || to < 0 || to >= mList.size()) {
			return false;
		}
		// The list is swapped before the adapter is notified, so the adapter already sees the new
		// order while it handles onItemMove.
		Collections.swap(mList, from, to);
		mAdapter.onItemMove(from, to);
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		// The instanceof check also skips the null holder that comes with the idle state when a
		// drag ends; clearView handles that end instead.
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
			((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
		}
		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// super resets the dragged view's drawing first, and then the holder restores its own
		// look.
		super.clearView(recyclerView, viewHolder);
		if (viewHolder instanceof ItemTouchHelperViewHolder) {
			((ItemTouchHelperViewHolder) viewHolder).onItemClear();
		}
	}
}
