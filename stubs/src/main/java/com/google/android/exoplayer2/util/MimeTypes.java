/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, which no registry here serves; a
 * whole media engine): only the members the app calls.
 */
package com.google.android.exoplayer2.util;

public final class MimeTypes {

    public static final String VIDEO_UNKNOWN = "video/x-unknown";

    private MimeTypes() {
    }
}
