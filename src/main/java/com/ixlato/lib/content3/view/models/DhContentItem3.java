package com.ixlato.lib.content3.view.models;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Interface that represents a Content Item.
 */
public interface DhContentItem3 extends Parcelable {
    /**
     * The id may be null.
     */
    @Nullable
    String getId();

    /**
     * Get the text attached to this item
     */
    String getText();

    /**
     * Get a list of media associated to this DhContentItem3
     */
    List<DhContentMedia3> getMediaItems();

}
