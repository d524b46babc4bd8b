/*
 * Audio event that snapshots an item's total and current duration plus whether it was playing; all
 * three are fixed at construction and exposed read-only.
 */
package com.ixlato.lib.audioplayer.events;

import com.ixlato.lib.audioplayer.DhAudio;

public class DurationEvent extends AudioBaseEvent {

    private long totalDuration;

    private long currentDuration;

    private boolean audioPlaying;

    /**
     * Both durations are kept in whatever unit the caller uses, and nothing checks that current
     * stays within total.
     */
    public DurationEvent(DhAudio audio, long totalDuration, long currentDuration, boolean audioPlaying) {
        super(audio);

        this.totalDuration = totalDuration;
        this.currentDuration = currentDuration;
        this.audioPlaying = audioPlaying;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public long getCurrentDuration() {
        return currentDuration;
    }

    public boolean audioPlaying() {
        return audioPlaying;
    }
}
