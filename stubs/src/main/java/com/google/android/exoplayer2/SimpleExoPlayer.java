/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, which no registry here serves; a
 * whole media engine): only the members the app calls. The local player. No decoder is here: once
 * prepared with a media source the player is ready at once, and while it plays its position
 * follows the clock.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer extends BasePlayer {

    private MediaSource mediaSource;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        for (EventListener l : listeners) l.onLoadingChanged(true);
        setState(STATE_READY);
        for (EventListener l : listeners) l.onLoadingChanged(false);
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }
}
