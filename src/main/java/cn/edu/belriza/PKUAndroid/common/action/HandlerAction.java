/*
 * Gives each implementer main-thread posting through one Handler shared by all of them; the
 * returned boolean is Handler's, false when the work could not be queued.
 */
package cn.edu.belriza.PKUAndroid.common.action;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public interface HandlerAction {

    Handler HANDLER = new Handler(Looper.getMainLooper());

    default boolean post(Runnable runnable) {
        return HANDLER.post(runnable);
    }

    default boolean postDelayed(Runnable runnable, long delayMillis) {
        return HANDLER.postDelayed(runnable, delayMillis);
    }
}
