/*
 * Shows messages through one Toast that is created lazily with the application context. Later
 * calls reuse it and only change the text, so successive messages update the same toast.
 */
package cn.edu.belriza.PKUAndroid.utils;

import android.view.View;
import android.widget.Toast;

import cn.edu.belriza.PKUAndroid.application.MyApplication;

public class T {

    static Toast mToast;

    public static void showToast(String msg) {
        if (mToast == null) {
            // The view is borrowed from makeText because setText on a Toast needs a view built by
            // makeText.
            View localView = Toast.makeText(MyApplication.mApp, "", Toast.LENGTH_SHORT).getView();

            mToast = new Toast(MyApplication.mApp);
            mToast.setView(localView);
        }
        mToast.setText(msg);
        // Duration is forced to long on every call, whatever duration was set when the view was
        // created.
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }
}
