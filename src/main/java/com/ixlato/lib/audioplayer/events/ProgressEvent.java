package com.ixlato.lib.audioplayer.events;

import com.ixlato.lib.audioplayer.DhAudio;

public class ProgressEvent extends AudioBaseEvent {
    private int seekDuration;

    public ProgressEvent(DhAudio audio, int seekDuration) {
        super(audio);
        this.seekDuration = seekDuration;
    }

    /**
     * Returns the seekDuration given at construction, unchanged.
     */
    public int getProgress() {
        return seekDuration;
    }
}
