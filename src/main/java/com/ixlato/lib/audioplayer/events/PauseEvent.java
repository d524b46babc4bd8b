/*
 * Marker event that holds only its audio item and carries no extra data.
 */
package com.ixlato.lib.audioplayer.events;

import com.ixlato.lib.audioplayer.DhAudio;

public class PauseEvent extends AudioBaseEvent {
    public PauseEvent(DhAudio audio) {
        super(audio);
    }
}
