/*
 * Common RecyclerView holder for content parts, with empty attach and detach hooks that subclasses
 * override, as the HTML holder does for its WebView.
 */
package com.ixlato.lib.content3.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ContentBaseViewHolder extends RecyclerView.ViewHolder {
    public ContentBaseViewHolder(View itemView) {
        super(itemView);
    }

    public void onAttachToWindow() {
    }

    public void onDetachFromWindow() {
    }
}
