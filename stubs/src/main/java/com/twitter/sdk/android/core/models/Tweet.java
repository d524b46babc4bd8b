/* Stand-in for the Twitter Kit for Android (com.twitter.sdk.android), which no registry serves:
 * only the members the app calls. The app may not reach Twitter from here, so a timeline request
 * answers failure and the app shows its fallback text. */
package com.twitter.sdk.android.core.models;

public class Tweet {
    /** e.g. "Wed Aug 27 13:08:45 +0000 2008". */
    public final String createdAt;
    public final String text;

    public Tweet(String createdAt, String text) {
        this.createdAt = createdAt;
        this.text = text;
    }
}
