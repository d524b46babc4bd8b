/*
 * Holds content-view settings for the whole process: a YouTube API key and a default bookmarking
 * content type. They are built with the Builder and installed by init. getInstance throws until
 * init has run, and each later init replaces the instance, while references already taken keep the
 * old settings.
 */
package com.ixlato.lib.content3.view;

import com.ixlato.lib.component.utils.DhUtils;

public class DhContent3ViewSingleton {
    private static final String TYPE_CONTENT = "content";
    private static DhContent3ViewSingleton ourInstance;
    private String googleApiKeyForYoutube;
    private String contentType;

    public static void init(Builder builder) {
        ourInstance = builder.build();
    }

    public static DhContent3ViewSingleton getInstance() {
        if (ourInstance == null)
            throw new IllegalStateException("Error need to call init");
        return ourInstance;
    }

    private DhContent3ViewSingleton() {
    }

    private DhContent3ViewSingleton(Builder builder) {
        googleApiKeyForYoutube = builder.googleApiKeyForYoutube;
        contentType = builder.contentType;
    }

    public String getGoogleApiKeyForYoutube() {
        return googleApiKeyForYoutube;
    }

    public String getDefaultContentBookmarkingType() {
        // Falls back to "content" whenever DhUtils.isEmpty reports the stored type as empty, so an
        // empty value set on the Builder never reaches callers.
        return DhUtils.isEmpty(contentType) ? TYPE_CONTENT : contentType;
    }

    public static final class Builder {
        private String googleApiKeyForYoutube;
        /**
         * Defaults to "content", so a Builder that never calls contentType(...) gives the same
         * result as one given an empty type.
         */
        private String contentType = TYPE_CONTENT;

        public Builder() {
        }

        public Builder googleApiKeyForYoutube(String val) {
            googleApiKeyForYoutube = val;
            return this;
        }

        public Builder contentType(String val) {
            contentType = val;
            return this;
        }

        public DhContent3ViewSingleton build() {
            return new DhContent3ViewSingleton(this);
        }
    }
}
