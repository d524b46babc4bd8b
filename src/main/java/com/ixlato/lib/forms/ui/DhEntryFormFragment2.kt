/*
 * Hosts an entry form view inside a fragment and relays its events to the host activity.
 * newInstance packs the form, settings, answers (as a JSON string) and a screen key into the
 * arguments. onCreate unpacks them, and onCreateView inflates the layout, wires the view to this
 * fragment, restores saved state and loads the form. Form callbacks and soft keyboard changes go
 * to the ActionListener, which must be the host context, each tagged with the key so one host can
 * tell several forms apart. Back presses reach the view through doNotUseSuperOnBackPressed or
 * onBackPressed.
 */
package com.ixlato.lib.forms.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.R

/**
 * A wrapper around [IDhEntryFormView]
 */
class DhEntryFormFragment2 : Fragment(), FormCallback, DhSoftKeyboardStateHelper.SoftKeyboardStateListener {
    /**
     * Set in onAttach and cleared in onDetach, so events that arrive while detached are dropped by
     * the safe calls.
     */
    private var actionListener: ActionListener? = null

    private lateinit var form: IEntryForm
    private lateinit var settings: FormSettings
    private lateinit var answers: DhFormsImmutableMap
    /**
     * Passed back with every listener call so the host knows which form screen sent the event.
     */
    private lateinit var key: String

    /**
     * Assigned only in onCreateView; calling onBackPressed, onActivityResult or
     * onRequestPermissionsResult before then throws UninitializedPropertyAccessException.
     */
    lateinit var entryFormView: IDhEntryFormView
        private set

    private var keyboardStateHelper: DhSoftKeyboardStateHelper? = null

    interface ActionListener {
        fun onEntryFormSubmit(key: String, answers: DhFormsImmutableMap)
        fun onEntryFormCancel(key: String)
        fun onEntryFormTitleChanged(key: String, newTitle: CharSequence, show: Boolean)
        fun onEntryFormSoftKeyboardOpened(key: String, isKeyboardOpen: Boolean)
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // Each missing argument makes requireNotNull throw IllegalArgumentException with its
        // message, so the fragment has to be built through newInstance.
        form = requireNotNull(arguments?.getParcelable(EXTRA_ENTRY_FORM)) {
            "Error need to pass in the form"
        }
        settings = requireNotNull(arguments?.getParcelable(EXTRA_SETTINGS)) {
            "Error need to pass in the settings"
        }
        // The answers arrive as the JSON string that newInstance stored with toJsonString and are
        // rebuilt into a map here.
        answers =
            DhFormsImmutableMap(requireNotNull(arguments?.getString(EXTRA_ANSWERS)) { "Error need to pass in the answers json" })
        key = requireNotNull(arguments?.getString(EXTRA_KEY)) {
            "Error need to pass in the screen key"
        }
        super.onCreate(savedInstanceState)
    }

    @LayoutRes
    private fun getContentLayoutId() = R.layout.dh_form_entry_fragment

    @CallSuper
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(getContentLayoutId(), container, false)

        entryFormView = view.findViewById<View>(R.id.dh_form_entry_form_view) as IDhEntryFormView
        entryFormView.setupView(this, settings, this)
        // On first creation savedInstanceState is null and is handed to the view as is.
        entryFormView.restoreState(savedInstanceState)
        entryFormView.setEntryForm(form, answers, false)

        // The helper watches the inflated root view and reports through onSoftKeyboardOpened and
        // onSoftKeyboardClosed below.
        keyboardStateHelper = DhSoftKeyboardStateHelper(view)
        keyboardStateHelper?.addSoftKeyboardStateListener(this)

        return view
    }

    @CallSuper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        entryFormView.onActivityResult(requestCode, resultCode, data)
    }

    @CallSuper
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        entryFormView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @CallSuper
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement ActionListener.
        actionListener = context as ActionListener
    }

    @CallSuper
    override fun onDetach() {
        super.onDetach()
        actionListener = null
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering stops the helper from calling back once the view is gone; the next
        // onCreateView makes a fresh helper.
        keyboardStateHelper?.removeSoftKeyboardStateListener(this)
        keyboardStateHelper = null
    }

    @CallSuper
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The guard matters because state can be saved when onCreateView never ran and
        // entryFormView is still unset.
        if (::entryFormView.isInitialized) entryFormView.saveState(outState)
    }

    override fun onEntryFormSubmit(answers: DhFormsImmutableMap) {
        actionListener?.onEntryFormSubmit(key, answers)
    }

    /**
     * Required-field errors stay inside the form and are not forwarded to the host.
     */
    override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {}

    override fun onEntryFormCancel() {
        actionListener?.onEntryFormCancel(key)
    }

    override fun onEntryFormTitleChanged(newTitle: CharSequence, show: Boolean) {
        actionListener?.onEntryFormTitleChanged(key, newTitle, show)
    }

    /**
     * [DhSoftKeyboardStateHelper.SoftKeyboardStateListener.onSoftKeyboardClosed]
     */
    override fun onSoftKeyboardClosed() {
        // Both keyboard callbacks share one listener method, with false meaning closed; the
        // keyboard height is not passed on.
        actionListener?.onEntryFormSoftKeyboardOpened(key, false)
    }

    /**
     * [DhSoftKeyboardStateHelper.SoftKeyboardStateListener.onSoftKeyboardOpened]
     */
    override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
        actionListener?.onEntryFormSoftKeyboardOpened(key, true)
    }

    /**
     * The view's result is returned as is; doNotUseSuperOnBackPressed treats true as handled.
     */
    fun onBackPressed() = entryFormView.onBackPressed()

    companion object {
        const val TAG = "DhEntryFormFragment2"
        private const val EXTRA_ENTRY_FORM = "extra_entry_form"
        private const val EXTRA_SETTINGS = "extra_settings"
        private const val EXTRA_ANSWERS = "extra_answers"
        private const val EXTRA_KEY = "extra_key"

        /**
         * DO NOT use super.onBackPressed
         */
        @JvmStatic
        fun doNotUseSuperOnBackPressed(fragmentManager: FragmentManager, fragmentTag: String): Boolean {
            (fragmentManager.findFragmentByTag(fragmentTag) as? DhEntryFormFragment2)?.run {
                // True only when a fragment of this class holds the tag, is not detached and its
                // view handles the back press; any other case yields false so the caller falls
                // back to its own handling.
                if (!isDetached && onBackPressed())
                    return true
            }
            return false
        }

        @JvmStatic
        fun newInstance(
            form: IEntryForm,
            answers: DhFormsImmutableMap,
            settings: FormSettings,
            key: String
        ): DhEntryFormFragment2 {
            val fragment = DhEntryFormFragment2()
            // The arguments bundle is kept when the system recreates the fragment, so onCreate can
            // read the same values again.
            fragment.arguments = Bundle().apply {
                putParcelable(EXTRA_ENTRY_FORM, form)
                putParcelable(EXTRA_SETTINGS, settings)
                putString(EXTRA_ANSWERS, answers.toJsonString())
                putString(EXTRA_KEY, key)
            }
            return fragment
        }
    }
}
