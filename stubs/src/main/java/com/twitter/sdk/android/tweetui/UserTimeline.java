/* Stand-in for the Twitter Kit for Android (com.twitter.sdk.android), which no registry serves:
 * only the members the app calls. The app may not reach Twitter from here, so a timeline request
 * answers failure and the app shows its fallback text. */
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

public class UserTimeline {
    private final String screenName;

    UserTimeline(String screenName) {
        this.screenName = screenName;
    }

    /** Loads the page of tweets after maxId: no Twitter service here, so it always fails. */
    public void next(Long maxId, Callback<TimelineResult<Tweet>> callback) {
        callback.failure(new TwitterException("Twitter is not reachable for @" + screenName));
    }

    public static class Builder {
        private String screenName;

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public Builder maxItemsPerRequest(Integer count) {
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName);
        }
    }
}
