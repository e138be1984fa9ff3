// Stand-in for AMap's GeocodeSearch (the real SDK needs its online search service, not available here): answers from the places it ships, posted to the listener on the main looper with code 1000: a point gets the nearest city's address and the places within the radius, a name gets the places whose name matches.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceBook;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {

    /** AMap's own (GCJ-02) coordinates. */
    public static final String AMAP = "autonavi";

    private static final int SUCCESS = 1000;
    /** A point farther than this from every city it knows gets an empty address. */
    private static final double CITY_REACH = 100000;
    /** The nearest place within this distance gives the formatted address its district and street. */
    private static final double STREET_REACH = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = new RegeocodeResult(query, reverse(query));
                if (listener != null) {
                    listener.onRegeocodeSearched(result, SUCCESS);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<PlaceBook.Place> places = new ArrayList<PlaceBook.Place>(PlaceBook.PLACES);
                places.addAll(PlaceBook.CITIES);
                List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
                for (PlaceBook.Place place : places) {
                    if (PlaceBook.matches(place, query.locationName) && PlaceBook.inCity(place, query.city)) {
                        found.add(new GeocodeAddress(place.address(), place.point));
                    }
                }
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(found), SUCCESS);
                }
            }
        });
    }

    private static RegeocodeAddress reverse(final RegeocodeQuery query) {
        PlaceBook.Place city = PlaceBook.nearest(PlaceBook.CITIES, query.getPoint(), CITY_REACH);
        List<PoiItem> pois = new ArrayList<PoiItem>();
        if (city == null) {
            return new RegeocodeAddress("", "", "", pois);
        }
        List<PlaceBook.Place> around = new ArrayList<PlaceBook.Place>();
        for (PlaceBook.Place place : PlaceBook.PLACES) {
            if (place.city.equals(city.city) && PlaceBook.distance(place.point, query.getPoint()) <= query.radius) {
                around.add(place);
            }
        }
        Collections.sort(around, new Comparator<PlaceBook.Place>() {
            @Override
            public int compare(PlaceBook.Place a, PlaceBook.Place b) {
                return Double.compare(PlaceBook.distance(a.point, query.getPoint()), PlaceBook.distance(b.point, query.getPoint()));
            }
        });
        for (PlaceBook.Place place : around) {
            pois.add(new PoiItem(place.point, place.name, place.address()));
        }
        PlaceBook.Place street = PlaceBook.nearest(PlaceBook.PLACES, query.getPoint(), STREET_REACH);
        String address = street != null && street.city.equals(city.city) ? street.address() : city.address();
        return new RegeocodeAddress(address, city.province, city.city, pois);
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
