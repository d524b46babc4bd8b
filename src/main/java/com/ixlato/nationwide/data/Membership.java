/*
 * Links an item to a group through a type string and a group item id, which Gson reads from JSON,
 * and the object can be parceled. The only constructor shown takes a Parcel, so code here builds a
 * Membership only through CREATOR. writeToParcel writes Item's fields first, then type, then
 * groupItemId, matching the read order.
 */
package com.ixlato.nationwide.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Membership extends Item implements Parcelable {
    public static final Creator<Membership> CREATOR = new Creator<Membership>() {
        @Override
        public Membership createFromParcel(Parcel in) {
            return new Membership(in);
        }

        @Override
        public Membership[] newArray(int size) {
            return new Membership[size];
        }
    };
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("group_item_id")
    private String groupItemId;

    /**
     * super(in) must run first because writeToParcel calls Item before it writes the subclass
     * fields.
     */
    protected Membership(Parcel in) {
        super(in);
        type = in.readString();
        groupItemId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        dest.writeString(groupItemId);
    }

    public String getType() {
        return type;
    }

    public String getGroupItemId() {
        return groupItemId;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
