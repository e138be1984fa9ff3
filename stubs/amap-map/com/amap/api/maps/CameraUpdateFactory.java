// Stand-in for AMap's CameraUpdateFactory (the real SDK needs its native renderer, not available here): zoom steps, centre+zoom, a camera position, and fitting bounds into the view.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    private static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, current.zoom + amount);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(latLng, zoom);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                float zoom = Float.isNaN(position.zoom) ? current.zoom : position.zoom;
                LatLng target = position.target != null ? position.target : current.target;
                return new CameraPosition(target, zoom);
            }
        };
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit inside the view less the
     * padding on each side. Before the view has a size the zoom is left as it is.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                double left = mercatorX(bounds.southwest.longitude);
                double right = mercatorX(bounds.northeast.longitude);
                double top = mercatorY(bounds.northeast.latitude);
                double bottom = mercatorY(bounds.southwest.latitude);
                LatLng centre = new LatLng(latitude((top + bottom) / 2), longitude((left + right) / 2));
                int usableWidth = width - 2 * padding;
                int usableHeight = height - 2 * padding;
                if (usableWidth <= 0 || usableHeight <= 0) {
                    return new CameraPosition(centre, current.zoom);
                }
                double zoomX = Math.log(usableWidth / (256 * (right - left))) / Math.log(2);
                double zoomY = Math.log(usableHeight / (256 * (bottom - top))) / Math.log(2);
                return new CameraPosition(centre, (float) Math.min(zoomX, zoomY));
            }
        };
    }
}
