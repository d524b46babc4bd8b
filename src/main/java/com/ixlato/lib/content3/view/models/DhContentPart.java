package com.ixlato.lib.content3.view.models;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.holder.ContentBaseViewHolder;

/**
 * T ties each part to the holder type that it builds and then sets up.
 */
public interface DhContentPart<T extends ContentBaseViewHolder> extends Parcelable {
    /**
     * Create a new ViewHolder for the DhContentPart<T>.
     */
    T getContentViewHolder(Context context, LayoutInflater inflater, ViewGroup parent, WebViewClient webViewClient, DhContentActivityLauncher dhContentActivityLauncher);

    /**
     * Setup the ViewHolder for the DhContentPart<T>
     */
    void setupContentViewHolder(T viewHolder);

    /**
     * @return The ViewType of the DhContentPart<T>
     */
    int getContentViewType();

    /**
     * @return The text that could be used for sharing this part.
     */
    String getShareText();
}
