// Stand-in for EasyFloat (not served): one floating view laid over the decor view (a FrameLayout) of each resumed activity, draggable, with its callbacks called.
package com.lzf.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.anim.DefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;

public class EasyFloat {
    private static Builder current;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static boolean isShow() {
        return current != null;
    }

    public static void dismiss() {
        Builder b = current;
        if (b == null) return;
        current = null;
        b.app.unregisterActivityLifecycleCallbacks(b);
        b.detach();
        if (b.callbacks != null) b.callbacks.dismiss();
    }

    /** The float is attached when an activity resumes (or at once if the builder got an activity) and leaves it when it pauses. */
    public static class Builder implements Application.ActivityLifecycleCallbacks {
        final Application app;
        private final Activity starter;
        private int layout, gravity = Gravity.START | Gravity.TOP, offsetX, offsetY;
        private boolean dragEnable = true, moved;
        private float lastX, lastY;
        OnFloatCallbacks callbacks;
        private View view;

        Builder(Context context) {
            app = (Application) context.getApplicationContext();
            starter = context instanceof Activity ? (Activity) context : null;
        }

        /**
         * The pattern is ignored. The float always follows whichever activity resumes, inside its
         * decor view, and never needs the overlay permission that EasyFloat's system-wide patterns
         * use.
         */
        public Builder setShowPattern(ShowPattern pattern) { return this; }

        /**
         * Ignored, so a dragged float stays where it is dropped; in EasyFloat the side pattern can
         * snap it to a screen edge afterwards.
         */
        public Builder setSidePattern(SidePattern pattern) { return this; }

        public Builder setDragEnable(boolean enable) { dragEnable = enable; return this; }

        /**
         * Ignored, so the float appears and goes without EasyFloat's enter and exit animation.
         */
        public Builder setAnimator(DefaultAnimator animator) { return this; }

        public Builder setImmersionStatusBar(boolean immersion) { return this; }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder setLayout(int layoutId) { layout = layoutId; return this; }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) { this.callbacks = callbacks; return this; }

        public void show() {
            // Only one float can exist at a time here. EasyFloat keeps several, told apart by tag,
            // and refuses only a repeated tag.
            if (current != null) {
                if (callbacks != null) callbacks.createdResult(false, "float already shown", null);
                return;
            }
            current = this;
            app.registerActivityLifecycleCallbacks(this);
            if (starter != null) attach(starter);
        }

        private void attach(Activity activity) {
            detach();
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(layout, null);
                view.setTranslationX(offsetX);
                view.setTranslationY(offsetY);
                view.setOnTouchListener(this::onTouch);
                if (callbacks != null) callbacks.createdResult(true, null, view);
            }
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            if (callbacks != null) callbacks.show(view);
        }

        void detach() {
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
                if (callbacks != null) callbacks.hide(view);
            }
        }

        private boolean onTouch(View v, MotionEvent e) {
            if (callbacks != null) callbacks.touchEvent(v, e);
            if (!dragEnable) return false;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getRawX() - lastX, dy = e.getRawY() - lastY;
                    if (moved || Math.abs(dx) + Math.abs(dy) > 8) {
                        moved = true;
                        v.setTranslationX(v.getTranslationX() + dx);
                        v.setTranslationY(v.getTranslationY() + dy);
                        if (callbacks != null) callbacks.drag(v, e);
                    } else {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (moved && callbacks != null) callbacks.dragEnd(v);
                    break;
            }
            lastX = e.getRawX();
            lastY = e.getRawY();
            return true;
        }

        @Override public void onActivityResumed(Activity activity) { attach(activity); }

        @Override public void onActivityPaused(Activity activity) { detach(); }

        @Override public void onActivityCreated(Activity activity, Bundle state) { }

        @Override public void onActivityStarted(Activity activity) { }

        @Override public void onActivityStopped(Activity activity) { }

        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }

        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
