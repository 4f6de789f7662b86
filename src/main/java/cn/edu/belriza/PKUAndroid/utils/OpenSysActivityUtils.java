/*
 * Launches system or third-party apps by wrapping a URI string in an ACTION_VIEW intent. The
 * intent is started from the top activity reported by the ActivityManager singleton. The openMail,
 * openGeo and openTel methods build the URI with a prefix check and then call openCall. Both
 * openCall and openThirdAppWithScheme first check that some app can handle the intent. If none
 * can, they show a MessageDialog on that activity instead of starting it.
 */
package cn.edu.belriza.PKUAndroid.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.edu.belriza.PKUAndroid.common.dialog.MessageDialog;
import cn.edu.belriza.PKUAndroid.common.manager.ActivityManager;

public class OpenSysActivityUtils {
    public static void openMail(String mail){
        String url = mail;
        if(!url.startsWith("mailto:")){
            url = "mailto:"+mail;
        }
        openCall(url);
    }

    public static void openGeo(String geo){
        String url = geo;
        if(!url.startsWith("")){
            url = ""+geo;
        }
        openCall(url);
    }

    public static void openTel(String tel){
        String url = tel;
        if(!url.startsWith("")){
            url = ""+tel;
        }
        openCall(url);
    }

    public static void openCall(String action){
        // The top activity supplies both the package manager for the handler check and the context
        // for startActivity.
        Activity activity = ActivityManager.getInstance().getTopActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(action));
        // The handler is checked before starting because startActivity throws
        // ActivityNotFoundException when no app can handle the intent.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            ActivityManager.getInstance().getTopActivity().startActivity(intent);
        }else{
            // The prefix checks are separate ifs rather than else-ifs, so every check that matches
            // shows its own dialog.
            if(action.startsWith("mailto:")){
                new MessageDialog.Builder(activity)
                        .setMessage("当前设备没有发送邮件软件！")
                        .setConfirm("")
                        .setCancelable(true)
                        .show();
            }
            if(action.startsWith("")){
                new MessageDialog.Builder(activity)
                        .setMessage("当前设备没有导航软件！")
                        .setConfirm("")
                        .setCancelable(true)
                        .show();
            }
            if(action.startsWith("")){
                new MessageDialog.Builder(activity)
                        .setMessage("当前设备无法拨打电话！")
                        .setConfirm("")
                        .setCancelable(true)
                        .show();
            }
        }
    }

    /**
     * Used for arbitrary app schemes, so a failure shows one generic dialog instead of a
     * prefix-specific one.
     */
    public static void openThirdAppWithScheme(String scheme){
        Activity activity = ActivityManager.getInstance().getTopActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(scheme));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            ActivityManager.getInstance().getTopActivity().startActivity(intent);
        }else{
            new MessageDialog.Builder(activity)
                    .setMessage("无法打开指定页面！")
                    .setConfirm("")
                    .setCancelable(true)
                    .show();
        }
    }
}
