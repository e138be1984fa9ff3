// Stand-in for AMap's CameraPosition (the real SDK needs its native renderer, not available here): the map centre and zoom level.
package com.amap.api.maps.model;

public final class CameraPosition {

    public final LatLng target;
    /** Float.NaN when built without a zoom: a camera update with it keeps the current zoom. */
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private LatLng target;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, Float.NaN);
        }
    }
}
