// Stand-in for AMap's PoiItem (the real SDK needs its online search service, not available here): a named place with its address and position.
package com.amap.api.services.core;

public class PoiItem {

    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;

    /** Made by the search stand-ins from their place list. */
    public PoiItem(LatLonPoint latLonPoint, String title, String snippet) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
