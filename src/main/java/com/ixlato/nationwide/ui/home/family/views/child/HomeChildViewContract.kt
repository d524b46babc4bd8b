/*
 * Groups the view, presenter and interactor interfaces for the home child card. The presenter's
 * getData subscribes to the interactor's appointment-text Single and image Observable, then pushes
 * the results into the view's two setters.
 */
package com.ixlato.nationwide.ui.home.family.views.child

import com.ixlato.lib.component.utils.DhOptional
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.nchmc.child.api.Child
import com.ixlato.lib.nchmc.child.ui.image.ChildImage

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

class HomeChildViewContract {

    interface View : Mvp.View {
        fun setChildImage(childImage: ChildImage?)
        fun setNextAppointment(displayText: String)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getData(child: Child)
    }

    interface Interactor {
        @CheckReturnValue
        fun getTimelineNextAppointment(child: Child): Single<String>
        @CheckReturnValue
        fun getImage(childId: String): Observable<DhOptional<ChildImage>>
    }
}
