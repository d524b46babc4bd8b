/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, which no registry here serves; a
 * whole media engine): only the members the app calls.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    private final String userAgent;
    private final TransferListener<? super DataSource> listener;
    private final HttpDataSource.RequestProperties defaultRequestProperties = new HttpDataSource.RequestProperties();

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new DefaultHttpDataSource(userAgent, null, listener, 8000, 8000, false, defaultRequestProperties);
    }

    @Override
    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return defaultRequestProperties;
    }

    @Override
    public void setDefaultRequestProperty(String name, String value) {
        defaultRequestProperties.set(name, value);
    }

    /**
     * Both clear methods have empty bodies in this stub, so a default property once set stays;
     * ExoPlayer's factory removes it.
     */
    @Override
    public void clearDefaultRequestProperty(String name) {
    }

    @Override
    public void clearAllDefaultRequestProperties() {
    }
}
