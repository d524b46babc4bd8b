package com.ixlato.lib.audioplayer

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import android.webkit.URLUtil

import androidx.core.app.NotificationManagerCompat

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.audioplayer.analytics.DhAudioListenedAnalytic
import com.ixlato.lib.audioplayer.events.BufferingEvent
import com.ixlato.lib.audioplayer.events.CompletionEvent
import com.ixlato.lib.audioplayer.events.DurationEvent
import com.ixlato.lib.audioplayer.events.PauseEvent
import com.ixlato.lib.audioplayer.events.PlayEvent
import com.ixlato.lib.audioplayer.events.PrepEvent
import com.ixlato.lib.audioplayer.events.ProgressEvent
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.rx2.bus.Rx2Bus

import java.io.IOException

import kotlin.jvm.JvmStatic

import timber.log.Timber

/**
 * Background service for audio playback. Uses a {@link MediaPlayer} for playback and shows a playback notification.
 */
class DhAudioPlaybackService : Service(), MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * The service is started only, never bound; every command arrives as an Intent whose
     * EXTRA_MESSAGE picks the branch in onStartCommand.
     */
    private lateinit var context: Context
    private var mediaPlayer: MediaPlayer? = null
    private lateinit var notificationManager: DhAudioNotificationManager
    private lateinit var wifiLock: WifiManager.WifiLock
    private var audioManager: AudioManager? = null
    /**
     * Created while the service is constructed, so it uses the main looper; updateTimeTask and all
     * MediaPlayer reads run on that thread.
     */
    private val handler = Handler()
    /**
     * These values go only to the notification. The skip amount actually applied comes from
     * EXTRA_VALUE on each forward or back Intent.
     */
    private var skipBackSeconds = 10
    private var skipForwardsSeconds = 10
    private var audioUri: String? = null
    private var audio: DhAudio? = null
    private var audioGainRequest: AudioFocusRequest? = null
    /**
     * Whether the current player was given the source, and whether it has been prepared since. A
     * source that was set must not be set again until the player is reset or released.
     */
    private var isSourceSet = false
    private var isPrepared = false

    /*
     * Called when the user swipes the app off of the recents screen
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        // Swiping the app away tears playback down completely instead of leaving audio running
        // with no task.
        destroyPlayback()
    }

    /*
     * Called when the service is first started
     */
    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        notificationManager = DhAudioNotificationManager(applicationContext, notificationManagerCompat)
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Held for the whole life of the service so network streams keep loading with the screen
        // off. It is released in destroyPlayback().
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG)
        wifiLock.acquire()
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /*
     * Called when media source is prepared. Start playback
     */
    override fun onPrepared(mp: MediaPlayer) {
        isPrepared = true
        // If no audio was set, nothing is posted and playback does not start.
        audio?.let {
            Rx2Bus.getInstance().post(PrepEvent(it))
            // The player was just prepared, so it is not playing and this toggle always starts
            // playback.
            playerPlayClicked()
            // Starts the 100 ms progress loop, which keeps running until the callbacks are
            // removed.
            updateProgressBar()
        }
    }

    /**
     * Called to update buffering progress
     */
    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
        Rx2Bus.getInstance().post(BufferingEvent(audio, percent))
    }

    override fun onCompletion(mp: MediaPlayer) {
        // Only a completion that reached the end tears the service down. An earlier stop, such as
        // an error, leaves the service alive.
        if (mp.currentPosition >= mp.duration) {
            destroyPlayback()
        }
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val msg = intent.getStringExtra(EXTRA_MESSAGE)
        // The player is created lazily on any command, including stop. The listeners must be
        // attached before prepareAsync so onPrepared fires.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build())
            mediaPlayer?.setOnPreparedListener(this)
            mediaPlayer?.setOnCompletionListener(this)
            mediaPlayer?.setOnBufferingUpdateListener(this)
        }
        when (msg) {
            EXTRA_SOURCE -> {
                val uri = intent.getStringExtra(EXTRA_URI)
                val audio = intent.getParcelableExtra<DhAudio>(EXTRA_CONTENT)
                // The first source is just recorded. A different URI replaces the current audio,
                // and the same URI keeps it.
                if (DhUtils.isEmpty(audioUri)) {
                    audioUri = uri
                    this.audio = audio
                } else if (!TextUtils.equals(audioUri, uri)) {
                    // Order matters. The loop is halted so it cannot post progress for the new
                    // audio. Analytics read the old position before stop and reset clear it. reset
                    // is required before a new setDataSource.
                    handler.removeCallbacks(updateTimeTask)
                    sendAnalytics(this.audio)
                    mediaPlayer?.stop()
                    mediaPlayer?.reset()
                    isSourceSet = false
                    isPrepared = false
                    audioUri = uri
                    this.audio = audio
                }
                // The same audio already playing, or still preparing, is left untouched. Paused, it
                // resumes where it stopped.
                if (mediaPlayer?.isPlaying == true || (isSourceSet && !isPrepared)) return START_NOT_STICKY
                if (isPrepared) {
                    this.audio?.let { Rx2Bus.getInstance().post(PrepEvent(it)) }
                    play()
                    return START_NOT_STICKY
                }
                try {
                    when {
                        URLUtil.isNetworkUrl(audioUri) -> {
                            //Network Media
                            mediaPlayer?.setDataSource(audioUri)
                        }
                        URLUtil.isAssetUrl(audioUri) -> {
                            val asset = audioUri?.let { Uri.parse(it) }
                            //Asset Media
                            val afd = assets.openFd(asset?.lastPathSegment ?: "")
                            try {
                                mediaPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                            } finally {
                                afd.close()
                            }
                        }
                        else -> {
                            //Any other type of media such as raw or from file system
                            val uri = Uri.parse(audioUri)
                            mediaPlayer?.setDataSource(context, uri)
                        }
                    }
                    // Asynchronous, so network sources do not block the main thread. Playback
                    // begins in onPrepared.
                    mediaPlayer?.prepareAsync()
                    isSourceSet = true
                } catch (e: Exception) {
                    when (e) {
                        is IllegalArgumentException,
                        is SecurityException,
                        is IllegalStateException,
                        is IOException,
                        -> {
                            //Log the error; other exceptions are ignored
                            Timber.e(e, "Error playing media")
                        }
                    }
                }
            }
            ACTION_PLAY -> playerPlayClicked()
            // EXTRA_VALUE here is in milliseconds; backIntent and forwardIntent already multiplied
            // the seconds by 1000. A missing value seeks by 0.
            ACTION_FORWARD -> playerForwardClicked(intent.extras?.getInt(EXTRA_VALUE) ?: 0)
            ACTION_BACK -> playerBackClicked(intent.extras?.getInt(EXTRA_VALUE) ?: 0)
            ACTION_PAUSE -> pause()
            ACTION_STOP -> {
                destroyPlayback()
                // destroyPlayback() already calls stopSelf; this explicitly stops the service as well.
                context.stopService(stopIntent(context))
            }
            ACTION_SEEK -> seek(intent.extras?.getInt(EXTRA_VALUE) ?: 0)
            EXTRA_PROGRESS_CHANGED -> onProgressChanged(intent.extras?.getInt(EXTRA_VALUE) ?: 0)
            EXTRA_REMOVE_CALLBACKS -> handler.removeCallbacks(updateTimeTask)
        }
        // The system does not restart the service after killing it, because there would be no
        // source to resume.
        return START_NOT_STICKY
    }

    /**
     * Handles user clicking the back media button by seeking backwards in the current audio
     * @param skipBackMillis The amount of milliseconds to seek back
     */
    private fun playerBackClicked(skipBackMillis: Int) {
        mediaPlayer?.apply {
            // Clamped at 0, e.g. position 4000 ms minus 10000 seeks to 0.
            if (currentPosition - skipBackMillis >= 0) {
                seekTo(currentPosition - skipBackMillis)
            } else {
                seekTo(0)
            }
        }
    }

    /**
     * Handles user clicking the forward media button by seeking forwards in the current audio
     * @param skipForwardMillis The amount of milliseconds to seek forward
     */
    private fun playerForwardClicked(skipForwardMillis: Int) {
        mediaPlayer?.apply {
            // Clamped at duration, e.g. 95000 + 10000 on a 100000 ms track seeks to 100000.
            if (currentPosition + skipForwardMillis <= duration) {
                seekTo(currentPosition + skipForwardMillis)
            } else {
                seekTo(duration)
            }
        }
    }

    /**
     * Handles user clicking on the play button by either pausing the player if it is playing, or starting playback.
     */
    private fun playerPlayClicked() {
        mediaPlayer?.apply {
            if (this.isPlaying) {
                this@DhAudioPlaybackService.pause()
            } else {
                play()
            }
        }
    }

    /**
     * Pauses playback, and updates the notification
     */
    private fun pause() {
        mediaPlayer?.pause()
        audio?.apply {
            // The false flag shows the notification in its paused state.
            notificationManager.start(this, false, skipBackSeconds, skipForwardsSeconds)
            Rx2Bus.getInstance().post(PlayEvent(this))
        }
        // Focus is given up on pause, so a later AUDIOFOCUS_GAIN is not expected. play() requests
        // it again.
        audioManager?.apply { abandonAudioFocusCompat(this, this@DhAudioPlaybackService) }
    }

    /**
     * Starts audio playback once audio focus is granted, and updates the notification
     */
    private fun play() {
        val result = audioManager?.let { requestAudioFocusCompat(it, this@DhAudioPlaybackService) }
        // Without granted focus, including when no AudioManager exists, nothing starts.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mediaPlayer?.start()
            audio?.apply {
                notificationManager.start(this, true, skipBackSeconds, skipForwardsSeconds)
                Rx2Bus.getInstance().post(PauseEvent(this))
            }
        }
    }

    /**
     * Gets percentage progress given currentDuration / totalDuration
     * @param currentDuration    Duration of the audio currently complete in milliseconds
     * @param totalDuration Total time of the audio in milliseconds
     * @return An integer representing the percentage complete for the given durations
     */
    private fun getProgressPercentage(currentDuration: Long, totalDuration: Long): Int {
        // Both values are truncated to whole seconds first, e.g. 30500 of 120900 ms gives 30 / 120
        // = 25. With a total under one second, position 0 gives 0 and any later position gives
        // Int.MAX_VALUE.
        val currentSeconds = (currentDuration / 1000).toInt()
        val totalSeconds = (totalDuration / 1000).toInt()
        return (currentSeconds.toDouble() / totalSeconds * 100).toInt()
    }


    /**
     * Send the audio listened analytics event if we have the audio
     * Audio without an id is skipped since no analytics can be sent for it
     */
    private fun sendAnalytics(audio: DhAudio?) {
        audio?.let {
            if (DhUtils.isEmpty(it.id)) return
            // Read before release() in destroyPlayback(). After the player is nulled, the position would
            // be 0.
            val position = mediaPlayer?.currentPosition ?: 0
            val event = DhAudioListenedAnalytic(it, (position / 1000).toLong()) as DhTracker.Event
            DhTrackerSingleton.sendEvent(event)
        }
    }

    /**
     * Called to clean up different player objects
     */
    private fun destroyPlayback() {
        sendAnalytics(audio)
        // Posted even when no audio is set, with a null payload.
        Rx2Bus.getInstance().post(CompletionEvent(audio))
        notificationManager.cancelAll()
        // Guarded so the player and the wifi lock are released only while a player exists.
        if (mediaPlayer != null) {
            handler.removeCallbacks(updateTimeTask)
            mediaPlayer?.release()
            mediaPlayer = null
            isSourceSet = false
            isPrepared = false
            wifiLock.release()
        }
        audioManager?.apply { abandonAudioFocusCompat(this, this@DhAudioPlaybackService) }
        stopSelf()
    }

    /**
     * Update timer on seekbar
     */
    private fun updateProgressBar() {
        // Callers must remove updateTimeTask first, or two loops run and each posts at 100 ms.
        handler.postDelayed(updateTimeTask, 100)
    }

    /**
     * Periodically posts the playback duration and progress
     */
    private val updateTimeTask = object : Runnable {
        override fun run() {
            val totalDuration = mediaPlayer?.duration?.toLong() ?: 0
            val currentDuration = mediaPlayer?.currentPosition?.toLong() ?: 0
            // Duration events are skipped while the position reports beyond the duration, but
            // progress is still posted.
            if (currentDuration <= totalDuration) {
                audio?.let { audio ->
                    Rx2Bus.getInstance().post(DurationEvent(audio, totalDuration, currentDuration, mediaPlayer?.isPlaying
                            ?: false))
                }
            }
            Rx2Bus.getInstance().post(ProgressEvent(audio, getProgressPercentage(mediaPlayer?.currentPosition?.toLong() ?: 0, totalDuration)))
            // Running this task again after 100 milliseconds
            handler.postDelayed(this, 100)
        }
    }

    /**
     * Seek to point after user moves the bar
     */
    private fun seek(seekProgress: Int) {
        mediaPlayer?.let {
            // The loop is halted during the seek and restarted afterwards, even when there is no
            // player.
            handler.removeCallbacks(updateTimeTask)

            val totalDuration = it.duration
            val currentPosition = progressToTimer(seekProgress, totalDuration)
            if (seekProgress + currentPosition <= totalDuration) {
                it.seekTo(currentPosition)
            } else {
                it.seekTo(totalDuration)
            }
        }
        updateProgressBar()
    }

    private fun onProgressChanged(progress: Int) {
        Rx2Bus.getInstance().post(ProgressEvent(audio, progress))
    }

    /**
     * Converts a progress percentage into a position in milliseconds, rounded down to whole seconds
     */
    private fun progressToTimer(progress: Int, totalDuration: Int): Int {
        // Truncates to whole seconds, e.g. 50 % of 125500 ms gives 0.5 * 125 = 62.5, which becomes
        // 62 and then 62000 ms.
        return (progress.toDouble() / 100 * (totalDuration / 1000)).toInt() * 1000
    }

    /**
     * Resumes, pauses or stops playback when audio focus changes
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> play()
            // Permanent loss ends the session. Transient losses only pause, and ducking also
            // pauses instead of lowering the volume.
            AudioManager.AUDIOFOCUS_LOSS -> destroyPlayback()
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> pause()
        }
    }

    private fun requestAudioFocusCompat(audioManager: AudioManager?, listener: AudioManager.OnAudioFocusChangeListener): Int {
        return if (DhUtils.isOreoOrGreater()) {
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(listener)
                    .setAudioAttributes(AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .build()
                    ).build()
            // Kept because on Oreo and later, abandoning focus needs this same request object.
            // Each request replaces the previous one.
            audioGainRequest = request
            audioManager?.requestAudioFocus(request)
        } else {
            @Suppress("deprecation")
            audioManager?.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        } ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED
    }

    private fun abandonAudioFocusCompat(audioManager: AudioManager?, listener: AudioManager.OnAudioFocusChangeListener) {
        if (DhUtils.isOreoOrGreater()) {
            //If this returns null something went wrong
            audioGainRequest?.let { audioManager?.abandonAudioFocusRequest(it) } ?: run {
                Timber.e("Error abandoning audio focus this was called before requestAudioFocusCompat was called")
            }
            // Cleared so a second abandon without a new request logs instead of abandoning twice.
            audioGainRequest = null
        } else {
            @Suppress("deprecation")
            audioManager?.abandonAudioFocus(listener)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {
        const val TAG = "DhAudioPlaybackService"
        private const val EXTRA_MESSAGE = "msg"
        /**
         * Carries milliseconds for forward and back, and a percentage for seek and progress.
         */
        private const val EXTRA_VALUE = "val"

        //Used to retrieve the data source to be streamed. This is a string passed into the mediaPlayer
        private const val EXTRA_SOURCE = "source"
        /**
         * Sent separately from the audio so the URI alone decides whether a source is new.
         */
        private const val EXTRA_URI = "uri"

        //Commands
        private const val EXTRA_PROGRESS_CHANGED = "progress_changed"
        private const val EXTRA_REMOVE_CALLBACKS = "remove_callbacks"
        private const val ACTION_PLAY = "play"
        private const val ACTION_PAUSE = "pause"
        private const val ACTION_STOP = "stop"
        private const val ACTION_FORWARD = "forward"
        private const val ACTION_BACK = "back"
        private const val ACTION_SEEK = "seek"
        private const val EXTRA_CONTENT = "content"

        /**
         * Returns intent to play audio
         */
        @JvmStatic
        fun playIntent(context: Context): Intent {
            return Intent(context, DhAudioPlaybackService::class.java)
                    .putExtra(EXTRA_MESSAGE, ACTION_PLAY)
        }

        /**
         * Returns intent to pause audio
         */
        @JvmStatic
        fun pauseIntent(context: Context): Intent {
            return Intent(context, DhAudioPlaybackService::class.java)
                    .putExtra(EXTRA_MESSAGE, ACTION_PAUSE)
        }

        /**
         * Returns intent to go forward by a given amount of seconds
         * @param skipForwardsSeconds The amount of seconds to seek forward
         */
        @JvmStatic
        fun forwardIntent(context: Context, skipForwardsSeconds: Int): Intent {
            return Intent(context, DhAudioPlaybackService::class.java)
                    .putExtra(EXTRA_MESSAGE, ACTION_FORWARD)
                    .putExtra(EXTRA_VALUE, skipForwardsSeconds * 1000)
        }

        /**
         * Returns intent to go back by a given amount of seconds
         * @param skipBackSeconds The amount of seconds back to seek back
         */
        @JvmStatic
        fun backIntent(context: Context, skipBackSeconds: Int): Intent {
            return Intent(context, DhAudioPlaybackService::class.java)
                    .putExtra(EXTRA_MESSAGE, ACTION_BACK)
                    .putExtra(EXTRA_VALUE, skipBackSeconds * 1000)
        }

        /**
         * Returns intent to seek to a given progress
         * @param value The progress percentage to seek to
         */
        @JvmStatic
        fun seekIntent(context: Context, value: Int): Intent {
            return Intent(context, DhAudioPlaybackService::class.java)
                    .putExtra(EXTRA_MESSAGE, ACTION_SEEK)
                    .putExtra(EXTRA_VALUE, value)
        }

        @JvmStatic
        fun progressIntent(context: Context, value: Int): Intent {
            return Intent(context, DhAudioPlaybackService::class.java)
                    .putExtra(EXTRA_MESSAGE, EXTRA_PROGRESS_CHANGED)
                    .putExtra(EXTRA_VALUE, value)
        }

        @JvmStatic
        fun callbackIntent(context: Context): Intent {
            return Intent(context, DhAudioPlaybackService::class.java)
                    .putExtra(EXTRA_MESSAGE, EXTRA_REMOVE_CALLBACKS)
        }

        /**
         * Returns intent to play the given audio
         * @param content The audio to play
         */
        @JvmStatic
        fun sourceIntent(context: Context, content: DhAudio): Intent {
            return Intent(context, DhAudioPlaybackService::class.java)
                    .putExtra(EXTRA_MESSAGE, EXTRA_SOURCE)
                    .putExtra(EXTRA_CONTENT, content)
                    .putExtra(EXTRA_URI, content.uri)
        }

        /**
         * Returns intent to stop audio playback
         */
        @JvmStatic
        fun stopIntent(context: Context): Intent {
            return Intent(context, DhAudioPlaybackService::class.java)
                    .putExtra(EXTRA_MESSAGE, ACTION_STOP)
        }
    }
}
