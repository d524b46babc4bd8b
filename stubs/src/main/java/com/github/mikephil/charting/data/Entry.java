/*
 * Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart, not served by the registry):
 * only the members the app calls. Charts keep their data, axes and legend so they can be read
 * back; nothing is drawn.
 */
package com.github.mikephil.charting.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Entry implements Parcelable {
    private float mVal;
    private int mXIndex;
    private Object mData;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public Entry(float val, int xIndex, Object data) {
        this(val, xIndex);
        mData = data;
    }

    protected Entry(Parcel in) {
        mVal = in.readFloat();
        mXIndex = in.readInt();
    }

    public int getXIndex() { return mXIndex; }

    public void setXIndex(int x) { mXIndex = x; }

    public float getVal() { return mVal; }

    public void setVal(float val) { mVal = val; }

    public Object getData() { return mData; }

    public void setData(Object data) { mData = data; }

    @Override
    public String toString() { return "Entry, xIndex: " + mXIndex + " val (sum): " + getVal(); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mVal);
        dest.writeInt(mXIndex);
    }

    public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {
        public Entry createFromParcel(Parcel source) { return new Entry(source); }

        public Entry[] newArray(int size) { return new Entry[size]; }
    };
}
