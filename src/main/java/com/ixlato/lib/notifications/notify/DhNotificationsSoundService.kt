package com.ixlato.lib.notifications.notify

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.IBinder

/**
 * Service for managing a notification sounds
 */
class DhNotificationsSoundService : Service() {

    private var mediaPlayer: MediaPlayer? = null

    /**
     * A missing or unknown action stops playback; not sticky, so a killed service is not recreated
     * to replay a sound.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        when (intent.action) {
            ACTION_STOP -> stopSound()
            ACTION_START -> {
                val soundUri = intent.getParcelableExtra<Uri>(EXTRA_SOUND_URI)
                    ?: throw IllegalArgumentException("Error need to pass in a sound Uri to start the sound")
                startSound(soundUri)
            }
            else -> stopSound()
        }

        return START_NOT_STICKY
    }

    private fun startSound(soundUri: Uri) {
        // Build the media player if needed
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()

            // Set the proper audio attributes
            mediaPlayer!!.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build())
            // once the media player is prepared we can start playback
            mediaPlayer!!.setOnPreparedListener { player -> player.start() }

            // Clean up once the sound has completed
            mediaPlayer!!.setOnCompletionListener { stopSound() }
        }

        // Set the data source and start preparing the media player
        try {
            // Any failure here, such as an unreadable uri, stops the service instead of crashing
            // it.
            mediaPlayer!!.reset()
            mediaPlayer!!.setDataSource(this, soundUri)
            // Prepares off the calling thread; the prepared listener starts playback.
            mediaPlayer!!.prepareAsync()
        } catch (exception: Exception) {
            cleanup()
        }

    }

    /**
     * Released and nulled so the next start builds a fresh player.
     */
    private fun stopSound() {
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }

        cleanup()
    }

    override fun onBind(intent: Intent): IBinder? {
        // Not doing binding
        return null
    }

    private fun cleanup() {
        stopSelf()
    }

    companion object {

        private const val EXTRA_SOUND_URI = "extra_sound_uri"
        private const val ACTION_START = "action_start_playback"
        private const val ACTION_STOP = "action_stop_playback"

        /**
         * Will start the service to play the provided uri sound
         */
        @JvmStatic
        fun startPlayingSound(context: Context, uri: Uri) {
            context.startService(
                Intent(context, DhNotificationsSoundService::class.java)
                    .putExtra(EXTRA_SOUND_URI, uri)
                    .setAction(ACTION_START))
        }

        /**
         * Will stop the service if there is a sound playing
         */
        @JvmStatic
        fun stopPlayingSound(context: Context) {
            context.startService(
                Intent(context, DhNotificationsSoundService::class.java)
                    .setAction(ACTION_STOP))
        }
    }
}
