// Stand-in for the AMap 3D map (not served with the privacy API): map controls (the stand-in map draws none).
package com.amap.api.maps;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
