/*
 * Marker event that holds only its audio item and carries no further data.
 */
package com.ixlato.lib.audioplayer.events;

import com.ixlato.lib.audioplayer.DhAudio;

public class CompletionEvent extends AudioBaseEvent {
    public CompletionEvent(DhAudio audio) {
        super(audio);
    }
}
