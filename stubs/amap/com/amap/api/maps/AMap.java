// Stands in for AMap 3D map's com.amap.api.maps.AMap (the map of a MapView; the library keeps its state
// in the native engine, see MapView): the camera, markers, circles, listeners, zoom limits and settings
// are kept here. A camera move is reported to the camera change listener on the main thread, as the
// library does once the map has moved. The MapView hands it the finger's gestures: a tap on a marker
// goes to the marker click listener, a long press to the long click listener with the point pressed,
// a drag moves the camera.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    /** Equator length in metres (WGS 84) and the map's tile size in pixels at zoom 0. */
    private static final double EQUATOR = 2 * Math.PI * 6378137, TILE = 256;
    /** How far from a marker's point (pixels) a tap still hits it. */
    private static final double TOUCH = 24;

    // where the library's map starts: Beijing at zoom 10
    private CameraPosition camera = new CameraPosition(new LatLng(39.924216, 116.397865), 10f, 0f, 0f);
    private float minZoom = 3f, maxZoom = 19f;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLongClickListener longClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private int mapType = 1;
    private String customMapStylePath;
    private boolean mapCustomEnable, buildings = true;
    int width, height;   // the map view's size in pixels
    private final Projection projection = new Projection(this);

    AMap() {
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves the camera (its zoom kept within the limits) and reports the move. */
    public void animateCamera(CameraUpdate update) {
        moveTo(update.position);
    }

    private void moveTo(CameraPosition position) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, position.zoom));
        final CameraPosition moved = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        camera = moved;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(moved);
                    cameraListener.onCameraChangeFinish(moved);
                }
            }
        });
    }

    public Projection getProjection() {
        return projection;
    }

    /** The markers drawn within the map view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> shown = new ArrayList<>();
        for (Marker m : markers) {
            Point at = projection.toScreenLocation(m.getPosition());
            if (at.x >= 0 && at.y >= 0 && at.x < width && at.y < height) shown.add(m);
        }
        return shown;
    }

    /** A tap at a point of the view: the marker drawn there (the last added on top), if any, is clicked. */
    void tap(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Point at = projection.toScreenLocation(markers.get(i).getPosition());
            if (Math.hypot(at.x - x, at.y - y) <= TOUCH && markerClickListener != null) {
                markerClickListener.onMarkerClick(markers.get(i));
                return;
            }
        }
    }

    void longPress(float x, float y) {
        if (longClickListener != null) longClickListener.onMapLongClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
    }

    /** A finger drag by dx, dy pixels: the map follows it, the camera moves the other way. */
    void drag(float dx, float dy) {
        Point centre = new Point((int) (width / 2f - dx), (int) (height / 2f - dy));
        moveTo(new CameraPosition(projection.fromScreenLocation(centre), camera.zoom, camera.tilt, camera.bearing));
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = zoom;
        if (camera.zoom < zoom) moveTo(camera);
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
        if (camera.zoom > zoom) moveTo(camera);
    }

    /** Metres on the ground per pixel at the camera's zoom and latitude (Web Mercator). */
    public float getScalePerPixel() {
        return (float) (EQUATOR * Math.cos(Math.toRadians(camera.target.latitude)) / (TILE * Math.pow(2, camera.zoom)));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setCustomMapStylePath(String path) {
        customMapStylePath = path;
    }

    public void setMapCustomEnable(boolean enable) {
        mapCustomEnable = enable;
    }

    public void showBuildings(boolean show) {
        buildings = show;
    }
}
