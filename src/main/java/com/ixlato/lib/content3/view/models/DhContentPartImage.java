/*
 * Content part for one image: a required URL and id and an optional thumbnail, shown as a tappable
 * thumbnail row by ContentImageViewHolder. getThumbnail supplies the URL when no thumbnail is set,
 * and the holder loads that result, while getUrl is what the image viewer opens. The Builder
 * enforces the required fields and the Parcel form keeps all three strings in a fixed order.
 * Equality and hashing ignore the id.
 */
package com.ixlato.lib.content3.view.models;

import android.content.Context;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.R;
import com.ixlato.lib.content3.view.holder.ContentImageViewHolder;

public final class DhContentPartImage implements DhContentPart<ContentImageViewHolder> {
    public static final Creator<DhContentPartImage> CREATOR = new Creator<DhContentPartImage>() {
        @Override
        public DhContentPartImage createFromParcel(Parcel in) {
            return new DhContentPartImage(in);
        }

        @Override
        public DhContentPartImage[] newArray(int size) {
            return new DhContentPartImage[size];
        }
    };

    private String url;
    private String thumbnail;
    private String id;

    /**
     * Constructor with the Builder pattern.
     */
    private DhContentPartImage(Builder builder) {
        this.url = builder.url;
        this.thumbnail = builder.thumbnail;
        this.id = builder.id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * @return The thumbnail of this image, or its url.
     */
    public String getThumbnail() {
        // An empty thumbnail falls back to the URL, so the holder has something to load whenever
        // the URL is set.
        if (DhUtils.isEmpty(thumbnail)) {
            return url;
        }
        return thumbnail;
    }

    public String getId() {
        return id;
    }

    @Override
    public int getContentViewType() {
        return R.layout.content_view_recycler_item_detail_part_image;
    }

    @Override
    public ContentImageViewHolder getContentViewHolder(Context context, LayoutInflater inflater, ViewGroup parent, WebViewClient webViewClient, DhContentActivityLauncher dhContentActivityLauncher) {
        // getContentViewType doubles as the layout to inflate, keeping the view type and the
        // layout the same id.
        View itemView = inflater.inflate(getContentViewType(), parent, false);
        return new ContentImageViewHolder(itemView, dhContentActivityLauncher);
    }

    @Override
    public void setupContentViewHolder(ContentImageViewHolder viewHolder) {
        viewHolder.setup(this);
    }

    @Override
    public String getShareText() {
        // Sharing uses the full image URL, not the thumbnail.
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order url, thumbnail, id must match the read order in the Parcel constructor;
        // the raw thumbnail is stored, so the URL fallback is applied again after unparceling.
        dest.writeString(url);
        dest.writeString(thumbnail);
        dest.writeString(id);
    }

    private DhContentPartImage(Parcel in) {
        this.url = in.readString();
        this.thumbnail = in.readString();
        this.id = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhContentPartImage)) return false;

        DhContentPartImage that = (DhContentPartImage) o;

        // url is dereferenced without a null check, and build() rejects an empty url; id is not
        // compared, so two parts that differ only in id are equal.
        if (!url.equals(that.url)) return false;
        return thumbnail != null ? thumbnail.equals(that.thumbnail) : that.thumbnail == null;
    }

    @Override
    public int hashCode() {
        // Example: url "a" with no thumbnail gives 31 * "a".hashCode() + 0 = 31 * 97 = 3007; id is
        // left out to match equals.
        int result = url.hashCode();
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DhContentPartImage{" +
                "url='" + url + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    public static final class Builder {
        private String url;
        private String thumbnail;
        private String id;

        /**
         * The URL is the only constructor argument; thumbnail and id are set through the chained
         * setters.
         */
        public Builder(String url) {
            this.url = url;
        }

        public Builder thumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public DhContentPartImage build() {
            // Both checks run before construction, so an empty url or id throws
            // IllegalArgumentException and no part is made; an unset thumbnail is allowed.
            if (DhUtils.isEmpty(url)) {
                throw new IllegalArgumentException("Error url needs not to be null or empty");
            }
            if (DhUtils.isEmpty(id)) {
                throw new IllegalArgumentException("Error id needs not to be null or empty");
            }

            return new DhContentPartImage(this);
        }
    }
}
