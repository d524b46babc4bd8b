/*
 * Bookmark record that Gson fills from JSON and that can be sent through an Android Parcel. Gson
 * maps the four string fields from the keys in Keys, while the Parcel constructor and
 * writeToParcel move the same fields in one fixed order. isHeader derives header status from the
 * type string, and equals and hashCode both use all four fields with null-aware checks.
 */
package com.ixlato.lib.bookmark.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookmarkImpl implements Bookmark, Parcelable {

    @Expose
    @SerializedName(Keys.TYPE)
    private String type;
    @Expose
    @SerializedName(Keys.TITLE)
    private String name;
    @Expose
    @SerializedName(Keys.HEADER_FOR)
    private String headerFor;
    @Expose
    @SerializedName(Keys.ID)
    private String id;

    /**
     * The arguments come as name, type, id, headerFor, which differs from the parcel order, so
     * check positions when calling.
     */
    public BookmarkImpl(String name, String type, String id, String headerFor) {
        this.name = name;
        this.type = type;
        this.headerFor = headerFor;
        this.id = id;
    }

    public interface Keys {
        String TYPE = "type";
        String TITLE = "title";
        String HEADER_FOR = "header_for";
        String ID = "id";
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getHeaderFor() {
        return headerFor;
    }

    @Override
    public boolean isHeader() {
        // Header status comes only from the type string matching TYPE_HEADER; id and headerFor
        // play no part in it.
        return DhUtils.equals(type, TYPE_HEADER);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings are read back by position, so this write order (id, name, type,
        // headerFor) must match the read order in the Parcel constructor; reordering either side
        // silently swaps fields.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.headerFor);
    }

    /**
     * The no-argument constructor leaves every field null, and Gson can use it before setting
     * fields by reflection.
     */
    public BookmarkImpl() {
    }

    protected BookmarkImpl(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.headerFor = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances, and it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<BookmarkImpl> CREATOR = new Parcelable.Creator<BookmarkImpl>() {
        @Override
        public BookmarkImpl createFromParcel(Parcel source) {
            return new BookmarkImpl(source);
        }

        @Override
        public BookmarkImpl[] newArray(int size) {
            return new BookmarkImpl[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BookmarkImpl that = (BookmarkImpl) o;

        // A field counts as equal when both sides are null or both are equal; hashCode folds the
        // same four fields, so equal objects hash alike.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (headerFor != null ? !headerFor.equals(that.headerFor) : that.headerFor != null)
            return false;
        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (headerFor != null ? headerFor.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DhBookmarkImpl{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", headerFor='" + headerFor + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
