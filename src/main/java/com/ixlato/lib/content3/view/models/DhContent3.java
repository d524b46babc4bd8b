package com.ixlato.lib.content3.view.models;

import android.os.Parcelable;

import java.util.List;

/**
 * Data representation of a Content object class.
 */
public interface DhContent3 extends Parcelable {

    /**
     * @return The name of the content
     */
    String getName();

    /**
     * @return A list of items in this page
     */
    List<DhContentItem3> getContentItems();
}
