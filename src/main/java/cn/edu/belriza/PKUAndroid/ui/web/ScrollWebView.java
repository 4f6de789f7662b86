/*
 * A WebView that switches its parent's pull-to-refresh on only after the page has been
 * over-scrolled vertically, and off again when the finger moves up. The work happens only when the
 * parent is a SwipeRefreshLayout. onOverScrolled sets a flag that onTouchEvent reads. On the first
 * move after an over-scroll, onTouchEvent enables the parent and replays a synthetic down event so
 * the parent starts tracking the gesture. The event then always reaches the WebView's own touch
 * handling.
 */
package cn.edu.belriza.PKUAndroid.ui.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ScrollWebView extends android.webkit.WebView {

    //是否已经后滚到还没滚的顶部位置
    private boolean overScrolledY = false;

    //touch最开始的Y位置
    private float initY;

    //开启下拉刷新
    private boolean refreshEnabled = false;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * WebView对于超过一定阀值的滚动距离是不在内部滚动，这样外面可以得到这个滚动情况
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // clampedY is true when the requested scroll was pinned at a vertical bound, top or
        // bottom.
        if (clampedY) {
            overScrolledY = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        ViewParent pView = getParent();
        if(pView instanceof SwipeRefreshLayout) {

            switch(ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Baseline for the direction test on later moves in the same gesture.
                    initY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A negative difference means the finger moved up, e.g. initY 300 and current
                    // 280 give -20.
                    if(ev.getY() - initY < 0) {
                        //手指往上滑动，因为内容的滚动只要触发了，就不会停下，所以必须立刻 这时表明不对父控件干预
                        overScrolledY = false;
                        refreshEnabled = false;
                        ((SwipeRefreshLayout)pView).setEnabled(false);
                    }
                    // Because refreshEnabled is set right away, later moves in the same pull skip
                    // both branches and leave the parent enabled.
                    if(overScrolledY && !refreshEnabled) {
                        refreshEnabled = true;

                        ((SwipeRefreshLayout)pView).setEnabled(true);
                        //模拟一次按下事件分发到swipeRefreshLayout去
                        MotionEvent tempEvent = MotionEvent.obtain(ev);
                        // The parent needs a down event to begin a pull; copying ev keeps the
                        // current coordinates, so the pull starts from here.
                        tempEvent.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(tempEvent);
                        ((SwipeRefreshLayout)pView).dispatchTouchEvent(tempEvent);
                        // The copy came from the MotionEvent pool via obtain, so it is returned
                        // once both dispatches are done.
                        tempEvent.recycle();
                    } else if(!refreshEnabled) {

                        ((SwipeRefreshLayout)pView).setEnabled(false);
                    }
                    break;

            }
        }


        // Runs whatever happened above, so page scrolling still works.
        return super.onTouchEvent(ev);
    }
}
