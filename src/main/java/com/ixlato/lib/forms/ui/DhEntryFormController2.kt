/*
 * Shows the same entry form inside a DhBaseController instead of an activity. newInstance packs
 * the form, settings, answers JSON and a screen key into a Bundle, and init checks every one of
 * them. The form view is created and set up in inflateView, keyboard watching starts in
 * onPostCreateView, and the form is bound each time the controller attaches. Form and keyboard
 * events go to the host activity, which must implement ActionListener. Each event is tagged with
 * the screen key so one listener can tell several controllers apart.
 */
package com.ixlato.lib.forms.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

import com.ixlato.lib.component.ui.DhBaseController
import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.R

class DhEntryFormController2(args: Bundle) : DhBaseController(args), FormCallback,
    DhSoftKeyboardStateHelper.SoftKeyboardStateListener {
    private val form: IEntryForm
    private val settings: FormSettings
    private var keyboardStateHelper: DhSoftKeyboardStateHelper? = null
    lateinit var entryFormView: IDhEntryFormView
        private set
    private val key: String
    private var actionListener: ActionListener? = null
    private val answers: DhFormsImmutableMap

    /**
     * Unlike the activity, all four arguments are required here, answers included. Any missing one
     * throws during construction.
     */
    init {
        form = args.getParcelable(EXTRA_ENTRY_FORM)
            ?: throw IllegalArgumentException("Error you need to pass in the entry from")
        settings = args.getParcelable(EXTRA_SETTINGS)
            ?: throw IllegalArgumentException("Error you need to pass in the settings")
        answers = DhFormsImmutableMap(
            args.getString(EXTRA_ANSWERS)
                ?: throw IllegalArgumentException("Error you need to pass in answers as json")
        )
        key = args.getString(EXTRA_KEY)
            ?: throw IllegalArgumentException("Error you need to pass in the screen key")
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(contentLayoutId, container, false)
        // The cast throws if the layout's form view does not implement IDhEntryFormView.
        entryFormView = view.findViewById<View>(R.id.dh_form_entry_form_view) as IDhEntryFormView
        entryFormView.setupView(this, settings, this)
        return view
    }

    override fun onPostCreateView(view: View, container: ViewGroup) {
        super.onPostCreateView(view, container)
        // The helper watches this controller's view and is released in onDestroyView, so it lives
        // only as long as the view.
        keyboardStateHelper = DhSoftKeyboardStateHelper(view)
        keyboardStateHelper?.addSoftKeyboardStateListener(this)
    }

    @get:LayoutRes
    private val contentLayoutId: Int
        get() = R.layout.dh_form_entry_controller

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        // This runs after inflateView has assigned entryFormView, so the lateinit field is already
        // set.
        entryFormView.restoreState(savedViewState)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // A host activity that is not an ActionListener, or a missing activity, fails here with a
        // cast exception.
        actionListener = activity as ActionListener
        // The form is rebound with the constructor's answers on every attach, not only the first.
        entryFormView.setEntryForm(form, answers, cacheAnswers = false)
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        entryFormView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        entryFormView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Clearing the listener makes the null checks in the callbacks below drop any event that
        // arrives while detached.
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

    // FormCallback
    override fun onEntryFormSubmit(answers: DhFormsImmutableMap) {
        // If no listener is attached, the submitted answers are discarded silently.
        if (actionListener != null) {
            actionListener!!.onEntryFormSubmit(key, answers)
        }
    }

    override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {
    }

    override fun onEntryFormCancel() {
        if (actionListener != null) {
            actionListener!!.onEntryFormCancel(key)
        }
    }

    override fun onEntryFormTitleChanged(newTitle: CharSequence, show: Boolean) {
        if (actionListener != null) {
            actionListener!!.onEntryFormTitleChanged(key, newTitle, show)
        }
    }

    /**
     * Both keyboard callbacks map onto one listener method with a flag. The keyboard height in
     * pixels is not passed on.
     */
    override fun onSoftKeyboardClosed() {
        if (actionListener != null) {
            actionListener!!.onEntryFormSoftKeyboardOpened(key, false)
        }
    }

    override fun onSoftKeyboardOpened(pixels: Int) {
        if (actionListener != null) {
            actionListener!!.onEntryFormSoftKeyboardOpened(key, true)
        }
    }

    /**
     * The form view gets the back press first. The base controller's handling runs only when the
     * form reports that it did not consume it.
     */
    override fun handleBack(): Boolean {
        if (onBackPressed()) {
            return true
        }
        return super.handleBack()
    }

    /**
     * Implemented by the host activity. Every method receives the screen key given to newInstance.
     */
    interface ActionListener {
        fun onEntryFormSubmit(key: String, answers: DhFormsImmutableMap)
        fun onEntryFormCancel(key: String)
        fun onEntryFormTitleChanged(key: String, newTitle: CharSequence, show: Boolean)
        fun onEntryFormSoftKeyboardOpened(key: String, isKeyboardOpen: Boolean)
    }

    fun onBackPressed(): Boolean = entryFormView.onBackPressed()

    /**
     * These let the host route its own positive and negative buttons to the form. The Boolean
     * returned is whatever the form view reports.
     */
    fun onPositivePressed(): Boolean = entryFormView.onPositiveButtonClicked()

    fun onNegativePressed(): Boolean = entryFormView.onNegativeButtonClicked()

    companion object {
        private const val EXTRA_ENTRY_FORM = "extra_entry_form"
        private const val EXTRA_SETTINGS = "extra_settings"
        private const val EXTRA_KEY = "extra_key"
        private const val EXTRA_ANSWERS = "extra_answers"

        // Builds the argument Bundle that init expects, with the answers serialized to JSON so
        // they can be stored as a plain string.
        @JvmStatic
        fun newInstance(
            form: IEntryForm,
            answers: DhFormsImmutableMap,
            settings: FormSettings,
            key: String
        ): DhEntryFormController2 {
            val args = Bundle()
            args.putParcelable(EXTRA_ENTRY_FORM, form)
            args.putParcelable(EXTRA_SETTINGS, settings)
            args.putString(EXTRA_ANSWERS, answers.toJsonString())
            args.putString(EXTRA_KEY, key)
            return DhEntryFormController2(args)
        }
    }
}
