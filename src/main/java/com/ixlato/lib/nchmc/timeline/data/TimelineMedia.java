package com.ixlato.lib.nchmc.timeline.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.api.content.flow.api.responses.DhContentMediaImpl;

/**
 * One media attachment of a timeline event; the same JSON (url, embed, thumbnail, type) as the
 * content API's media.
 */
public class TimelineMedia extends DhContentMediaImpl {

    public TimelineMedia() {
    }

    protected TimelineMedia(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<TimelineMedia> CREATOR = new Parcelable.Creator<TimelineMedia>() {
        @Override
        public TimelineMedia createFromParcel(Parcel source) {
            return new TimelineMedia(source);
        }

        @Override
        public TimelineMedia[] newArray(int size) {
            return new TimelineMedia[size];
        }
    };
}
