/*
 * Draws a row of rounded bars standing on the bottom edge of the view, with heights driven by the
 * amplitude passed to updateAmplitude. Each amplitude becomes per-bar target heights shaped by a
 * Gaussian around the center index. A main-thread Runnable eases the current heights toward those
 * targets every interval and invalidates. onDraw then turns the heights into pixel rectangles,
 * coloured by blending three colours. The loop runs between startAnimation and stopAnimation,
 * which the visibility and window callbacks call, and the height and rectangle arrays, all sized
 * to barCount, are rebuilt together by setupBars.
 */
package cn.edu.belriza.PKUAndroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import cn.edu.belriza.PKUAndroid.R;

/**
 * 中心扩散动画的自定义View，用于显示语音输入的实时波形。
 * 柱子从中心点（或跟随振幅左右镜像）向外扩展，高度根据修正的高斯钟形曲线变化。
 */
public class VoiceVisualizerView extends View {

    // 默认配置
    private static final int DEFAULT_BAR_COUNT = 30; // 默认柱子数量
    private static final float DEFAULT_BAR_WIDTH_PERCENT = 0.7f; // 柱宽占槽位宽度的比例
    private static final float DEFAULT_CORNER_RADIUS_DP = 3f; // 柱子圆角半径 (dp)
    private static final float DEFAULT_BAR_MIN_HEIGHT_PERCENT = 0.05f; // 最小静息高度占总高度的比例 (例如 0.15f 代表 15%)
    private static final float DEFAULT_SMOOTHING_FACTOR = 0.15f; // 平滑因子 (值越小，动画越平缓)
    /**
     * With the default 30 bars this gives sigma = 15 * 0.25 = 3.75 bars.
     */
    private static final double DEFAULT_FALLOFF_SIGMA_RATIO = 0.25; // 初始衰减系数 sigma = (barCount / 2) * ratio

    private static final int DEFAULT_COLOR_LOW = Color.parseColor("#1A237E"); // 主题颜色3 (低音量, 深蓝)
    private static final int DEFAULT_COLOR_MID = Color.parseColor("#00BCD4"); // 主题颜色1 (中音量, 青蓝)
    private static final int DEFAULT_COLOR_HIGH = Color.parseColor("#8BC34A"); // 主题颜色2 (高音量, 嫩绿)
    private static final int DEFAULT_ANIMATION_INTERVAL_MS = 16; // 约60FPS

    private int barCount;
    private float barWidthPercent;
    private float barMinHeightPercent;
    private float cornerRadiusPx;
    private float smoothingFactor;
    private double falloffSigmaRatio;
    /**
     * Derived from barCount and falloffSigmaRatio; setupBars and setFalloffSigmaRatio recompute
     * it, and targets computed before that use the old value.
     */
    private double actualFalloffSigma;
    private int colorLow, colorMid, colorHigh;
    private long animationIntervalMs;

    private float[] currentBarHeights;   // 当前显示的每根柱子的高度百分比 (0.0-1.0)
    private float[] targetBarHeights;    // 每根柱子的目标高度百分比
    private RectF[] barRects;            // 每根柱子的绘制矩形区域
    private Paint barPaint;

    /**
     * Kept so that startAnimation and the setters can rebuild the targets without a new amplitude.
     */
    private float currentOverallAmplitude = 0f; // 当前的整体音频振幅 (0.0-1.0)

