/*
 * Carries one timeline event, parsed from JSON by Gson and passed between Android components as a
 * Parcelable. It also acts as DhContent for the content-flow API. The Parcel constructor reads the
 * fields in the order writeToParcel writes them; that includes isCollapsed but not the cached
 * mediaItems list. setDate stores the date either as given or divided by 1000, and getDateMillis
 * multiplies it by 1000. getMedia exposes the TimelineMedia list as DhContentMedia through a cache
 * it builds lazily.
 */
package com.ixlato.lib.nchmc.timeline.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.api.content.flow.model.DhContent;
import com.ixlato.api.content.flow.model.DhContentMedia;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TimelineData implements Parcelable, DhContent {
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("content")
    @Expose
    private String content;

    @SerializedName("link")
    @Expose
    private String link;

    @SerializedName("content_type")
    @Expose
    private TimelineEventContentType contentType;

    @SerializedName("completed")
    @Expose
    private boolean completed;

    @SerializedName("days_from_start")
    @Expose
    private int daysFromStart;

    /**
     * Has no Gson annotations, but it is still written to and read from the Parcel.
     */
    public boolean isCollapsed;

    @SerializedName("date")
    @Expose
    private long date;

    @SerializedName("media")
    @Expose
    private ArrayList<TimelineMedia> media;
    /**
     * A cache that getMedia builds; it is never parcelled. After unparcelling it is null and gets
     * rebuilt on first use.
     */
    private ArrayList<DhContentMedia> mediaItems;


    public TimelineData() {
    }

    /**
     * The read order must match writeToParcel field for field. Booleans come back from single
     * bytes, where any nonzero byte means true.
     */
    protected TimelineData(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        link = in.readString();
        contentType = in.readParcelable(TimelineEventContentType.class.getClassLoader());
        completed = in.readByte() != 0;
        daysFromStart = in.readInt();
        isCollapsed = in.readByte() != 0;
        date = in.readLong();
        media = in.createTypedArrayList(TimelineMedia.CREATOR);
    }

    public static final Creator<TimelineData> CREATOR = new Creator<TimelineData>() {
        @Override
        public TimelineData createFromParcel(Parcel in) {
            return new TimelineData(in);
        }

        @Override
        public TimelineData[] newArray(int size) {
            return new TimelineData[size];
        }
    };

    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public TimelineEventContentType getContentType() {
        return contentType;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getDaysFromStart() {
        return daysFromStart;
    }

    public long getDate() {
        return date;
    }

    /**
     * When isMillis is false the value is divided by 1000 before it is stored; when true it is
     * stored unchanged. For example, setDate(1500, false) stores 1, because integer division drops
     * the remainder, and getDateMillis then returns 1000.
     */
    public void setDate(long date, boolean isMillis) {
        //to convert from milliseconds to seconds
        if(!isMillis){
            this.date = date/1000;
        }else {
            this.date = date;
        }
    }

    /**
     * Multiplies the stored value by 1000 using long arithmetic. A stored 2 returns 2000.
     */
    public long getDateMillis() {
        return this.date * 1000;
    }

    /**
     * Builds the list once, copying each TimelineMedia, which is a DhContentMedia. The same list
     * is returned on later calls. If media is null the result is an empty list. Changes made to
     * media after the first call are not reflected.
     */
    @Override
    public ArrayList<DhContentMedia> getMedia() {
        if (mediaItems == null) {
            mediaItems = new ArrayList<>();
            if (this.media != null) {
                for (TimelineMedia media : this.media) {
                    mediaItems.add(media);
                }
            }
        }

        return mediaItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(link);
        // The class loader passed to readParcelable in the constructor must be able to load this
        // type.
        parcel.writeParcelable(contentType, i);
        // Written as the byte 1 or 0 and read back with != 0.
        parcel.writeByte((byte) (completed ? 1 : 0));
        parcel.writeInt(daysFromStart);
        parcel.writeByte((byte) (isCollapsed ? 1 : 0));
        parcel.writeLong(date);
        parcel.writeTypedList(media);
    }

    /**
     * Returns null for every context.
     */
    @Override
    public String getType(Context context) {
        return null;
    }
}
