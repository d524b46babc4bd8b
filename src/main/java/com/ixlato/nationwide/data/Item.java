package com.ixlato.nationwide.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the app's list items (locations, doctors, services, groups, ...): an id, a name, a web
 * address and the bookmarks table the item is kept in.
 */
public abstract class Item implements Parcelable {
    @Expose
    @SerializedName("id")
    protected String id;
    @Expose
    @SerializedName("name")
    protected String name;
    @Expose
    @SerializedName("url")
    protected String url;
    protected String table;

    public Item() {
    }

    protected Item(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
        table = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(table);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTable() {
        return table;
    }

    /** The text that a list's search matches (see ItemInteractor.searchItems). */
    @Override
    public String toString() {
        return name;
    }
}
