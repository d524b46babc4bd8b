/*
 * Enters answers through each entry form dialog, found by its fragment tag, and reads them back
 * from the form view's current answers. One JSON form serves every test. The time zone is set to
 * UTC before each test and restored after, so epoch-second answers mean the same moment on any
 * machine. The last test recreates the activity while the quantity dialog is open, to check that
 * the dialog comes back and can be closed.
 */
package com.ixlato.lib.forms

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment
import com.google.android.material.datepicker.MaterialDatePicker
import com.ixlato.lib.forms.ui.DhEntryFormActivity2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class EntryDialogsTest {

    /**
     * The quantity question accepts lb only, with a conversion of 1, a range of 0 to 200, a
     * default of 40 and a step of 0.5; feet and inches go to separate keys.
     */
    private val json = """{"entry_form":[{"title":"Visit","questions":[
        {"type":"DateTimePicker","key":"seizure_time","question":"When did the seizure start?","properties":{"placeholder":"Tap to choose"}},
        {"type":"ProfileHeightPicker","key":"height_ft","question":"Height","properties":{"inches_key":"height_in"}},
        {"type":"QuantityPicker","key":"weight","question":"Weight","properties":{"selected_unit_key":"weight_unit",
          "quantity_properties":[{"unit":"lb","conversion":"1","min":0,"max":200,"default":"40","interval":"0.5"}]}}]}]}"""

    /**
     * Holds the zone found before each test, so restore() can put it back.
     */
    private lateinit var zone: TimeZone

    @Before fun utc() { zone = TimeZone.getDefault(); TimeZone.setDefault(TimeZone.getTimeZone("UTC")) }
    @After fun restore() = TimeZone.setDefault(zone)

    private fun tap(activity: DhEntryFormActivity2, key: String) {
        FormTestKit.questionView(activity, key).findViewById<TextView>(R.id.dh_form_tv_label).performClick()
        FormTestKit.idle()
    }

    private fun <T : DialogFragment> dialog(activity: DhEntryFormActivity2, tag: String): T =
        @Suppress("UNCHECKED_CAST") (activity.supportFragmentManager.findFragmentByTag(tag) as T)

    private fun answers(activity: DhEntryFormActivity2) = activity.entryFormView.getCurrentAnswers()

    /** The date comes from the Material calendar, then the time from the radial picker. */
    @Test
    fun dateAndTimeAreEnteredInTheirDialogs() {
        // 14 Nov 2023 22:13:20 UTC is the answer so far; both dialogs open on it.
        val activity = FormTestKit.launch(FormTestKit.form(json), """{"seizure_time":"1700000000"}""")
        tap(activity, "seizure_time")
        val date = dialog<MaterialDatePicker<*>>(activity, "DatePickerHelper_DATE_TIME")
        // Confirming keeps the preselected date, and the time dialog then opens under the _TIME
        // tag.
        date.dialog!!.findViewById<android.view.View>(com.google.android.material.R.id.confirm_button).performClick()
        FormTestKit.idle()
        dialog<RadialTimePickerDialogFragment>(activity, "DatePickerHelper_DATE_TIME_TIME").doneClickValidateAndCallback()
        FormTestKit.idle()
        // The time picker keeps only hours and minutes. 1700000000 is 20 seconds past a minute, so
        // the answer becomes 1700000000 − 20 = 1699999980.
        assertEquals("1699999980", answers(activity)["seizure_time"])
    }

    @Test
    fun heightIsEnteredInFeetAndInches() {
        val activity = FormTestKit.launch(FormTestKit.form(json))
        // Here the question view itself is clicked, not its label as tap() does.
        FormTestKit.questionView(activity, "height_ft").performClick()
        FormTestKit.idle()
        val picker = dialog<DialogFragment>(activity, "ProfileHeightPickerViewFormView_CcDialogHeightPicker")
        val alert = picker.dialog as AlertDialog
        // The two columns are feet and inches; the inches go to the key named by inches_key.
        FormTestKit.findPicker(alert).setValues(listOf("3", "7"))
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        FormTestKit.idle()
        assertEquals("3", answers(activity)["height_ft"])
        assertEquals("7", answers(activity)["height_in"])
    }

    @Test
    fun quantityIsEnteredWithItsUnit() {
        val activity = FormTestKit.launch(FormTestKit.form(json))
        tap(activity, "weight")
        val alert = dialog<DialogFragment>(activity, "QuantityPickerHelper_DIALOG").dialog as AlertDialog
        val picker = FormTestKit.findPicker(alert)
        // Whole part 42 plus step 0.5 gives 42.5, stored with the unit "lb" under weight_unit and
        // shown as "42.5 lb".
        picker.getPicker(0).setValue("42")
        picker.getPicker(1).setValue("0.5")
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        FormTestKit.idle()
        assertEquals("42.5", answers(activity)["weight"])
        assertEquals("lb", answers(activity)["weight_unit"])
        assertEquals("42.5 lb", FormTestKit.questionView(activity, "weight").findViewById<TextView>(R.id.dh_form_tv_label).text.toString())
    }

    /** The quantity dialog comes back when the screen turns; Done there closes it without a crash. */
    @Test
    fun quantityDialogClosesAfterTheScreenTurns() {
        val controller = Robolectric.buildActivity(DhEntryFormActivity2::class.java,
            FormTestKit.launch(FormTestKit.form(json)).intent).setup()
        FormTestKit.ready(controller.get().entryFormView)
        tap(controller.get(), "weight")
        // Recreated while the quantity dialog is showing, as when the screen turns.
        controller.recreate()
        FormTestKit.idle()
        val alert = dialog<DialogFragment>(controller.get(), "QuantityPickerHelper_DIALOG").dialog as AlertDialog
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        FormTestKit.idle()
        // No fragment under the tag means Done dismissed the restored dialog.
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("QuantityPickerHelper_DIALOG"))
    }
}
