/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayerView (YouTube Android Player API,
 * not served by any registry). The real view plays through the YouTube app's service, which is
 * not here: initialize() reports SERVICE_MISSING when the YouTube app is not installed, and
 * otherwise hands the listener a plain player that streams nothing: it shows the id of the video
 * cued, reports it loaded, and once played counts the time on the clock.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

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
        if (!YouTubeIntents.canResolvePlayVideoIntent(getContext())) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
            return;
        }
        TextView screen = new TextView(getContext());
        screen.setGravity(Gravity.CENTER);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listener.onInitializationSuccess(this, new Player(screen), false);
    }

    private static final class Player implements YouTubePlayer {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final TextView screen;
        private PlayerStateChangeListener listener;
        /** When the cued video started playing (-1: not yet). */
        private long startedAt = -1;

        Player(TextView screen) {
            this.screen = screen;
        }

        /** There is no full-screen mode here: the full-screen calls change nothing. */
        @Override
        public void addFullscreenControlFlag(int flag) {
        }

        /** Cues the video; its load is reported to the listener after the caller's turn. */
        @Override
        public void cueVideo(final String videoId) {
            startedAt = -1;
            screen.setText("YouTube: " + videoId);
            main.post(() -> {
                if (listener != null) {
                    listener.onLoading();
                    listener.onLoaded(videoId);
                }
            });
        }

        @Override
        public void play() {
            if (startedAt >= 0) return;
            startedAt = SystemClock.uptimeMillis();
            if (listener != null) listener.onVideoStarted();
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            this.listener = listener;
        }

        /** Nothing is streamed, so the video's length is not known: 0. */
        @Override
        public int getDurationMillis() {
            return 0;
        }

        @Override
        public int getCurrentTimeMillis() {
            return startedAt < 0 ? 0 : (int) (SystemClock.uptimeMillis() - startedAt);
        }
    }
}
