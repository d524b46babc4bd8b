/*
 * Hosts an entry form view inside an MVP fragment. It wires form events to the presenter and
 * relays results, errors, progress, title and keyboard changes to the hosting context, each tagged
 * with the callback key. onCreateView builds the form view and keyboard helper. onActivityCreated
 * then restores view state and asks the presenter to load the form, which comes back through
 * setEntryForm. Answers submitted go to the presenter, and only its onAnswersSaved reaches the
 * host.
 */
package com.ixlato.lib.forms.ui.mvp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.ui.DhEntryFormFragment2
import com.ixlato.lib.forms.ui.FormCallback
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.forms.ui.IDhEntryFormView
import com.ixlato.lib.mvp2.view.MvpFragment

abstract class DhEntryFormBaseMvpFragment2<V : DhEntryFormContract.View, P : DhEntryFormContract.Presenter<V>> : MvpFragment<V, P>(),
    DhEntryFormContract.View, FormCallback, DhSoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * The hosting context must implement this, because onAttach casts the context to it.
     */
    interface ActionListener : DhEntryFormFragment2.ActionListener {
        fun onEntryFormDisplayError(key: String, error: String)
        fun onEntryFormShowProgress(key: String, show: Boolean)
    }

    private var actionListener: ActionListener? = null
    private var keyboardStateHelper: DhSoftKeyboardStateHelper? = null

    lateinit var entryFormView: IDhEntryFormView
        private set

    abstract fun getEntryFormCallbackKey(): String

    abstract fun getEntryFormSettings(): FormSettings

    open fun getContentLayoutId(): Int = R.layout.dh_form_entry_fragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View {
        val contentView = inflater.inflate(getContentLayoutId(), container, false)
        // Any layout returned by getContentLayoutId must contain this id on a view implementing
        // IDhEntryFormView, or the cast throws.
        entryFormView = contentView.findViewById<View>(R.id.dh_form_entry_form_view) as IDhEntryFormView
        entryFormView.setupView(this, getEntryFormSettings(), this)

        keyboardStateHelper = DhSoftKeyboardStateHelper(contentView)
        keyboardStateHelper?.addSoftKeyboardStateListener(this)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // View state is restored before the presenter is asked for the form, so restoring always
        // comes first; savedInstanceState is null on a first creation.
        entryFormView.restoreState(savedInstanceState)

        presenter.getEntryFormAndAnswers()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        entryFormView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        entryFormView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the context does not implement ActionListener.
        actionListener = context as ActionListener
    }

    override fun onDetach() {
        super.onDetach()
        actionListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The helper lives only as long as the view; the next onCreateView creates a new one.
        keyboardStateHelper?.removeSoftKeyboardStateListener(this)
        keyboardStateHelper = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The guard avoids the exception lateinit throws when state is saved before onCreateView
        // has ever run.
        if (::entryFormView.isInitialized) entryFormView.saveState(outState)
    }

    override fun onEntryFormSubmit(answers: DhFormsImmutableMap) {
        presenter.onFormCompleted(answers)
    }

    override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {
        // nothing to do here
    }

    override fun onEntryFormCancel() {
        // After onDetach the listener is null, so this and the other host callbacks are silently
        // dropped.
        actionListener?.onEntryFormCancel(getEntryFormCallbackKey())
    }

    override fun onEntryFormTitleChanged(newTitle: CharSequence, show: Boolean) {
        actionListener?.onEntryFormTitleChanged(getEntryFormCallbackKey(), newTitle, show)
    }

    override fun onSoftKeyboardClosed() {
        // Closing is reported through the same opened callback with false; the pixel height below
        // is not forwarded.
        actionListener?.onEntryFormSoftKeyboardOpened(getEntryFormCallbackKey(), false)
    }

    override fun onSoftKeyboardOpened(pixels: Int) {
        actionListener?.onEntryFormSoftKeyboardOpened(getEntryFormCallbackKey(), true)
    }

    // view implementation
    override fun setEntryForm(form: IEntryForm, answers: DhFormsImmutableMap, forceLoad: Boolean) {
        entryFormView.setEntryForm(form, answers, forceLoad)
    }

    override fun onAnswersSaved(savedAnswers: DhFormsImmutableMap) {
        // This, not onEntryFormSubmit, is where the host learns of a submission, after the
        // presenter has handled the answers.
        actionListener?.onEntryFormSubmit(getEntryFormCallbackKey(), savedAnswers)
    }

    override fun displayError(error: String) {
        actionListener?.onEntryFormDisplayError(getEntryFormCallbackKey(), error)
    }

    override fun showProgress(show: Boolean) {
        actionListener?.onEntryFormShowProgress(getEntryFormCallbackKey(), show)
    }

    /**
     * Returns whatever the form view reports; the companion helper treats true as the press being
     * consumed.
     */
    open fun onBackPressed(): Boolean = entryFormView.onBackPressed()

    companion object {
        @JvmStatic
        fun doNotUseSuperOnBackPressed(fragmentManager: FragmentManager, fragmentTag: String): Boolean {
            val fragment = fragmentManager.findFragmentByTag(fragmentTag)
            // True means the caller should run its default back handling: no fragment has the tag,
            // it is another type, it is detached, or its form did not consume the press. The
            // checks short-circuit, so onBackPressed runs only on an attached fragment of this
            // type.
            return fragment == null || fragment !is DhEntryFormBaseMvpFragment2<*, *> ||
                    fragment.isDetached || !fragment.onBackPressed()
        }
    }
}
