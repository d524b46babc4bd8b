/*
 * Stand-in for com.google.android.youtube.player.YouTubeBaseActivity (YouTube Android Player API,
 * a jar no registry serves): the Activity base that hosts YouTubePlayerViews. The real one binds
 * the views to the YouTube app's player service; this one is a plain Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
