/*
 * Builds the child screen's item list from the child profile, its medications and its selected
 * image. The list has header, medication, toolkit, timeline and growth sections, separated by
 * dividers. Removing a toolkit deletes the module remotely, records an analytics event and then
 * reruns the same list build, so callers always receive a complete ViewData. Image and medication
 * loads block inside stream operators, so the subscriber's scheduler decides which thread waits.
 */
package com.ixlato.nationwide.ui.child.view

import android.content.Context

import com.ixlato.care.api.CareApiService
import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.medicine.api.MmRepository
import com.ixlato.lib.medicine.models.IMedicine
import com.ixlato.lib.nchmc.child.api.Child
import com.ixlato.lib.nchmc.child.api.ChildApiService
import com.ixlato.lib.nchmc.child.ui.image.ChildImageRepository
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.account.storage.AccountStorage
import com.ixlato.nationwide.ui.child.view.items.ChildItemAddMedication
import com.ixlato.nationwide.ui.child.view.items.ChildItemGrowth
import com.ixlato.nationwide.ui.child.view.items.ChildItemHistory
import com.ixlato.nationwide.ui.child.view.items.ChildItemMedication
import com.ixlato.nationwide.ui.child.view.items.ChildItemTimeline
import com.ixlato.nationwide.ui.child.view.items.ChildItemToolKit
import com.ixlato.nationwide.ui.child.view.items.ChildItemToolKitAdd
import com.ixlato.nationwide.ui.child.view.items.IChildItem
import com.ixlato.nationwide.ui.home.HomeDividerItem
import com.ixlato.nationwide.utils.UiUtils

import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

import timber.log.Timber

class ChildViewInteractor(private val context: Context,
                          private val mmRepository: MmRepository,
                          private val childImageRepository: ChildImageRepository,
                          private val careApiService: CareApiService,
                          private val childApiService: ChildApiService,
                          private val accountStorage: AccountStorage)
    : ChildViewContract.Interactor {

    companion object {
        /**
         * Analytics event name sent after a toolkit module is deleted, paired with the toolkit id.
         */
        private const val EVENT_MODULE_REMOVED = "module_removed"
    }

    @CheckReturnValue
    override fun getItems(childId: String): Observable<ChildViewContract.ViewData> =
            getChild(childId).flatMap { child ->
                val childIdParsed = child.id
                // Loading inside the stream lets a failed medication fetch fall back to an empty list
                Observable.fromCallable { mmRepository.fetchUsersMedications(childIdParsed).blockingGet() }
                        .map { response -> response.medications.map { it as IMedicine } }
                        .onErrorReturn {
                            Timber.e(it, "Error loading medications")
                            listOf()
                        }
                        .map { medications ->
                    val items = mutableListOf<IChildItem>()

                    /** Header History **/
                    val childImageOptional = childImageRepository.getSelectedImage(childIdParsed).blockingFirst()
                    val childImage = childImageOptional.item
                    // Header editing is offered only when the child belongs to the user and an
                    // account is signed in.
                    val editableHeader = child.isOwnedByUser && accountStorage.isLoggedIn
                    items += ChildItemHistory(childIdParsed, child.firstLastName, childImage, editableHeader)

                    /** Divider Medications **/
                    val medicationsTitle = context.getString(R.string.child_view_divider_medications)
                    items += HomeDividerItem(medicationsTitle)

                    /** Medications **/
                    for (medication in medications) {
                        items += ChildItemMedication(childIdParsed, medication)
                    }
                    val possessiveChildName = UiUtils.getPossessiveSubtitle(context, child.firstLastName, context.getString(R.string.tools_home_left_epilepsy))
                    items += ChildItemAddMedication(childIdParsed, child.firstLastName, possessiveChildName)

                    /** Divider Tool Kit **/
                    val toolKitTitle = context.getString(R.string.child_view_divider_tools4u)
                    items += HomeDividerItem(toolKitTitle)
                    /** Tool Kit **/
                    child.assignedToolKits?.let {
                        // A null toolkit list adds no rows, but the add-toolkit row below is still
                        // appended; null ids or names become empty strings.
                        for (childToolKit in it) {
                            items += ChildItemToolKit(childToolKit.id ?: "", childToolKit.name
                                    ?: "", child.id, child.firstLastName)
                        }
                    }
                    items += ChildItemToolKitAdd(child)

                    /** Divider Timeline **/
                    val timelineTitle = context.getString(R.string.child_view_divider_timeline)
                    items += HomeDividerItem(timelineTitle)
                    /** Timeline **/
                    items += ChildItemTimeline(child)

                    /** Divider Growth **/
                    val growthTitle = context.getString(R.string.child_view_divider_growth)
                    items += HomeDividerItem(growthTitle)
                    /** Growth **/
                    items += ChildItemGrowth(childIdParsed, child.birthdayInSeconds * 1000)

                    ChildViewContract.ViewData(items, child.firstLastName)
                }
            }

    @CheckReturnValue
    private fun getChild(childId: String): Observable<Child> =
            childApiService.getChild(childId).map { it.profiles.first() }

    override fun removeToolKit(toolkitId: String, childId: String): Observable<ChildViewContract.ViewData> =
            careApiService.deleteModule(toolkitId, childId).toSingleDefault(true).toObservable().flatMap {

                // track
                DhTrackerSingleton.sendEvent(DhTrackerEventCompat(EVENT_MODULE_REMOVED, toolkitId))

                // Rebuilds the entire list from the server rather than dropping one row locally.
                getItems(childId)
            }
}
