/*
 * Holds one PDF part of a content detail view: a required URL and id plus an optional title, made
 * through Builder or rebuilt from a Parcel. A list adapter asks getContentViewType for the layout,
 * calls getContentViewHolder to inflate a ContentPdfViewHolder, then setupContentViewHolder hands
 * this part to that holder. The URL also serves as the share text.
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
import com.ixlato.lib.content3.view.holder.ContentPdfViewHolder;

public final class DhContentPartPdf implements DhContentPart<ContentPdfViewHolder>
{
    /**
     * Rebuilds instances through the private Parcel constructor rather than through the Builder.
     */
    public static final Parcelable.Creator<DhContentPartPdf> CREATOR = new Creator<DhContentPartPdf>()
    {
        @Override
        public DhContentPartPdf createFromParcel(Parcel source)
        {
            return new DhContentPartPdf(source);
        }

        @Override
        public DhContentPartPdf[] newArray(int size)
        {
            return new DhContentPartPdf[ size ];
        }
    };

    private String url;
    private String title;
    private String id;

    public String getUrl()
    {
        return url;
    }

    public String getTitle()
    {
        return title;
    }

    public String getId()
    {
        return id;
    }

    private DhContentPartPdf(Builder builder)
    {
        this.url = builder.url;
        this.title = builder.title;
        this.id = builder.id;
    }

    /**
     * The layout resource id is itself the view type, and getContentViewHolder inflates the same
     * id, so changing the layout means changing both places together.
     */
    @Override
    public int getContentViewType()
    {
        return R.layout.content_view_recycler_item_detail_part_pdf;
    }

    /**
     * Inflates with attachToRoot false, so the parent is only used for layout parameters and the
     * view is attached later by its owner.
     */
    @Override
    public ContentPdfViewHolder getContentViewHolder(final Context context, LayoutInflater inflater,
            ViewGroup parent, WebViewClient webViewClient, DhContentActivityLauncher contentActivityLauncher)
    {
        return new ContentPdfViewHolder(inflater.inflate(R.layout.content_view_recycler_item_detail_part_pdf, parent,
                false), contentActivityLauncher);
    }

    @Override
    public String getShareText()
    {
        return url;
    }

    @Override
    public void setupContentViewHolder(ContentPdfViewHolder holder)
    {
        holder.setup(this);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Fields go out as url, title, id; the Parcel constructor reads them back in that same order,
     * so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.id);
    }

    private DhContentPartPdf(Parcel in)
    {
        this.url = in.readString();
        this.title = in.readString();
        this.id = in.readString();
    }

    /**
     * url and id are dereferenced directly because Builder.build rejects empty ones; title may be
     * null and is compared null-safely.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof DhContentPartPdf)) return false;

        DhContentPartPdf that = (DhContentPartPdf) o;

        if (!url.equals(that.url)) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        return id.equals(that.id);

    }

    /**
     * Folds the fields with multiplier 31 in url, title, id order, a null title counting as 0; url
     * "a", no title and id "b" give 97, then 3007, then 93315.
     */
    @Override
    public int hashCode()
    {
        int result = url.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + id.hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        return "DhContentPartPdf{" + "url='" + url + '\'' + ", title='" + title + '\'' + ", id='" + id + '\'' + '}';
    }

    public static final class Builder
    {
        private String url;
        private String title;
        private String id;

        public Builder(String url)
        {
            this.url = url;
        }

        public Builder title(String title)
        {
            this.title = title;
            return this;
        }

        public Builder id(String id)
        {
            this.id = id;
            return this;
        }

        /**
         * Throws IllegalArgumentException when DhUtils.isEmpty flags the url, checked first, or
         * the id; title is never checked.
         */
        public DhContentPartPdf build()
        {
            if(DhUtils.isEmpty(url))
            {
                throw new IllegalArgumentException("Error url is required not to be null or empty");
            }

            if(DhUtils.isEmpty(id))
            {
                throw new IllegalArgumentException("Error is id required not to be null or empty");
            }
            return new DhContentPartPdf(this);
        }
    }
}
