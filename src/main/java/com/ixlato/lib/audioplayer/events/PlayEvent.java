/*
 * Marker event that holds just its audio item, with no payload.
 */
package com.ixlato.lib.audioplayer.events;

import com.ixlato.lib.audioplayer.DhAudio;

public class PlayEvent extends AudioBaseEvent {
    public PlayEvent(DhAudio audio) {
        super(audio);
    }
}
