// Stand-in for AMap's BusPath (the real SDK needs its online search service, not available here): one way by bus as steps, with its duration in seconds and walking length in metres.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BusPath implements Parcelable {

    private final List<BusStep> steps;
    private final long duration;
    private final float walkDistance;

    BusPath(List<BusStep> steps, long duration, float walkDistance) {
        this.steps = steps;
        this.duration = duration;
        this.walkDistance = walkDistance;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    public long getDuration() {
        return duration;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(steps);
        dest.writeLong(duration);
        dest.writeFloat(walkDistance);
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @Override
        public BusPath createFromParcel(Parcel source) {
            return new BusPath(source.createTypedArrayList(BusStep.CREATOR), source.readLong(), source.readFloat());
        }

        @Override
        public BusPath[] newArray(int size) {
            return new BusPath[size];
        }
    };
}
