// Stand-in for AMap's RouteBusWalkItem (the real SDK needs its online search service, not available here): a walk within a bus path, with its length in metres and duration in seconds.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/**
 * Holds only the end points, length and time; the real class extends WalkPath and so also carries
 * the walking steps, which this one lacks.
 */
public class RouteBusWalkItem implements Parcelable {

    private final LatLonPoint origin;
    private final LatLonPoint destination;
    private final float distance;
    private final long duration;

    RouteBusWalkItem(LatLonPoint origin, LatLonPoint destination, float distance, long duration) {
        this.origin = origin;
        this.destination = destination;
        this.distance = distance;
        this.duration = duration;
    }

    public LatLonPoint getOrigin() {
        return origin;
    }

    public LatLonPoint getDestination() {
        return destination;
    }

    public float getDistance() {
        return distance;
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
        dest.writeParcelable(origin, flags);
        dest.writeParcelable(destination, flags);
        dest.writeFloat(distance);
        dest.writeLong(duration);
    }

    public static final Creator<RouteBusWalkItem> CREATOR = new Creator<RouteBusWalkItem>() {
        @Override
        public RouteBusWalkItem createFromParcel(Parcel source) {
            ClassLoader loader = LatLonPoint.class.getClassLoader();
            return new RouteBusWalkItem(source.<LatLonPoint>readParcelable(loader),
                    source.<LatLonPoint>readParcelable(loader), source.readFloat(), source.readLong());
        }

        @Override
        public RouteBusWalkItem[] newArray(int size) {
            return new RouteBusWalkItem[size];
        }
    };
}
