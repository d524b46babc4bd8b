/*
 * Holds an immutable audio item made by the nested Builder, where the uri is given when the
 * Builder is created and id, type and title may stay null. It travels as a Parcelable, writing and
 * reading the four strings in the same order. It compares by value: equals and hashCode both cover
 * all four fields and treat two nulls as equal.
 */
package com.ixlato.lib.audioplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio item to play: its source (a network URL, an asset URL or any other content/file uri),
 * with the id and type that analytics report and the title that the notification shows.
 */
public class DhAudio implements Parcelable {

    private final String uri;
    private final String id;
    private final String type;
    private final String title;

    /**
     * Copies the builder's values once; the fields are final, so an item never changes after
     * build.
     */
    private DhAudio(Builder builder) {
        uri = builder.uri;
        id = builder.id;
        type = builder.type;
        title = builder.title;
    }

    protected DhAudio(Parcel in) {
        uri = in.readString();
        id = in.readString();
        type = in.readString();
        title = in.readString();
    }

    public String getUri() {
        return uri;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
    }

    public static final Creator<DhAudio> CREATOR = new Creator<DhAudio>() {
        @Override
        public DhAudio createFromParcel(Parcel in) {
            return new DhAudio(in);
        }

        @Override
        public DhAudio[] newArray(int size) {
            return new DhAudio[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhAudio)) return false;
        DhAudio that = (DhAudio) o;
        return eq(uri, that.uri) && eq(id, that.id) && eq(type, that.type) && eq(title, that.title);
    }

    /**
     * Two nulls count as equal; a null and a non-null don't.
     */
    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Combines the field hashes with the factor 31 and uses 0 for null, so equal items always
        // give equal hashes.
        int result = uri != null ? uri.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DhAudio{uri='" + uri + "', id='" + id + "', type='" + type + "', title='" + title + "'}";
    }

    public static final class Builder {
        private final String uri;
        private String id;
        private String type;
        private String title;

        /**
         * The uri is fixed here and no later builder call changes it; nothing checks it for null.
         */
        public Builder(String uri) {
            this.uri = uri;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call makes a new DhAudio from the builder's current values, so one builder can make
         * several items.
         */
        public DhAudio build() {
            return new DhAudio(this);
        }
    }
}
