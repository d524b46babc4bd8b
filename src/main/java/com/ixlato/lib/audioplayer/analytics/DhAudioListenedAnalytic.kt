/*
 * Builds one analytics event recording how many seconds an audio item was listened to. It supplies
 * the same event name to both the Duet and Firebase trackers, but each gets its own payload: a
 * JSON string for Duet and an Android Bundle for Firebase.
 */
package com.ixlato.lib.audioplayer.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.audioplayer.DhAudio
import org.json.JSONObject

internal class DhAudioListenedAnalytic internal constructor(private val audio: DhAudio, private val elapsedTimeSec: Long): DhTracker.Event() {
    companion object {
        private const val NAME = "audio_viewed_v3"

        private const val ID = "id"
        private const val TYPE = "type"
        private const val ELAPSED_TIME = "elapsed_time"
    }

    override fun getDuetData(): String {
        return JSONObject().apply {
            // A null id or type is written as an empty string, so every key is always present in
            // the JSON.
            put(ID, audio.id ?: "")
            put(TYPE, audio.type ?: "")
            put(ELAPSED_TIME, elapsedTimeSec)
        }.toString()
    }

    override fun getFirebaseData(): Bundle {
        return Bundle().apply {
            // Unlike the JSON payload, the Firebase bundle leaves out the audio id and carries
            // only the type and elapsed seconds.
            putString(TYPE, audio.type ?: "")
            putLong(ELAPSED_TIME, elapsedTimeSec)
        }
    }

    override fun getDuetName(): String {
        return NAME
    }

    override fun getFirebaseName(): String {
        return NAME
    }
}
