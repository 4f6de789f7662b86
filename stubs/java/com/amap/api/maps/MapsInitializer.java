// Stand-in for the AMap 3D map (not served with the privacy API): privacy consent calls. As in the combined map/search/location SDK, the consent reaches the served search and location SDKs too; with pku.server set, their own HTTP goes to that host (the SDK's NetProxy hook).
package com.amap.api.maps;

import android.content.Context;
import android.net.Uri;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.ServiceSettings;
import com.amap.apis.utils.core.api.AMapUtilCoreApi;

public class MapsInitializer {
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        String server = System.getProperty("pku.server");
        if (server != null) AMapUtilCoreApi.setNetProxy((host, path) -> Uri.parse(server).getEncodedAuthority());
        ServiceSettings.updatePrivacyShow(context, isContains, isShow);
        AMapLocationClient.updatePrivacyShow(context, isContains, isShow);
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        ServiceSettings.updatePrivacyAgree(context, isAgree);
        AMapLocationClient.updatePrivacyAgree(context, isAgree);
    }
}
