/*
 * Gives implementing classes default methods to show, hide or toggle the soft keyboard for a given
 * view. Each method returns at once for a null view and looks up InputMethodManager from that
 * view's own context. It does nothing if that service is unavailable.
 */
package cn.edu.belriza.PKUAndroid.common.action;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public interface KeyboardAction {
    /**
     * 显示键盘
     */
    default void showKeyboard(View editText) {
        if (editText == null)
            return;

        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 requests a plain show, with neither SHOW_IMPLICIT nor SHOW_FORCED.
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * 隐藏键盘
     */
    default void hideKeyboard(View editText) {
        if (editText == null)
            return;

        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding uses the view's window token, so the view has to be attached to a window for
            // the request to match it.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    default void toggleSoftInput(View editText) {
        if (editText == null)
            return;

        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view only for the null check and the context lookup; both toggle flags are
            // 0.
            imm.toggleSoftInput(0,0);
        }
    }
}
