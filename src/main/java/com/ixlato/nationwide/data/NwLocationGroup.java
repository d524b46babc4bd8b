/*
 * Groups a named list of NWLocation entries and uses the group's name to decide which screen
 * opens. Fixed names in SpecialCases mark the main list, main campus, urgent care and emergency
 * groups. createSort builds a group whose name is a localized string, and isSort later compares
 * against that same string. Groups are equal when their names are equal, and parceling always
 * writes a list, using an empty one in place of null.
 */
package com.ixlato.nationwide.data;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlato.nationwide.R;
import com.ixlato.nationwide.ui.locations.LocationActivity;
import com.ixlato.nationwide.ui.locations.main.MainCampusActivity;
import com.ixlato.nationwide.ui.locations.urgent.UrgentCareActivity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NwLocationGroup implements INchLocation {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("locations")
    private ArrayList<NWLocation> locations;

    /**
     * Leaves locations null; the name comes from the same string resource that isSort checks, so
     * the two stay in step in every language.
     */
    public static NwLocationGroup createSort(Context context) {
        NwLocationGroup sort = new NwLocationGroup();
        sort.name = context.getString(R.string.location_user_location);
        return sort;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Main campus is checked before urgent care, and neither of those screens receives the
     * location list. Every other name, including the emergency and main list names, opens the
     * generic screen with a copy of the locations typed as INchLocation and the group name.
     */
    @Override
    public Intent locationLaunchIntent(Context context) {
        if (isMainCampus()) {
            return MainCampusActivity.getLaunchIntent(context, null);
        } else if (isUrgentCare()) {
            return UrgentCareActivity.getLaunchIntent(context);
        } else {
            return LocationActivity.getLaunchIntent(context, new ArrayList<INchLocation>(locations), name, true);
        }
    }

    public ArrayList<NWLocation>getLocations() {
        return locations;
    }

    public boolean isMainListing() {
        return TextUtils.equals(name, SpecialCases.MAIN_LIST);
    }

    public boolean isMainCampus() {
        return TextUtils.equals(name, SpecialCases.MAIN_CAMPUS);
    }

    public boolean isUrgentCare() {
        return TextUtils.equals(name, SpecialCases.URGENT_CARE);
    }

    public boolean isSort(Context context) {
        return TextUtils.equals(name, context.getString(R.string.location_user_location));
    }

    public boolean isEmergency() {
        return TextUtils.equals(name, SpecialCases.EMERGENCY);
    }

    @Override
    public String toString() {
        return getName() + ". Location Size: " + (locations == null ? 0 : locations.size());
    }

    /*
     *       Parcelable Methods
     * */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Replacing a null list here also changes this object, and it means the reader always finds a
     * list to read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        if (locations == null) {
            locations = new ArrayList<>();
        }
        dest.writeList(this.locations);
    }

    public NwLocationGroup() {}

    /**
     * The list is created before readList because readList fills an existing list instead of
     * returning a new one.
     */
    private NwLocationGroup(Parcel in) {
        this.name = in.readString();
        if (locations == null) {
            locations = new ArrayList<>();
        }
        in.readList(this.locations, NWLocation.class.getClassLoader());
    }

    /**
     * Only the name counts, so two groups with the same name but different locations are equal;
     * hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        NwLocationGroup that = (NwLocationGroup) o;

        if (!this.name.equals(that.name)) { return false; }
        return true;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public static final Parcelable.Creator<NwLocationGroup> CREATOR = new
            Parcelable.Creator<NwLocationGroup>() {
                @Override
                public NwLocationGroup createFromParcel(Parcel source) {
                    return new NwLocationGroup(source);
                }

                @Override
                public NwLocationGroup[] newArray(int size) {
                    return new NwLocationGroup[size];
                }
            };

    /**
     * Names that the is... checks compare against, using exact, case-sensitive matching.
     */
    public static class SpecialCases {
        public static final String MAIN_LIST = "Main List";
        public static final String MAIN_CAMPUS = "Main Campus";
        public static final String URGENT_CARE = "Urgent Care Centers";
        public static final String EMERGENCY = "Emergency Rooms";
    }
}
