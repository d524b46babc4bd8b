/*
 * Marker event that holds only its audio item, with no other data.
 */
package com.ixlato.lib.audioplayer.events;

import com.ixlato.lib.audioplayer.DhAudio;

public class PrepEvent extends AudioBaseEvent {
    public PrepEvent(DhAudio audio) {
        super(audio);
    }
}
