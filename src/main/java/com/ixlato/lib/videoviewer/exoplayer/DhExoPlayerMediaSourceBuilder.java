/*
 * Builds an ExoPlayer extractor-based media source for one fixed URI. Without headers it reads
 * through a default data source factory, and with headers it reads through DhHeaderDataFactory,
 * which sends them on every request. One bandwidth meter, created per builder, is handed to the
 * data sources as their transfer listener unless useExtensionRenderers is true.
 */
package com.ixlato.lib.videoviewer.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;

public class DhExoPlayerMediaSourceBuilder {
    private final DefaultBandwidthMeter bandwidthMeter;
    /**
     * The no-argument Handler binds to the creating thread's Looper, so the builder must be
     * constructed on a thread that has one.
     */
    private final Handler mainHandler = new Handler();

    private final Uri uri;
    private final Context context;
    private final HashMap<String, String> headers;

    public DhExoPlayerMediaSourceBuilder(Context context, Uri uri, HashMap<String, String> headers) {
        this.context = context;
        this.uri = uri;
        this.headers = headers;

        bandwidthMeter = new DefaultBandwidthMeter();
    }

    public MediaSource getMediaSource(boolean useExtensionRenderers) {

        // A null or empty map selects the default factory, which also serves local and content
        // URIs, not only HTTP.
        if (headers == null || headers.isEmpty()) {

            return new ExtractorMediaSource(uri,
                    getDataSourceFactory(useExtensionRenderers),
                    new DefaultExtractorsFactory(), mainHandler, null);

        } else {

            return new ExtractorMediaSource(uri,
                    new DhHeaderDataFactory(getUserAgent(), useExtensionRenderers ? null : bandwidthMeter, headers),
                    new DefaultExtractorsFactory(), mainHandler, null);

        }

    }


    private DataSource.Factory getDataSourceFactory(boolean useExtensionRenderers) {
        // The same meter is passed to both the outer factory and its HTTP delegate; a null meter
        // removes transfer reporting from both.
        return new DefaultDataSourceFactory(context,
                useExtensionRenderers ? null : bandwidthMeter,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(context, getUserAgent()),
                        useExtensionRenderers ? null : bandwidthMeter));
    }

    private static String getUserAgent() {
        return "dh-media-viewer";
    }
}
