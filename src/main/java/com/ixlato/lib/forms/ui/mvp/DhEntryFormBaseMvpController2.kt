/*
 * Hosts an entry form inside a controller and reports form events to the hosting activity through
 * ActionListener instead of changing its own UI. Each event carries the key from
 * getEntryFormCallbackKey, so one activity can tell several forms apart. The view is inflated and
 * the form view set up in inflateView, and the keyboard helper is attached in onPostCreateView and
 * removed in onDestroyView. On every attach the controller takes the activity as its listener and
 * asks the presenter for the form and answers. On detach the listener is dropped, so callbacks
 * that arrive while detached do nothing.
 */
package com.ixlato.lib.forms.ui.mvp

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper
import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper.SoftKeyboardStateListener
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.ui.DhEntryFormController2
import com.ixlato.lib.forms.ui.FormCallback
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.forms.ui.IDhEntryFormView
import com.ixlato.lib.mvp2.view.MvpDhBaseController

/**
 * Subclasses supply the callback key and the FormSettings and can override the layout, and the
 * presenter is bound to the View contract this class implements.
 */
abstract class DhEntryFormBaseMvpController2<V : DhEntryFormContract.View, P : DhEntryFormContract.Presenter<V>>
    : MvpDhBaseController<V, P>, DhEntryFormContract.View, FormCallback,
    SoftKeyboardStateListener {

    //region Constructor
    constructor(): super()

    constructor(args: Bundle) : super(args)
    //endregion

    //region Private Fields
    private lateinit var entryFormView: IDhEntryFormView
    /**
     * Non-null only between onAttach and onDetach, which is why every callback reaches it through
     * a safe call.
     */
    private var actionListener: ActionListener? = null
    private var keyboardStateHelper: DhSoftKeyboardStateHelper? = null
    //endregion

    //region Controller Lifecycle
    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        // Inflated with attachToRoot false, so the returned view is not added to the container
        // here.
        val view = inflater.inflate(getContentLayoutId(), container, false)
        // The layout's view with this id must implement IDhEntryFormView, or this cast throws
        // ClassCastException.
        entryFormView = view.findViewById<View>(R.id.dh_form_entry_form_view) as IDhEntryFormView
        entryFormView.setupView(this, getEntryFormSettings(), this)
        return view
    }

    override fun onPostCreateView(view: View, container: ViewGroup) {
        super.onPostCreateView(view, container)
        // Listens on this controller's own root view and is paired with removal in onDestroyView,
        // so each new view gets a fresh helper.
        keyboardStateHelper = DhSoftKeyboardStateHelper(view)
        keyboardStateHelper?.addSoftKeyboardStateListener(this)
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        // Restoring works because inflateView has already set up the form view by the time the
        // view state comes back.
        entryFormView.restoreState(savedViewState)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The hosting activity must implement ActionListener, or this cast throws
        // ClassCastException on attach.
        actionListener = activity as ActionListener
        // Runs on every attach, not only the first, so the form and answers are requested again
        // each time the controller is reattached.
        presenter.getEntryFormAndAnswers()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        entryFormView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        entryFormView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Cleared so that events arriving while detached reach no activity.
        actionListener = null
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        entryFormView.saveState(outState)
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        keyboardStateHelper?.removeSoftKeyboardStateListener(this)
        keyboardStateHelper = null
    }
    //endregion

    //region Actionbar/Toolbar Navigation
    override fun handleBack(): Boolean {
        // The form view's back handling comes first, and the base controller handles back only
        // when it declines.
        if (onBackPressed()) return true
        return super.handleBack()
    }

    /**
     * Open so subclasses can intercept back before or instead of the form view.
     */
    open fun onBackPressed(): Boolean {
        return entryFormView.onBackPressed()
    }
    //endregion

    //region EntryFormView FormCallback
    override fun onEntryFormSubmit(answers: DhFormsImmutableMap) {
        presenter.onFormCompleted(answers)
    }

    override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {
        // NO-OP
    }

    /**
     * Cancel goes straight to the activity, unlike submit, which goes to the presenter first.
     */
    override fun onEntryFormCancel() {
        actionListener?.onEntryFormCancel(getEntryFormCallbackKey())
    }

    override fun onEntryFormTitleChanged(newTitle: CharSequence, show: Boolean) {
        actionListener?.onEntryFormTitleChanged(getEntryFormCallbackKey(), newTitle, show)
    }
    //endregion

    //region SoftKeyboard Callbacks
    override fun onSoftKeyboardClosed() {
        // Both keyboard callbacks use the same listener method, with false for closed and true for
        // opened, and the pixel height is not passed on.
        actionListener?.onEntryFormSoftKeyboardOpened(getEntryFormCallbackKey(), false)
    }

    override fun onSoftKeyboardOpened(pixels: Int) {
        actionListener?.onEntryFormSoftKeyboardOpened(getEntryFormCallbackKey(), true)
    }
    //endregion

    //region EntryForm Contract
    override fun setEntryForm(form: IEntryForm, answers: DhFormsImmutableMap, forceLoad: Boolean) {
        entryFormView.setEntryForm(form, answers, forceLoad)
    }

    override fun onAnswersSaved(savedAnswers: DhFormsImmutableMap) {
        // The activity hears of a submit only here, once the presenter reports the answers saved,
        // and onEntryFormSubmit above only hands them to the presenter.
        actionListener?.onEntryFormSubmit(getEntryFormCallbackKey(), savedAnswers)
    }

    override fun displayError(error: String) {
        // Errors are handed to the activity with this form's key rather than shown by the
        // controller.
        actionListener?.onEntryFormDisplayError(getEntryFormCallbackKey(), error)
    }

    override fun showProgress(show: Boolean) {
        // Progress display is left entirely to the activity.
        actionListener?.onEntryFormShowProgress(getEntryFormCallbackKey(), show)
    }
    //endregion

    //region Abstract Methods
    abstract fun getEntryFormCallbackKey(): String
    abstract fun getEntryFormSettings(): FormSettings
    //endregion

    //region Helper Methods
    fun getEntryFormView() = entryFormView
    //endregion

    //region ActionListener
    /**
     *  Implemented by the host activity to receive entry form callbacks
     */
    interface ActionListener : DhEntryFormController2.ActionListener {
        /**
         * Adds progress and error reporting to the inherited form callbacks, and both new methods
         * take the callback key first, like the inherited ones used here.
         */
        fun onEntryFormShowProgress(key: String, show: Boolean)
        fun onEntryFormDisplayError(key: String, error: String)
    }
    //endregion

    open fun getContentLayoutId() = R.layout.dh_form_entry_controller
}
