// Stand-in for AMap's search services' place data (the real SDK needs its online search service, not available here): the few cities and Dalian places the geocoding, POI and route stand-ins answer from, and the distance between two points.
package com.amap.api.services.core;

import java.util.Arrays;
import java.util.List;

public final class PlaceBook {

    /** A city centre (name equal to city) or a place inside a city. */
    public static final class Place {
        public final String name;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final LatLonPoint point;

        Place(String name, String province, String city, String district, String street, double latitude, double longitude) {
            this.name = name;
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
            this.point = new LatLonPoint(latitude, longitude);
        }

        /** Province, city (once, for Beijing and Shanghai), district and street, as one address. */
        public String address() {
            return (province.equals(city) ? city : province + city) + district + street;
        }
    }

    public static final List<Place> CITIES = Arrays.asList(
            new Place("大连市", "辽宁省", "大连市", "", "", 38.914, 121.6147),
            new Place("沈阳市", "辽宁省", "沈阳市", "", "", 41.8057, 123.4315),
            new Place("北京市", "北京市", "北京市", "", "", 39.9042, 116.4074),
            new Place("上海市", "上海市", "上海市", "", "", 31.2304, 121.4737),
            new Place("青岛市", "山东省", "青岛市", "", "", 36.0671, 120.3826));

    public static final List<Place> PLACES = Arrays.asList(
            new Place("大连火车站", "辽宁省", "大连市", "中山区", "长江路", 38.9212, 121.6303),
            new Place("大连北站", "辽宁省", "大连市", "甘井子区", "华北路", 38.9957, 121.5999),
            new Place("星海广场", "辽宁省", "大连市", "沙河口区", "中山路", 38.8794, 121.5852),
            new Place("中山广场", "辽宁省", "大连市", "中山区", "中山路", 38.9214, 121.6443),
            new Place("人民广场", "辽宁省", "大连市", "西岗区", "人民广场", 38.9156, 121.6153),
            new Place("友好广场", "辽宁省", "大连市", "中山区", "友好广场", 38.9184, 121.6377),
            new Place("劳动公园", "辽宁省", "大连市", "中山区", "解放路", 38.9137, 121.6313),
            new Place("大连理工大学", "辽宁省", "大连市", "甘井子区", "凌工路", 38.8815, 121.5281),
            new Place("大连周水子国际机场", "辽宁省", "大连市", "甘井子区", "迎客路", 38.9638, 121.5399),
            new Place("老虎滩海洋公园", "辽宁省", "大连市", "中山区", "滨海中路", 38.8727, 121.6799),
            new Place("大连港", "辽宁省", "大连市", "中山区", "港湾街", 38.9279, 121.6560),
            new Place("西安路", "辽宁省", "大连市", "沙河口区", "西安路", 38.9144, 121.5897),
            new Place("大连森林动物园", "辽宁省", "大连市", "西岗区", "迎春路", 38.8915, 121.6250));

    private static final double EARTH_RADIUS = 6371000;

    private PlaceBook() {
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The place of the list nearest to the point, or null if none lies within maxMetres. */
    public static Place nearest(List<Place> places, LatLonPoint point, double maxMetres) {
        Place best = null;
        double bestDistance = maxMetres;
        for (Place place : places) {
            double d = distance(place.point, point);
            if (d <= bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }

    /** True when the city is not given, or names the place's city with or without the trailing 市. */
    public static boolean inCity(Place place, String city) {
        if (city == null || city.isEmpty()) {
            return true;
        }
        String wanted = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        return place.city.equals(wanted) || place.city.equals(wanted + "市");
    }

    /** True when the place's name holds the keyword, or the keyword holds the name. */
    public static boolean matches(Place place, String keyword) {
        return keyword != null && !keyword.isEmpty() && (place.name.contains(keyword) || keyword.contains(place.name));
    }
}
