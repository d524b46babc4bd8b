/*
 * Models a service group, with its ids, name, description and addresses, which Gson fills from
 * JSON and which Android passes between components as a Parcelable. The no-argument constructor
 * sets the inherited table field to "services". The Parcel constructor and writeToParcel write
 * Item's fields first, then the four strings, then the address list, and both must keep that
 * order. The addresses go through writeTypedList and createTypedArrayList with Address.CREATOR, so
 * each Address goes through its own parcel code, and a null list comes back as null.
 */
package com.ixlato.nationwide.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Group extends Item implements Parcelable {
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
    @Expose
    @SerializedName("groupitemid")
    private String groupItemId;
    @Expose
    @SerializedName("grouptypeid")
    private String groupTypeId;
    @Expose
    @SerializedName("groupitemname")
    private String groupItemName;
    @Expose
    @SerializedName("groupitemdescription")
    private String groupItemDescription;
    @Expose
    @SerializedName("addresses")
    private List<Address> addresses;

    /**
     * Gson-built objects also run this constructor, so every Group created this way is tagged with
     * the "services" table.
     */
    public Group(){
        this.table = "services";
    }

    protected Group(Parcel in) {
        super(in);
        groupItemId = in.readString();
        groupTypeId = in.readString();
        groupItemName = in.readString();
        groupItemDescription = in.readString();
        // This must pair with writeTypedList below; Address.CREATOR rebuilds each element.
        addresses = in.createTypedArrayList(Address.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(groupItemId);
        dest.writeString(groupTypeId);
        dest.writeString(groupItemName);
        dest.writeString(groupItemDescription);
        dest.writeTypedList(addresses);
    }

    public String getGroupItemId() {
        return groupItemId;
    }

    public String getGroupTypeId() {
        return groupTypeId;
    }

    public String getGroupItemName() {
        return groupItemName;
    }

    public String getGroupItemDescription() {
        return groupItemDescription;
    }

    /**
     * Returns the stored list itself, so changes the caller makes affect this Group.
     */
    public List<Address> getAddresses() {
        return addresses;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
