// Stand-in for the Baidu map SDK's MapStatus: what the map shows (zoom level, centre point `target`, and the
// visible rectangle `bound`, which only the map itself fills in).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {
    public final float zoom;
    public final LatLng target;
    public final LatLngBounds bound;

    MapStatus(float zoom, LatLng target, LatLngBounds bound) {
        this.zoom = zoom;
        this.target = target;
        this.bound = bound;
    }

    @Override
    public String toString() {
        return "target: " + target + "\nzoom: " + zoom + "\nbound: " + bound;
    }

    public static final class Builder {
        private float zoom = Float.NaN;
        private LatLng target;

        public Builder() {
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        /** Parts left unset (NaN zoom, null target) keep the map's current value when applied. */
        public MapStatus build() {
            return new MapStatus(zoom, target, null);
        }
    }
}
