/*
 * Holds one Child and a mode (VIEW, EDIT or CREATE) for a child profile screen. It loads the child
 * through the interactor, lets the view change its fields, and sends create, update or remove
 * requests. getChild must run first. It reuses a held child, loads one by id, or starts an empty
 * one in CREATE mode. Each setter changes a field only when the value differs, sets hasChanged and
 * pushes the child back to the view. Every interactor request shows the loading indicator, runs
 * through the scheduler, hides the indicator on success or error, and registers its disposable
 * with the base presenter.
 */
package com.ixlato.lib.nchmc.child.ui.profile

import android.os.Bundle
import com.ixlato.lib.component.utils.getEnum
import com.ixlato.lib.component.utils.putEnum
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.nchmc.child.api.Child
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import java.util.Calendar

internal class ChildProfilePresenter(private val interactor: ChildProfileContract.Interactor,
                                      schedulerRx2: IObservableSchedulerRx2,
                                      errorHandler: Mvp.ErrorHandler)
    : BasePresenterRx2<ChildProfileContract.View>(schedulerRx2, errorHandler), ChildProfileContract.Presenter {

    /**
     * Bundle keys shared by saveState and restoreState, so both sides must use the same names.
     */
    private companion object {
        private const val OUT_STATE_CHILD = "out_state_child"
        private const val OUT_STATE_TYPE = "out_state_type"
        private const val OUT_STATE_CHANGED = "out_state_changed"
    }

    /**
     * Null until getChild loads or creates a child, or restoreState supplies one; while it is null
     * the setters, updateOrCreateChild and removeChild do nothing.
     */
    private var child: Child? = null
    private var type: ChildProfileContract.Type = ChildProfileContract.Type.VIEW
    /**
     * Becomes true after the first setter that actually changes a value and is never reset here;
     * it is sent to the view with every setChild call.
     */
    private var hasChanged: Boolean = false

    /**
     * One indicator type is used for every request, so each show call is matched by a hide call on
     * the same type.
     */
    private val loadingType: LoadingType = LoadingType.IndeterminateCircleFullTranslucentContent

    override fun saveState(outState: Bundle) {
        super.saveState(outState)

        outState.apply {
            putParcelable(OUT_STATE_CHILD, child)
            putEnum(OUT_STATE_TYPE, type)
            putBoolean(OUT_STATE_CHANGED, hasChanged)
        }
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)

        savedState.apply {
            child = getParcelable(OUT_STATE_CHILD)
            // A missing mode falls back to VIEW, and a missing child stays null, so the next
            // getChild call loads or creates it again.
            type = getEnum<ChildProfileContract.Type>(OUT_STATE_TYPE) ?: ChildProfileContract.Type.VIEW
            hasChanged = getBoolean(OUT_STATE_CHANGED, false)
        }
    }

    override fun getChild(childId: String?) {
        // A held child, from an earlier call or restored state, is shown as is, with no request,
        // and childId is ignored.
        if (child != null) {
            getView().setChild(child!!, hasChanged, type)
        } else {
            if (!childId.isNullOrEmpty()) {
                getView().showLoading(loadingType, true)

                val disposable = interactor.getChild(childId)
                    .compose(scheduler.schedule())
                    .subscribe({ child ->
                        this.child = child
                        // Only a child owned by the user opens as editable; any other child is
                        // read-only.
                        type = if (child.isOwnedByUser) ChildProfileContract.Type.EDIT else ChildProfileContract.Type.VIEW

                        getView().setChild(child, hasChanged, type)
                        getView().showLoading(loadingType, false)
                    }, { error ->
                        getView().displayError(errorHandler.onError(error))
                        getView().showLoading(loadingType, false)
                    })

                // The subscription is handed to the base presenter, which tracks it with the
                // others.
                addDisposable(disposable)
            } else {
                // No id given: start a new child to be created
                if (child == null) {
                    // A blank Child in CREATE mode; hasChanged keeps its current value, so a fresh
                    // form starts as unchanged.
                    child = Child()
                    type = ChildProfileContract.Type.CREATE

                    getView().setChild(child!!, hasChanged, type)
                }
            }
        }
    }

    override fun updateOrCreateChild() {
        when (type) {
            ChildProfileContract.Type.CREATE -> {
                // When no child is held, the request is skipped without any view call.
                child?.apply {
                    // Marks the user as owner before the child is sent to the interactor.
                    setUserAsOwner()

                    getView().showLoading(loadingType, true)

                    val disposable = interactor.createChild(this)
                        .compose(scheduler.schedule())
                        .subscribe({ createdChild ->
                            getView().onChildCreated(createdChild)
                            getView().showLoading(loadingType, false)
                        }, { error ->
                            getView().displayError(errorHandler.onError(error))
                            getView().showLoading(loadingType, false)
                        })

                    addDisposable(disposable)
                }
            }
            ChildProfileContract.Type.EDIT -> {
                child?.apply {
                    getView().showLoading(loadingType, true)

                    val disposable = interactor.updateChild(this)
                        .compose(scheduler.schedule())
                        .subscribe({ updatedChild ->
                            getView().onChildUpdated(updatedChild)
                            getView().showLoading(loadingType, false)
                        }, { error ->
                            getView().displayError(errorHandler.onError(error))
                            getView().showLoading(loadingType, false)
                        })

                    addDisposable(disposable)
                }
            }
            // Saving in VIEW mode is a programming error, so the view should offer saving only for
            // CREATE or EDIT.
            ChildProfileContract.Type.VIEW -> throw IllegalStateException("Error cannot update a view child")
        }
    }

    override fun removeChild() {
        child?.apply {
            getView().showLoading(loadingType, true)

            // Sends the held child to removeChild; on success the view gets onChildRemoved, and
            // the held child here is left as it was.
            val disposable = interactor.removeChild(this)
                .compose(scheduler.schedule())
                .subscribe({
                        getView().onChildRemoved()
                        getView().showLoading(loadingType, false)
                    }, { error ->
                        getView().displayError(errorHandler.onError(error))
                        getView().showLoading(loadingType, false)
                    })

            addDisposable(disposable)
        }
    }

    override fun getType(): ChildProfileContract.Type {
        // Throws until getChild or restoreState has set a child, because the mode is only
        // meaningful once it is known.
        if (child == null) {
            throw IllegalStateException("Error need the child to load before returning the type call getChild first")
        }

        return type
    }

    override fun setFirstName(firstName: String) {
        child?.apply {
            if (this.firstName != firstName) {
                this.firstName = firstName
                hasChanged = true

                getView().setChild(this, hasChanged, type)
            }
        }
    }

    override fun setMiddleName(middleName: String) {
        child?.apply {
            if (this.middleName != middleName) {
                this.middleName = middleName
                hasChanged = true

                getView().setChild(this, hasChanged, type)
            }
        }
    }

    override fun setLastName(lastName: String) {
        child?.apply {
            if (this.lastName != lastName) {
                this.lastName = lastName
                hasChanged = true

                getView().setChild(this, hasChanged, type)
            }
        }
    }

    override fun setDob(dob: Calendar) {
        child?.apply {
            // With no birthday set, any date is taken, even one equal to the stored calendar; with
            // one set, only a different date counts as a change.
            if (!isBirthdaySet || dob != birthdayCalendar) {
                setBirthday(dob)
                hasChanged = true

                getView().setChild(this, hasChanged, type)
            }
        }
    }

    override fun setGender(gender: String) {
        child?.apply {
            if (this.gender != gender) {
                this.gender = gender
                hasChanged = true

                getView().setChild(this, hasChanged, type)
            }
        }
    }

    override fun setZipCode(zipCode: String) {
        // Same change check as the other setters, written with explicit null checks; an equal zip
        // code leaves hasChanged and the view untouched.
        if (child != null && zipCode != child!!.zipCode) {
            child!!.zipCode = zipCode
            hasChanged = true

            getView().setChild(child!!, hasChanged, type)
        }
    }

    override fun setMyChartPatient(checked: Boolean) {
        // Boolean flags count as changed only when the new state differs, so repeated clicks with
        // the same state do not mark the child as changed.
        if (child != null && checked != child!!.isMychartPatient) {
            child!!.isMychartPatient = checked
            hasChanged = true

            getView().setChild(child!!, hasChanged, type)
        }
    }

    override fun setNationwidePatient(checked: Boolean) {
        if (child != null && checked != child!!.isNationwidePatient) {
            child!!.isNationwidePatient = checked
            hasChanged = true

            getView().setChild(child!!, hasChanged, type)
        }
    }

    override fun setClinicalTrialOptIn(checked: Boolean) {
        if (child != null && checked != child!!.isClinicalTrialOptIn) {
            child!!.isClinicalTrialOptIn = checked
            hasChanged = true

            getView().setChild(child!!, hasChanged, type)
        }
    }
}
