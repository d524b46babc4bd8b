/*
 * Declares the contract for the child profile screen: the view receives results, the presenter
 * takes field edits and commands, and the interactor wraps the remote calls as observables, with
 * Type naming the screen mode.
 */
package com.ixlato.lib.nchmc.child.ui.profile

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.nchmc.child.api.Child
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue
import java.util.Calendar

class ChildProfileContract {

    interface View : Mvp.View {
        fun onChildCreated(child: Child)

        fun onChildUpdated(child: Child)

        fun onChildRemoved()

        fun setChild(child: Child, hasChanged: Boolean, type: Type)
    }

    interface Presenter : Mvp.Presenter<View> {

        fun setDob(dob: Calendar)

        fun setGender(gender: String)

        fun setFirstName(firstName: String)

        fun setMiddleName(middleName: String)

        fun setLastName(lastName: String)

        fun setZipCode(zipCode: String)

        fun setNationwidePatient(checked: Boolean)

        fun setMyChartPatient(checked: Boolean)

        fun setClinicalTrialOptIn(checked: Boolean)

        fun getType(): Type

        /**
         * Takes a nullable id, unlike the interactor's getChild, which needs a non-null one.
         */
        fun getChild(childId: String?)

        fun updateOrCreateChild()

        fun removeChild()
    }

    interface Interactor {
        @CheckReturnValue
        fun getChild(childId: String): Observable<Child>

        @CheckReturnValue
        fun createChild(child: Child): Observable<Child>

        @CheckReturnValue
        fun updateChild(child: Child): Observable<Child>

        /**
         * Emits a Boolean; the interactor implementation maps any successful response to true.
         */
        @CheckReturnValue
        fun removeChild(child: Child): Observable<Boolean>
    }

    enum class Type {
        EDIT,
        VIEW,
        CREATE
    }

}
