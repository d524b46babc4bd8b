package com.ixlato.lib.audioplayer

import android.app.NotificationManager
import android.media.MediaPlayer
import androidx.core.app.NotificationCompat
import org.robolectric.RuntimeEnvironment
import com.ixlato.api.content.flow.P6TestApp
import com.ixlato.lib.audioplayer.events.AudioBaseEvent
import com.ixlato.lib.audioplayer.events.CompletionEvent
import com.ixlato.lib.rx2.bus.Rx2Bus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Playing an article's audio in the playback service, with its media notification. */
@RunWith(RobolectricTestRunner::class)
@Config(application = P6TestApp::class)
class AudioPlaybackTest {

    private val context = RuntimeEnvironment.getApplication() as P6TestApp
    private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
    private val notificationId = -149597872

    private fun actionIcons() = notifications.getNotification(notificationId).actions.map { it.icon }

    @Test
    fun playPauseSeekAndStopFromTheNotification() {
        val uri = P6TestApp.server.baseUrl() + "media/how-insulin-works.mp3"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), ShadowMediaPlayer.MediaInfo(120_000, 0))
        val audio = DhAudio.Builder(uri).id("3004").type("content").title("How Insulin Works").build()
        val events = mutableListOf<AudioBaseEvent>()
        val subscription = Rx2Bus.getInstance().register(AudioBaseEvent::class.java).subscribe(io.reactivex.functions.Consumer { event -> events.add(event) })

        // Play: the source is prepared and starts, with the notification showing pause.
        val controller = Robolectric.buildService(DhAudioPlaybackService::class.java, DhAudioPlaybackService.sourceIntent(context, audio))
                .create().startCommand(0, 1)
        P6TestApp.idleUntil("playback") { notifications.getNotification(notificationId) != null }
        val service = controller.get()
        val player = service.javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(service) as MediaPlayer
        assertTrue(player.isPlaying)
        assertEquals("How Insulin Works", notifications.getNotification(notificationId).extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals(R.drawable.dh_audio_player_btn_podcast_pause_32dp, actionIcons()[1])

        // Pause from the notification's middle action.
        val pause = shadowOf(notifications.getNotification(notificationId).actions[1].actionIntent).savedIntent
        controller.withIntent(pause).startCommand(0, 2)
        assertFalse(player.isPlaying)
        assertEquals(R.drawable.dh_audio_player_btn_podcast_play_32dp, actionIcons()[1])

        // Seek to half way (percent of the duration, in whole seconds).
        controller.withIntent(DhAudioPlaybackService.seekIntent(context, 50)).startCommand(0, 3)
        assertEquals(60_000, player.currentPosition)

        // Swiping the notification away stops the playback.
        val closed = shadowOf(notifications.getNotification(notificationId).deleteIntent).savedIntent
        DhAudioPlaybackNotificationClosedReceiver().onReceive(context, closed)
        val stop = shadowOf(context as android.app.Application).nextStartedService
        controller.withIntent(stop).startCommand(0, 4)
        assertNull(notifications.getNotification(notificationId))
        assertTrue(events.last() is CompletionEvent)
        assertEquals("audio_viewed_v3", P6TestApp.events.last().first)
        assertTrue(P6TestApp.events.last().second!!.contains("\"elapsed_time\":60"))
        subscription.dispose()
    }
}
