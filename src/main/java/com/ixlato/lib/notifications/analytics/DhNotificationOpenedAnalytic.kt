/*
 * Tracker event for an opened notification that hands its constructor's profile id to the tracker
 * as the override profile id.
 */
package com.ixlato.lib.notifications.analytics

import android.os.Parcelable

import com.ixlato.lib.analytics.tracker.DhTracker

abstract class DhNotificationOpenedAnalytic(private val profileId: String) : DhTracker.Event(), Parcelable {
    override fun getOverrideProfileId(): String? = profileId
}
