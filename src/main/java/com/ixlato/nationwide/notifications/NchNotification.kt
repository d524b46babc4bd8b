/*
 * Holds the fields of one push payload, built either from the Firebase data map or from a Parcel.
 * Missing map keys become empty strings, so every field is non-null. The receive time is taken
 * from the clock when the map constructor runs. It is not read from the payload. The Parcel write
 * and the Creator's read use the same fixed order: three strings, the long, then three strings.
 * Changing one without the other would shift every field after the change.
 */
package com.ixlato.nationwide.notifications

import android.os.Parcel
import android.os.Parcelable

/**
 * type selects the notification class in NchFcmPushListener. message supplies the body text shown
 * by TimelineNotification.
 */
data class NchNotification(
        val type: String,
        val message: String,
        val subject: String,
        val dateReceivedMillis: Long,
        val messageId: String,
        val eventId: String,
        val profileId: String
): Parcelable {

    // subject falls back to the message text when absent
    constructor(data: Map<String, String>) : this(
            data[TYPE] ?: "",
            data[MESSAGE] ?: "",
            data[SUBJECT] ?: data[MESSAGE] ?: "",
            System.currentTimeMillis(),
            data[MESSAGE_ID] ?: "",
            data[EVENT_ID] ?: "",
            data[PROFILE_ID] ?: "")

    /**
     * No file descriptors are written, so no content flags are set.
     */
    override fun describeContents() = 0

    /**
     * The write order must stay in step with Creator.createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(message)
        parcel.writeString(subject)
        parcel.writeLong(dateReceivedMillis)
        parcel.writeString(messageId)
        parcel.writeString(eventId)
        parcel.writeString(profileId)
    }

    companion object {

        /**
         * These are the keys read from the Firebase message data map.
         */
        private const val MESSAGE_ID = "message_id"
        private const val EVENT_ID = "event_id"
        private const val PROFILE_ID = "profile_id"
        private const val TYPE = "type"
        private const val MESSAGE = "message"
        private const val SUBJECT = "subject"

        @JvmField
        val CREATOR: Parcelable.Creator<NchNotification> = Creator()

    }

    class Creator : Parcelable.Creator<NchNotification> {

        /**
         * The !! would throw on a null string. writeToParcel writes only non-null fields, so a
         * parcel it produced reads back fully.
         */
        override fun createFromParcel(parcel: Parcel): NchNotification {
            return NchNotification(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }

        /**
         * The slots start null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<NchNotification?> {
            return arrayOfNulls(size)
        }

    }

}
