/*
 * Lets an implementer that supplies getContext reach resources, strings, drawables, colours and
 * system services. Every default method routes back to that context, and drawables, colours and
 * services go through ContextCompat.
 */
package cn.edu.belriza.PKUAndroid.common.action;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

public interface ResourcesAction {

    /**
     * This is the only abstract method, and every default below calls it, so it must return a
     * usable Context first.
     */
    Context getContext();

    default Resources getResources() {
        return getContext().getResources();
    }

    default String getString(@StringRes int id) {
        return getContext().getString(id);
    }

    /**
     * Formats through Resources.getString, so args fill the resource's placeholders: "%1$d items"
     * with 3 gives "3 items".
     */
    default String getString(@StringRes int id, Object... args) {
        return getResources().getString(id, args);
    }

    default Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    default int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    default <S> S getSystemService(Class<S> serviceClass) {
        return ContextCompat.getSystemService(getContext(), serviceClass);
    }
}
