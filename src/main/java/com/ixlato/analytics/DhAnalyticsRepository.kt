/*
 * Thin layer over the DAO that logs each operation and flags events as synced before they are
 * saved back.
 */
package com.ixlato.analytics

import io.reactivex.Completable
import io.reactivex.Observable
import timber.log.Timber

class DhAnalyticsRepository {
    /**
     * Taken from the singleton's database when the repository is created.
     */
    private val dao: AnalyticsDao = DhAnalyticsSingleton.getInstance().db.analyticsDao
    fun getUnsyncedEvents(): Observable<List<DhAnalyticEvent>> {
        // Logging happens when the stream is built, not when the query runs.
        Timber.i("Getting unsynced events")
        return dao.getUnsyncedEvents()
    }

    fun saveEvent(event: DhAnalyticEvent): Completable {
        Timber.i("Event Saved")
        return dao.saveEvent(event)
    }

    fun deleteSyncedEvents(): Completable {
        Timber.i("Event Deleted")
        return dao.deleteSyncedEvents()
    }

    /**
     * The passed objects are changed at call time, before and regardless of subscription, so the
     * update writes isSynced = 1.
     */
    fun markAsSynced(events: List<DhAnalyticEvent>): Completable {
        for (i in 0 until events.size)
            events[i].isSynced = true
        Timber.i("Marking events as Synced")
        return dao.markAsSynced(events)
    }
}
