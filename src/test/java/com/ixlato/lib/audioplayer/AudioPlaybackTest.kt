/*
 * Exercises the audio playback service with Robolectric's MediaPlayer shadow. The article's audio
 * part view starts the service with an intent; the test builds the service from that intent and
 * feeds each later intent in through startCommand with rising start ids. Pause, seek and dismissal
 * come from the view or from the media notification's PendingIntents. State is read from the
 * service's private player, the notification's action icons, the audio event bus and the tracked
 * analytics events.
 */
package com.ixlato.lib.audioplayer

import android.app.NotificationManager
import android.content.Intent
import android.media.MediaPlayer
import android.widget.SeekBar
import androidx.core.app.NotificationCompat
import com.ixlato.api.content.flow.ContentDriver
import com.ixlato.api.content.flow.ContentDriver.app
import com.ixlato.lib.audioplayer.events.AudioBaseEvent
import com.ixlato.lib.audioplayer.events.CompletionEvent
import com.ixlato.lib.rx2.bus.Rx2Bus
import com.ixlato.nationwide.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Playing an article's audio in the playback service, with its media notification. */
@RunWith(RobolectricTestRunner::class)
class AudioPlaybackTest {

    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * The fixed id under which the service posts its media notification; every lookup in both
     * tests uses it.
     */
    private val notificationId = -149597872

    /**
     * Icons of the notification's actions in order; index 1 is the middle play or pause action.
     */
    private fun actionIcons() = notifications.getNotification(notificationId).actions.map { it.icon }

    /**
     * Pops the next intent the app started as a service; the !! fails the test if nothing was
     * started.
     */
    private fun startedService(): Intent = shadowOf(app).nextStartedService!!

    @Test
    fun playPauseSeekAndStopFromTheNotification() {
        ContentDriver.registered()
        val uri = AppDriver.server().baseUrl() + "media/how-insulin-works.mp3"
        // Gives the shadow player a 120 000 ms duration and no preparation delay for this URL, so
        // the data source can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), ShadowMediaPlayer.MediaInfo(120_000, 0))
        val events = mutableListOf<AudioBaseEvent>()
        // Subscribed before playback so every audio event, including the final completion, is
        // collected.
        val subscription = Rx2Bus.getInstance().register(AudioBaseEvent::class.java).subscribe(io.reactivex.functions.Consumer { event -> events.add(event) })
        // Marks the analytics position so that eventsSince below returns only events from this
        // test.
        val tracked = ContentDriver.tracked()

        // Play from the article's audio part: the source is prepared and starts, with the notification showing pause.
        val view = ContentDriver.part(ContentDriver.article("3004", "How Insulin Works", 2), 1) as DhAudioPlayerView
        // Drops services started while the article opened, so startedService() returns the play
        // button's intent.
        shadowOf(app).clearStartedServices()
        view.findViewById<android.view.View>(R.id.dhAudioPlayer2ViewIvPlay).performClick()
        // The view only sends a start intent; the service is built from it here and gets start id
        // 1.
        val controller = Robolectric.buildService(DhAudioPlaybackService::class.java, startedService()).create().startCommand(0, 1)
        AppDriver.idleUntil("playback") { notifications.getNotification(notificationId) != null }
        val service = controller.get()
        // The player is a private field, so it is read by reflection to check isPlaying and the
        // position.
        val player = service.javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(service) as MediaPlayer
        assertTrue(player.isPlaying)
        // The article's audio has no title of its own: the notification names the app.
        assertEquals(app.getString(app.applicationInfo.labelRes), notifications.getNotification(notificationId).extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals(R.drawable.dh_audio_player_btn_podcast_pause_32dp, actionIcons()[1])

        // Pause from the notification's middle action.
        val pause = shadowOf(notifications.getNotification(notificationId).actions[1].actionIntent).savedIntent
        // The pause action's PendingIntent is unwrapped, and its saved intent is replayed into the
        // same service.
        controller.withIntent(pause).startCommand(0, 2)
        assertFalse(player.isPlaying)
        assertEquals(R.drawable.dh_audio_player_btn_podcast_play_32dp, actionIcons()[1])

        // Seek to half way on the part's bar (percent of the duration).
        val bar = view.findViewById<SeekBar>(R.id.dhAudioPlayer2ViewSeekBar)
        // 50 percent of the 120 000 ms duration gives the 60 000 ms expected after the seek.
        bar.progress = 50
        view.onStopTrackingTouch(bar)
        controller.withIntent(startedService()).startCommand(0, 3)
        assertEquals(60_000, player.currentPosition)

        // Swiping the notification away stops the playback.
        notifications.getNotification(notificationId).deleteIntent.send()
        AppDriver.idle()
        controller.withIntent(startedService()).startCommand(0, 4)
        assertNull(notifications.getNotification(notificationId))
        assertTrue(events.last() is CompletionEvent)
        val listened = ContentDriver.eventsSince(tracked).last()
        assertEquals("audio_viewed_v3", listened.first)
        // The 60 000 ms position is reported as 60 seconds of elapsed time in the audio_viewed_v3
        // event.
        assertTrue(listened.second!!.contains("\"elapsed_time\":60"))
        subscription.dispose()
    }

    @Test
    fun playersOwnButtonPausesWithTheNotification() {
        ContentDriver.registered()
        val uri = AppDriver.server().baseUrl() + "media/how-insulin-works.mp3"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), ShadowMediaPlayer.MediaInfo(120_000, 0))
        val view = ContentDriver.part(ContentDriver.article("3004", "How Insulin Works", 2), 1) as DhAudioPlayerView
        val play = view.findViewById<android.view.View>(R.id.dhAudioPlayer2ViewIvPlay)
        shadowOf(app).clearStartedServices()
        play.performClick()
        // Kept so the same start intent can be sent again later to resume.
        val source = startedService()
        val controller = Robolectric.buildService(DhAudioPlaybackService::class.java, source).create().startCommand(0, 1)
        AppDriver.idleUntil("playback") { notifications.getNotification(notificationId) != null }
        val service = controller.get()
        val player = service.javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(service) as MediaPlayer
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))

        // Pressed again while playing: the audio pauses, and the notification offers play.
        play.performClick()
        controller.withIntent(startedService()).startCommand(0, 2)
        assertFalse(player.isPlaying)
        assertEquals(R.drawable.dh_audio_player_btn_podcast_play_32dp, actionIcons()[1])

        // A player showing the same audio sends its source again: the paused audio resumes.
        shadowOf(player).invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
        // Resending the original source intent to the paused service resumes playback, and the
        // middle icon goes back to pause.
        controller.withIntent(source).startCommand(0, 3)
        assertTrue(player.isPlaying)
        assertEquals(R.drawable.dh_audio_player_btn_podcast_pause_32dp, actionIcons()[1])
    }
}
