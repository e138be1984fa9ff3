// Stand-in for AMap's MapsInitializer (the real SDK needs its native renderer, not available here): the folder where offline map data is kept.
package com.amap.api.maps;

public final class MapsInitializer {

    /** Read by OfflineMapManager when it is made; empty or null keeps offline data in memory only. */
    public static String sdcardDir;

    private MapsInitializer() {
    }
}
