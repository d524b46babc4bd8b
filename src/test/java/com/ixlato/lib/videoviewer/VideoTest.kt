/*
 * Drives an article's video parts through the player screens and checks the time watched that each
 * one reports. A tap on a part starts a player for result. The test launches that player itself,
 * advances the main looper's clock by a set number of seconds, presses back and reads the seconds
 * from the EXTRA_TIME_WATCHED extra. Part 4 opens DhVideoActivity and part 5
 * DhYoutubeVideoActivity, which shows a WebView unless the YouTube app's package is installed, and
 * its player view if it is. Handing the result back to the article makes it track a video_viewed
 * event.
 */
package com.ixlato.lib.videoviewer

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import com.ixlato.api.content.flow.ContentDriver
import com.ixlato.api.content.flow.ui.detail.DhContentDetailActivity
import com.ixlato.lib.imageviewer.ImageViewerTest
import com.ixlato.lib.videoviewer.ui.DhVideoActivity
import com.ixlato.lib.videoviewer.ui.DhYoutubeVideoActivity
import com.ixlato.nationwide.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.ixlato.lib.content3.view.R as ContentR

/** Watching an article's videos: the time watched goes back to the article, which reports it. */
@RunWith(RobolectricTestRunner::class)
class VideoTest {

    @Before
    fun registered() = ContentDriver.registered()

    /** Taps the article's video part at this position and returns the request it started. */
    private fun tapVideo(article: DhContentDetailActivity, position: Int): Intent {
        ContentDriver.part(article, position).findViewById<android.view.View>(ContentR.id.contentDetailPartVideoLayoutRoot).performClick()
        // Reading the shadow's next started-for-result activity takes it off Robolectric's record,
        // so each tap yields its own request. The caller must launch it, since nothing is started
        // for real.
        return shadowOf(article).nextStartedActivityForResult.intent
    }

    @Test
    fun watchAVideoAndReportTheTimeWatched() {
        val article = ContentDriver.article("3001", "What Is Type 1 Diabetes?", 6)
        ImageViewerTest.showsPicture(ContentDriver.part(article, 4).findViewById(ContentR.id.contentDetailPartVideoIvThumbnail), 128, 72)
        val request = tapVideo(article, 4)
        assertEquals(DhVideoActivity::class.java.name, request.component!!.className)
        val activity = AppDriver.launch(DhVideoActivity::class.java, request)
        // The 42 seconds advanced on the looper clock are what the player reports as time watched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(42))
        // Going back ends the player and sets its result, which is read through its shadow below.
        activity.onBackPressed()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(42, result.resultIntent.getIntExtra(DhVideoActivity.EXTRA_TIME_WATCHED, -1))
        // Marks the events tracked so far, so only those from handling the result are searched
        // below.
        val tracked = ContentDriver.tracked()
        shadowOf(article).receiveResult(request, result.resultCode, result.resultIntent)
        val viewed = ContentDriver.eventsSince(tracked).single { it.first == "video_viewed" }
        // single fails on zero or several video_viewed events. The payload carries the content id
        // as a number and the duration as the string "42".
        assertTrue(viewed.second!!, viewed.second!!.contains("\"content_id\":3001,\"duration\":\"42\""))
    }

    @Test
    fun aContentUriVideoPlaysLocally() {
        val request = DhVideoActivity.getLaunchIntent(ContentDriver.app, "content://com.ixlato.nationwide.files/videos/insulin.mp4", false)
        val activity = AppDriver.launch(DhVideoActivity::class.java, request)
        // Five seconds on the clock, so the result reports 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        activity.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(5, shadowOf(activity).resultIntent.getIntExtra(DhVideoActivity.EXTRA_TIME_WATCHED, -1))
    }

    @Test
    fun aYoutubeLinkPlaysInTheWebPlayerWithoutTheYoutubeApp() {
        val request = tapVideo(ContentDriver.article("3001", "What Is Type 1 Diabetes?", 6), 5)
        assertEquals(DhYoutubeVideoActivity::class.java.name, request.component!!.className)
        val activity = AppDriver.launch(DhYoutubeVideoActivity::class.java, request)
        val web = activity.findViewById<android.webkit.WebView>(R.id.dhVideoYoutubeActivityWebView)
        assertEquals(android.view.View.VISIBLE, web.visibility)
        // Without the YouTube app installed, the page is HTML loaded as data that embeds the
        // video's player address.
        assertTrue(shadowOf(web).lastLoadData.data.contains("https://www.youtube.com/embed/dQw4w9WgXcQ"))
    }

    @Test
    fun aYoutubeLinkPlaysInTheYoutubePlayerWithTheYoutubeApp() {
        // Registering the YouTube app's package makes the screen show its player view instead of
        // the WebView.
        shadowOf(ContentDriver.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.youtube" })
        val activity = AppDriver.launch(DhYoutubeVideoActivity::class.java, tapVideo(ContentDriver.article("3001", "What Is Type 1 Diabetes?", 6), 5))
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(R.id.dhVideoYoutubeActivityYouTubePlayerView).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        activity.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The YouTube screen reports through the same DhVideoActivity extra key: 30 for the 30
        // seconds advanced.
        assertEquals(30, shadowOf(activity).resultIntent.getIntExtra(DhVideoActivity.EXTRA_TIME_WATCHED, -1))
    }
}
