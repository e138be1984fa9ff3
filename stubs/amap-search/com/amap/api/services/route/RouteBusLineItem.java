// Stand-in for AMap's RouteBusLineItem (the real SDK needs its online search service, not available here): a ride on one bus line, from a departure to an arrival stop, with its line shape and duration in seconds.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Holds only what its constructor is given; the real class extends BusLineItem and also lists the
 * stations passed, which this one cannot return.
 */
public class RouteBusLineItem implements Parcelable {

    private final String busLineName;
    private final BusStationItem departureBusStation;
    private final BusStationItem arrivalBusStation;
    private final int passStationNum;
    private final List<LatLonPoint> polyline;
    private final long duration;

    RouteBusLineItem(String busLineName, BusStationItem departureBusStation, BusStationItem arrivalBusStation,
            int passStationNum, List<LatLonPoint> polyline, long duration) {
        this.busLineName = busLineName;
        this.departureBusStation = departureBusStation;
        this.arrivalBusStation = arrivalBusStation;
        this.passStationNum = passStationNum;
        this.polyline = polyline;
        this.duration = duration;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public BusStationItem getDepartureBusStation() {
        return departureBusStation;
    }

    public BusStationItem getArrivalBusStation() {
        return arrivalBusStation;
    }

    /** The stops passed between departure and arrival. */
    public int getPassStationNum() {
        return passStationNum;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busLineName);
        dest.writeParcelable(departureBusStation, flags);
        dest.writeParcelable(arrivalBusStation, flags);
        dest.writeInt(passStationNum);
        dest.writeTypedList(polyline);
        dest.writeLong(duration);
    }

    public static final Creator<RouteBusLineItem> CREATOR = new Creator<RouteBusLineItem>() {
        @Override
        public RouteBusLineItem createFromParcel(Parcel source) {
            ClassLoader loader = BusStationItem.class.getClassLoader();
            return new RouteBusLineItem(source.readString(), source.<BusStationItem>readParcelable(loader),
                    source.<BusStationItem>readParcelable(loader), source.readInt(),
                    source.createTypedArrayList(LatLonPoint.CREATOR), source.readLong());
        }

        @Override
        public RouteBusLineItem[] newArray(int size) {
            return new RouteBusLineItem[size];
        }
    };
}
