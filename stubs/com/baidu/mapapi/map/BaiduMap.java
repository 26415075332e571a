// Stand-in for the Baidu map SDK's BaiduMap: the map behind a MapView. It keeps the map status (zoom, centre), the
// markers added (with their extra info Bundles) and the listeners. Changing the status (setMapStatus, or a drag on the
// MapView) tells the status listener that was set at that moment, on the main thread, as the real map does after
// drawing. A tap on a marker in the MapView reaches the OnMarkerClickListener; a test can do the same with
// getMarkers() and performMarkerClick(marker).
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** The centre and zoom a new map starts with, as the SDK's own default (Beijing). */
    private static final LatLng DEFAULT_TARGET = new LatLng(39.914935, 116.403119);
    private static final float DEFAULT_ZOOM = 12f;
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private int mapType = MAP_TYPE_NORMAL;
    private float zoom = DEFAULT_ZOOM;
    private LatLng target = DEFAULT_TARGET;
    private boolean myLocationEnabled;
    private OnMapTouchListener touchListener;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        redraw();
    }

    /** The current status; its bound is the rectangle the MapView shows at its present size. */
    public MapStatus getMapStatus() {
        return new MapStatus(zoom, target, view.boundsFor(target, zoom));
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null || update.status == null) {
            return;
        }
        MapStatus status = update.status;
        if (!Float.isNaN(status.zoom)) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, status.zoom));
        }
        if (status.target != null) {
            target = status.target;
        }
        redraw();
        final OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            final MapStatus now = getMapStatus();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapStatusChangeStart(now);
                    listener.onMapStatusChange(now);
                    listener.onMapStatusChangeFinish(now);
                }
            });
        }
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.touchListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        if (overlay instanceof Marker) {
            markers.add((Marker) overlay);
        }
        redraw();
        return overlay;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    /** The markers on the map, in the order they were added (for tests and the MapView). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /**
     * Clicks a marker as a tap on it in the MapView does: the OnMarkerClickListener set now gets it. Returns the
     * listener's answer (false when there is none or the marker is not on this map).
     */
    public boolean performMarkerClick(Marker marker) {
        OnMarkerClickListener listener = markerClickListener;
        if (listener == null || !markers.contains(marker)) {
            return false;
        }
        return listener.onMarkerClick(marker);
    }

    // ---- used by MapView ----

    float zoom() {
        return zoom;
    }

    LatLng target() {
        return target;
    }

    void dispatchTouch(MotionEvent event) {
        OnMapTouchListener listener = touchListener;
        if (listener != null) {
            listener.onTouch(event);
        }
    }

    void dragStarted() {
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(getMapStatus());
        }
    }

    void dragTo(LatLng newTarget) {
        target = newTarget;
        redraw();
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            listener.onMapStatusChange(getMapStatus());
        }
    }

    void dragFinished() {
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            listener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    void redraw() {
        view.postInvalidate();
    }
}
