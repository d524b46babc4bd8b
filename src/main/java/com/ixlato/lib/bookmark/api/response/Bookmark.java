/*
 * Parcelable read-only view of a bookmark entry, which can also act as a header for another entry.
 */
package com.ixlato.lib.bookmark.api.response;

import android.os.Parcelable;

public interface Bookmark extends Parcelable {

    String TYPE_HEADER = "header";

    String getType();
    String getName();
    String getHeaderFor();
    String getId();

    boolean isHeader();
}
