/*
 * Models a place inside a facility, with building, level, side, elevator, room, path color,
 * nearest parking lot and registration, tied to an address and a group by id strings. Gson fills
 * it from the snake_case members of the locations responses, and Android passes it between
 * components as a Parcelable. The default constructor sets the inherited table field to
 * "internal_locations". The Parcel constructor and writeToParcel handle Item's fields first and
 * then the eleven strings in the same fixed order. Any added field has to go into both methods at
 * the same position.
 */
package com.ixlato.nationwide.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InternalLocation extends Item implements Parcelable {
    public static final Creator<InternalLocation> CREATOR = new Creator<InternalLocation>() {
        @Override
        public InternalLocation createFromParcel(Parcel in) {
            return new InternalLocation(in);
        }

        @Override
        public InternalLocation[] newArray(int size) {
            return new InternalLocation[size];
        }
    };
    @Expose
    @SerializedName("address_item_id")
    private String addressItemId;
    @Expose
    @SerializedName("internal_location_id")
    private String internalLocationId;
    @Expose
    @SerializedName("group_item_id")
    private String groupItemId;
    private String building;
    @Expose
    @SerializedName("path_color")
    private String pathColor;
    @Expose
    @SerializedName("elevator")
    private String elevator;
    @Expose
    @SerializedName("level")
    private String level;
    @Expose
    @SerializedName("side")
    private String side;
    @Expose
    @SerializedName("nearest_parking_lot")
    private String nearestLot;
    @Expose
    @SerializedName("room")
    private String room;
    @Expose
    @SerializedName("registration")
    private String registration;

    /**
     * Gson-built objects also run this constructor, so they carry the "internal_locations" table
     * name.
     */
    public InternalLocation(){
        this.table = "internal_locations";
    }

    /**
     * The read order must match writeToParcel field for field; a single swap would put, say, the
     * level value into elevator.
     */
    protected InternalLocation(Parcel in) {
        super(in);
        addressItemId = in.readString();
        internalLocationId = in.readString();
        groupItemId = in.readString();
        building = in.readString();
        pathColor = in.readString();
        elevator = in.readString();
        level = in.readString();
        side = in.readString();
        nearestLot = in.readString();
        room = in.readString();
        registration = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(addressItemId);
        dest.writeString(internalLocationId);
        dest.writeString(groupItemId);
        dest.writeString(building);
        dest.writeString(pathColor);
        dest.writeString(elevator);
        dest.writeString(level);
        dest.writeString(side);
        dest.writeString(nearestLot);
        dest.writeString(room);
        dest.writeString(registration);
    }

    public String getBuilding() {
        return building;
    }

    public String getRegistration() {
        return registration;
    }

    public String getPathColor() {
        return pathColor;
    }

    public String getElevator() {
        return elevator;
    }

    public String getLevel() {
        return level;
    }

    public String getSide() {
        return side;
    }

    public String getNearestLot() {
        return nearestLot;
    }

    public String getRoom() {
        return room;
    }

    public String getInternalLocationId() {
        return internalLocationId;
    }

    /**
     * Links this location to a Group through the same groupItemId string that Group holds.
     */
    public String getGroupItemId() {
        return groupItemId;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
