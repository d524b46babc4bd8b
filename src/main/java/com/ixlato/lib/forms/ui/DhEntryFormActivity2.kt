/*
 * Shows an entry form as its own activity. The launch intent carries the form, settings, initial
 * answers as JSON and a result key, and onCreate unpacks them and hands them to the
 * IDhEntryFormView. The view reports back through FormCallback: submit returns the answers as JSON
 * under the caller's key and finishes, and cancel finishes with RESULT_CANCELED. Activity results,
 * permission results, back presses and saved state are passed on to the view. A soft keyboard
 * helper hides the toolbar while the keyboard is open.
 */
package com.ixlato.lib.forms.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.R

open class DhEntryFormActivity2 : DhBaseActivity(), FormCallback,
    DhSoftKeyboardStateHelper.SoftKeyboardStateListener {

    private lateinit var form: IEntryForm
    private lateinit var settings: FormSettings
    private lateinit var onResultKey: String
    private lateinit var answers: DhFormsImmutableMap

    private lateinit var subtitle: View
    lateinit var entryFormView: IDhEntryFormView
        private set
    private var keyboardStateHelper: DhSoftKeyboardStateHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing form or missing settings throws at once. A missing result key or answers extra
        // falls back to a default, so a bare intent with only form and settings still opens.
        form = intent.getParcelableExtra(EXTRA_ENTRY_FORM)
            ?: throw IllegalArgumentException("Need to pass in the entry form")
        settings = intent.getParcelableExtra(EXTRA_SETTINGS)
            ?: throw IllegalArgumentException("Need to pass in the settings")
        onResultKey = intent.getStringExtra(EXTRA_ON_RESULT_KEY) ?: ""
        answers = DhFormsImmutableMap(intent.getStringExtra(EXTRA_ANSWERS) ?: "{}")
        // Extras are read before the base onCreate. The findViewById calls below rely on the
        // layout from getContentLayoutId being in place once it returns.
        super.onCreate(savedInstanceState)

        subtitle = findViewById(R.id.dh_include_subtitle_view)
        entryFormView = findViewById(R.id.dh_form_entry_form_view)
        // The order matters: the view is set up with this activity as both host and callback, then
        // given any saved state, and only then bound to the form and its initial answers.
        entryFormView.setupView(this, settings, this)
        entryFormView.restoreState(savedInstanceState)
        entryFormView.setEntryForm(form, answers, cacheAnswers = false)
        keyboardStateHelper = DhSoftKeyboardStateHelper(rootView)
        keyboardStateHelper?.addSoftKeyboardStateListener(this)
    }

    override fun getContentLayoutId(): Int = R.layout.dh_form_entry_activity

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This pairs with restoreState in onCreate, so the view owns its own saved keys.
        entryFormView.saveState(outState)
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

    override fun onBackPressed() {
        // The form view gets the first chance. Only when it reports that it did not consume the
        // press does the default back handling run.
        if (!entryFormView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is detached and the helper dropped so keyboard events no longer reach a
        // destroyed activity.
        keyboardStateHelper?.removeSoftKeyboardStateListener(this)
        keyboardStateHelper = null
    }

    // region FormCallback
    override fun onEntryFormTitleChanged(newTitle: CharSequence, show: Boolean) {
        // The form title is shown as the activity subtitle, and the subtitle view's visibility
        // follows the show flag.
        setSubtitle(newTitle)
        DhUtils.setViewVisibility(subtitle, show)
    }

    override fun onEntryFormSubmit(answers: DhFormsImmutableMap) {
        // The caller reads the result by calling getStringExtra with the same key it passed at
        // launch, and gets the answers back as JSON text.
        setResult(Activity.RESULT_OK, Intent().putExtra(onResultKey, answers.toJsonString()))
        finish()
    }

    override fun onEntryFormCancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Required-field errors are left to the form view; the activity does nothing here.
     */
    override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {
    }

    // endregion

    // region keyboard
    override fun onSoftKeyboardClosed() {
        // The toolbar is hidden while the keyboard is open and shown again when it closes.
        DhUtils.setViewVisibility(toolbarHelper.view, true)
    }

    override fun onSoftKeyboardOpened(pixels: Int) {
        DhUtils.setViewVisibility(toolbarHelper.view, false)
    }
    // endregion

    companion object {
        private const val EXTRA_ENTRY_FORM = "extra_entry_form"
        private const val EXTRA_SETTINGS = "extra_settings"
        private const val EXTRA_ON_RESULT_KEY = "extra_on_result_key"
        private const val EXTRA_ANSWERS = "extra_answers"

        @JvmStatic
        fun getLaunchIntent(
            context: Context,
            form: IEntryForm,
            answers: DhFormsImmutableMap,
            settings: FormSettings,
            onResultKey: String
        ): Intent =
            addDefaultArgs(
                Intent(context, DhEntryFormActivity2::class.java),
                form,
                answers,
                settings,
                onResultKey
            )

        /**
         * Fills any intent, including one aimed at a subclass, with the four extras onCreate
         * reads. The answers travel as JSON text, not as a parcelable.
         */
        @JvmStatic
        fun addDefaultArgs(
            intent: Intent,
            form: IEntryForm,
            answers: DhFormsImmutableMap,
            settings: FormSettings,
            onResultKey: String
        ): Intent =
            intent.putExtra(EXTRA_ENTRY_FORM, form)
                .putExtra(EXTRA_ANSWERS, answers.toJsonString())
                .putExtra(EXTRA_SETTINGS, settings)
                .putExtra(EXTRA_ON_RESULT_KEY, onResultKey)
    }
}
