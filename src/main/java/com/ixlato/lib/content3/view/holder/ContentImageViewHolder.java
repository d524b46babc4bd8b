/*
 * Shows an image content part as a thumbnail loaded with Picasso. A tap on the row's root layout
 * opens DhImageViewerActivity for the full image URL through the shared activity launcher, under
 * REQUEST_CODE. The click handler ignores taps until setup has bound a part.
 */
package com.ixlato.lib.content3.view.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.R;
import com.ixlato.lib.content3.view.models.DhContentPartImage;
import com.ixlato.lib.imageviewer.DhImageViewerActivity;
import com.squareup.picasso.Picasso;

public final class ContentImageViewHolder extends ContentBaseViewHolder implements View.OnClickListener {
    /**
     * Passed to startContentActivityForResult with each image viewer launch.
     */
    public static final int REQUEST_CODE = 8021;

    private ImageView ivThumbnail;
    private Context context;
    private DhContentPartImage item;
    private DhContentActivityLauncher activityLauncher;

    public ContentImageViewHolder(View itemView, DhContentActivityLauncher activityLauncher) {
        super(itemView);
        this.ivThumbnail = itemView.findViewById(R.id.contentDetailPartImageIvThumbnail);
        View layoutRoot = itemView.findViewById(R.id.contentDetailPartImageLayoutRoot);
        layoutRoot.setOnClickListener(this);
        this.context = itemView.getContext();
        this.activityLauncher = activityLauncher;
    }

    public void setup(DhContentPartImage item) {
        this.item = item;
        String url = item.getThumbnail();
        // getThumbnail already falls back to the URL, so this fallback drawable appears only when
        // both are empty.
        if (DhUtils.isEmpty(url)) {
            ivThumbnail.setImageResource(R.drawable.content_view_image_thumb_fallback);
        } else {
            // The same fallback drawable covers the loading period and a failed load.
            Picasso.get()
                    .load(url)
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.content_view_image_thumb_fallback))
                    .error(R.drawable.content_view_image_thumb_fallback)
                    .into(ivThumbnail);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The element clicked was the image element
        if (v.getId() == R.id.contentDetailPartImageLayoutRoot) {
            // A tap that arrives before setup has bound a part does nothing.
            if (item == null) {
                return;
            }
            intent = DhImageViewerActivity.getLaunchIntent(context, item.getUrl(), item);
            activityLauncher.startContentActivityForResult(v, intent, REQUEST_CODE);
        }
    }
}
