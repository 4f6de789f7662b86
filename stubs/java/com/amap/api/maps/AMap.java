// Stand-in for the AMap 3D map (not served with the privacy API): the map model; markers are kept in a list (getMapScreenMarkers), the camera is a centre and zoom, listeners are called; nothing is drawn but the info window.
package com.amap.api.maps;

import android.location.Location;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapTouchListener mapTouchListener;
    private View infoWindow;

    AMap(MapView view) {
        this.view = view;
    }

    public interface OnMapLoadedListener { void onMapLoaded(); }

    public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }

    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    public interface OnMapTouchListener { void onTouch(MotionEvent event); }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /** The stand-in map is loaded as soon as its view runs its queue. */
    public void setOnMapLoadedListener(final OnMapLoadedListener l) { view.post(l::onMapLoaded); }

    public void setMyLocationStyle(MyLocationStyle style) { }

    public void setMyLocationEnabled(boolean enabled) { }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    /** Markers are not drawn, so they are never clicked. */
    public void setOnMarkerClickListener(OnMarkerClickListener l) { }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClickListener = l; }

    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChangeListener = l; }

    public void setOnMapTouchListener(OnMapTouchListener l) { mapTouchListener = l; }

    public UiSettings getUiSettings() { return uiSettings; }

    public List<Marker> getMapScreenMarkers() { return new ArrayList<>(markers); }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, options);
        markers.add(m);
        return m;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    void touched(MotionEvent e) {
        if (mapTouchListener != null) mapTouchListener.onTouch(e);
    }

    /** Called by Marker. */
    public void removeMarker(Marker m) {
        markers.remove(m);
        if (infoWindow != null && infoWindow.getTag() == m) showInfoWindow(null);
    }

    /** Called by Marker: shows the adapter's window for m at the top of the map (null hides it); a click reports it. */
    public void showInfoWindow(final Marker m) {
        if (infoWindow != null) view.removeView(infoWindow);
        infoWindow = null;
        if (m == null || infoWindowAdapter == null) return;
        View v = infoWindowAdapter.getInfoWindow(m);
        if (v == null) v = infoWindowAdapter.getInfoContents(m);
        if (v == null) return;
        v.setTag(m);
        v.setOnClickListener(x -> {
            if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(m);
        });
        view.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        infoWindow = v;
    }
}
