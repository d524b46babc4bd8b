/*
 * A screen controller that shows, edits, creates or removes one child's profile, with the data and
 * saving handled by a presenter taken from koin. inflateView builds the layout, fills the gender
 * spinner and routes the birthday field and both buttons to onClick. onAttach asks the presenter
 * for the child, then subscribes to every text field, the spinner and each switch so user edits
 * flow straight into the presenter. The presenter answers through setChild, which fills the fields
 * and shapes the screen for VIEW, EDIT or CREATE, and later through onChildCreated, onChildUpdated
 * or onChildRemoved. Saving first runs local validation, and removal goes through a confirmation
 * dialog; currentBirthday carries the shown birthday so the date picker can open on it.
 */
package com.ixlato.lib.nchmc.child.ui.profile

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.rx.observeInputWithDebounce
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.utils.getCompatColor
import com.ixlato.lib.component.widget.DhMaterialSpinner
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.lib.nchmc.child.ChildProvider
import com.ixlato.lib.nchmc.child.ChildUtils
import com.ixlato.lib.nchmc.child.R
import com.ixlato.lib.nchmc.child.api.Child
import com.ixlato.lib.nchmc.child.ui.share.ChildShareController
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Primary view to display information about a child or update/create a child
 * info.
 */
class ChildProfileController(args: Bundle) : MvpDhBaseController<ChildProfileContract.View, ChildProfileContract.Presenter>(args),
    ChildProfileContract.View, View.OnClickListener {
    /**
     * Resolved lazily from koin; it is read only in onChildCreated, for the login state and the
     * intent that opens the child view.
     */
    private val childProvider: ChildProvider by koin.inject()
    /**
     * Null when built by newInstanceCreate, because Bundle.EMPTY holds no key; the same value goes
     * to presenter.getChild and back out in the removal result.
     */
    private val childId = args.getString(EXTRA_CHILD_ID)
    /**
     * Set only by setChild, and null when the child has no birthday. Picking a date does not
     * change it, so the picker keeps preselecting the old value until setChild runs again.
     */
    private var currentBirthday: Calendar? = null
    /**
     * Gives an abbreviated month, an unpadded day and a four-digit year; the locale is fixed when
     * the controller is built.
     */
    private val displayDateFormatter: SimpleDateFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())

    /* Lifecycle */
    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val root = inflater.inflate(R.layout.child_profile_controller, container, false)
        val childProfileSpinnerGender: DhMaterialSpinner = root.findViewById(R.id.childProfileSpinnerGender)
        // Each entry is later zipped with itself, so a list X, Y becomes (X, X), (Y, Y) and every
        // spinner label doubles as its value; checkFields relies on this when it compares the
        // selected item with a string.
        val genders = childProfileSpinnerGender.resources
            .getStringArray(R.array.child_profile_gender_list).toList()

        // Update the spinner entries
        childProfileSpinnerGender.setItems(genders.zip(genders), true)
        val childProfileEtBirthday: TextInputEditText = root.findViewById(R.id.childProfileEtBirthday)
        // The birthday field is not typed into; a tap reaches onClick, which opens the date
        // picker.
        childProfileEtBirthday.setOnClickListener(this)
        val childProfileBtnSaveProfile: Button = root.findViewById(R.id.childProfileBtnSaveProfile)
        childProfileBtnSaveProfile.setOnClickListener(this)
        val childProfileBtnRemoveProfile: Button = root.findViewById(R.id.childProfileBtnRemoveProfile)
        childProfileBtnRemoveProfile.setOnClickListener(this)
        return root
    }

    /**
     * Subscriptions are made here on every attach, and each one is handed to addToDisposables.
     * Every stream drops repeated equal values with distinctUntilChanged, so only real changes
     * reach the presenter.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        // Called before the field subscriptions exist; the presenter fills the screen later by
        // calling setChild.
        presenter.getChild(childId)
        // Update data when the field values change
        var disposable: Disposable = (view.findViewById(R.id.childProfileInputLayoutFirstName) as TextInputLayout)
            .editText!!.observeInputWithDebounce(0L)
            .distinctUntilChanged()
            .subscribe({ firstName -> presenter.setFirstName(firstName) })
            { throwable -> Timber.e(throwable, "Error observing the first name field") }
        // Each stream keeps the same order: subscribe, register the disposable, then build the
        // next one.
        addToDisposables(disposable)
        disposable = (view.findViewById(R.id.childProfileInputLayoutMiddleName) as TextInputLayout)
            .editText!!.observeInputWithDebounce(0L)
            .distinctUntilChanged()
            .subscribe({ middleName -> presenter.setMiddleName(middleName) })
            { throwable -> Timber.e(throwable, "Error observing the middle name field") }
        addToDisposables(disposable)
        disposable = (view.findViewById(R.id.childProfileInputLayoutLastName) as TextInputLayout)
            .editText!!.observeInputWithDebounce(0L)
            .distinctUntilChanged()
            .subscribe({ lastName -> presenter.setLastName(lastName) })
            { throwable -> Timber.e(throwable, "Error observing the last name field") }
        addToDisposables(disposable)
        // The spinner emits untyped values; if the cast fails, the stream goes to its error
        // handler and stops sending gender updates.
        disposable = (view.findViewById(R.id.childProfileSpinnerGender) as DhMaterialSpinner)
            .toObservableValue()
            .distinctUntilChanged()
            .map { obj -> obj as String }
            .subscribe({ gender -> presenter.setGender(gender) })
            { throwable -> Timber.e(throwable, "Error observing the gender field") }
        addToDisposables(disposable)
        disposable = (view.findViewById(R.id.childProfileInputLayoutZip) as TextInputLayout)
            .editText!!.observeInputWithDebounce(0L)
            .distinctUntilChanged()
            .subscribe({ zip -> presenter.setZipCode(zip) })
            { throwable -> Timber.e(throwable, "Error observing the zip field") }
        addToDisposables(disposable)
        // skipInitialValue drops the current state that RxBinding emits on subscribe, so attaching
        // does not push the layout default. Setting isChecked in setChild still emits, so the
        // presenter gets the child's own value back.
        disposable = RxCompoundButton.checkedChanges(view.findViewById(R.id.childProfileSwitchNationwidePatient) as Switch)
            .skipInitialValue()
            .distinctUntilChanged()
            .subscribe({ isNationwidePatient -> presenter.setNationwidePatient(isNationwidePatient) })
            { throwable -> Timber.e(throwable, "Error observing the nationwide toggle") }
        addToDisposables(disposable)
        disposable = RxCompoundButton.checkedChanges(view.findViewById(R.id.childProfileSwitchMyChart) as Switch)
            .skipInitialValue()
            .distinctUntilChanged()
            .subscribe({ mChartEnabled -> presenter.setMyChartPatient(mChartEnabled) })
            { throwable -> Timber.e(throwable, "Error observing the my chart toggle") }
        addToDisposables(disposable)
        disposable = RxCompoundButton.checkedChanges(view.findViewById(R.id.childProfileSwitchClinicalTrialOptIn) as Switch)
            .skipInitialValue()
            .distinctUntilChanged()
            .subscribe({ clinicalTrialOptIn -> presenter.setClinicalTrialOptIn(clinicalTrialOptIn) })
            { throwable -> Timber.e(throwable, "Error observing the clinical trial toggle") }
        addToDisposables(disposable)
    }

    /** Update the layout's text only when it differs from the current text */
    private fun setTextIfChanged(layout: TextInputLayout, text: String?) {
        // A layout with no EditText is left alone.
        val editText = layout.editText ?: return
        // A null value counts as empty text, so an empty field given null is not rewritten, and
        // the cursor and the text watchers stay untouched.
        if (editText.editableText.toString() != (text ?: "")) {
            // The hint animation is off during a programmatic fill so the floating label jumps
            // into place instead of animating; it is turned back on right after.
            layout.isHintAnimationEnabled = false
            editText.setText(text)
            layout.isHintAnimationEnabled = true
        }
    }

    /** Display the given child and configure the view for the given type */
    override fun setChild(child: Child, hasChanged: Boolean, type: ChildProfileContract.Type) {
        // If the view is already gone, nothing is shown.
        val view = view ?: return
        // Set all Child values
        setTextIfChanged(view.findViewById(R.id.childProfileInputLayoutFirstName), child.firstName)
        setTextIfChanged(view.findViewById(R.id.childProfileInputLayoutMiddleName), child.middleName)
        setTextIfChanged(view.findViewById(R.id.childProfileInputLayoutLastName), child.lastName)
        // A child without a set birthday clears the field, and the picker then falls back to
        // today.
        currentBirthday = if (child.isBirthdaySet) child.birthdayCalendar else null
        setBirthdayText(currentBirthday)
        setTextIfChanged(view.findViewById(R.id.childProfileInputLayoutZip), child.zipCode)
        // The second argument keeps the selection from reaching the gender stream; a null gender
        // selects the empty string.
        view.findViewById<DhMaterialSpinner?>(R.id.childProfileSpinnerGender)?.run {
            /* Set the gender selection without firing the observable event */
            setSelection(child.gender ?: "", false)
        }
        // These assignments trigger the switch streams, because skipInitialValue only dropped the
        // first emission.
        view.findViewById<Switch>(R.id.childProfileSwitchNationwidePatient)
            .isChecked = child.isNationwidePatient
        view.findViewById<Switch>(R.id.childProfileSwitchMyChart)
            .isChecked = child.isMychartPatient
        view.findViewById<Switch>(R.id.childProfileSwitchClinicalTrialOptIn)
            .isChecked = child.isClinicalTrialOptIn

        // Determine the type
        when (type) {
            // VIEW shows Remove, hides Save, and hides the subtitle even though it was just set.
            ChildProfileContract.Type.VIEW -> {
                baseActionListener?.setSubtitle(child.getFirstLastName())
                view.findViewById<Button>(R.id.childProfileBtnSaveProfile).visibility = View.GONE
                view.findViewById<Button>(R.id.childProfileBtnRemoveProfile).visibility = View.VISIBLE
                baseActionListener?.showSubtitle(false)
            }
            // EDIT labels Save as update and shows it only when the presenter reports unsaved
            // changes.
            ChildProfileContract.Type.EDIT -> {
                baseActionListener?.setSubtitle(child.getFirstLastName())
                view.findViewById<Button>(R.id.childProfileBtnSaveProfile).run {
                    text = getString(R.string.child_profile_btn_update)
                    visibility = if (hasChanged) View.VISIBLE else View.GONE
                }
                view.findViewById<Button>(R.id.childProfileBtnRemoveProfile).visibility = View.VISIBLE
                baseActionListener?.showSubtitle(false)
            }
            // CREATE always shows Save, hides Remove (there is nothing to remove yet) and shows
            // the create subtitle.
            ChildProfileContract.Type.CREATE -> {
                baseActionListener?.setSubtitle(getString(R.string.child_profile_create_subtitle))
                view.findViewById<Button>(R.id.childProfileBtnSaveProfile).run {
                    text = getString(R.string.child_profile_btn_create)
                    visibility = View.VISIBLE
                }
                view.findViewById<Button>(R.id.childProfileBtnRemoveProfile).visibility = View.GONE
                baseActionListener?.showSubtitle(true)
            }
        }

        /* Apply the enabled state of the fields for the current type */
        disableFields(view, type == ChildProfileContract.Type.VIEW)
    }

    /**
     * Dispatches on the clicked view's id; only the three views wired in inflateView land here.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.childProfileEtBirthday -> {
                // let an existing saved calendar date dictate behavior
                var birthdayCalendar: Calendar? = currentBirthday
                // With no stored birthday, the picker opens on the current date.
                if (birthdayCalendar == null) birthdayCalendar = Calendar.getInstance()
                selectBirthday(birthdayCalendar!!)
            }
            R.id.childProfileBtnSaveProfile -> createOrUpdateChild()
            R.id.childProfileBtnRemoveProfile -> {
                // The presenter's current type picks which removal message the dialog shows.
                showRemoveConfirmation(presenter.getType())
            }
        }
    }

    /* Default Methods */
    override fun createPresenter(): ChildProfileContract.Presenter = koin.get<ChildProfileContract.Presenter>()

    /**
     * A chosen date updates the birthday text and is passed to the presenter through setDob.
     */
    private fun selectBirthday(calendar: Calendar) {
        val cb = CalendarDatePickerDialogFragment.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            val calToSet = ChildUtils.buildCalendar(year, monthOfYear, dayOfMonth)
            setBirthdayText(calToSet)
            presenter.setDob(calToSet)
        }
        val cdp = ChildUtils.showDatePicker(calendar, cb)
        // Set the min & max from 40 years ago to today
        val today = ChildUtils.buildCalendar(System.currentTimeMillis())
        // Same month and day 40 years back: a current year Y gives a lower bound in year Y minus
        // 40.
        val min = ChildUtils.buildCalendar(
            today[Calendar.YEAR] - 40,
            today[Calendar.MONTH],
            today[Calendar.DAY_OF_MONTH]
        )
        // Both ends are wrapped as CalendarDay for the picker's range.
        cdp.setDateRange(MonthAdapter.CalendarDay(min), MonthAdapter.CalendarDay(today))
        // Set the preselected date
        cdp.setPreselectedDate(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )

        // Display the picker
        cdp.show(fragmentManager, "date_picker")
    }

    /**
     * Both paths look up the birthday field again, and a missing view ends the call.
     */
    private fun setBirthdayText(calToSet: Calendar?) {
        val view = view ?: return
        if (calToSet == null) {
            // The cast selects the CharSequence overload of setText, so the field is emptied.
            view.findViewById<TextInputEditText>(R.id.childProfileEtBirthday)
                .setText(null as CharSequence?)
            return
        }
        // Formatted with displayDateFormatter.
        view.findViewById<TextInputEditText>(R.id.childProfileEtBirthday)
            .setText(displayDateFormatter.format(calToSet.time))
    }

    /**
     * Old errors are cleared first, so only the problems found in this pass are shown.
     */
    private fun createOrUpdateChild() {
        // The errors of the text fields and the gender spinner are cleared here.
        resetErrorStates()
        // Only proceed if all of the fields are properly filled
        if (checkFields()) {
            // The keyboard closes and the presenter is called only when every check passed.
            DhUtils.closeKeyboard(view, context)
            presenter.updateOrCreateChild()
        }
    }

    /**
     * VIEW gets the viewing-specific message; every other type gets the owner message.
     */
    private fun showRemoveConfirmation(type: ChildProfileContract.Type) {
        @StringRes val messageId: Int =
            if (type == ChildProfileContract.Type.VIEW) R.string.child_profile_remove_dialog_detail_viewing
            else R.string.child_profile_remove_dialog_detail_owner
        // The negative button has no listener, so it only dismisses; the positive button asks the
        // presenter to remove the child.
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.child_profile_remove_dialog_title)
            .setMessage(messageId)
            .setNegativeButton(R.string.child_profile_remove_dialog_cancel, null)
            .setPositiveButton(
                R.string.child_profile_remove_dialog_remove
            ) { _, _ -> presenter.removeChild() }
            .show()
        // getButton is called after show(), since an AlertDialog's buttons do not exist before it
        // is shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(getCompatColor(R.color.dh_color_button_red))
    }

    /**
     * Enable or disable all User fields to allow for a user to update their
     * configurations or disallow doing so merely viewing it. The save button
     * follows the same state.
     *
     * @param disable Flag to enable or disable specific user fields.
     */
    private fun disableFields(view: View, disable: Boolean) {
        // Each field follows the same flag. The Remove button is not touched here, so it stays
        // usable in VIEW mode.
        view.findViewById<TextInputLayout>(R.id.childProfileInputLayoutFirstName).isEnabled =
            !disable
        view.findViewById<TextInputLayout>(R.id.childProfileInputLayoutMiddleName).isEnabled =
            !disable
        view.findViewById<TextInputLayout>(R.id.childProfileInputLayoutLastName).isEnabled =
            !disable
        view.findViewById<TextInputLayout>(R.id.childProfileInputLayoutZip).isEnabled = !disable
        // The birthday layout is disabled along with the rest, which also blocks opening the
        // picker.
        view.findViewById<TextInputLayout>(R.id.childProfileInputLayoutBirthday).isEnabled =
            !disable
        view.findViewById<DhMaterialSpinner>(R.id.childProfileSpinnerGender).isEnabled = !disable
        view.findViewById<Switch>(R.id.childProfileSwitchNationwidePatient).isEnabled =
            !disable
        view.findViewById<Switch>(R.id.childProfileSwitchMyChart).isEnabled =
            !disable
        view.findViewById<Switch>(R.id.childProfileSwitchClinicalTrialOptIn).isEnabled =
            !disable
        // Save follows the fields, so in VIEW it is both hidden and disabled.
        view.findViewById<Button>(R.id.childProfileBtnSaveProfile).isEnabled = !disable
    }

    /**
     * Check whether the fields (besides middle name) are filled out. In all others, set
     * an error.
     *
     * @return `true` if all of the fields are filled out appropriately. `false` otherwise.
     */
    private fun checkFields(): Boolean {
        // With no view, validation reports success and createOrUpdateChild goes ahead.
        val view = view ?: return true
        // Every check runs, even after an earlier failure, so all invalid fields get marked at
        // once.
        var hasValidFields = true

        // Check the required text fields
        listOf(
            view.findViewById<TextInputLayout>(R.id.childProfileInputLayoutFirstName),
            view.findViewById<TextInputLayout>(R.id.childProfileInputLayoutMiddleName),
            view.findViewById<TextInputLayout>(R.id.childProfileInputLayoutLastName),
            view.findViewById<TextInputLayout>(R.id.childProfileInputLayoutZip)
        ).filter { tiLayout -> tiLayout.id != R.id.childProfileInputLayoutMiddleName }
            .forEach { editText ->
                val text = editText.editText?.text
                // Whitespace-only text counts as missing; for example, "  " in the last name field
                // fails.
                if (text.isNullOrBlank()) {
                    hasValidFields = false
                    setErrorOnView(editText, getString(R.string.child_profile_error_required_field))
                }
            }

        // Additionally check for proper zip code length
        val zip = view.findViewById<TextInputLayout?>(R.id.childProfileInputLayoutZip)
        // Null when the zip layout or its EditText is missing, which takes the error branch.
        val zipText: CharSequence? = zip?.editText?.text
        // Only the length is checked: "" passes here (the required check above already flagged
        // it), "12345" passes, "1234" or "123456" gets the digit error. So each text field ends up
        // with at most one message.
        if (zipText != null && (zipText.isEmpty() || zipText.length == 5)) {
            // No error
        } else {
            hasValidFields = false
            setErrorOnView(zip, getString(R.string.child_profile_error_zip_code_digit))
        }

        // And lastly make sure the gender was chosen
        val gender = view.findViewById<DhMaterialSpinner?>(R.id.childProfileSpinnerGender)
        // Gender fails only when the selection equals the placeholder string; a missing spinner
        // gives null, which never matches, so it passes.
        if (gender?.getSelectedItem() == getString(R.string.child_profile_gender_select)) {
            hasValidFields = false
            setErrorOnView(gender, getString(R.string.child_profile_error_required_field))
        }

        // Return whether all fields were valid
        return hasValidFields
    }

    /**
     * Set an error alert (shake the view) and an error message beneath the View.
     * The View is shaken even if it is `null`.
     *
     * @param view         View requiring the shake
     * @param errorString  Error message to display
     */
    private fun setErrorOnView(view: TextInputLayout?, errorString: String) {
        // The message is set only on a non-null layout.
        view?.run { error = errorString }
        // The shake runs even when the view is null.
        DhUtils.performShakeOnView(view, 4)
    }

    /**
     * Set an error alert (shake the view) on a gender selector. Upon doing so, set an error message
     * on the selector's TextInputLayout (if available).
     *
     * @param view         Gender selector requiring the shake
     * @param errorString  Error message to display
     */
    private fun setErrorOnView(view: DhMaterialSpinner?, errorString: String) {
        // The message goes on the spinner's own TextInputLayout when it has one.
        view?.getTextInputLayout()?.run { error = errorString }
        DhUtils.performShakeOnView(view, 4)
    }

    /** Remove any error messages currently being displayed */
    private fun resetErrorStates() {
        // Turning errorEnabled off hides the message. Middle name is included even though
        // checkFields never marks it.
        val view = view ?: return
        listOf(
            R.id.childProfileInputLayoutFirstName,
            R.id.childProfileInputLayoutMiddleName,
            R.id.childProfileInputLayoutLastName,
            R.id.childProfileInputLayoutZip
        ).forEach { id -> view.findViewById<TextInputLayout?>(id)?.isErrorEnabled = false }
        // The gender spinner's error lives on its inner layout, so it is cleared there.
        view.findViewById<DhMaterialSpinner?>(R.id.childProfileSpinnerGender)
            ?.getTextInputLayout()?.isErrorEnabled = false
    }

    /** On successfully creating a child */
    override fun onChildCreated(child: Child) {
        // RESULT_OK is set first, on every path, so the caller sees a change whichever path
        // follows.
        activity?.setResult(Activity.RESULT_OK)
        // A logged-in user moves on to the share screen for the new child within this flow.
        if (childProvider.isLoggedIn) baseActionListener?.pushController(
            ChildShareController.newInstance(
                child.id,
                child.getFirstLastName(),
                true
            )
        )
        else {
            // Otherwise the new child's view activity opens and this activity finishes after its
            // transition.
            startActivity(childProvider.getChildViewActivityIntent(child.id))
            activity?.finishAfterTransition()
        }
    }

    /** On successfully updating a child */
    override fun onChildUpdated(child: Child) {
        // Save is hidden, the toast is shown, then the activity closes with RESULT_OK.
        view?.findViewById<Button?>(R.id.childProfileBtnSaveProfile)?.visibility = View.GONE
        Toast.makeText(context, R.string.child_profile_child_updated_toast, Toast.LENGTH_SHORT).show()
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /** On successfully removing a child */
    override fun onChildRemoved() {
        Toast.makeText(context, R.string.child_profile_child_removed_toast, Toast.LENGTH_SHORT).show()
        // The removed child's id goes back under EXTRA_REMOVED_CHILD_ID so the caller knows which
        // child is gone.
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_REMOVED_CHILD_ID, childId))
        activity?.finish()
    }

    companion object {
        /**
         * Private because only newInstanceEdit writes it, and only the constructor reads it.
         */
        private const val EXTRA_CHILD_ID = "extra_child_id"
        /**
         * Public so callers can read the removed id from the result intent.
         */
        const val EXTRA_REMOVED_CHILD_ID = "extra_removed_child_id"

        /** Creates a [ChildProfileController] intended to Add a Child */
        fun newInstanceCreate(): ChildProfileController {
            // An empty bundle leaves childId null.
            return ChildProfileController(Bundle.EMPTY)
        }

        /** Creates a [ChildProfileController] intended to Edit a Child */
        fun newInstanceEdit(childId: String): ChildProfileController {
            // A fresh Bundle carries the id, which the constructor reads into childId.
            val args = Bundle()
            args.putString(EXTRA_CHILD_ID, childId)
            return ChildProfileController(args)
        }
    }
}
