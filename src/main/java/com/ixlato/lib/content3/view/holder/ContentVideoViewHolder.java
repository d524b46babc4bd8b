/*
 * Shows a video content part as a Picasso-loaded thumbnail and, on a tap of the row root, chooses
 * a player. A URL from which a YouTube id can be extracted opens DhYoutubeVideoActivity with the
 * API key held by DhContent3ViewSingleton; any other URL opens DhVideoActivity. Each path uses its
 * own request code through the shared activity launcher, so results from the two players can be
 * told apart.
 */
package com.ixlato.lib.content3.view.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.DhContent3ViewSingleton;
import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.R;
import com.ixlato.lib.content3.view.models.DhContentPartVideo;
import com.ixlato.lib.videoviewer.ui.DhVideoActivity;
import com.ixlato.lib.videoviewer.ui.DhYoutubeVideoActivity;
import com.squareup.picasso.Picasso;

public final class ContentVideoViewHolder extends ContentBaseViewHolder implements View.OnClickListener {
    /**
     * REQUEST_CODE_VIDEO goes with DhVideoActivity launches and REQUEST_CODE_YOUTUBE with
     * DhYoutubeVideoActivity launches.
     */
    public static final int REQUEST_CODE_VIDEO = 2810;
    public static final int REQUEST_CODE_YOUTUBE = 2120;

    private ImageView ivThumbnail;
    private Context context;
    private DhContentPartVideo item;
    private DhContentActivityLauncher activityLauncher;

    public ContentVideoViewHolder(View itemView, DhContentActivityLauncher activityLauncher) {
        super(itemView);
        this.ivThumbnail = itemView.findViewById(R.id.contentDetailPartVideoIvThumbnail);
        View layoutRoot = itemView.findViewById(R.id.contentDetailPartVideoLayoutRoot);
        layoutRoot.setOnClickListener(this);
        this.context = itemView.getContext();
        this.activityLauncher = activityLauncher;
    }

    public void setup(DhContentPartVideo item) {
        this.item = item;
        String url = item.getThumbnail();
        // An empty thumbnail URL skips Picasso and shows the video fallback drawable directly;
        // otherwise the same drawable serves as placeholder and error image.
        if (DhUtils.isEmpty(url)) {
            ivThumbnail.setImageResource(R.drawable.content_view_video_thumb_fallback);
        } else {
            Picasso.get()
                    .load(url)
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.content_view_video_thumb_fallback))
                    .error(R.drawable.content_view_video_thumb_fallback)
                    .into(ivThumbnail);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The element clicked was the video element
        if (v.getId() == R.id.contentDetailPartVideoLayoutRoot) {
            // Taps are ignored until setup has bound a part.
            if (item == null) {
                return;
            }
            String youtubeId = DhYoutubeVideoActivity.getYoutubeIdFromUrl(item.getUrl());
            // An empty id means the URL is not handled as YouTube, so the plain player receives
            // the full URL instead.
            if (DhUtils.isEmpty(youtubeId)) {
                intent = DhVideoActivity.getLaunchIntent(context, item.getUrl(), item, false);
                activityLauncher.startContentActivityForResult(v, intent, REQUEST_CODE_VIDEO);
            } else {
                intent = DhYoutubeVideoActivity.getLaunchIntent(context, DhContent3ViewSingleton.getInstance().getGoogleApiKeyForYoutube(), youtubeId, item);
                activityLauncher.startContentActivityForResult(v, intent, REQUEST_CODE_YOUTUBE);
            }
        }
    }
}
