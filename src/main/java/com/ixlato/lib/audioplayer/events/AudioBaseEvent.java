/*
 * Base for audio events: stores the audio item an event belongs to and lets a listener test
 * whether it concerns a given item.
 */
package com.ixlato.lib.audioplayer.events;

import com.ixlato.lib.audioplayer.DhAudio;

public abstract class AudioBaseEvent {
    private DhAudio audio;

    AudioBaseEvent(DhAudio audio) {
        this.audio = audio;
    }

    public DhAudio getAudio() {
        return audio;
    }

    /**
     * A null argument never matches; otherwise the stored item's equals decides, so the stored
     * audio must be non-null.
     */
    public boolean isItem(DhAudio audio) {
        if (audio == null) {
            return false;
        }

        return this.audio.equals(audio);
    }
}
