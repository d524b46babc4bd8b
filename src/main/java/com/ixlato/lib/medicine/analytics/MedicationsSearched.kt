/*
 * Reports a medication search as an analytics event under one fixed name, passing the query
 * unchanged as duet data and under the key query in the Firebase bundle.
 */
package com.ixlato.lib.medicine.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

data class MedicationsSearched(private val query: String) : DhTracker.Event() {
    companion object {
        private const val NAME = "medications_view_search_term"
    }

    override fun getDuetName(): String = NAME

    override fun getDuetData(): String? = query

    override fun getFirebaseName(): String = NAME

    override fun getFirebaseData(): Bundle? = Bundle().apply { putString("query", query) }
}
