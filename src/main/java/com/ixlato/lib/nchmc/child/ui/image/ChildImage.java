/*
 * Holds one selectable child image as a path plus a type string, mapped to database columns
 * through Cupboard annotations, named for Gson through the same keys, and passed between screens
 * as a Parcelable. The Keys constants feed the cursor constructor, the Gson names and the column
 * names at once, so changing one value changes all three. The type decides how ChildImageAdapter
 * renders the image: a drawable path is looked up as a resource name, a file path is loaded from
 * disk, and the add type marks the tile for adding a new picture. Equality and hashing use only
 * path and type.
 */
package com.ixlato.lib.nchmc.child.ui.image;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlato.core.database.CcDatabaseItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import nl.qbusict.cupboard.annotation.Column;

/**
 * Representation of a child image, either local as a {@link android.graphics.drawable.Drawable}
 * resource or a file that was grabbed from an image picker
 */
public class ChildImage extends CcDatabaseItem implements Parcelable {

    /**
     * Image types
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        /**
         * These constants are the only values isDrawable, isFile and isAdd match; any other string
         * makes all three false, and handleChildImage then shows the placeholder.
         */
        String ADD = "add";
        String FILE = "file";
        String DRAWABLE = "drawable";
    }

    /**
     * Keys for serialization
     */
    public interface Keys {
        String PATH = "path";
        String TYPE = "type";
    }

    public static final String TABLE = "ChildImage";

    @Expose
    @SerializedName(Keys.PATH)
    @Column(Keys.PATH)
    private String path;

    @Expose
    @SerializedName(Keys.TYPE)
    @Column(Keys.TYPE)
    private String type;

    /**
     * The cursor must already sit on a row that has path, type and _id columns, because each value
     * is fetched by column name. The _id is read as an int and widened to long before being stored
     * as the local id.
     */
    public ChildImage(final Cursor cursor) {
        this.path = cursor.getString(cursor.getColumnIndex(Keys.PATH));
        this.type = cursor.getString(cursor.getColumnIndex(Keys.TYPE));
        setLocalId((long) cursor.getInt(cursor.getColumnIndex("_id")));
    }

    public ChildImage(final String path, @Type final String type) {
        this.path = path;
        this.type = type;
    }

    /**
     * The read order must mirror writeToParcel: id first, then path, then type. Swapping any two
     * reads would put values into the wrong fields.
     */
    protected ChildImage(final Parcel parcel) {
        readIdFromParcel(parcel);

        this.path = parcel.readString();
        this.type = parcel.readString();
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    /**
     * TextUtils.equals accepts null, so an image with a null type answers false to all three
     * checks and is never treated as drawable, file or add.
     */
    public boolean isDrawable() {
        return TextUtils.equals(type, Type.DRAWABLE);
    }

    public boolean isFile() {
        return TextUtils.equals(type, Type.FILE);
    }

    public boolean isAdd() {
        return TextUtils.equals(type, Type.ADD);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        writeIdToParcel(dest);

        dest.writeString(this.path);
        dest.writeString(this.type);
    }

    public static final Parcelable.Creator<ChildImage> CREATOR = new Parcelable.Creator<ChildImage>() {
        public ChildImage createFromParcel(final Parcel source) {
            return new ChildImage(source);
        }

        public ChildImage[] newArray(final int size) {
            return new ChildImage[size];
        }
    };

    /**
     * The local id is not compared, so two images with the same path and type are equal even if
     * they come from different rows.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ChildImage that = (ChildImage) o;

        if (path != null ? !path.equals(that.path) : that.path != null) return false;
        return type != null ? type.equals(that.type) : that.type == null;
    }

    @Override
    public int hashCode() {
        // A null field adds 0, which matches equals treating two null paths or two null types as
        // equal.
        int result = path != null ? path.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ChildImage{" +
                "path='" + path + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
