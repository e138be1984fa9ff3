// Stand-in for AMap's GeocodeQuery (the real SDK needs its online search service, not available here): a place name to find, optionally within a city.
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
