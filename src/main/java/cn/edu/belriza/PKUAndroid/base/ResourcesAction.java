/*
 * Default methods give any implementer lookups for resources, strings, drawables, colours and
 * system services once it supplies getContext(). Every lookup goes through that context. The
 * drawable, colour and service lookups use ContextCompat, which handles older platform levels.
 */
package cn.edu.belriza.PKUAndroid.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

public interface ResourcesAction {
    Context getContext();

    default Resources getResources() {
        return getContext().getResources();

    }

    /**
     * 获取字符串
     */
    default String getString(@StringRes int id) {
        return getContext().getString(id);
    }

    /**
     * 获取字符串
     */
    default String getString(@StringRes int id, Object... formatArgs) {
        // The formatted form goes through getResources(), which itself resolves getContext().
        return getResources().getString(id, formatArgs);
    }

    /**
     * 获取图片
     */
    default Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    /**
     * 获取颜色
     */
    @ColorInt
    default int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    /**
     * 获取服务
     */
    default <S> S getSystemService(Class<S> serviceClass) {
        return ContextCompat.getSystemService(getContext(), serviceClass);
    }

}
