/*
 * Hosts an entry form inside an activity and connects the form view in the layout to the presenter
 * and to a soft-keyboard listener. In onCreate the form view is set up with this activity as both
 * host and FormCallback and its saved state is restored. Only after that is the presenter asked
 * for the form and answers, which come back through setEntryForm. Saved state, activity results,
 * permission results and back presses are passed on to the form view, and a submitted form goes to
 * the presenter. The toolbar is hidden while the keyboard is open, and subclasses supply the
 * FormSettings.
 */
package com.ixlato.lib.forms.ui.mvp

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper
import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper.SoftKeyboardStateListener
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.ui.FormCallback
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.forms.ui.IDhEntryFormView
import com.ixlato.lib.mvp2.view.MvpDhBaseActivity

abstract class DhEntryFormBaseMvpActivity2<V : DhEntryFormContract.View, P : DhEntryFormContract.Presenter<V>>
    : MvpDhBaseActivity<V, P>(), DhEntryFormContract.View, FormCallback,
    SoftKeyboardStateListener {

    //region Private Fields
    private lateinit var entryFormView: IDhEntryFormView
    private lateinit var subtitle: View
    private var keyboardStateHelper: DhSoftKeyboardStateHelper? = null
    //endregion

    //region Activity Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subtitle = findViewById(R.id.dh_include_subtitle_view)
        // The view with this id must implement IDhEntryFormView, or this cast throws
        // ClassCastException.
        entryFormView = findViewById<View>(R.id.dh_form_entry_form_view) as IDhEntryFormView
        entryFormView.setupView(this, getEntryFormSettings(), this)
        // On a fresh start savedInstanceState is null, so restoreState has to accept a null
        // Bundle.
        entryFormView.restoreState(savedInstanceState)
        keyboardStateHelper = DhSoftKeyboardStateHelper(rootView)
        keyboardStateHelper?.addSoftKeyboardStateListener(this)

        // Requested last, after setup and state restore, so the form view is ready when
        // setEntryForm delivers the form.
        presenter.getEntryFormAndAnswers()
    }

    override fun getContentLayoutId() = R.layout.dh_form_entry_activity

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        entryFormView.saveState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        entryFormView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        entryFormView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        // The form view handles back first, and the default back handling runs only when it
        // returns false.
        if(!entryFormView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering and nulling the helper keeps it from calling back into a destroyed
        // activity.
        keyboardStateHelper?.removeSoftKeyboardStateListener(this)
        keyboardStateHelper = null
    }
    //endregion

    //region EntryFormView FormCallback
    override fun onEntryFormTitleChanged(newTitle: CharSequence, show: Boolean) {
        setSubtitle(newTitle)
        // The show flag controls visibility apart from the text, so a title can be set while the
        // subtitle view stays hidden.
        DhUtils.setViewVisibility(subtitle, show)
    }

    override fun onEntryFormSubmit(answers: DhFormsImmutableMap) {
        presenter.onFormCompleted(answers)
    }

    override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {
        // NO-OP
    }
    //endregion

    //region SoftKeyboard Callbacks
    override fun onSoftKeyboardClosed() {
        // The toolbar view is shown again when the keyboard closes; together with the next
        // callback it is hidden only while the keyboard is open.
        DhUtils.setViewVisibility(toolbarHelper.getView(), true)
    }

    override fun onSoftKeyboardOpened(pixels: Int) {
        // The keyboard height in pixels is ignored, and only the open state matters.
        DhUtils.setViewVisibility(toolbarHelper.getView(), false)
    }
    //endregion

    //region EntryForm Contract
    override fun showProgress(show: Boolean) {
        toolbarHelper.showProgress(show)
        // Progress is shown in two places at once, the toolbar and the full-screen loading view.
        DhUtils.setViewVisibility(loadingFullScreen, show)
    }

    override fun setEntryForm(form: IEntryForm, answers: DhFormsImmutableMap, forceLoad: Boolean) {
        entryFormView.setEntryForm(form, answers, forceLoad)
    }
    //endregion

    //region Abstract Methods
    abstract fun getEntryFormSettings(): FormSettings
    //endregion

    //region Helper Methods
    fun getEntryFormView() = entryFormView
    //endregion
}
