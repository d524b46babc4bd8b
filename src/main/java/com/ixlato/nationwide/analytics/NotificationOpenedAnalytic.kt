/*
 * Wraps an NchNotification as a notification_clicked analytic that is tied to the notification's
 * profile id and reports its type. Parceling stores only the wrapped notification, and CREATOR
 * reads one back and wraps it again.
 */
package com.ixlato.nationwide.analytics

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.notifications.analytics.DhNotificationOpenedAnalytic
import com.ixlato.nationwide.notifications.NchNotification

data class NotificationOpenedAnalytic(private val data: NchNotification) : DhNotificationOpenedAnalytic(data.profileId) {

    override fun getDuetData() = data.type
    override fun getDuetName() = "notification_clicked"

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes nothing of its own, so the parcel layout is exactly the notification's, matching what
     * CREATOR reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        data.writeToParcel(dest, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationOpenedAnalytic> = object : Parcelable.Creator<NotificationOpenedAnalytic> {
            override fun createFromParcel(parcel: Parcel) = NotificationOpenedAnalytic(NchNotification.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<NotificationOpenedAnalytic?> {
                return arrayOfNulls(size)
            }
        }
    }
}
