/*
 * Analytics event recorded when a content image is viewed, built from the image part and a type
 * string. Both trackers get the same event name. The Duet payload is a JSON string with the image
 * id and type, while the Firebase bundle carries only the type.
 */
package com.ixlato.lib.content3.view.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.content3.view.models.DhContentPartImage
import com.google.gson.JsonObject

data class ContentImageViewed(
    private val image: DhContentPartImage,
    private val type: String
) : DhTracker.Event() {
    companion object {
        private const val NAME = "image_viewed_v3"
        private const val ID = "id"
        private const val TYPE = "type"
    }

    override fun getDuetData(): String {
        return JsonObject().apply {
            addProperty(ID, image.id)
            addProperty(TYPE, type)
        }.toString()
    }

    override fun getFirebaseData(): Bundle {
        return Bundle().apply {
            putString(TYPE, type)
        }
    }

    override fun getDuetName(): String {
        return NAME
    }

    override fun getFirebaseName(): String {
        return NAME
    }
}
