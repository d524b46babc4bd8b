/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayerView (YouTube Android Player API,
 * not served by any registry). The real view plays through the YouTube app's service, which is
 * not here: initialize() reports SERVICE_MISSING when the YouTube app is not installed and
 * SERVICE_INVALID otherwise, so callers take their own fallback.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationFailure(this, YouTubeIntents.canResolvePlayVideoIntent(getContext())
                ? YouTubeInitializationResult.SERVICE_INVALID : YouTubeInitializationResult.SERVICE_MISSING);
    }
}
