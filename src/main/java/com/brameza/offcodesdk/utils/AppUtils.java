/*
 * Returns the context's package name unchanged.
 */
package com.brameza.offcodesdk.utils;

import android.content.Context;

public class AppUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
