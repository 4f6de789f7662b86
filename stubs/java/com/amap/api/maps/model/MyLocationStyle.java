// Stand-in for the AMap 3D map (not served with the privacy API): the my-location dot style (the stand-in map draws no dot).
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle myLocationType(int type) { return this; }

    public MyLocationStyle interval(long millis) { return this; }

    public MyLocationStyle showMyLocation(boolean show) { return this; }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { return this; }

    public MyLocationStyle radiusFillColor(int color) { return this; }

    public MyLocationStyle strokeColor(int color) { return this; }
}
