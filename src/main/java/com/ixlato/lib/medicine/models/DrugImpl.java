/*
 * Represents a drug as a name and an id, filled from JSON through the Gson keys or rebuilt from a
 * Parcel, whose constructor is the only one declared. Equality and hashing use both fields, and
 * isAdded always reports false.
 */
package com.ixlato.lib.medicine.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DrugImpl implements IDrug, Parcelable {

    public static final class Keys {
        public static final String NAME = "name";
        public static final String ID = "id";
    }

    @SerializedName(Keys.NAME)
    @Expose
    private String name;
    @SerializedName(Keys.ID)
    @Expose
    private String id;

    // for parcel
    public static final Creator<DrugImpl> CREATOR = new Creator<DrugImpl>() {
        @Override
        public DrugImpl createFromParcel(Parcel in) {
            return new DrugImpl(in);
        }

        @Override
        public DrugImpl[] newArray(int size) {
            return new DrugImpl[size];
        }
    };

    protected DrugImpl(Parcel in) {
        name = in.readString();
        id = in.readString();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDrugId() {
        return id;
    }

    @Override
    public boolean isAdded() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DrugImpl)) return false;

        DrugImpl drug = (DrugImpl) o;

        // The comparison handles nulls: two drugs with null names are equal only if their ids also
        // match.
        if (name != null ? !name.equals(drug.name) : drug.name != null) return false;
        return id != null ? id.equals(drug.id) : drug.id == null;

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, combined with the 31 multiplier so the order of the
        // fields affects the hash.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DrugImpl{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
