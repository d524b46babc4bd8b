/*
 * Represents a service entry, an Item tagged with the services table, that can be built from a
 * JSON object or a parcel and carries an address, a type id and an active flag. setUrl rewrites
 * relative links into absolute ones before storing them. The deprecated JSON constructor assigns
 * the url field directly and does not go through that rewriting.
 */
package com.ixlato.nationwide.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class NWService extends Item implements Parcelable {
    private Address address;
    private int typeId;
    private boolean active;

    public NWService(String name) {
        this.name = name;
        table = "services";
    }

    public NWService() {
        table = "services";
    }

    /**
     * Each key is read in its own try block, so a missing url still keeps the name; the name also
     * becomes the id.
     */
    @Deprecated
    public NWService(JSONObject object) {
        this();
        try {
            this.name = object.getString("name");
            id = this.name;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            url = object.getString("url");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.address, flags);
        dest.writeInt(this.typeId);
        dest.writeByte(active ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in writeToParcel's order: the Item part, then address, then type id, then active as a
     * byte where any nonzero value is true.
     */
    protected NWService(Parcel in) {
        super(in);
        this.address = in.readParcelable(Address.class.getClassLoader());
        this.typeId = in.readInt();
        this.active = in.readByte() != 0;
    }

    public static final Creator<NWService> CREATOR = new Creator<NWService>() {
        @Override
        public NWService createFromParcel(Parcel source) {
            return new NWService(source);
        }

        @Override
        public NWService[] newArray(int size) {
            return new NWService[size];
        }
    };

    /**
     * Examples: "~/care" becomes the site base address followed by "care", and so does "/care". A
     * tilde that is not at index 0 leaves the url unchanged, and a value containing "http"
     * anywhere is stored as given.
     */
    @Override
    public void setUrl(String url) {
        // If this url contains a tilde, check and replace if necessary
        if (url.contains("~")) {
            if (url.indexOf("~") == 0) {
                url = url.replaceAll("~/", "https://www.hospital.example/");
            }
        // Else if this url doesn't contain the protocol part, check and replace if necessary
        } else if (!url.contains("http")) {
            url = url.replaceFirst("/", "https://www.hospital.example/");
        }
        this.url = url;
    }

    public Address getAddress() {
        return address;
    }

    public int getTypeId() {
        return typeId;
    }

    public boolean isActive() {
        return active;
    }
}
