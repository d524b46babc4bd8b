/*
 * Models a postal address that comes from JSON through Gson and travels between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel must handle the fields in the same
 * order, and they both call Item first, so the base fields come before the address fields.
 * getCityStateZip builds the shared "City, ST ZIP" tail that getFullAddress and
 * getDirectionAddress both use. TextUtils.isEmpty treats both null and "" as missing, so a missing
 * part is left out instead of being printed.
 */
package com.ixlato.nationwide.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Address extends Item implements Parcelable {
    /**
     * Android uses CREATOR to rebuild Address objects, including the Address lists nested inside
     * Group.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
    @Expose
    @SerializedName("street1")
    private String street;
    @Expose
    @SerializedName("street2")
    private String street2;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("zip")
    private String zip;
    @Expose
    @SerializedName("addressitemid")
    private String addressItemId;
    @Expose
    @SerializedName("contactitemid")
    private String contactItemId;
    @Expose
    @SerializedName("addresstypeid")
    private String addressTypeId;
    @Expose
    @SerializedName("addresstypename")
    private String addressTypeName;

    public Address(){
    }

    /**
     * These reads must match the order of the writes in writeToParcel; if they differ, every later
     * field gets shifted data.
     */
    protected Address(Parcel in) {
        super(in);
        street = in.readString();
        street2 = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        addressItemId = in.readString();
        contactItemId = in.readString();
        addressTypeId = in.readString();
        addressTypeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(street);
        dest.writeString(street2);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(addressItemId);
        dest.writeString(contactItemId);
        dest.writeString(addressTypeId);
        dest.writeString(addressTypeName);
    }

    /**
     * Each part carries its own trailing separator. For example, "Columbus", "OH", "43205" gives
     * "Columbus, OH 43205", and a city alone gives "Columbus, " with the separator kept. With all
     * three empty the result is "".
     */
    private String getCityStateZip(){
        String address = "";
        if (!TextUtils.isEmpty(city)){
            address += city + ", ";
        }
        if (!TextUtils.isEmpty(state)){
            address += state + " ";
        }
        if (!TextUtils.isEmpty(zip)){
            address += zip;
        }
        return address;
    }

    public String getStreet() {
        return street;
    }

    public String getStreet2() {
        return street2;
    }

    /**
     * Builds street2 followed by a newline when street2 is present, then the city/state/zip line.
     * The first street line is not included, so "Suite 4" with Columbus, OH, 43205 gives "Suite
     * 4\nColumbus, OH 43205".
     */
    public String getFullAddress() {
        String address = "";
        if (!TextUtils.isEmpty(street2)){
            address += street2 + "\n";
        }
        return address + getCityStateZip();
    }
    /**
     * Builds a single line for a maps search. For example, "12 Main St" with street2 "Suite 4"
     * gives "12 Main St, Suite 4 Columbus, OH 43205", and an empty street2 leaves just one space
     * before the city.
     */
    public String getDirectionAddress() {
        return getStreet() + ", " + (TextUtils.isEmpty(street2) ? "" : street2 + " ") + getCityStateZip();
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
