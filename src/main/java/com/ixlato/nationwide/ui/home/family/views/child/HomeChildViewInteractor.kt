/*
 * Supplies the home child card's data: the next appointment text from the timeline API, and the
 * selected image from the image repository. The appointment stream is reduced to one string, where
 * an empty string stands for no upcoming event or a failed timeline call.
 */
package com.ixlato.nationwide.ui.home.family.views.child

import com.ixlato.lib.component.utils.DhOptional
import com.ixlato.lib.nchmc.child.api.Child
import com.ixlato.lib.nchmc.child.ui.image.ChildImage
import com.ixlato.lib.nchmc.child.ui.image.ChildImageRepository
import com.ixlato.lib.nchmc.timeline.api.TimelineApiService
import com.ixlato.lib.nchmc.timeline.timeline.TimelineUtils
import com.ixlato.lib.nchmc.timeline.timeline.main.TimelineInteractor

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

import timber.log.Timber

class HomeChildViewInteractor(
        private val childImageRepository: ChildImageRepository,
        private val timelineApiService: TimelineApiService
) : HomeChildViewContract.Interactor {

    @CheckReturnValue
    override fun getTimelineNextAppointment(child: Child): Single<String> {
        return TimelineInteractor.getTimelineApi(timelineApiService, child, 1.toString())
                .map { appointments ->
                    val eventGroup = TimelineUtils.getNextEventGroup(appointments) ?: return@map ""
                    // Joins the group's text with newline separators and formats dates with a
                    // two-digit month, day and year.
                    TimelineUtils.getNextEventGroupText(eventGroup, child, "\n", NEXT_APPOINTMENT_DATE_FORMAT)
                }
                .onErrorReturn {
                    Timber.e(it, "Error getting timeline")
                    ""
                }
                .singleOrError()
    }

    override fun getImage(childId: String): Observable<DhOptional<ChildImage>> {
        return childImageRepository.getSelectedImage(childId)
    }

    companion object {
        private const val NEXT_APPOINTMENT_DATE_FORMAT = "MM/dd/yy"
    }
}
