/*
 * Routes a module's redirect, or an activity target, to the right kind of launch: a third-party
 * app, the in-app web page, or any other URI handed to the system through ACTION_VIEW. Every
 * launch starts from the activity ActivityManager reports as top, so one must be in the
 * foreground. openApp dispatches through open to openThirdApp or openWeb, and each failure ends in
 * the same error dialog. openActivity is a separate entry point that takes either a Class or a URI
 * string.
 */
package cn.edu.belriza.PKUAndroid.common.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.module.ModuleBean;
import cn.edu.belriza.PKUAndroid.common.dialog.HintDialog;
import cn.edu.belriza.PKUAndroid.ui.newweb.WebActivity;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;

import java.util.HashMap;
import java.util.Map;

public class OpenActivityManager {
    /**
     * Marks a redirect as a third-party app launch; the text after it holds key#value pairs
     * separated by '|'.
     */
    private static final String JUMP_THIRD_APP_HEAD = "http://thirdAppJump?";
    public static final String KEY_WEB_CONTENT = "KEY_WEB_CONTENT";

    private static OpenActivityManager mInstance;
    private ActivityManager mActivityManager;

    private OpenActivityManager() {
        mActivityManager = ActivityManager.getInstance();
    }

    public static OpenActivityManager getInstance () {
        if (mInstance == null) {
            synchronized (OpenActivityManager.class) {
                if (mInstance == null) {
                    mInstance = new OpenActivityManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 打开跳转
     * @param module 模块
     */
    public void openApp(ModuleBean module) {
        if (module != null) {
            // A module with an empty or null redirect is silently ignored; only a null module
            // shows a toast.
            if (TextUtils.isEmpty(module.getRedirect())) {
                // 没有跳转地址,不处理
            } else {
                open(module);
            }
        } else {
            T.showToast("打开应用出错");
        }
    }

    private void open(ModuleBean module) {
        if (module.getRedirect().startsWith(JUMP_THIRD_APP_HEAD)) {
            // 第三方APP
            try {
                openThirdApp(module);
            }catch (Exception e){
                showErrorDialog();
            }
        }else if (module.getRedirect().startsWith("https://")
                || module.getRedirect().startsWith("http://")){
            openWeb(module);
        } else {
            // 其他URI交给系统处理
            try {
                // Covers custom schemes and any other URI; if no app can handle it, startActivity
                // throws and the error dialog is shown.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(module.getRedirect()));
                mActivityManager.getTopActivity().startActivity(intent);
            } catch (Exception e) {
                L.e("无法打开app" + e.toString());
                showErrorDialog();
            }
        }
    }

    private void openWeb(ModuleBean module){
        Intent intent = new Intent();
        // The whole module bean goes to WebActivity under KEY_WEB_CONTENT; the intent is built
        // with the application context but started from the top activity.
        intent.setClass(mActivityManager.getApplication(), WebActivity.class);
        intent.putExtra(KEY_WEB_CONTENT, module);
        mActivityManager.getTopActivity().startActivity(intent);
    }

    /**
     * 打开第三方应用
     * @param module 用于解析的bean,redirect中的参数以|分隔,键值以#分隔
     */
    private void openThirdApp(ModuleBean module) {
        // Example: for the prefix followed by androidPacket#a.b.c|extraData#xyz, splitting on '|'
        // gives two entries, and splitting each on '#' maps androidPacket to a.b.c and extraData
        // to xyz. An entry with no '#' or an empty value gives one part and is skipped, text after
        // a second '#' is dropped, and a repeated key keeps its last value.
        String params = module.getRedirect().substring(JUMP_THIRD_APP_HEAD.length());
        Map<String, String> map = new HashMap<>(4);
        String[] paramsD = params.split("\\|");
        for (String paramsCv : paramsD) {
            if(!TextUtils.isEmpty(paramsCv)){
                String[] keyV = paramsCv.split("\\#");
                if (keyV.length > 1) {
                    map.put(keyV[0], keyV[1]);
                }
            }
        }
        String packetName = map.get("androidPacket");
        String packetAction = map.get("androidAction");
        String packetIntent = map.get("extraData");
        String webUrl = map.get("androidUrl");
        String apkUrl = map.get("androidDownLoadApkUrl");
        String scheme = map.get("androidScheme");
        // 优先使用androidScheme
        if (!TextUtils.isEmpty(scheme)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                mActivityManager.getTopActivity().startActivity(intent);
                return;
            } catch (Exception e) {
                L.e("无法打开app" + e);
            }
        }

        // 再使用 包名
        if (!TextUtils.isEmpty(packetName) ) {
            // A null launch intent means the package is not installed or has no launcher activity,
            // so control falls through to the error dialog.
            Intent appIntent = mActivityManager.getApplication().getPackageManager().getLaunchIntentForPackage(packetName);
            if (appIntent != null) {
                appIntent.setPackage(packetName);
                if (!TextUtils.isEmpty(packetAction)) {
                    appIntent.setAction(packetAction);
                }
                if (!TextUtils.isEmpty(packetIntent)) {
                    appIntent.putExtra("intentData", packetIntent);
                }
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivityManager.getTopActivity().startActivity(appIntent);
                return;
            }
        }

        // 无法打开
        showErrorDialog();
    }

    /**
     * 打开Activity
     */
    public void openActivity(Object o) {
        openActivity(o, null);
    }

    public void openActivity(Object o, Bundle extras) {
        openActivity(o, extras, -1);
    }

    /**
     * 打开Activity
     */
    public void openActivity(Object o, Bundle extras, int requestCode) {
        // Class targets get an explicit intent with the extras nested under ACTIVITY_BUNDLE_KEY,
        // while String targets get the extras merged flat into the intent; any other type is
        // ignored without feedback.
        if (o instanceof Class) {
            Intent intent = new Intent(ActivityManager.getInstance().getTopActivity(), (Class<?>) o);
            if (extras != null) {
                intent.putExtra("ACTIVITY_BUNDLE_KEY", extras);
            }
            // With the default requestCode of -1, this acts like startActivity and no result is
            // delivered back.
            ActivityManager.getInstance().getTopActivity().startActivityForResult(intent, requestCode);
            ActivityManager.getInstance().getTopActivity().overridePendingTransition(R.anim.search_in_window, R.anim.search_out_window);
        } else if (o instanceof String) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) o));
                if (extras != null) {
                    intent.putExtras(extras);
                }
                ActivityManager.getInstance().getTopActivity().startActivityForResult(intent, requestCode);
                ActivityManager.getInstance().getTopActivity().overridePendingTransition(R.anim.search_in_window, R.anim.search_out_window);
            } catch (Exception e) {
                showErrorDialog();
            }
        }
    }

    private void showErrorDialog() {
        new HintDialog.Builder(ActivityManager.getInstance().getTopActivity())
                .setIcon(R.drawable.ic_error)
                .setMessage("无法打开该应用")
                .show();
    }
}
