// Stand-in for the AMap 3D map (not served with the privacy API): a marker image (a drawable resource id).
package com.amap.api.maps.model;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
