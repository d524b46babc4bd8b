/*
 * Binds an audio content part to a row whose root view is itself a DhAudioPlayerView, passing the
 * part's audio title and the audio to the player.
 */
package com.ixlato.lib.content3.view.holder;

import android.view.View;

import com.ixlato.lib.audioplayer.DhAudioPlayerView;
import com.ixlato.lib.content3.view.models.DhContentPartAudio;

public final class ContentAudioViewHolder extends ContentBaseViewHolder {
    private DhAudioPlayerView audioPlayer;

    public ContentAudioViewHolder(View itemView) {
        super(itemView);
        // The cast requires the row root to be the player itself, which is how DhContentPartAudio
        // creates it.
        audioPlayer = (DhAudioPlayerView) itemView;
    }

    public void setup(DhContentPartAudio item) {
        audioPlayer.setTitle(item.getAudio().getTitle());
        audioPlayer.setAudio(item.getAudio(), false);
    }
}
