/*
 * Content part that wraps one DhAudio and shows it in a DhAudioPlayerView row. It builds the
 * holder directly from a new player view instead of inflating a layout, and binds by handing
 * itself to the holder. It travels through a Parcel as the single DhAudio. Equality and hashing
 * depend only on the audio, and the Builder assembles the DhAudio from a URL, id and content type.
 */
package com.ixlato.lib.content3.view.models;

import android.content.Context;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.ixlato.lib.audioplayer.DhAudio;
import com.ixlato.lib.audioplayer.DhAudioPlayerView;
import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.R;
import com.ixlato.lib.content3.view.holder.ContentAudioViewHolder;

public final class DhContentPartAudio implements DhContentPart<ContentAudioViewHolder> {
    public static final Creator<DhContentPartAudio> CREATOR = new Creator<DhContentPartAudio>() {
        @Override
        public DhContentPartAudio createFromParcel(Parcel in) {
            return new DhContentPartAudio(in);
        }

        @Override
        public DhContentPartAudio[] newArray(int size) {
            return new DhContentPartAudio[size];
        }
    };

    private DhAudio audio;

    public DhContentPartAudio(DhAudio audio) {
        this.audio = audio;
    }

    public DhAudio getAudio() {
        return audio;
    }

    @Override
    public int getContentViewType() {
        // The audio player layout id serves only as the view type key; getContentViewHolder does
        // not inflate it.
        return R.layout.dh_audio_player_view;
    }

    @Override
    public ContentAudioViewHolder getContentViewHolder(Context context, LayoutInflater inflater, ViewGroup parent, WebViewClient webViewClient, DhContentActivityLauncher dhContentActivityLauncher) {
        // The player is created in code with the given context, and the other arguments go unused.
        return new ContentAudioViewHolder(new DhAudioPlayerView(context));
    }

    @Override
    public void setupContentViewHolder(ContentAudioViewHolder viewHolder) {
        viewHolder.setup(this);
    }

    @Override
    public String getShareText() {
        return audio.getUri();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the audio as the only field; the Parcel constructor reads it back with DhAudio's
        // class loader, so the two must stay in step.
        dest.writeParcelable(audio, flags);
    }

    private DhContentPartAudio(Parcel in) {
        audio = in.readParcelable(DhAudio.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhContentPartAudio)) return false;

        DhContentPartAudio that = (DhContentPartAudio) o;

        return audio != null ? audio.equals(that.audio) : that.audio == null;
    }

    @Override
    public int hashCode() {
        return audio != null ? audio.hashCode() : 0;
    }

    @Override
    public String toString() {
        // The super.toString() suffix appends Object's class name and identity hash.
        return "DhContentPartAudio{" +
                "audio=" + audio +
                "} " + super.toString();
    }

    public static final class Builder {
        private String url;
        private String id;
        private String contentType;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public DhContentPartAudio build() {
            // Values left unset reach DhAudio.Builder as null; this Builder makes no checks of its
            // own.
            return new DhContentPartAudio(new DhAudio.Builder(url).id(id).type(contentType).build());
        }
    }
}
