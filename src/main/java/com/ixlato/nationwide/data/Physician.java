/*
 * Gson fills the annotated fields from a doctor's JSON, and the Parcel constructor and
 * writeToParcel carry them between screens: Item's four strings first, then these seven fields in
 * one fixed order that both sides must keep. The constructor and setup both set table to
 * "physicians". setup also derives name, which Item.toString returns, from lastName and firstName.
 */
package com.ixlato.nationwide.data;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A doctor from GET doctors / doctors/view/{id}. setup() fills the list name ("Last, First") that
 * the A-Z list sorts and indexes by.
 */
public class Physician extends Item {
    public static final Creator<Physician> CREATOR = new Creator<Physician>() {
        @Override
        public Physician createFromParcel(Parcel in) {
            return new Physician(in);
        }

        @Override
        public Physician[] newArray(int size) {
            return new Physician[size];
        }
    };

    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("degree")
    private String degree;
    @Expose
    @SerializedName("photo")
    private String photo;
    @Expose
    @SerializedName("phones")
    private List<String> phones;
    @Expose
    @SerializedName("addresses")
    private List<Address> addresses;
    @Expose
    @SerializedName("memberships")
    private List<Membership> memberships;

    public Physician() {
        table = "physicians";
    }

    /**
     * Reads must mirror writeToParcel exactly; reordering one side shifts every later field.
     */
    protected Physician(Parcel in) {
        super(in);
        firstName = in.readString();
        lastName = in.readString();
        degree = in.readString();
        photo = in.readString();
        // A list written as null comes back null, so the list getters below can return null.
        phones = in.createStringArrayList();
        addresses = in.createTypedArrayList(Address.CREATOR);
        memberships = in.createTypedArrayList(Membership.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(degree);
        dest.writeString(photo);
        dest.writeStringList(phones);
        dest.writeTypedList(addresses);
        dest.writeTypedList(memberships);
    }

    /** Sets the list name from the last and first name when both are given. */
    public void setup() {
        table = "physicians";
        // With lastName "Smith" and firstName "Ann", name becomes "Smith, Ann"; with only "Smith"
        // it becomes "Smith"; with no last name, the name from the JSON stays.
        if (!TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(firstName)) {
            name = lastName + ", " + firstName;
        } else if (!TextUtils.isEmpty(lastName)) {
            name = lastName;
        }
    }

    /** "First Last, MD"; the list name when the parts are missing. */
    public String getFullDisplayName() {
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            return name;
        }
        // firstName "Ann", lastName "Smith" and degree "MD" give "Ann Smith, MD"; only lastName
        // "Smith" and no degree gives "Smith".
        String full = TextUtils.isEmpty(firstName) ? lastName : firstName + (TextUtils.isEmpty(lastName) ? "" : " " + lastName);
        return TextUtils.isEmpty(degree) ? full : full + ", " + degree;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<String> getPhonesList() {
        return phones;
    }

    public List<Address> getAddressList() {
        return addresses;
    }

    public List<Membership> getMemberships() {
        return memberships;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
