/*
 * Lets an implementing screen or view set one click listener on many views, by id or by reference;
 * when no listener is passed, the implementer itself is used, and its onClick does nothing until
 * overridden.
 */
package cn.edu.belriza.PKUAndroid.common.action;

import android.view.View;

import androidx.annotation.IdRes;

/**
 * Click helpers: registers one listener on several views at once.
 */
public interface ClickAction extends View.OnClickListener {

    <V extends View> V findViewById(@IdRes int id);

    default void setOnClickListener(@IdRes int... ids) {
        setOnClickListener(this, ids);
    }

    default void setOnClickListener(View.OnClickListener listener, @IdRes int... ids) {
        for (int id : ids) {
            // Each id must exist in the current view tree; findViewById returns null otherwise and
            // this call throws.
            findViewById(id).setOnClickListener(listener);
        }
    }

    default void setOnClickListener(View... views) {
        setOnClickListener(this, views);
    }

    default void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    default void onClick(View view) {
    }
}
