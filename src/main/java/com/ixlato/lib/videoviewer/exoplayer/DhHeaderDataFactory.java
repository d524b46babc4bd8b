/*
 * Creates HTTP data sources for ExoPlayer that carry a fixed set of extra request headers. Each
 * call to createDataSource builds a new DefaultHttpDataSource from the settings fixed in the
 * constructor and then copies every header entry onto it. The default-request-property methods do
 * nothing, so the constructor map is the only way headers are added.
 */
package com.ixlato.lib.videoviewer.exoplayer;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;

public class DhHeaderDataFactory implements HttpDataSource.Factory {

    private final TransferListener<? super DataSource> listener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    private final Map<String, String> headers;
    private final String userAgent;

    public DhHeaderDataFactory(String userAgent, TransferListener<? super DataSource> listener, Map<String, String> headers) {
        this.userAgent = userAgent;
        this.listener = listener;
        // Connect and read timeouts are fixed at 8000 ms each and cannot be set by callers.
        this.connectTimeoutMillis = 8000;
        this.readTimeoutMillis = 8000;
        // With false, a redirect that switches between HTTP and HTTPS is not followed.
        this.allowCrossProtocolRedirects = false;
        this.headers = headers;
    }

    @Override
    public DefaultHttpDataSource createDataSource() {
        // The nulls leave out a content-type predicate and shared default request properties.
        DefaultHttpDataSource dataSource = new DefaultHttpDataSource(userAgent, null, listener,
                connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, null);

        if (headers != null && !headers.isEmpty()) {

            // The map is read at each call, so entries changed later reach only data sources
            // created afterwards.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                dataSource.setRequestProperty(entry.getKey(), entry.getValue());
            }

        }

        return dataSource;
    }

    @Override
    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        //Unused
        return null; 
    }

    @Override
    public void setDefaultRequestProperty(String name, String value) {
        //Unused
    }

    @Override
    public void clearDefaultRequestProperty(String name) {
        //Unused
    }

    @Override
    public void clearAllDefaultRequestProperties() {

    }
}
