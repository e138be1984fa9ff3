// Stand-in for AMap's BusStep (the real SDK needs its online search service, not available here): one step of a bus path: a walk, then a bus ride, either of which may be missing.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public class BusStep implements Parcelable {

    private final RouteBusWalkItem walk;
    private final RouteBusLineItem busLine;

    BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
        this.walk = walk;
        this.busLine = busLine;
    }

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public RouteBusLineItem getBusLine() {
        return busLine;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(walk, flags);
        dest.writeParcelable(busLine, flags);
    }

    public static final Creator<BusStep> CREATOR = new Creator<BusStep>() {
        @Override
        public BusStep createFromParcel(Parcel source) {
            ClassLoader loader = BusStep.class.getClassLoader();
            return new BusStep(source.<RouteBusWalkItem>readParcelable(loader),
                    source.<RouteBusLineItem>readParcelable(loader));
        }

        @Override
        public BusStep[] newArray(int size) {
            return new BusStep[size];
        }
    };
}