    /**
     * Bound to the main looper, so each tick runs on the UI thread together with drawing and the
     * lifecycle callbacks.
     */
    private Handler animationHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards against posting a second copy of the Runnable, which would double the tick rate.
     */
    private boolean isAnimating = false;
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAnimating) return;

            animateBarsToTarget();
            invalidate(); // 请求重绘
            // The loop reposts itself every interval even after all bars have reached their
            // targets, until stopAnimation clears the flag and removes the pending post.
            animationHandler.postDelayed(this, animationIntervalMs);
        }
    };

    public VoiceVisualizerView(Context context) {
        super(context);
        init(context, null);
    }

    public VoiceVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VoiceVisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the XML attributes or takes the defaults, clamps every value, then builds the arrays;
     * the clamping must come before setupBars, which uses barCount and falloffSigmaRatio.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoiceVisualizerView);
            try {
                barCount = a.getInt(R.styleable.VoiceVisualizerView_vv_barCount, DEFAULT_BAR_COUNT);
                barWidthPercent = a.getFloat(R.styleable.VoiceVisualizerView_vv_barWidthPercent, DEFAULT_BAR_WIDTH_PERCENT);
                // XML未定义时使用默认值
                barMinHeightPercent = a.getFloat(R.styleable.VoiceVisualizerView_vv_barMinHeightPercent, DEFAULT_BAR_MIN_HEIGHT_PERCENT);
                // getDimension returns pixels, so the default is converted from dp with the
                // display density to match.
                cornerRadiusPx = a.getDimension(R.styleable.VoiceVisualizerView_vv_cornerRadius, DEFAULT_CORNER_RADIUS_DP * getResources().getDisplayMetrics().density);
                smoothingFactor = a.getFloat(R.styleable.VoiceVisualizerView_vv_smoothingFactor, DEFAULT_SMOOTHING_FACTOR);
                falloffSigmaRatio = a.getFloat(R.styleable.VoiceVisualizerView_vv_falloffSigma, (float) DEFAULT_FALLOFF_SIGMA_RATIO);

                colorLow = a.getColor(R.styleable.VoiceVisualizerView_vv_colorLow, DEFAULT_COLOR_LOW);
                colorMid = a.getColor(R.styleable.VoiceVisualizerView_vv_colorMid, DEFAULT_COLOR_MID);
                colorHigh = a.getColor(R.styleable.VoiceVisualizerView_vv_colorHigh, DEFAULT_COLOR_HIGH);
                animationIntervalMs = a.getInt(R.styleable.VoiceVisualizerView_vv_animationIntervalMs, DEFAULT_ANIMATION_INTERVAL_MS);
            } finally {
                a.recycle();
            }
        } else {
            barCount = DEFAULT_BAR_COUNT;
            barWidthPercent = DEFAULT_BAR_WIDTH_PERCENT;
            barMinHeightPercent = DEFAULT_BAR_MIN_HEIGHT_PERCENT;
            cornerRadiusPx = DEFAULT_CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
            smoothingFactor = DEFAULT_SMOOTHING_FACTOR;
            falloffSigmaRatio = DEFAULT_FALLOFF_SIGMA_RATIO;
            colorLow = DEFAULT_COLOR_LOW;
            colorMid = DEFAULT_COLOR_MID;
            colorHigh = DEFAULT_COLOR_HIGH;
            animationIntervalMs = DEFAULT_ANIMATION_INTERVAL_MS;
        }

        // 参数校验
        barCount = Math.max(3, barCount);
        barWidthPercent = Math.max(0.1f, Math.min(1.0f, barWidthPercent));
        // **确保 barMinHeightPercent 在合理范围内**
        barMinHeightPercent = Math.max(0f, Math.min(1.0f, barMinHeightPercent));
        smoothingFactor = Math.max(0.01f, Math.min(1.0f, smoothingFactor));
        falloffSigmaRatio = Math.max(0.05, falloffSigmaRatio);
        animationIntervalMs = Math.max(16, animationIntervalMs);

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);

        setupBars(); // 初始化柱子数组和尺寸

        // The view is usually not attached yet here; onAttachedToWindow calls startAnimation
        // again, and the isAnimating guard keeps that from starting a second loop.
        if (getVisibility() == View.VISIBLE) {
            startAnimation();
        }
    }

    /**
     * Reallocates all three arrays and resets both current and target heights to the resting
     * minimum, so any animation in progress restarts from rest.
     */
    private void setupBars() {
        currentBarHeights = new float[barCount];
        targetBarHeights = new float[barCount];
        barRects = new RectF[barCount];
        actualFalloffSigma = (barCount / 2.0) * falloffSigmaRatio;

        for (int i = 0; i < barCount; i++) {
            barRects[i] = new RectF();
            currentBarHeights[i] = barMinHeightPercent;
            targetBarHeights[i] = barMinHeightPercent;
        }

        // Before the first layout the size is 0; onSizeChanged fills the rectangles later.
        if (getWidth() > 0 && getHeight() > 0) {
            calculateBarRects(getWidth(), getHeight());
        }
    }

    /**
     * Amplitude is clamped to 0..1. When stopped and not visible or not attached, heights jump straight to their
     * targets with no easing.
     */
    public void updateAmplitude(float amplitude) {
        this.currentOverallAmplitude = Math.max(0f, Math.min(1f, amplitude));
        calculateTargetBarHeightsBasedOnAmplitude(this.currentOverallAmplitude);

        if (!isAnimating && getVisibility() == View.VISIBLE && getWindowToken() != null) {
            startAnimation();
        } else if (!isAnimating) {
            // Both arrays have barCount entries because the target calculation just rebuilt them
            // if needed.
            System.arraycopy(targetBarHeights, 0, currentBarHeights, 0, barCount);
            invalidate();
        }
    }

    /**
     * Example with 30 bars, sigma 3.75, minimum 0.05 and amplitude 1: center bar 14 gets factor 1
     * and height 1.0; bar 18 (distance 4) gets exp(-16/28.125) ≈ 0.566, so 0.05 + 0.95 * 0.566 ≈
     * 0.588; bar 29 (distance 15) gets exp(-8) ≈ 0.0003 and stays at about 0.05.
     */
    private void calculateTargetBarHeightsBasedOnAmplitude(float overallAmplitude) {
        // Covers arrays that are out of step with barCount; setupBars also resets the current
        // heights to the minimum.
        if (targetBarHeights == null || targetBarHeights.length != barCount) {
            setupBars(); // 尝试重新初始化
        }

        // Integer division: with an even count such as 30 the peak falls on index 14, the left of
        // the two middle bars.
        int centerIndex = (barCount - 1) / 2;
        for (int i = 0; i < barCount; i++) {
            float distToCenter = Math.abs(i - centerIndex);
            double gaussianFactor = Math.exp(-(distToCenter * distToCenter) / (2 * actualFalloffSigma * actualFalloffSigma));
            // 在最小静息高度之上按高斯因子叠加振幅
            float height = barMinHeightPercent + (1.0f - barMinHeightPercent) * overallAmplitude * (float) gaussianFactor;
            // With the amplitude already in 0..1 the sum stays within [minimum, 1]; the clamp
            // holds that range for any input.
            targetBarHeights[i] = Math.max(barMinHeightPercent, Math.min(1.0f, height));
        }
    }

    /**
     * Exponential easing: each tick closes the fraction smoothingFactor of the remaining gap.
     * Example: going from 0.05 to 0.588 with 0.15, the first tick reaches about 0.131, and the
     * gap, shrinking by 0.85 per tick, drops below 0.001 after about 39 ticks, roughly 0.6 s at 16
     * ms. A factor of 1 reaches the target in one tick.
     */
    private void animateBarsToTarget() {
        for (int i = 0; i < barCount; i++) {
            float diff = targetBarHeights[i] - currentBarHeights[i];
            if (Math.abs(diff) > 0.001f) { // 设置一个小的阈值来判断是否接近目标
                currentBarHeights[i] += diff * smoothingFactor;
                // 再次检查，如果十分接近，直接设置为目标值，避免微小抖动
                if (Math.abs(targetBarHeights[i] - currentBarHeights[i]) < 0.001f) {
                    currentBarHeights[i] = targetBarHeights[i];
                }
            } else if (currentBarHeights[i] != targetBarHeights[i]) {
                currentBarHeights[i] = targetBarHeights[i]; // 已经足够接近，直接设定
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the horizontal extents depend on the size; onDraw sets the tops and bottoms every
        // frame.
        calculateBarRects(w, h);
    }

    private void calculateBarRects(int viewWidth, int viewHeight) {
        if (viewWidth <= 0 || viewHeight <= 0 || barCount == 0 || barRects == null || barRects.length != barCount) {
            // A bad size always returns. Mismatched arrays are rebuilt by setupBars, whose own
            // rectangle pass uses getWidth and getHeight, before this pass continues with the
            // given size.
            if (viewWidth <= 0 || viewHeight <= 0) return; // 尺寸无效，不计算
            // 如果 barRects 未初始化但尺寸有效，尝试初始化
            if (barRects == null || barRects.length != barCount) setupBars(); // 再次尝试初始化，确保数组存在
            else return; // 如果是barCount为0，则不继续
        }

        float totalBarAreaWidth = viewWidth; // 使用整个View的宽度来分配柱子槽位
        // The whole view width is split into equal slots and view padding is not applied. Example:
        // 300 px and 30 bars gives 10 px slots, 7 px bars and 1.5 px on each side, so bar 0 spans
        // 1.5 to 8.5 and bar 1 spans 11.5 to 18.5.
        float slotWidth = totalBarAreaWidth / barCount; // 每个柱子的“槽位”宽度

        float barDrawWidth = slotWidth * barWidthPercent;
        float horizontalPaddingInSlot = (slotWidth - barDrawWidth) / 2f;

        float currentX = horizontalPaddingInSlot; // 从第一个槽位的左侧填充开始

        for (int i = 0; i < barCount; i++) {
            if (barRects[i] == null) barRects[i] = new RectF();
            barRects[i].left = currentX;
            barRects[i].right = currentX + barDrawWidth;
            currentX += slotWidth; // 移动到下一个槽位的起始
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (barRects == null || currentBarHeights == null || barCount == 0 || barRects.length != barCount || currentBarHeights.length != barCount) {
            return;
        }

        float viewHeight = getHeight();
        float fraction;

        for (int i = 0; i < barCount; i++) {
            // Heights are fractions of the view height, so they scale with the view.
            float barPixelHeight = currentBarHeights[i] * viewHeight;

            // **确保动态高度至少是 cornerRadius 的两倍 (或一个小的最小像素值如1)**
            // 这样 RoundRect 才能正确绘制，并且 Top 会略低于 Bottom
            if (barPixelHeight < cornerRadiusPx * 2 && barPixelHeight > 0) {
                barPixelHeight = cornerRadiusPx * 2;
            } else if (barPixelHeight <= 0) {
                // 如果计算出的高度是0或更小，但我们期望它有一个最小静息高度，
                // 那么可以使用 barMinHeightPercent 来设定
                barPixelHeight = barMinHeightPercent * viewHeight;
                if (barPixelHeight < cornerRadiusPx * 2 && barPixelHeight > 0) { // 再次检查
                    barPixelHeight = cornerRadiusPx * 2;
                } else if (barPixelHeight <= 0) { // 极端情况，最小高度也不大于0
                    barPixelHeight = Math.max(1, cornerRadiusPx * 2); // 保证至少有2倍圆角高度或1像素
                }
            }


            // Bars are anchored to the bottom edge and grow upward.
            barRects[i].top = viewHeight - barPixelHeight;
            barRects[i].bottom = viewHeight;

            // 颜色计算
            // 使用 barMinHeightPercent 将当前高度重新映射到 0-1 范围
            // 如果 barMinHeightPercent > 0, 当前高度可能永远不会是0
            // 颜色过渡区间应该基于实际可变的高度范围
            float effectiveMappedAmplitude = Math.max(0, Math.min(1, (currentBarHeights[i] - barMinHeightPercent) / (Math.max(0.001f, 1.0f - barMinHeightPercent))));


            int r, g, b;
            // Two linear blends: below 0.5 from low to mid, above it from mid to high. Example:
            // 0.25 gives fraction 0.5, halfway between the low and mid colours; 0.75 gives halfway
            // between mid and high.
            if (effectiveMappedAmplitude < 0.5f) {
                fraction = effectiveMappedAmplitude * 2; // effectiveMappedAmplitude / 0.5f
                r = (int) (Color.red(colorLow) * (1 - fraction) + Color.red(colorMid) * fraction);
                g = (int) (Color.green(colorLow) * (1 - fraction) + Color.green(colorMid) * fraction);
                b = (int) (Color.blue(colorLow) * (1 - fraction) + Color.blue(colorMid) * fraction);
            } else {
                fraction = (effectiveMappedAmplitude - 0.5f) * 2; // (effectiveMappedAmplitude - 0.5f) / 0.5f
                r = (int) (Color.red(colorMid) * (1 - fraction) + Color.red(colorHigh) * fraction);
                g = (int) (Color.green(colorMid) * (1 - fraction) + Color.green(colorHigh) * fraction);
                b = (int) (Color.blue(colorMid) * (1 - fraction) + Color.blue(colorHigh) * fraction);
            }
            // Color.rgb always makes the result opaque, so any alpha in the supplied colours is
            // dropped.
            barPaint.setColor(Color.rgb(r, g, b));
            canvas.drawRoundRect(barRects[i], cornerRadiusPx, cornerRadiusPx, barPaint);
        }
    }

    // --- 生命周期和动画控制 ---
    public void startAnimation() {
        if (!isAnimating) {
            isAnimating = true;
            calculateTargetBarHeightsBasedOnAmplitude(currentOverallAmplitude);
            animationHandler.post(animationRunnable);
        }
    }

    /**
     * Leaves the current heights where they are, so the next start eases on from that frame.
     */
    public void stopAnimation() {
        isAnimating = false;
        animationHandler.removeCallbacks(animationRunnable);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    // --- Setter 方法，用于动态调整参数 ---
    public void setBarCount(int count) {
        this.barCount = Math.max(3, count);
        setupBars();
        calculateTargetBarHeightsBasedOnAmplitude(currentOverallAmplitude);
        invalidate();
    }

    /**
     * The colours are read only in onDraw, so a redraw is enough.
     */
    public void setColors(int low, int mid, int high) {
        this.colorLow = low;
        this.colorMid = mid;
        this.colorHigh = high;
        invalidate();
    }

    public void setBarWidthPercent(float percent) {
        this.barWidthPercent = Math.max(0.1f, Math.min(1.0f, percent));
        // Unlaid-out views get their rectangles from onSizeChanged instead.
        if (getWidth() > 0 && getHeight() > 0) {
            calculateBarRects(getWidth(), getHeight());
        }
        invalidate();
    }

    public void setBarMinHeightPercent(float percent) {
        // Only the targets change. The current heights reach them through the animation loop, so
        // while stopped the drawn heights stay as they were until updateAmplitude copies the
        // targets over.
        this.barMinHeightPercent = Math.max(0f, Math.min(1.0f, percent));
        calculateTargetBarHeightsBasedOnAmplitude(currentOverallAmplitude); // 重新计算目标高度
        invalidate(); // 重绘
    }

    public void setSmoothingFactor(float factor) {
        // Takes effect on the next tick and needs no redraw.
        this.smoothingFactor = Math.max(0.01f, Math.min(1.0f, factor));
    }

    public void setFalloffSigmaRatio(double ratio) {
        this.falloffSigmaRatio = Math.max(0.05, ratio);
        // Uses the current barCount; setBarCount later recomputes it through setupBars.
        this.actualFalloffSigma = (this.barCount / 2.0) * this.falloffSigmaRatio;
        calculateTargetBarHeightsBasedOnAmplitude(currentOverallAmplitude);
        invalidate();
    }

    public void setCornerRadiusDp(float dp) {
        // Not clamped; the value is converted from dp to pixels with the display density and used
        // in the next draw.
        this.cornerRadiusPx = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setAnimationInterval(long intervalMs) {
        this.animationIntervalMs = Math.max(16, intervalMs); // 确保间隔至少为16ms (60FPS)
        // 运行中的动画在下一次 postDelayed 时使用新的间隔
    }
}
