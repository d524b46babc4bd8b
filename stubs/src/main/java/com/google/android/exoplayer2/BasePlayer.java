/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, which no registry here serves; a
 * whole media engine): only the members the app calls. Shared by SimpleExoPlayer and CastPlayer: keeps
 * the state and the listeners, and counts the position from the clock while playing.
 */
package com.google.android.exoplayer2;

import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the position from SystemClock.elapsedRealtime while playWhenReady and STATE_READY both
 * hold, with no media, speed or end: 2000 ms in and playing for 1500 ms reads 3500.
 */
public abstract class BasePlayer implements Player {

    protected final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long playingSinceMs = -1;

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        positionMs = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        updateClock();
        // Listeners hear onPlayerStateChanged on every call here, even when nothing changed,
        // unlike ExoPlayer.
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        updateClock();
        for (EventListener l : listeners) l.onSeekProcessed();
    }

    @Override
    public long getCurrentPosition() {
        return playingSinceMs < 0 ? positionMs : positionMs + SystemClock.elapsedRealtime() - playingSinceMs;
    }

    @Override
    public void stop(boolean reset) {
        positionMs = reset ? 0 : getCurrentPosition();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        stop(false);
        listeners.clear();
    }

    protected void setState(int state) {
        positionMs = getCurrentPosition();
        this.state = state;
        updateClock();
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    private void updateClock() {
        playingSinceMs = playWhenReady && state == STATE_READY ? SystemClock.elapsedRealtime() : -1;
    }
}
