/* Stand-in for the Twitter Kit for Android (com.twitter.sdk.android), which no registry serves:
 * only the members the app calls. The app may not reach Twitter from here, so a timeline request
 * answers failure and the app shows its fallback text. */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
