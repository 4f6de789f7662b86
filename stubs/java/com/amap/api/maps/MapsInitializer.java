// Stand-in for the AMap 3D map (not served with the privacy API): privacy consent calls, accepted and not needed by the stand-in map.
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
