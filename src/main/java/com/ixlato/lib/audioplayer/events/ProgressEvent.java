/*
 * Audio event that pairs an audio item with an integer progress value; nothing limits the value to
 * a range such as 0 to 100.
 */
package com.ixlato.lib.audioplayer.events;

import com.ixlato.lib.audioplayer.DhAudio;

public class ProgressEvent extends AudioBaseEvent {
    private int progress;

    public ProgressEvent(DhAudio audio, int progress) {
        super(audio);
        this.progress = progress;
    }

    /**
     * Returns the progress given at construction, unchanged.
     */
    public int getProgress() {
        return progress;
    }
}
