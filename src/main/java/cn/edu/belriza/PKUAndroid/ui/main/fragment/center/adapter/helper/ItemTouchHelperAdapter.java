/*
 * Declares the callbacks for moving a list item between two positions and for dismissing the item
 * at one position.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.center.adapter.helper;

public interface ItemTouchHelperAdapter {

	void onItemMove(int fromPosition, int toPosition);

	void onItemDismiss(int position);
}
