package cn.edu.belriza.PKUAndroid.utils.location;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.edu.belriza.PKUAndroid.application.MyApplication;
import cn.edu.belriza.PKUAndroid.utils.T;

/**
 * 跳转地图app相关工具类
 *
 */
public class MapGCJ02Utils {

    /** 百度地图包名 **/
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    /** 高德地图包名 **/
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    /** 腾讯地图包名  **/
    public static final String PN_TENCENT_MAP = "com.tencent.map";


    /**
     * 是否安装高德地图
     * @return
     */
    public static boolean isGdMapInstalled() {
        return isInstallPackage(PN_GAODE_MAP);
    }

    /**
     * 是否安装百度地图
     * @return
     */
    public static boolean isBaiduMapInstalled() {
        return isInstallPackage(PN_BAIDU_MAP);
    }

    /**
     * 是否安装腾讯地图
     * @return
     */
    public static boolean isTencentMapInstalled() {
        return isInstallPackage(PN_TENCENT_MAP);
    }

    /**
     * 检查是否安装指定包名的app
     * @param packageName
     * @return
     */
    private static boolean isInstallPackage(String packageName) {
        // Asks the package manager; the manifest's queries make the three map apps visible.
        try {
            MyApplication.mApp.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 国测局坐标（火星坐标，GCJ-02）转百度坐标（BD-09）
     *
     * @param gg_lat
     * @param gg_lon
     */
    public static double[] gcjToBaidu(double gg_lat, double gg_lon) {
        // Rescales the radius and nudges the angle by tiny terms, then shifts east by 0.0065 and
        // north by 0.006. For 39.9726, 116.3091 the result is roughly 39.9786, 116.3156.
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        // Latitude comes first in the returned pair.
        return new double[]{bd_lat, bd_lon};
    }

    /**
     * @param context
     * @param start_lat  - 起点坐标 纬度
     * @param start_lng  - 起点坐标 经度
     * @param sname      - 起点名称
     * @param end_lat    - 终点坐标 纬度
     * @param end_lng    - 终点坐标 经度
     * @param ename      - 终点名称
     */
    public static void openGaoDeNavi(Context context, double start_lat, double start_lng, String sname, double end_lat, double end_lng, String ename) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("amapuri://route/plan?sourceApplication=maxuslife");
            // A start latitude of exactly 0.0 means no start point, so sname, slat and slon are
            // left out of the URI.
            if (start_lat != 0.0) {
                sb.append("&sname=").append(Uri.encode(sname)).append("&");
                sb.append("slat=").append(start_lat).append("&");
                sb.append("slon=").append(start_lng);
            }
            sb.append("&dlat=").append(end_lat).append("&");
            sb.append("dlon=").append(end_lng).append("&");
            // dev=0 marks the coordinates as encrypted (GCJ-02) rather than GPS.
            sb.append("dname=").append(Uri.encode(ename)).append("&dev=0&t=0");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Pinning the package makes startActivity throw when Gaode is absent, which leads to
            // the store page in the catch.
            intent.setPackage(PN_GAODE_MAP);
            intent.setData(Uri.parse(sb.toString()));
            context.startActivity(intent);
        } catch (Exception e) {
            T.showToast("请先安装高德地图");
            installApp(context, PN_GAODE_MAP);
        }

    }

    /**
     * 跳转腾讯地图导航
     *
     * @param startLatitude  - 起点纬度
     * @param startLongitude - 起点经度
     * @param startlocationName– 起点地址
     * @param endLatitude    - 终点纬度
     * @param endLongitude   - 终点经度
     * @param endlocationName – 终点地址
     */
    public static void openTencentMap(Context context, double startLatitude, double startLongitude, String startlocationName, double endLatitude, double endLongitude, String endlocationName) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("qqmap://map/routeplan?type=drive&policy=0&referer=zhongshuo");
            // Same 0.0 rule as the Gaode route: without a start, from and fromcoord are omitted.
            if (startLatitude != 0.0) {
                sb.append("&from=").append(Uri.encode(startlocationName));
                sb.append("&fromcoord=").append(startLatitude).append(",").append(startLongitude);
            }
            sb.append("&to=").append(Uri.encode(endlocationName)).append("&tocoord=").append(endLatitude).append(",").append(endLongitude);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(PN_TENCENT_MAP);
            intent.setData(Uri.parse(sb.toString()));
            context.startActivity(intent);
        } catch (Exception e) {
            T.showToast("请先安装腾讯地图");
            installApp(context, PN_TENCENT_MAP);
        }
    }


    /**
     * 打开百度地图导航
     *
     * @param slat        导航起点的纬度
     * @param slon        导航起点的经度
     * @param sname       导航起点的名称（可选）
     * @param elat        导航终点的纬度
     * @param elon        导航终点的经度
     * @param ename       导航终点的名称
     */
    public static void openBaiDuNavi(Context context, double slat, double slon, String sname, double elat, double elon, String ename) {

        try {

            // The URI declares bd09ll, so the GCJ-02 destination is converted first. Only the
            // destination goes into the URI.
            double[] end = gcjToBaidu(elat, elon);

            Intent intent = new Intent();

            intent.setData(Uri.parse("baidumap://map/direction?" +
                    "destination=" + end[1] + "," + end[0] +
                    "&coord_type=bd09ll" +
                    "&mode=driving" +
                    "&src=" + context.getPackageName()));

            context.startActivity(intent);
        } catch (Exception e) {
            T.showToast("请先安装百度地图");
            installApp(context, PN_BAIDU_MAP);
        }
    }

    private static void installApp(Context context,String packageName){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + packageName));
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // 没有可用的应用商店
        }
    }

}
