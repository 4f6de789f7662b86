/*
 * Wraps android.util.Log behind one process-wide switch: every method logs only while the static
 * LOG_ENABLE is true. The single-message overloads log under the fixed TAG, while the others use
 * the tag the caller passes.
 */
package cn.edu.belriza.PKUAndroid.utils;

import android.util.Log;

public class L {

    /**
     * Log tag
     */
    private static final String TAG = " == 北大App == ";

    /**
     * Whether log is enabled
     */
    private static boolean LOG_ENABLE = true;

    /**
     * Whether log detail is enabled
     */
    private static boolean DETAIL_ENABLE = true;

    /**
     * build log
     * @param msg
     *
     */
    private static String buildMsg(String msg) {
        // Returns the message text unchanged, except that a null msg becomes the string "null"
        // through StringBuilder.append.
        StringBuilder buffer = new StringBuilder();
        buffer.append(msg);
        return buffer.toString();
    }

    /**
     * enable log
     * @param enable
     *
     */
    public static void setLogEnable(boolean enable) {
        // Because the flag is static, this takes effect for every later call from any class.
        LOG_ENABLE = enable;
    }

    /**
     * enable log detail
     * @param enable
     *
     */
    public static void setLogDetail(boolean enable) {
        DETAIL_ENABLE = enable;
    }

    /**
     * verbose(level = 2)
     */
    public static void v(String msg) {
        if (LOG_ENABLE) {
            Log.v(TAG, buildMsg(msg));
        }
    }

    /**
     * verbose(level = 2)
     */
    public static void v(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.v(tag,  buildMsg(msg));
        }
    }

    /**
     * debug(level = 3)
     */
    public static void d(String msg) {
        if (LOG_ENABLE) {
            Log.d(TAG, buildMsg(msg));
        }
    }

    /**
     * debug(level = 3)
     */
    public static void d(String tag, String msg) {
        // Unlike the other overloads, this one also requires Log.isLoggable(tag, Log.DEBUG). That
        // check's default threshold is INFO, so debug lines with a custom tag are dropped unless
        // that tag's level has been lowered, for example through a system property.
        if (LOG_ENABLE && Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag,buildMsg(msg));
        }
    }

    /**
     * info(level = 4)
     */
    public static void i(String msg) {
        if (LOG_ENABLE) {
            Log.i(TAG, buildMsg(msg));
        }
    }

    /**
     * info(level = 4)
     */
    public static void i(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.i(tag,buildMsg(msg));
        }
    }

    /**
     * warn(level = 5)
     */
    public static void w(String msg) {
        if (LOG_ENABLE) {
            Log.w(TAG, buildMsg(msg));
        }
    }

    /**
     * warn(level = 5)
     */
    public static void w(String msg, Exception e) {
        if (LOG_ENABLE) {
            // Log.w appends the exception's stack trace after the message.
            Log.w(TAG, buildMsg(msg), e);
        }
    }

    /**
     * warn(level = 5)
     */
    public static void w(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.w(tag,buildMsg(msg));
        }
    }

    /**
     * warn(level = 5)
     */
    public static void w(String tag, String msg, Exception e) {
        if (LOG_ENABLE) {
            Log.w(tag, buildMsg(msg), e);
        }
    }

    /**
     * error(level = 6)
     */
    public static void e(String msg) {
        if (LOG_ENABLE) {
            Log.e(TAG, buildMsg(msg));
        }
    }

    /**
     * error(level = 6)
     */
    public static void e(String msg, Exception e) {
        if (LOG_ENABLE) {
            // Passes the exception to Log.e so its stack trace is written with the message.
            Log.e(TAG, buildMsg(msg), e);
        }
    }

    /**
     * error(level = 6)
     */
    public static void e(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.e(tag, buildMsg(msg));
        }
    }

    /**
     * error(level = 6)
     */
    public static void e(String tag, String msg, Exception e) {
        if (LOG_ENABLE) {
            Log.e(tag, buildMsg(msg), e);
        }
    }

}
