/*
 * Content part holding one HTML string, shown by a ContentHtmlViewHolder in an inflated WebView
 * row. The layout id is both the view type and the layout that is inflated, and the WebViewClient
 * passed in goes to the holder. Binding hands the whole part to the holder, whose reload decision
 * rests on equality of the text alone. The text is also the only value written to a Parcel.
 */
package com.ixlato.lib.content3.view.models;

import android.content.Context;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.annotation.LayoutRes;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.R;
import com.ixlato.lib.content3.view.holder.ContentHtmlViewHolder;

public final class DhContentPartHtml implements DhContentPart<ContentHtmlViewHolder> {
    @LayoutRes
    public static final int VIEW_TYPE = R.layout.content_view_recycler_item_detail_part_html;

    public static final Creator<DhContentPartHtml> CREATOR = new Creator<DhContentPartHtml>() {
        @Override
        public DhContentPartHtml createFromParcel(Parcel in) {
            return new DhContentPartHtml(in);
        }

        @Override
        public DhContentPartHtml[] newArray(int size) {
            return new DhContentPartHtml[size];
        }
    };

    private String text;

    /**
     * Constructor with the Builder pattern.
     */
    private DhContentPartHtml(Builder builder) {
        this.text = builder.text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getContentViewType() {
        return VIEW_TYPE;
    }

    @Override
    public ContentHtmlViewHolder getContentViewHolder(Context context, LayoutInflater inflater, ViewGroup parent, WebViewClient webViewClient, DhContentActivityLauncher dhContentActivityLauncher) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = inflater.inflate(VIEW_TYPE, parent, false);
        return new ContentHtmlViewHolder(itemView, webViewClient);
    }

    @Override
    public void setupContentViewHolder(ContentHtmlViewHolder viewHolder) {
        viewHolder.setup(this);
    }

    @Override
    public String getShareText() {
        // Share text is the result of DhUtils.fromHtml on the text, converted to a String and
        // trimmed of surrounding whitespace.
        return DhUtils.fromHtml(text).toString().trim();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhContentPartHtml)) return false;

        DhContentPartHtml that = (DhContentPartHtml) o;

        // A null text equals only another null text; the holder relies on this comparison to
        // decide whether to reload the WebView.
        return text != null ? text.equals(that.text) : that.text == null;
    }

    @Override
    public int hashCode() {
        return text != null ? text.hashCode() : 0;
    }

    private DhContentPartHtml(Parcel in) {
        // Reads the single string written by writeToParcel.
        this.text = in.readString();
    }

    @Override
    public String toString() {
        return "DhContentPartHtml{" +
                "text='" + text + '\'' +
                '}';
    }

    public static final class Builder {
        private String text;

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /**
         * Text left unset stays null in the built part.
         */
        public DhContentPartHtml build() {
            return new DhContentPartHtml(this);
        }
    }
}
