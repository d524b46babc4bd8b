/*
 * Event built from plain values: a name, optional Duet data and a profile override; Firebase uses
 * the same name and gets no bundle.
 */
package com.ixlato.lib.analytics.tracker

import android.os.Bundle

data class DhTrackerEventCompat(
    private val eventName: String,
    private val eventData: String? = null,
    private val profileId: String? = null
) : DhTracker.Event() {

    override fun getDuetName(): String = eventName

    override fun getDuetData(): String? = eventData

    override fun getFirebaseName(): String = getDuetName()

    override fun getFirebaseData(): Bundle? = null

    override fun getOverrideProfileId(): String? = profileId
}
