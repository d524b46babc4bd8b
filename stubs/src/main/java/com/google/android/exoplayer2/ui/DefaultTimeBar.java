/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, which no registry here serves; a
 * whole media engine): only the members the app calls. The seek bar of the player view: a plain SeekBar
 * that reports scrubbing to its listeners.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultTimeBar extends SeekBar implements TimeBar {

    private final CopyOnWriteArrayList<OnScrubListener> listeners = new CopyOnWriteArrayList<>();

    public DefaultTimeBar(Context context) {
        this(context, null);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) for (OnScrubListener l : listeners) l.onScrubMove(DefaultTimeBar.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                for (OnScrubListener l : listeners) l.onScrubStart(DefaultTimeBar.this, getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                for (OnScrubListener l : listeners) l.onScrubStop(DefaultTimeBar.this, getProgress(), false);
            }
        });
    }

    @Override
    public void addListener(OnScrubListener listener) {
        listeners.add(listener);
    }
}
