/*
 * The type holds the three JSON strings of a timeline event kind (name, icon URL, plural name) and
 * moves them between screens as a Parcelable. Gson fills the fields from JSON, and the Parcel
 * constructor reads them back in the same order that writeToParcel writes them.
 */
package com.ixlato.lib.nchmc.timeline.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The kind of a timeline event (e.g. "Immunization", "Seasonal"), with its icon URL and the plural
 * name that the history tab shows as a group header.
 */
public class TimelineEventContentType implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("icon")
    @Expose
    private String icon;

    /**
     * Any of the three fields stays null when its key is missing from the JSON.
     */
    @SerializedName("plural_name")
    @Expose
    private String pluralName;

    /**
     * Gson can build instances through this no-argument constructor before it sets the fields.
     */
    public TimelineEventContentType() {
    }

    /**
     * The read order must match writeToParcel (name, icon, plural name), because reordering only
     * one side would put each value into the wrong field.
     */
    protected TimelineEventContentType(Parcel in) {
        name = in.readString();
        icon = in.readString();
        pluralName = in.readString();
    }

    /**
     * Android uses this to rebuild the type from a Parcel, for example one carried in a Bundle.
     */
    public static final Creator<TimelineEventContentType> CREATOR = new Creator<TimelineEventContentType>() {
        @Override
        public TimelineEventContentType createFromParcel(Parcel in) {
            return new TimelineEventContentType(in);
        }

        @Override
        public TimelineEventContentType[] newArray(int size) {
            return new TimelineEventContentType[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPluralName() {
        return pluralName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(pluralName);
    }
}
