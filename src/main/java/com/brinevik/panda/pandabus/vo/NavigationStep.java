/*
 * One leg of a route plan, kept as path points, an isBus flag, a title and a description. It can
 * be written to a Parcel and rebuilt from one, so steps can be put in Intents or Bundles.
 */
package com.brinevik.panda.pandabus.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * 换乘方案的一步：步行或乘车的路径，标题和说明。isBus 为 0 表示乘车，1 表示步行。
 */
public class NavigationStep implements Parcelable {
    private List<LatLonPoint> path;
    private int isBus;
    private String title;
    private String desc;

    /**
     * CREATOR uses this no-argument constructor and then fills the fields directly.
     */
    public NavigationStep() {
    }

    public List<LatLonPoint> getPath() {
        return path;
    }

    public void setPath(List<LatLonPoint> path) {
        this.path = path;
    }

    public int getIsBus() {
        return isBus;
    }

    public void setIsBus(int isBus) {
        this.isBus = isBus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is the order CREATOR reads back: path, isBus, title, desc. Adding
        // or moving a field means changing both places, or every later value is read from the
        // wrong position.
        dest.writeTypedList(path);
        dest.writeInt(isBus);
        dest.writeString(title);
        dest.writeString(desc);
    }

    public static final Creator<NavigationStep> CREATOR = new Creator<NavigationStep>() {
        @Override
        public NavigationStep createFromParcel(Parcel source) {
            NavigationStep step = new NavigationStep();
            // createTypedArrayList rebuilds each LatLonPoint with that class's own CREATOR; a null
            // path is written as a count of -1 and comes back as null.
            step.path = source.createTypedArrayList(LatLonPoint.CREATOR);
            step.isBus = source.readInt();
            step.title = source.readString();
            step.desc = source.readString();
            return step;
        }

        @Override
        public NavigationStep[] newArray(int size) {
            return new NavigationStep[size];
        }
    };
}
