/*
 * Declares the callbacks a list view holder receives when its item becomes selected and when that
 * selection is later cleared.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.center.adapter.helper;

public interface ItemTouchHelperViewHolder {

	void onItemSelected();

	void onItemClear();
}
