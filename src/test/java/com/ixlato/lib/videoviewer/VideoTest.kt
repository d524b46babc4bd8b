package com.ixlato.lib.videoviewer

import android.app.Activity
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.ixlato.api.content.flow.P6TestApp
import com.ixlato.lib.content3.view.DhContentItemView
import com.ixlato.lib.content3.view.DhContentViewAnalyticsListener
import com.ixlato.lib.content3.view.models.DhContentPartImage
import com.ixlato.lib.content3.view.models.DhContentPartPdf
import com.ixlato.lib.content3.view.models.DhContentPartVideo
import com.ixlato.lib.videoviewer.ui.DhVideoActivity
import com.ixlato.lib.videoviewer.ui.DhYoutubeVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Watching a video: the time watched goes back to the content view, which reports it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = P6TestApp::class)
class VideoTest {

    private val context = RuntimeEnvironment.getApplication() as P6TestApp

    @Test
    fun watchAVideoAndReportTheTimeWatched() {
        val part = DhContentPartVideo.Builder(P6TestApp.server.baseUrl() + "media/diabetes-basics.mp4").id("3001").build()
        val intent = DhVideoActivity.getLaunchIntent(context, part.url, part, false)
        val activity = Robolectric.buildActivity(DhVideoActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(42))
        activity.onBackPressed()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(42, result.resultIntent.getIntExtra(DhVideoActivity.EXTRA_TIME_WATCHED, -1))

        // The content view hands the result to its analytics listener with the video part.
        var watched: Pair<String, Long>? = null
        val listener = object : DhContentViewAnalyticsListener {
            override fun onContentVideoViewed(video: DhContentPartVideo, timeWatched: Long) { watched = video.url to timeWatched }
            override fun onContentImageViewed(image: DhContentPartImage) {}
            override fun onContentPdfViewed(pdf: DhContentPartPdf) {}
        }
        assertTrue(DhContentItemView(context).onActivityResult(2810, Activity.RESULT_OK, result.resultIntent, listener))
        assertEquals(part.url to 42L, watched)
    }

    @Test
    fun aYoutubeLinkPlaysInTheWebPlayerWithoutTheYoutubeApp() {
        assertEquals("dQw4w9WgXcQ", DhYoutubeVideoActivity.getYoutubeIdFromUrl("https://www.youtube.com/watch?v=dQw4w9WgXcQ"))
        val activity = Robolectric.buildActivity(DhYoutubeVideoActivity::class.java,
                DhYoutubeVideoActivity.getLaunchIntent(context, "", "dQw4w9WgXcQ")).setup().get()
        val web = activity.findViewById<android.webkit.WebView>(R.id.dhVideoYoutubeActivityWebView)
        assertEquals(android.view.View.VISIBLE, web.visibility)
        assertTrue(shadowOf(web).lastLoadData.data.contains("https://www.youtube.com/embed/dQw4w9WgXcQ"))
    }
}
