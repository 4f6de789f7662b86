/*
 * Groups static Android helpers: dp and sp to pixel conversion, status bar height lookup, a
 * one-second click throttle, showing ClearCarDialog, and starting password, verification and
 * pay-limit screens for a result. The throttle keeps one timestamp shared by all callers and
 * guarded by the class lock. Each screen launcher casts its Context to Activity, so it needs an
 * Activity context.
 */
package com.brameza.offcodesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brameza.offcodesdk.view.InputVerifyNumActivity;
import com.brameza.offcodesdk.view.PayLimitActivity;
import com.brameza.offcodesdk.view.PwdInputActivity;
import com.brameza.offcodesdk.widget.ClearCarDialog;

public class MealViewUtils {
    private static long lastClickTime;
    public static boolean isAllowRead;
    public static boolean isAllowQrcodeGet;
    public static int dip2px(Context context, double d) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: at density
        // 2.0, d = 10.25 gives 20.5 + 0.5 = 21.
        return (int) (0.5d + (d * ((double) context.getResources().getDisplayMetrics().density)));
    }

    public static int getStatusBarHeight(Context context) {
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, so 0 is returned then.
        if (identifier > 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    public static boolean isFastClick() {
        boolean isFast;
        synchronized (MealViewUtils.class) {
            long currentTimeMillis = System.currentTimeMillis();
            // Only accepted clicks move lastClickTime, so the window counts from the last accepted
            // one: clicks at 0, 900 and 1500 ms give false, true, false.
            if (currentTimeMillis - lastClickTime < 1000) {
                isFast = true;
            } else {
                lastClickTime = currentTimeMillis;
                isFast = false;
            }
        }
        return isFast;
    }

    public static void showClearCar(final Context context, ClearCarDialog.ClearCarListener clearCarListener) {
        ClearCarDialog clearCarDialog = new ClearCarDialog(context);
        clearCarDialog.setClearCarListener(clearCarListener);
        clearCarDialog.show();
    }

    public static void showPwdInput(final Context context, String account, String verifyNum, String idType, String id) {
        Intent intent = new Intent(context, PwdInputActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("verifyNum", verifyNum);
        intent.putExtra("idtype", idType);
        intent.putExtra("id", id);
        intent.putExtra("isVerified", true);
        ((Activity)context).startActivityForResult(intent, 1);
    }

    public static int sp2px(Context context, float f) {
        return (int) ((f * context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }

    public static void toModifyPwd(final Context context) {
        Intent intent = new Intent(context, InputVerifyNumActivity.class);
        ((Activity)context).startActivityForResult(intent, 1);
    }

    public static void toSetPayLimit(final Context context,String account,String accType) {
        Intent intent = new Intent(context, PayLimitActivity.class);
        intent.putExtra("acctype",accType);
        intent.putExtra("account",account);
        ((Activity)context).startActivityForResult(intent, 2);
    }
}
