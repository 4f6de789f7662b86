/*
 * Draws an animated audio waveform: a white pill with a primary-colored border holding fifteen
 * rounded vertical bars. startAnimation loops a ValueAnimator from 0 to 180 over 1200 ms, and each
 * tick stores the value and invalidates. onDraw sizes the layout from the view once, builds a
 * random phase per bar once, and scales each bar by |sin(phase + value)|. Detaching from the
 * window stops the loop.
 */
package cn.edu.belriza.PKUAndroid.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import cn.edu.belriza.PKUAndroid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 语音播放时的播放动效
 *
 */
public class AudioPlayView extends View {
    private Paint paintBorder;
    private Paint paintBg;
    private Paint paintLine;

    private ValueAnimator animator;
    /**
     * Degrees added to every bar's phase. Since |sin| repeats every 180 degrees, restarting at 0
     * shows no jump.
     */
    private float animValue;
    private float lineHeight;
    private float lineWidth;
    private Random random;
    private float maxLineHeight;

    private static final int LINE_NUM = 15;
    private float marginVertical;
    private float marginHorizontal;
    private float centerX;
    private float lineAreaWidth;
    private float centerY;
    private List<LineBean> list;
    /**
     * Scratch values used only while the bar phases are being built in onDraw.
     */
    private double angle;
    private int colorFt;
    private double lastAngle;

    public AudioPlayView(Context context) {
        this(context, null);
    }

    public AudioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        colorFt = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        paintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBorder.setColor(colorFt);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBg.setColor(Color.WHITE);
        paintBg.setStyle(Paint.Style.FILL_AND_STROKE);
        paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLine.setColor(colorFt);
        paintLine.setStyle(Paint.Style.FILL_AND_STROKE);
        random = new Random();
    }

    /**
     * Cancelling a running animator first keeps repeated calls from stacking two update loops.
     */
    public void startAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        animator = ValueAnimator.ofFloat(0, 180f);
        animator.addUpdateListener(animation -> {
            animValue = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1200);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero centerX means layout has not been computed yet. Once the width is nonzero, these
        // values are kept and are not recomputed if the view is later resized.
        if (centerX == 0) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
            marginHorizontal = getWidth() / 6f;
            marginVertical = marginHorizontal / 2f;
            // Example for a 300x60 view: side margin 50, vertical margin 25, slot width
            // (300-100)/15 ≈ 13.3, bar width ≈ 4.4, and max bar height 60-50 = 10.
            lineAreaWidth = (getWidth() - marginHorizontal * 2) / LINE_NUM;
            lineWidth = lineAreaWidth / 3;
            maxLineHeight = getHeight() - marginVertical * 2;
            paintBorder.setStrokeWidth(lineWidth);
        }
        if (list == null || list.size() == 0) {
            list = new ArrayList<>();
            // The phases take a random walk: start at 72, and each bar steps 36 degrees up or down
            // from the previous one, e.g. 72 to 36 or 108. Neighboring bars therefore stay out of
            // step but related.
            lastAngle = 72;
            for (int i = 0; i < LINE_NUM; i++) {
                int i1 = random.nextInt(2);
                if (i1 == 0) {
                    angle = lastAngle - 36;
                } else {
                    angle = lastAngle + 36;
                }
                list.add(new LineBean(i, angle));
                lastAngle = angle;
            }
        }
        // Fill and border share one rounded rect, inset by half the stroke width so the stroke
        // stays inside the view. A corner radius of half the height rounds the ends.
        canvas.drawRoundRect(lineWidth / 2, lineWidth / 2, getWidth() - lineWidth / 2, getHeight() - lineWidth / 2, getHeight() / 2f, getHeight() / 2f, paintBg);
        canvas.drawRoundRect(lineWidth / 2, lineWidth / 2, getWidth() - lineWidth / 2, getHeight() - lineWidth / 2, getHeight() / 2f, getHeight() / 2f, paintBorder);
        for (int i = 0; i < list.size(); i++) {
            // The int cast truncates. The height ranges from a tenth of the maximum up to 1.1
            // times the maximum.
            int value = (int) (Math.abs(Math.sin(Math.toRadians(list.get(i).getAngle() + animValue))) * maxLineHeight);
            lineHeight = value + maxLineHeight / 10f;//最小为十分之一个最大高度
            // Bar i is centered at marginHorizontal + lineAreaWidth*(i+0.5) horizontally and on
            // centerY vertically.
            canvas.drawRoundRect(lineAreaWidth * i + marginHorizontal + lineAreaWidth / 2 - lineWidth / 2, centerY - lineHeight / 2,
                    lineAreaWidth * i + marginHorizontal + lineAreaWidth / 2 + lineWidth / 2, centerY + lineHeight / 2,
                    lineWidth / 2, lineWidth / 2, paintLine);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the infinite animator would keep invalidating a view that is no longer
        // shown.
        stopAnimation();
    }

    /**
     * Pairs a bar index with its phase angle in degrees.
     */
    static class LineBean {

        int position;
        double angle;

        public LineBean(int position, double angle) {
            this.position = position;
            this.angle = angle;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public double getAngle() {
            return angle;
        }

        public void setAngle(double angle) {
            this.angle = angle;
        }
    }
}
