/*
 * Posts itself to the view's message queue once per second to show the remaining seconds. It puts
 * the saved label back through stop.
 */
package cn.edu.belriza.PKUAndroid.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/**
 * 验证码倒计时按钮：start 后 60 秒内不可点击
 */
public class CountdownView extends MaterialButton implements Runnable {
    private static final int TOTAL_SECOND = 60;
    private CharSequence mRecordText;
    private int mCurrentSecond;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // The label is saved here so that stop can restore it.
        mRecordText = getText();
        setEnabled(false);
        mCurrentSecond = TOTAL_SECOND;
        post(this);
    }

    public void stop() {
        removeCallbacks(this);
        if (mRecordText != null) setText(mRecordText);
        setEnabled(true);
    }

    @Override
    public void run() {
        if (mCurrentSecond == 0) {
            stop();
        } else {
            // Shows 60s first and counts down to 1s. The next tick finds 0 and calls stop, about
            // 60 s after start.
            setText(mCurrentSecond-- + "s");
            postDelayed(this, 1000);
        }
    }
}
