/*
 * Models a single location decoded from JSON through Gson's @Expose and @SerializedName mapping,
 * adds a distance value that callers fill in, and carries all of it across Android parcels. The
 * address getters combine city, state and zip into display strings. locationLaunchIntent uses the
 * id or code to choose which screen opens for this location. Equality and hashing rest on id and
 * name only, so two records with the same pair collapse in sets and maps even when their other
 * details differ. writeToParcel and the Parcel constructor must keep the same field order after
 * the Item part.
 */
package com.ixlato.nationwide.data;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlato.nationwide.ui.locations.LocationActivity;
import com.ixlato.nationwide.ui.locations.emergency.EmergencyActivity;
import com.ixlato.nationwide.ui.locations.main.MainCampusActivity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NWLocation extends Item implements INchLocation {
    public static final String TAG = "NWLocation";
    @Expose
    private String code;
    @Expose
    private String address;
    @Expose
    private String city;
    @Expose
    private String state;
    @Expose
    private String phone;
    @Expose
    private String fax;
    @Expose
    private String homepage;
    @Expose
    private String email;
    @Expose
    private String zip;
    @Expose
    @SerializedName("image")
    private String imageUrl;
    @Expose
    @SerializedName("latitude")
    private float lat;
    @Expose
    @SerializedName("longitude")
    private float lng;
    @Expose
    @SerializedName("alert")
    private List<AlertAndAnnouncements> alerts;
    @Expose
    @SerializedName("notification")
    private List<AlertAndAnnouncements> announcements;
    private double distanceToLocation;
    @Expose
    @SerializedName("services")
    private List<Services> services;
    @Expose
    @SerializedName("time_data")
    private NwLocationTimeData timeData;
    /**
     * Fixed id and code values that locationLaunchIntent matches to route to the main campus and
     * emergency department screens; the id is compared as its decimal string, so 60 matches an id
     * of "60".
     */
    public static final int ID_MAIN_CAMPUS = 60;
    public static final String CODE_MAIN_CAMPUS = "NCH";
    public static final int ID_EMERGENCY_DEPARTMENT = 34;
    public static final String CODE_ED = "ED";

    public NWLocation(String name) {
        this.name = name;
        table = "locations";
    }

    public NWLocation() {
        table = "locations";
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    /**
     * Skips each empty part along with its separator. City Anytown, state ZZ and zip 12345 give
     * "Anytown, ZZ 12345"; with no state the result is "Anytown, 12345"; with only a city it keeps
     * the trailing ", ".
     */
    public String getCityStateZip() {
        String cityStateZip = "";
        if (!TextUtils.isEmpty(city)) {
            cityStateZip += city + ", ";
        }
        if (!TextUtils.isEmpty(state)) {
            cityStateZip += state + " ";
        }
        cityStateZip += TextUtils.isEmpty(zip) ? "" : zip;

        return cityStateZip;
    }

    /**
     * Puts the street line and the city, state and zip line on two lines joined by a newline.
     */
    public String getFullAddress() {
        return address
               + "\n"
               + getCityStateZip();
    }

    public String getState() {
        return state;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public String getHomepage() {
        return homepage;
    }

    public String getZip() {
        return zip;
    }

    public float getLongitude() {
        return lng;
    }

    public float getLatitude() {
        return lat;
    }

    public String getEmail() {
        return email;
    }

    public String getCode() {
        return code;
    }

    public double getDistanceToLocation() {
        return distanceToLocation;
    }

    public NwLocationTimeData getTimeData() {
        return timeData;
    }

    public List<Services> getServices() {
        return services;
    }

    @Override
    public String toString() {
        StringBuilder mString = new StringBuilder();
        mString.append(name);
        mString.append(", ").append(address);
        mString.append(", ").append(city);
        mString.append(", ").append(zip);
        return mString.toString();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Builds a location in memory with only name, address, city, state and phone set; code,
     * coordinates, lists and time data stay as the no-argument constructor leaves them.
     */
    public static NWLocation buildMainCampus() {
        NWLocation mainCampus = new NWLocation();
        mainCampus.setName("Main Campus");
        mainCampus.address = "100 Example Way";
        mainCampus.city = "Sampleton";
        mainCampus.state = "ZZ";
        mainCampus.phone = "(555) 555-0100";
        return mainCampus;
    }

    /**
     * Main campus is tested first, so a record whose id matches one case and whose code matches
     * the other opens the main campus screen. Either the id or the code alone is enough for a
     * match, and anything else opens the generic location screen with this object.
     */
    @Override
    public Intent locationLaunchIntent(Context context) {
        if (TextUtils.equals(id, String.valueOf(ID_MAIN_CAMPUS)) ||
            TextUtils.equals(code, CODE_MAIN_CAMPUS)) {
            return MainCampusActivity.getLaunchIntent(context, this);
        }
        if (TextUtils.equals(id, String.valueOf(ID_EMERGENCY_DEPARTMENT)) ||
            TextUtils.equals(code, CODE_ED)) {
            return EmergencyActivity.getLaunchIntent(context, this);
        }
        return LocationActivity.getLaunchIntent(context, this);
    }

    /**
     * Compares only id and name, which matches hashCode: the name's hash times 31 plus the id's
     * hash.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        NWLocation location = (NWLocation) o;

        if (!id.equals(location.id)) { return false; }
        if (!name.equals(location.name)) { return false; }
        return true;
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + id.hashCode();
        return result;
    }

    public void setDistanceToLocation(double distanceToLocation) {
        this.distanceToLocation = distanceToLocation;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    /**
     * Turns an empty list into null, so callers need only a null check to know there are no
     * alerts; getAnnouncements follows the same rule.
     */
    public List<AlertAndAnnouncements> getAlerts() {
        return alerts != null && !alerts.isEmpty() ? alerts : null;
    }

    public List<AlertAndAnnouncements> getAnnouncements() {
        return announcements != null && !announcements.isEmpty() ? announcements : null;
    }

    /*
     *       Parcelable Methods
     * */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the Item fields through super first, then this class's fields. Each read in the
     * Parcel constructor must follow this exact order and type, or later fields are read from the
     * wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.code);
        dest.writeString(this.address);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.phone);
        dest.writeString(this.fax);
        dest.writeString(this.homepage);
        dest.writeString(this.email);
        dest.writeString(this.zip);
        dest.writeString(this.imageUrl);
        dest.writeFloat(this.lat);
        dest.writeFloat(this.lng);
        dest.writeDouble(this.distanceToLocation);
        // Nested time data and the lists go last; announcements are written before alerts and must
        // be read back in that order, since both lists hold the same element type.
        dest.writeParcelable(this.timeData, flags);
        dest.writeTypedList(this.services);
        dest.writeTypedList(this.announcements);
        dest.writeTypedList(this.alerts);
    }

    /**
     * Rebuilds a location from a parcel made by writeToParcel, reading the Item part via super and
     * then each field in the same sequence.
     */
    protected NWLocation(Parcel in) {
        super(in);
        this.code = in.readString();
        this.address = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.phone = in.readString();
        this.fax = in.readString();
        this.homepage = in.readString();
        this.email = in.readString();
        this.zip = in.readString();
        this.imageUrl = in.readString();
        this.lat = in.readFloat();
        this.lng = in.readFloat();
        this.distanceToLocation = in.readDouble();
        // Uses the time data class's loader so the nested Parcelable can be created.
        this.timeData = in.readParcelable(NwLocationTimeData.class.getClassLoader());
        this.services = in.createTypedArrayList(Services.CREATOR);
        this.announcements = in.createTypedArrayList(AlertAndAnnouncements.CREATOR);
        this.alerts = in.createTypedArrayList(AlertAndAnnouncements.CREATOR);
    }

    public static final Parcelable.Creator<NWLocation> CREATOR =
            new Parcelable.Creator<NWLocation>() {
                public NWLocation createFromParcel(Parcel source) { return new NWLocation(source); }
                public NWLocation[] newArray(int size) { return new NWLocation[size]; }
            };
}
