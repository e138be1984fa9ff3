// Stand-in for AMap's RouteSearch (the real SDK needs its online search service, not available here): plans from the query alone, posted to the listener on the main looper with code 1000: walking and driving go straight from start (through any waypoints) to end; by bus it is a walk to a stop, one bus line, and a walk from the last stop.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceBook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {

    private static final int SUCCESS = 1000;

    /** Metres per second. */
    private static final double WALK_SPEED = 1.2;
    private static final double BUS_SPEED = 6;
    /** How far a bus path walks to its first stop and from its last stop, at most a quarter of the way. */
    private static final double WALK_TO_STOP = 300;
    private static final double STOP_SPACING = 800;
    /** A stop is named after the place it ships nearest to it, within this many metres. */
    private static final double STOP_NAME_REACH = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    /**
     * The context is ignored; no request leaves the device.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FromAndTo fromAndTo = query.fromAndTo;
                WalkStep step = new WalkStep(Arrays.asList(fromAndTo.from, fromAndTo.to));
                WalkPath path = new WalkPath(Collections.singletonList(step));
                WalkRouteResult result = new WalkRouteResult(Collections.singletonList(path), fromAndTo.from, fromAndTo.to);
                if (listener != null) {
                    listener.onWalkRouteSearched(result, SUCCESS);
                }
            }
        });
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FromAndTo fromAndTo = query.fromAndTo;
                List<LatLonPoint> points = new ArrayList<LatLonPoint>();
                points.add(fromAndTo.from);
                if (query.passedByPoints != null) {
                    points.addAll(query.passedByPoints);
                }
                points.add(fromAndTo.to);
                List<DriveStep> steps = new ArrayList<DriveStep>();
                for (int i = 0; i + 1 < points.size(); i++) {
                    steps.add(new DriveStep(Arrays.asList(points.get(i), points.get(i + 1))));
                }
                DrivePath path = new DrivePath(steps);
                DriveRouteResult result = new DriveRouteResult(Collections.singletonList(path), fromAndTo.from, fromAndTo.to);
                if (listener != null) {
                    listener.onDriveRouteSearched(result, SUCCESS);
                }
            }
        });
    }

    public void calculateBusRouteAsyn(final BusRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BusRouteResult result = new BusRouteResult(Collections.singletonList(busPath(query.fromAndTo)));
                if (listener != null) {
                    listener.onBusRouteSearched(result, SUCCESS);
                }
            }
        });
    }

    /**
     * Unlike the real transit search, which may give several paths, transfers or none, this always
     * builds exactly one path with one bus ride, even when from and to are the same point.
     */
    private static BusPath busPath(FromAndTo fromAndTo) {
        LatLonPoint from = fromAndTo.from;
        LatLonPoint to = fromAndTo.to;
        double length = PlaceBook.distance(from, to);
        double walkShare = length > 0 ? Math.min(WALK_TO_STOP / length, 0.25) : 0;
        LatLonPoint departure = along(from, to, walkShare);
        LatLonPoint arrival = along(from, to, 1 - walkShare);

        RouteBusWalkItem walkIn = walk(from, departure);
        RouteBusWalkItem walkOut = walk(arrival, to);

        double ride = PlaceBook.distance(departure, arrival);
        int legs = Math.max(1, (int) Math.round(ride / STOP_SPACING));
        List<LatLonPoint> line = new ArrayList<LatLonPoint>();
        for (int i = 0; i <= legs; i++) {
            line.add(along(departure, arrival, (double) i / legs));
        }
        String departureName = stopName(departure);
        String arrivalName = stopName(arrival);
        // A made-up line number from 1 to 99, the same for the same pair of stop names, not a real
        // line as the real search reports.
        int lineNumber = Math.floorMod((departureName + arrivalName).hashCode(), 99) + 1;
        RouteBusLineItem busLine = new RouteBusLineItem(lineNumber + "路(" + departureName + "--" + arrivalName + ")",
                new BusStationItem(departureName, departure), new BusStationItem(arrivalName, arrival),
                legs - 1, line, Math.round(ride / BUS_SPEED));

        List<BusStep> steps = new ArrayList<BusStep>();
        steps.add(new BusStep(walkIn, busLine));
        steps.add(new BusStep(walkOut, null));
        return new BusPath(steps, walkIn.getDuration() + busLine.getDuration() + walkOut.getDuration(),
                walkIn.getDistance() + walkOut.getDistance());
    }

    private static RouteBusWalkItem walk(LatLonPoint from, LatLonPoint to) {
        double length = PlaceBook.distance(from, to);
        return new RouteBusWalkItem(from, to, (float) length, Math.round(length / WALK_SPEED));
    }

    /** The point at the given share of the straight way from a to b. */
    private static LatLonPoint along(LatLonPoint a, LatLonPoint b, double share) {
        return new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * share,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * share);
    }

    private static String stopName(LatLonPoint point) {
        PlaceBook.Place place = PlaceBook.nearest(PlaceBook.PLACES, point, STOP_NAME_REACH);
        if (place == null) {
            return "公交站";
        }
        return place.name.endsWith("站") ? place.name : place.name + "站";
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        /**
         * mode, avoidPolygons and avoidRoad are kept but never read, so driving strategy and areas
         * or roads to avoid have no effect here.
         */
        final int mode;
        final List<LatLonPoint> passedByPoints;
        final List<List<LatLonPoint>> avoidPolygons;
        final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }
    }

    /** For the tree's RouteQuery (com.brinevik.android.amap.route), which plans bus rides. */
    public static class BusRouteQuery {
        final FromAndTo fromAndTo;
        /**
         * mode, city and nightFlag are kept but never read; the path depends only on the two
         * points.
         */
        final int mode;
        final String city;
        final int nightFlag;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }
}
