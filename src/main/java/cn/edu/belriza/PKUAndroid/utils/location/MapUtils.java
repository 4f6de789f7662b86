/*
 * Each method forwards its start point (slat, slon, sname) and end point (elat, elon, ename)
 * unchanged to the method of the same name. Coordinates must already be in that system, because
 * this class does no conversion or checks.
 */
package cn.edu.belriza.PKUAndroid.utils.location;

import android.content.Context;

/**
 * 跳转地图app导航（GCJ-02 坐标），由 MapGCJ02Utils 完成
 */
public class MapUtils {

    public static void openBaiDuNavi(Context context, double slat, double slon, String sname, double elat, double elon, String ename) {
        MapGCJ02Utils.openBaiDuNavi(context, slat, slon, sname, elat, elon, ename);
    }

    public static void openGaoDeNavi(Context context, double slat, double slon, String sname, double elat, double elon, String ename) {
        MapGCJ02Utils.openGaoDeNavi(context, slat, slon, sname, elat, elon, ename);
    }

    public static void openTencentMap(Context context, double slat, double slon, String sname, double elat, double elon, String ename) {
        MapGCJ02Utils.openTencentMap(context, slat, slon, sname, elat, elon, ename);
    }
}
