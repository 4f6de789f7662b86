/*
 * Adds no behavior: only the XML inflation constructor exists, and measuring and layout are
 * FrameLayout's own.
 */
package cn.edu.belriza.PKUAndroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 布局容器（布局文件中使用）
 */
public class RatioFrameLayout extends FrameLayout {

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
