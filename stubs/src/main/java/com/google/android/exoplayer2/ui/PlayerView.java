/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, which no registry here serves; a
 * whole media engine): only the members the app calls. The view that shows the local player: there
 * is no video surface here, so it shows the address the player was prepared with and whether it is
 * playing or paused, with a play/pause button as the real view's controls have.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;

public class PlayerView extends FrameLayout {

    private final TextView screen;
    private final Button playPause;
    private final Player.EventListener stateListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            showState();
        }
    };
    private Player player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screen = new TextView(context);
        screen.setGravity(Gravity.CENTER);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playPause = new Button(context);
        playPause.setOnClickListener(v -> player.setPlayWhenReady(!player.getPlayWhenReady()));
        addView(playPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showState();
    }

    public void setPlayer(Player player) {
        if (this.player != null) this.player.removeListener(stateListener);
        this.player = player;
        if (player != null) player.addListener(stateListener);
        showState();
    }

    public Player getPlayer() {
        return player;
    }

    /** "Playing: ADDRESS" while the player plays its media, "Paused: ADDRESS" otherwise; nothing without media. */
    private void showState() {
        Object source = player instanceof SimpleExoPlayer ? ((SimpleExoPlayer) player).getMediaSource() : null;
        boolean hasMedia = source instanceof ExtractorMediaSource;
        boolean playing = hasMedia && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY;
        screen.setText(hasMedia ? (playing ? "Playing: " : "Paused: ") + ((ExtractorMediaSource) source).getUri() : null);
        playPause.setText(hasMedia && player.getPlayWhenReady() ? "Pause" : "Play");
        playPause.setVisibility(hasMedia ? VISIBLE : GONE);
    }
}
