/*
 * Models one journal entry read from JSON with Gson, where the timestamp arrives as a string of
 * seconds and "data" may arrive either as an object or as a string holding JSON. The nested
 * Deserializer normalises "data" in place on the incoming object, then hands the whole element to
 * its own Gson instance, which reads only @Expose fields. The timestamp getters convert that
 * string lazily on each call. Equality and hashing compare id, type, data and timestamp only.
 */
package com.ixlato.lib.nchmc.tools.api.responses

import com.ixlato.lib.nchmc.tools.Journal
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type
import timber.log.Timber

data class ChildJournalEntry(
    @SerializedName("id")
    @Expose
    val id: String? = null,

    @SerializedName("type")
    @Expose
    val type: String? = null,

    @SerializedName("data")
    @Expose
    val data: JsonObject? = null,

    @SerializedName("timestamp")
    @Expose
    private val _timestamp: String? = null,

    @SerializedName("last_updated")
    @Expose
    private val _lastUpdated: String? = null
) {

    companion object {
        const val KEY_CHILD_ID = "key_child_id"
        const val KEY_TIMESTAMP = "timestamp"
        const val KEY_DATA = "data"

        @JvmStatic
        fun parseSeconds(value: String?): Long {
            // Null or non-numeric input falls back to 0, so "1700" gives 1700 and "abc" or null
            // gives 0.
            return value?.toLongOrNull() ?: 0L
        }
    }
    val timestampSec: Long get() = parseSeconds(_timestamp)
    /**
     * Seconds times 1000, so "12" gives 12000; a missing timestamp gives 0.
     */
    val timestampMillis: Long get() = timestampSec * 1000
    /**
     * A null type reaches Journal.fromType as an empty string.
     */
    val journal get() = Journal.fromType(type.orEmpty())

    // _lastUpdated is deliberately left out of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChildJournalEntry) return false
        if (id != other.id) return false
        if (type != other.type) return false
        if (data != other.data) return false
        if (_timestamp != other._timestamp) return false
        return true
    }

    /**
     * Uses the same four fields as equals, so entries that are equal also hash equally.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (_timestamp?.hashCode() ?: 0)
        return result
    }

    class Deserializer : JsonDeserializer<ChildJournalEntry> {
        private val jsonParser = JsonParser()
        /**
         * This instance has no Deserializer registered, so its fromJson call below reads the
         * fields directly instead of calling deserialize again.
         */
        private val internalGson = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): ChildJournalEntry {
            val jsonObj = json!!.asJsonObject
            val dataToFix = jsonObj["data"]
            // Null when "data" is absent or cannot be turned into an object.
            val fixed = dataToFix?.let { fixStringifyJsonObject(it, jsonParser) }
            when {
                // Rewrites the caller's JsonObject itself, so a bad "data" value is removed before
                // parsing and the property ends up null.
                fixed != null && !fixed.isJsonNull -> jsonObj.add("data", fixed)
                else -> jsonObj.remove("data")
            }
            return internalGson.fromJson(json, ChildJournalEntry::class.java)
        }

        companion object {
            // "data" may arrive as a stringified JSON object
            fun fixStringifyJsonObject(jsonElement: JsonElement, jsonParser: JsonParser): JsonObject? {
                return when {
                    jsonElement.isJsonObject -> jsonElement as JsonObject
                    else -> try {
                        // A string such as "{\"a\":1}" parses to an object; anything without a
                        // string form, or whose text is not an object, throws and is logged,
                        // giving null.
                        jsonElement.asString.let { badDataString ->
                            jsonParser.parse(badDataString).asJsonObject
                        }
                    } catch (err: Exception) {
                        Timber.e(err, "Error fixing journal entry, defaulting to null")
                        null
                    }
                }
            }
        }
    }
}
