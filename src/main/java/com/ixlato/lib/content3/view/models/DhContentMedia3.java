package com.ixlato.lib.content3.view.models;

import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * Represents an object that contains info about the attached medias.
 */
public interface DhContentMedia3 extends Parcelable {
    /**
     * The id may be null. The thumbnail URL below may be null as well.
     */
    @Nullable
    String getId();

    /**
     * @return The type of the media
     */
    String getType();

    /**
     * @return The url of the media.
     */
    String getUrl();

    /**
     * @return The url of the media thumbnail
     */
    @Nullable
    String getThumbnailUrl();
}
