// Stand-in for the AMap 3D map (not served with the privacy API): a marker kept in its map's list, with title, snippet, an attached object and an info window.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private Object object;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public String getTitle() { return options.title; }

    public String getSnippet() { return options.snippet; }

    public void setSnippet(String snippet) { options.snippet = snippet; }

    public Object getObject() { return object; }

    public void setObject(Object object) { this.object = object; }

    public void showInfoWindow() { map.showInfoWindow(this); }

    public void remove() { map.removeMarker(this); }
}
