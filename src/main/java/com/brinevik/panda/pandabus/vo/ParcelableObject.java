/*
 * Wraps a list of arbitrary objects so it can be passed as a single Parcelable. The list is
 * written with Parcel.writeList and read back into a fresh instance's list.
 */
package com.brinevik.panda.pandabus.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 用 Intent 传一个列表，列表里的元素须能写入 Parcel。
 */
public class ParcelableObject implements Parcelable {
    /**
     * Starts as an empty list because createFromParcel fills this list in place rather than
     * assigning a new one.
     */
    public List<Object> list = new ArrayList<Object>();

    public ParcelableObject() {
    }

    public void setList(List<Object> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element by its type, so every element must be a type
        // Parcel.writeValue accepts, such as a String, a boxed number or a Parcelable. Any other
        // type throws at write time.
        dest.writeList(list);
    }

    public static final Creator<ParcelableObject> CREATOR = new Creator<ParcelableObject>() {
        @Override
        public ParcelableObject createFromParcel(Parcel source) {
            ParcelableObject object = new ParcelableObject();
            // Elements are recreated with this class's class loader, so Parcelable element classes
            // must be loadable by it.
            source.readList(object.list, ParcelableObject.class.getClassLoader());
            return object;
        }

        @Override
        public ParcelableObject[] newArray(int size) {
            return new ParcelableObject[size];
        }
    };
}
