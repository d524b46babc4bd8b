/*
 * Holds one video part of a content detail view: a required URL and id plus an optional thumbnail,
 * made through Builder or rebuilt from a Parcel. A list adapter asks getContentViewType for the
 * layout, calls getContentViewHolder to inflate a ContentVideoViewHolder, then
 * setupContentViewHolder hands this part to that holder. The URL doubles as the share text.
 */
package com.ixlato.lib.content3.view.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.R;
import com.ixlato.lib.content3.view.holder.ContentVideoViewHolder;

public final class DhContentPartVideo implements DhContentPart<ContentVideoViewHolder>
{

    /**
     * Rebuilds instances through the private Parcel constructor rather than through the Builder.
     */
    public static final Parcelable.Creator<DhContentPartVideo> CREATOR = new Creator<DhContentPartVideo>()
    {
        @Override
        public DhContentPartVideo createFromParcel(Parcel in)
        {
            return new DhContentPartVideo(in);
        }

        @Override
        public DhContentPartVideo[] newArray(int size)
        {
            return new DhContentPartVideo[ size ];
        }
    };

    private String thumbnail;
    private String url;
    private String id;

    private DhContentPartVideo(Builder builder)
    {
        this.thumbnail = builder.thumbnail;
        this.url = builder.url;
        this.id = builder.id;
    }


    public String getThumbnail()
    {
        return thumbnail;
    }

    public String getUrl()
    {
        return url;
    }

    public String getId()
    {
        return id;
    }

    /**
     * The layout resource id is itself the view type, and getContentViewHolder inflates the same
     * id, so both must change together.
     */
    @Override
    public int getContentViewType()
    {
        return R.layout.content_view_recycler_item_detail_part_video;
    }

    /**
     * Inflates with attachToRoot false so the parent only supplies layout parameters; the holder
     * receives contentActivityLauncher.
     */
    @Override
    public ContentVideoViewHolder getContentViewHolder(Context context, LayoutInflater inflater, ViewGroup parent, WebViewClient webViewClient,
                                                       DhContentActivityLauncher contentActivityLauncher)
    {
        return new ContentVideoViewHolder(inflater.inflate(R.layout.content_view_recycler_item_detail_part_video, parent, false), contentActivityLauncher);
    }

    @Override
    public void setupContentViewHolder(ContentVideoViewHolder holder)
    {
        holder.setup(this);
    }

    @Override
    public String getShareText()
    {
        return url;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Fields go out as thumbnail, url, id; the Parcel constructor must read them in exactly this
     * order or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.thumbnail);
        dest.writeString(this.url);
        dest.writeString(this.id);
    }

    private DhContentPartVideo(Parcel in)
    {
        this.thumbnail = in.readString();
        this.url = in.readString();
        this.id = in.readString();
    }

    /**
     * thumbnail may be null and is compared null-safely, while url and id are dereferenced
     * directly because Builder.build rejects empty ones.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof DhContentPartVideo)) return false;

        DhContentPartVideo that = (DhContentPartVideo) o;

        if (thumbnail != null ? !thumbnail.equals(that.thumbnail) : that.thumbnail != null) return false;
        if (!url.equals(that.url)) return false;
        return id.equals(that.id);

    }

    /**
     * Folds the fields with multiplier 31 in thumbnail, url, id order, a null thumbnail counting
     * as 0; no thumbnail, url "a" and id "b" give 0, then 97, then 3105.
     */
    @Override
    public int hashCode()
    {
        int result = thumbnail != null ? thumbnail.hashCode() : 0;
        result = 31 * result + url.hashCode();
        result = 31 * result + id.hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        return "DhContentPartVideo{" + "thumbnail='" + thumbnail + '\'' + ", url='" + url + '\'' + ", id='" + id + '\'' + '}';
    }

    /**
     * The url is fixed by the constructor; thumbnail and id setters return this for chaining.
     */
    public static final class Builder
    {
        private String thumbnail;
        private String url;
        private String id;

        public Builder(String url)
        {
            this.url = url;
        }

        public Builder thumbnail(String thumbnail)
        {
            this.thumbnail = thumbnail;
            return this;
        }

        public Builder id(String id)
        {
            this.id = id;
            return this;
        }

        /**
         * Throws IllegalArgumentException when DhUtils.isEmpty flags the url, checked first, or
         * the id; thumbnail is never checked.
         */
        public DhContentPartVideo build()
        {
            if (DhUtils.isEmpty(url))
            {
                throw new IllegalArgumentException("Error url needs to be not null or empty");
            }

            if(DhUtils.isEmpty(id))
            {
                throw new IllegalArgumentException("Error is id required not to be null or empty");
            }
            return new DhContentPartVideo(this);
        }
    }
}
