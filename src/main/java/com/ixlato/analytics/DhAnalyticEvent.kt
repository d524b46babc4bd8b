/*
 * Room entity for one queued analytics event, plus its conversion to the JSON body sent upstream.
 */
package com.ixlato.analytics

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import timber.log.Timber

@Entity
data class DhAnalyticEvent(
    var eventName: String? = null,
    var eventData: String? = null,
    var timestampSeconds: Long = 0,
    var authToken: String? = null,
    var userId: String? = null,
    var arbitraryPostData: String? = null,
    var isSynced: Boolean = false,
    @PrimaryKey(autoGenerate = true) var localId: Int? = null
) {
    /**
     * Derived from seconds, so milliseconds are truncated: setting 12,345 stores 12 and reads back
     * 12,000.
     */
    var timestampMilliseconds: Long
        get() = timestampSeconds * 1000
        set(value) {
            timestampSeconds = value / 1000
        }
    fun toJsonObject(jsonParser: JsonParser): JsonObject {
        // The payload starts from arbitraryPostData as a JSON object. A null or empty string, a
        // parse failure, or JSON that is not an object all fall back to an empty object.
        val jsonObject: JsonObject =
            if (arbitraryPostData == null || arbitraryPostData!!.isEmpty()) JsonObject()
            else try {
                jsonParser.parse(arbitraryPostData).asJsonObject
            } catch (e: Exception) {
                Timber.e(e, "Error Converting arbitraryPostData: $arbitraryPostData to json")
                JsonObject()
            }

        // Written after parsing, so these fixed keys replace any same-named keys from
        // arbitraryPostData.
        jsonObject.addProperty("event_name", eventName)
        jsonObject.addProperty("event_data", eventData)
        jsonObject.addProperty("timestamp", timestampSeconds)
        jsonObject.addProperty("auth_token", authToken)
        jsonObject.addProperty("user_id", userId)
        return jsonObject
    }
}
