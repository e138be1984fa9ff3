// Stand-in for AMap's LocationSource (the real SDK needs its native renderer, not available here): where the map gets the device position once its location layer is on.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
