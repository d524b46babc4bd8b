/*
 * Defines the checklist data contract keyed by a child id: saving and loading each checklist kind,
 * fetching a combined export text, and resolving pediatric locations. Most calls return RxJava
 * Singles, so work and errors surface through subscription.
 */
package com.ixlato.lib.nchmc.tools.epilepsy.checklist.api

import android.content.Intent
import com.ixlato.lib.component.utils.DhOptional
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import kotlin.Pair

interface ChecklistRepository {
    @CheckReturnValue
    fun sendAdultAppt(childId: String, appt: ChecklistAdultAppt): Single<ChecklistAdultAppt>

    @CheckReturnValue
    fun getAdultAppt(childId: String): Single<ChecklistAdultAppt>

    @CheckReturnValue
    fun sendPediatricAppt(childId: String, appt: ChecklistPediatricAppt): Single<ChecklistPediatricAppt>

    @CheckReturnValue
    fun getPediatricAppt(childId: String): Single<ChecklistPediatricAppt>

    @CheckReturnValue
    fun getExport(childId: String): Single<String>

    /**
     * Unlike the other members this returns synchronously, with no Single around the list.
     */
    fun getPediatricLocations(): List<Pair<String, String>>

    @CheckReturnValue
    fun getLocationDetailIntent(locationName: String): Single<DhOptional<Intent>>
}
