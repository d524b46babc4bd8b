/*
 * Analytics event for a watched content video, carrying the video part, a type string and the
 * elapsed seconds. Both trackers get the same event name. Duet data is a JSON string with id, type
 * and elapsed_time, and the Firebase bundle holds type and elapsed time but no id.
 */
package com.ixlato.lib.content3.view.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.content3.view.models.DhContentPartVideo
import com.google.gson.JsonObject

data class ContentVideoWatched(
    private val video: DhContentPartVideo,
    private val type: String,
    private val elapsedTimeSec: Long
) : DhTracker.Event() {
    companion object {
        private const val NAME = "video_viewed_v3"
        private const val ID = "id"
        private const val TYPE = "type"
        private const val ELAPSED_TIME = "elapsed_time"
    }

    override fun getDuetData(): String {
        return JsonObject().apply {
            addProperty(ID, video.id)
            addProperty(TYPE, type)
            addProperty(ELAPSED_TIME, elapsedTimeSec)
        }.toString()
    }

    override fun getFirebaseData(): Bundle {
        return Bundle().apply {
            putString(TYPE, type)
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
