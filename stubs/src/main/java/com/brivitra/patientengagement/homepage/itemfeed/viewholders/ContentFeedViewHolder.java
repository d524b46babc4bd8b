/*
 * Stand-in for the patient-portal SDK's ContentFeedViewHolder (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.homepage.R;

/** A feed row that holds a card in its content container. */
public class ContentFeedViewHolder extends RecyclerView.ViewHolder {

    public ContentFeedViewHolder(View itemView) {
        super(itemView);
    }

    public View getContentView() {
        ViewGroup content = itemView.findViewById(R.id.wp_feed_item_content);
        return content == null || content.getChildCount() == 0 ? null : content.getChildAt(0);
    }
}
