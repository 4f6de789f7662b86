/*
 * A text view that hides itself (GONE) when it is given null or empty text and shows itself again
 * when the text is non-empty, so callers only set text and never manage visibility. The shorter
 * constructors chain to the three-argument one with the platform's default text view style.
 */
package cn.edu.belriza.PKUAndroid.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public final class SmartTextView extends AppCompatTextView {

    public SmartTextView(Context context) {
        this(context, null);
    }

    public SmartTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SmartTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // The visibility setters are called only when the state actually changes. GONE also frees
        // the view's layout space, which INVISIBLE would keep.
        if (TextUtils.isEmpty(text)) {
            if (getVisibility() != View.GONE) setVisibility(View.GONE);
        } else {
            if (getVisibility() != View.VISIBLE) setVisibility(View.VISIBLE);
        }
    }
}
