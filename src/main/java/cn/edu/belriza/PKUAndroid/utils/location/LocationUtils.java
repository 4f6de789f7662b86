/*
 * Opens a map app at a point by building that app's own URI scheme and firing an ACTION_VIEW
 * intent. Each launch method follows the same path: build and log the URI, then start the
 * activity. On any exception it shows a toast and passes the package name to installApp, which
 * asks an app store for that package's page. No state is kept between calls.
 */
package cn.edu.belriza.PKUAndroid.utils.location;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;

public class LocationUtils {

    //包名

    private static final String GAODE_MAP_PACKAGE_NAME = "com.autonavi.minimap";



    /**
     * These package names, like the Gaode one above, are used only when a launch fails, to point
     * the store at the matching app.
     */
    private static final String BAIDU_MAP_PACKAGE_NAME = "com.baidu.BaiduMap";



    private static final String TENCENT_MAP_PACKAGE_NAME = "com.tencent.map";



    private static final String GOOGLE_MAP_PACKAGE_NAME = "com.google.android.apps.maps";






    /**

     * 唤起高德APP

     * poiname为POI点名称

     * lat 和 lon 为POI点纬度和经度

     * lat为纬度-90至90的数字 如39.9726

     * lon为经度-180至180的数字 如116.3091

     * dev=1表示lat,lon为GPS坐标，

     * 为0表示lat,lon是经过加密的坐标

     */



    public static  void openGD(Context context,String poiname,double lat,double lon){

        // Any exception from building the URI or starting the activity sends control to the
        // install prompt, most often because no installed app handles the androidamap scheme.
        try {

            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_VIEW);

            intent.addCategory(Intent.CATEGORY_DEFAULT);

            // dev=1 marks the coordinates as GPS, per the note above. poiname is URI-encoded
            // before it is appended.
            String uriString = "androidamap://navi?sourceApplication="
                    + "北京大学"
                    + "&poiname="+Uri.encode(poiname)
                    +"&lat="+lat
                    +"&lon="+lon
                    +"&dev=1"+"&style=2";

            L.e("openGD uriStr == >> ",uriString);

            Uri uri = Uri.parse(uriString);

            intent.setData(uri);

            context.startActivity(intent);

        } catch (Exception e) {

            T.showToast("请先安装高德地图");
            // installApp catches a missing app store itself, so the user sees the toast even when
            // no store page can open.
            installApp(context, GAODE_MAP_PACKAGE_NAME);
        }



    }



    /**

     * 唤起百度地图APP并标注位置

     */

    public static void openBaidu(Context context,String poiname,double lat,double lon){

        try {

            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_VIEW);

            intent.addCategory(Intent.CATEGORY_DEFAULT);

            // Latitude comes before longitude and the title is URI-encoded; for example, 39.9726
            // and 116.3091 give location=39.9726,116.3091.
            String  uriStr = "baidumap://map/marker?location="+lat+","+lon+"&title="+Uri.encode(poiname)+"&src="+"北京大学";

            L.e("openGD uriStr == >> ",uriStr);

            intent.setData(Uri.parse(uriStr));

            context.startActivity(intent);

        } catch (Exception e) {

            T.showToast("请先安装百度地图");
            installApp(context, BAIDU_MAP_PACKAGE_NAME);

        }



    }



    /**

     * 唤起腾讯地图APP并标注位置

     */

    public static void openTencent(Context context,String poiname,double lat,double lon){

        try {

            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_VIEW);

            intent.addCategory(Intent.CATEGORY_DEFAULT);

            // Only the coordinate pair and the referer go into this URI; poiname is not sent.
            String uriStr = "qqmap://map/marker?marker=coord:"+lat+","+lon+"&referer="+"北京大学";

            L.e("openTencent uriStr == >> ",uriStr);

            intent.setData(Uri.parse(uriStr));

            context.startActivity(intent);

        } catch (Exception e) {

            T.showToast("请先安装腾讯地图");
            installApp(context, TENCENT_MAP_PACKAGE_NAME);

        }

    }



    public static void openGoogle(Context context,String poiname,double lat,double lon){



    }



    /**
     * Scans the full installed-package list in order, logging each name, and returns true on the
     * first exact match.
     */
    private static boolean isPackageInstalled(String packageName,PackageManager manager) {

        List<PackageInfo> packageInfos = manager.getInstalledPackages(PackageManager.GET_META_DATA);

        for (PackageInfo packageInfo : packageInfos) {


            L.e(packageInfo.packageName);

            if (packageInfo.packageName.equals(packageName))

                return true;

        }

        return false;

    }


    private static void installApp(Context context,String packageName){

        Intent i = new Intent(Intent.ACTION_VIEW);

        i.setData(Uri.parse("market://details?id=" + packageName));

        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            L.e("installApp", "no app store available for " + packageName);
        }

    }

}
