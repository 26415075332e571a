// Stand-in for the Baidu map SDK's MapView: a plain View (usable in XML layouts) that draws its BaiduMap: a flat
// background with the markers at their places (Web Mercator projection around the map's centre, 256 dp tiles at the
// map's zoom level, marker picture anchored at its bottom centre). A drag moves the map (status listener told at start,
// during and at the end); a tap on a marker clicks it (BaiduMap's OnMarkerClickListener). Every touch also goes to
// BaiduMap's OnMapTouchListener first.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

/**
 * Draws the map as a flat background with each marker's picture placed by a Mercator projection
 * around the BaiduMap's centre and zoom. It also turns drags into centre moves and taps into
 * marker clicks. The SDK's MapView draws real map content, which this stub never does.
 */
public class MapView extends View {
    private static final int BACKGROUND = Color.rgb(0xF2, 0xEF, 0xE9);
    private static final int MARKER_SIZE_DP = 24;

    private final BaiduMap map = new BaiduMap(this);
    private final SparseArray<Drawable> icons = new SparseArray<Drawable>();
    private final float density;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing in this stub, unlike the SDK's MapView, which resumes the map's rendering here.
     */
    public void onResume() {
    }

    /**
     * Does nothing in this stub, unlike the SDK's MapView, which pauses the map's rendering here.
     */
    public void onPause() {
    }

    /**
     * Only empties the icon cache in this stub, whereas the SDK's MapView releases the map itself.
     */
    public void onDestroy() {
        icons.clear();
    }

    // ---- projection ----

    /** Map width of the whole world in pixels at a zoom level. */
    private double worldSize(float zoom) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.0, Math.min(85.0, latitude));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp(mercatorY)) - Math.PI / 2);
    }

    private float screenX(LatLng point, LatLng centre, float zoom) {
        return (float) (getWidth() / 2.0 + (point.longitude - centre.longitude) * worldSize(zoom) / 360.0);
    }

    private float screenY(LatLng point, LatLng centre, float zoom) {
        return (float) (getHeight() / 2.0
                - (mercatorY(point.latitude) - mercatorY(centre.latitude)) * worldSize(zoom) / (2 * Math.PI));
    }

    private LatLng pointAt(float x, float y, LatLng centre, float zoom) {
        double longitude = centre.longitude + (x - getWidth() / 2.0) * 360.0 / worldSize(zoom);
        double latitude = latitudeOf(mercatorY(centre.latitude) - (y - getHeight() / 2.0) * 2 * Math.PI / worldSize(zoom));
        return new LatLng(latitude, longitude);
    }

    LatLngBounds boundsFor(LatLng centre, float zoom) {
        return new LatLngBounds(pointAt(getWidth(), 0, centre, zoom), pointAt(0, getHeight(), centre, zoom));
    }

    // ---- drawing ----

    private Drawable iconDrawable(BitmapDescriptor icon) {
        Drawable drawable = icons.get(icon.resourceId);
        if (drawable == null) {
            drawable = getResources().getDrawable(icon.resourceId);
            icons.put(icon.resourceId, drawable);
        }
        return drawable;
    }

    private int iconWidth(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        return w > 0 ? w : Math.round(MARKER_SIZE_DP * density);
    }

    private int iconHeight(Drawable drawable) {
        int h = drawable.getIntrinsicHeight();
        return h > 0 ? h : Math.round(MARKER_SIZE_DP * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        LatLng centre = map.target();
        float zoom = map.zoom();
        for (Marker marker : map.getMarkers()) {
            Drawable drawable = iconDrawable(marker.icon);
            int w = iconWidth(drawable);
            int h = iconHeight(drawable);
            int x = Math.round(screenX(marker.getPosition(), centre, zoom));
            int y = Math.round(screenY(marker.getPosition(), centre, zoom));
            drawable.setBounds(x - w / 2, y - h, x - w / 2 + w, y);
            drawable.draw(canvas);
        }
    }

    // ---- touch ----

    /** The topmost marker whose picture covers the point, or null. */
    private Marker markerAt(float x, float y) {
        LatLng centre = map.target();
        float zoom = map.zoom();
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Drawable drawable = iconDrawable(marker.icon);
            float w = iconWidth(drawable);
            float h = iconHeight(drawable);
            float mx = screenX(marker.getPosition(), centre, zoom);
            float my = screenY(marker.getPosition(), centre, zoom);
            if (x >= mx - w / 2 && x <= mx + w / 2 && y >= my - h && y <= my) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.dispatchTouch(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop)) {
                    dragging = true;
                    map.dragStarted();
                }
                if (dragging) {
                    LatLng centre = map.target();
                    float zoom = map.zoom();
                    // The point under the finger stays under it: the centre moves the other way.
                    map.dragTo(pointAt(getWidth() / 2f - (event.getX() - lastX),
                            getHeight() / 2f - (event.getY() - lastY), centre, zoom));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    map.dragFinished();
                } else {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null) {
                        map.performMarkerClick(marker);
                    }
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.dragFinished();
                }
                return true;
            default:
                return true;
        }
    }
}
