/*
 * Vertical layout that rebuilds its key views from a string array. Each run of three indices gets
 * a new horizontal row of fixed height, and each key is a centred TextView whose click reports its
 * index and label to the single listener.
 */
package com.brameza.offcodesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number pad: the keys are laid out three a row, and a tap reports the key's position and label.
 */
public class Keyboard extends LinearLayout {

    private OnClickKeyboardListener listener;

    public Keyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces every existing key view; an empty array leaves the pad with no rows at all.
     */
    public void setKeyboardKeys(final String[] keys) {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // Indices 0, 3, 6 and 9 start rows, so ten keys give four rows and the last row holds
            // one key.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                // Row height is 52 dp converted to pixels; at density 2.0 that is 104 px.
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (52 * getResources().getDisplayMetrics().density)));
            }
            // A per-iteration final copy lets each click lambda report its own index rather than
            // the loop's last value.
            final int position = i;
            TextView key = new TextView(getContext());
            key.setText(keys[i]);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(20);
            key.setOnClickListener(v -> {
                if (listener != null) listener.onKeyClick(position, keys[position]);
            });
            // Width 0 with weight 1 splits the row's width equally among its keys, so a short last
            // row stretches its keys to fill it.
            row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnClickKeyboardListener(OnClickKeyboardListener listener) {
        this.listener = listener;
    }

    public interface OnClickKeyboardListener {
        void onKeyClick(int position, String textValue);
    }
}
