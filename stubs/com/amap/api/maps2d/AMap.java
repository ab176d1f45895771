// Stand-in for the AMap 2D map SDK: the map controller. It only stores what it is given;
// nothing is drawn and no listener is called.
package com.amap.api.maps2d;

import android.location.Location;
import android.view.MotionEvent;

import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private CameraUpdate camera;
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapTouchListener mapTouchListener;
    private OnMyLocationChangeListener myLocationChangeListener;

    AMap() {
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    /**
     * Returns nothing here; the AMap SDK's addMarker returns the added Marker.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /**
     * Only stored here; the AMap SDK calls the LocationSource's activate when enabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraUpdate getCamera() {
        return camera;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}
