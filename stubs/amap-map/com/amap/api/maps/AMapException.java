// Stand-in for AMap's AMapException (the real SDK needs its native renderer, not available here): a refused map request, such as an offline download of an unknown city.
package com.amap.api.maps;

public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }
}
