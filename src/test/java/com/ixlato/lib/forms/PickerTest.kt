/*
 * Checks the two picker flows that open a separate DhFormsActivityPicker screen. In the
 * multi-select flow, options are checked and then confirmed with the positive button; in the
 * single-select flow, one tap returns the option. Each test launches the form, clicks the answer
 * label and builds the picker from the intent the form started. It then acts on the picker's list
 * and feeds the picker's result code and intent back to the form activity before checking the
 * stored answer.
 */
package com.ixlato.lib.forms

import android.app.Activity
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.ixlato.lib.forms.ui.DhFormsActivityPicker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PickerTest {

    /**
     * Three options each: symptoms opens the multi-select screen and place opens the single-select
     * screen.
     */
    private val json = """{"entry_form":[{"title":"Symptoms","questions":[
        {"type":"MultiSelectPickerPopup","key":"symptoms","question":"Which symptoms does your child have?",
         "properties":{"values":["Cough","Fever","Rash"]}},
        {"type":"SingleSelectPopup","key":"place","question":"Where was your child?",
         "properties":{"values":["Home","School","Day care"]}}]}]}"""

    /** Taps the question's answer label and runs the picker it starts; returns the picker. */
    private fun openPicker(form: DhFormsActivityPickerHost, key: String): DhFormsActivityPicker {
        // The click on the label starts the picker for a result. Robolectric only records that
        // start, so the picker is built here from the recorded intent.
        val label = FormTestKit.questionView(form.activity, key).findViewById<TextView>(R.id.dh_form_tv_label)
        label.performClick()
        FormTestKit.idle()
        val started = shadowOf(form.activity).nextStartedActivityForResult
        // The start intent is kept so that receiveResult can match the picker's answer to the
        // request the form made.
        form.started = started.intent
        val picker = Robolectric.buildActivity(DhFormsActivityPicker::class.java, started.intent).setup().get()
        FormTestKit.idle()
        return picker
    }

    /**
     * Pairs the form activity with the intent of the picker it started. openPicker must set
     * started before receiveResult reads it, or the lateinit access throws.
     */
    private class DhFormsActivityPickerHost(val activity: com.ixlato.lib.forms.ui.DhEntryFormActivity2) {
        lateinit var started: android.content.Intent
    }


    @Test
    fun severalOptionsArePickedOnTheFullScreenListAndComeBackAsTheAnswer() {
        val form = DhFormsActivityPickerHost(FormTestKit.launch(FormTestKit.form(json)))
        val picker = openPicker(form, "symptoms")
        val list = picker.findViewById<ListView>(R.id.dh_form_question_view_picker_list)
        // populateItems makes the list create its rows, so that getChildAt returns them.
        shadowOf(list).populateItems()
        // Rash (row 2) is checked before Fever (row 1), yet the answer is [Fever, Rash]. This
        // shows the saved order follows the options, not the taps.
        list.getChildAt(2).findViewById<CheckBox>(R.id.dh_form_entry_view_select_multi_row_item_option_cb).performClick()
        list.getChildAt(1).findViewById<CheckBox>(R.id.dh_form_entry_view_select_multi_row_item_option_cb).performClick()
        picker.findViewById<android.view.View>(R.id.dh_form_question_view_button_positive).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)

        shadowOf(form.activity).receiveResult(form.started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        FormTestKit.idle()
        assertEquals("[\"Fever\",\"Rash\"]", form.activity.entryFormView.getCurrentAnswers()["symptoms"])
    }

    @Test
    fun oneOptionIsPickedWithATap() {
        val form = DhFormsActivityPickerHost(FormTestKit.launch(FormTestKit.form(json)))
        val picker = openPicker(form, "place")
        val list = picker.findViewById<ListView>(R.id.dh_form_question_view_picker_list)
        shadowOf(list).populateItems()
        // One tap is enough: the picker sets its result, with the option under DATA_EXTRA_OPTION,
        // without any confirm button.
        shadowOf(list).performItemClick(1)
        assertEquals("School", shadowOf(picker).resultIntent.getStringExtra(DhFormsActivityPicker.DATA_EXTRA_OPTION))

        shadowOf(form.activity).receiveResult(form.started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        FormTestKit.idle()
        assertEquals("School", form.activity.entryFormView.getCurrentAnswers()["place"])
        // After the result is received, the label shows the chosen option as well as the answer
        // map holding it.
        assertEquals("School", FormTestKit.questionView(form.activity, "place").findViewById<TextView>(R.id.dh_form_tv_label).text.toString())
    }
}
