/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, which no registry here serves; a
 * whole media engine): only the members the app calls. Reads over HTTP with the user agent and the
 * request properties (headers) given.
 */
package com.google.android.exoplayer2.upstream;

import java.util.Map;

public class DefaultHttpDataSource implements HttpDataSource {

    public interface Predicate<T> {
        boolean evaluate(T input);
    }

    private final String userAgent;
    private final RequestProperties requestProperties = new RequestProperties();

    public DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate,
                                 TransferListener<? super DataSource> listener, int connectTimeoutMillis,
                                 int readTimeoutMillis, boolean allowCrossProtocolRedirects,
                                 RequestProperties defaultRequestProperties) {
        this.userAgent = userAgent;
        if (defaultRequestProperties != null) {
            for (Map.Entry<String, String> e : defaultRequestProperties.getSnapshot().entrySet()) {
                requestProperties.set(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.set(name, value);
    }

    public String getUserAgent() {
        return userAgent;
    }

    public Map<String, String> getRequestProperties() {
        return requestProperties.getSnapshot();
    }
}
