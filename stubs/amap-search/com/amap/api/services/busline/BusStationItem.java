// Stand-in for AMap's BusStationItem (the real SDK needs its online search service, not available here): a bus stop's name and position.
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class BusStationItem implements Parcelable {

    private final String busStationName;
    private final LatLonPoint latLonPoint;

    /** Made by the route search stand-in. */
    public BusStationItem(String busStationName, LatLonPoint latLonPoint) {
        this.busStationName = busStationName;
        this.latLonPoint = latLonPoint;
    }

    public String getBusStationName() {
        return busStationName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the name and point are parcelled, unlike AMap's item, which also carries its
        // station id, city and area codes and bus lines.
        dest.writeString(busStationName);
        dest.writeParcelable(latLonPoint, flags);
    }

    public static final Creator<BusStationItem> CREATOR = new Creator<BusStationItem>() {
        @Override
        public BusStationItem createFromParcel(Parcel source) {
            return new BusStationItem(source.readString(),
                    source.<LatLonPoint>readParcelable(LatLonPoint.class.getClassLoader()));
        }

        @Override
        public BusStationItem[] newArray(int size) {
            return new BusStationItem[size];
        }
    };
}
