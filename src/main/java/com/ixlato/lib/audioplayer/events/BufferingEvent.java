/*
 * Audio event that carries an integer buffering value along with the audio item it belongs to.
 */
package com.ixlato.lib.audioplayer.events;

import com.ixlato.lib.audioplayer.DhAudio;

public class BufferingEvent extends AudioBaseEvent {
    private int value;

    public BufferingEvent(DhAudio audio, int value) {
        super(audio);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
