/*
 * Reads resources through the application object held by the ActivityManager singleton rather than
 * through an activity. Strings and colours therefore come from the application context whichever
 * screen is on top.
 */
package cn.edu.belriza.PKUAndroid.utils;

import android.content.res.Resources;

import cn.edu.belriza.PKUAndroid.common.manager.ActivityManager;

public class ResourcesUtil {
    public static Resources getResources(){
        return ActivityManager.getInstance().getApplication().getResources();
    }

    public static String getString(int id){
        return ActivityManager.getInstance().getApplication().getResources().getString(id);
    }

    public static String getString(int id,Object... args){
        return ActivityManager.getInstance().getApplication().getResources().getString(id,args);
    }

    /**
     * A null-safe toString that turns null into "" instead of throwing.
     */
    public static String getString(Object object){
        if(object == null){
            return "";
        }
        return object.toString();
    }

    public static int getColor(int id){
        return ActivityManager.getInstance().getApplication().getResources().getColor(id);
    }
}
