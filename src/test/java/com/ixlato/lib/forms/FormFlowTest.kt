/*
 * Drives parsed forms through DhEntryFormActivity2 with FormTestKit. A three-page pain form is
 * used to check rules that hide a follow-up and pick the next page, required-answer messages,
 * going back, and the answers returned in the result intent. Single-page forms cover a
 * greater-than rule, slider and segmented answers loaded from saved values, a locked segmented
 * answer, and the duration the expand helper returns. Each test parses its JSON, launches with
 * optional saved answers and acts on question views. It then lets FormTestKit.idle run posted work
 * and animations before asserting.
 */
package com.ixlato.lib.forms

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButtonToggleGroup
import com.ixlato.lib.component.utils.expand
import com.ixlato.lib.forms.views.EntryFormSingleSelectOnPageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FormFlowTest {

    /** Page 1 asks about pain; "No" skips the page about where it hurts. */
    private val json = """{"entry_form":[
      {"title":"Pain","questions":[
        {"type":"SingleSelectPicker","key":"pain","question":"Is your child in pain?","is_required":true,
         "required_text":"Please tell us if your child is in pain.","properties":{"values":["Yes","No"]}},
        {"type":"NumberField","key":"pain_level","question":"How bad is the pain (0-10)?","is_required":true,
         "required_text":"Please rate the pain.",
         "rules":[{"rule_set_rules":[{"question_id":"pain","answer":"Yes","operator":"=="}]}],"properties":{}}],
       "rules":[{"destination":"2","rule_set_rules":[{"question_id":"pain","answer":"No","operator":"=="}]}]},
      {"title":"Where","questions":[{"type":"OpenText","key":"where","question":"Where does it hurt?","properties":{}}]},
      {"title":"Notes","questions":[{"type":"TextField","key":"notes","question":"Anything else?","properties":{}}]}
    ]}"""

    /**
     * Calls the single-select view's item-click handler directly with the option position: 0 is
     * Yes and 1 is No for the pain question. The null parent, null view and id 0 show that the
     * handler is used here with the position alone. The idle that follows lets the rules react to
     * the new answer.
     */
    private fun choose(activity: Activity, key: String, position: Int) {
        val view = FormTestKit.questionViews(activity.window.decorView).first { it.key == key } as EntryFormSingleSelectOnPageView
        view.onItemClick(null, null, position, 0)
        FormTestKit.idle()
    }

    @Test
    fun rulesHideQuestionsAndPickTheNextPage_andTheAnswersComeBack() {
        val activity = FormTestKit.launch(FormTestKit.form(json))
        val painLevel = FormTestKit.questionView(activity, "pain_level")
        // With no answer yet, pain is not Yes, so the question rule keeps the rating hidden.
        assertEquals(View.GONE, painLevel.visibility)

        // Nothing chosen: the form stays and says why.
        assertFalse(FormTestKit.next(activity))
        assertEquals("Please tell us if your child is in pain. This answer is required.", ShadowToast.getTextOfLatestToast())
        assertEquals("Pain", activity.entryFormView.getCurrentPage()!!.title)

        // "Yes" shows the rating, which is then required too.
        choose(activity, "pain", 0)
        assertEquals(View.VISIBLE, painLevel.visibility)
        // The rating is now visible and empty, so it blocks the move; this time its message is set
        // as the field's error.
        assertFalse(FormTestKit.next(activity))
        assertEquals("Please rate the pain. This answer is required.",
            painLevel.findViewById<EditText>(R.id.dh_question_view_field).error.toString())

        // "No" hides it again and jumps over "Where" to the last page.
        choose(activity, "pain", 1)
        assertEquals(View.GONE, painLevel.visibility)
        // Once hidden, the rating no longer blocks the page, so Next succeeds.
        assertTrue(FormTestKit.next(activity))
        assertEquals("Notes", activity.entryFormView.getCurrentPage()!!.title)

        FormTestKit.questionView(activity, "notes").findViewById<EditText>(R.id.dh_question_view_field).setText("Slept well")
        FormTestKit.idle()
        // On the last page, Next saves the form. The activity sets RESULT_OK and puts the answers
        // JSON under the extra name that FormTestKit.launch passed, which is "answers".
        assertTrue(FormTestKit.next(activity))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The extra holds a JSON string, which is wrapped again so that single answers can be read
        // by key.
        val answers = DhFormsImmutableMap(shadowOf(activity).resultIntent.getStringExtra("answers"))
        assertEquals("No", answers["pain"])
        assertEquals("Slept well", answers["notes"])
    }

    @Test
    fun aRuleJumpToTheLastPageShowsItsSaveButton() {
        val activity = FormTestKit.launch(FormTestKit.form(json))
        choose(activity, "pain", 1)
        assertTrue(FormTestKit.next(activity))
        assertEquals("Notes", activity.entryFormView.getCurrentPage()!!.title)
        // The positive button reads Save because Notes is the last page, even though the form
        // reached it by a rule jump and not page by page.
        assertEquals("Save", activity.entryFormView.getPositiveButton()!!.text.toString())
    }

    @Test
    fun yesGoesToTheNextPageAndBackReturns() {
        val activity = FormTestKit.launch(FormTestKit.form(json))
        choose(activity, "pain", 0)
        // The value 7 fills the required rating, and with Yes the page rule does not fire, so the
        // form moves in page order to Where.
        FormTestKit.questionView(activity, "pain_level").findViewById<EditText>(R.id.dh_question_view_field).setText("7")
        FormTestKit.idle()
        assertTrue(FormTestKit.next(activity))
        assertEquals("Where", activity.entryFormView.getCurrentPage()!!.title)

        // The negative button steps back one page and returns true; the rating typed earlier is
        // still among the current answers.
        assertTrue(activity.entryFormView.onNegativeButtonClicked())
        FormTestKit.idle()
        assertEquals("Pain", activity.entryFormView.getCurrentPage()!!.title)
        assertEquals("7", activity.entryFormView.getCurrentAnswers()["pain_level"])
    }

    /** A follow-up asked only when the fever has lasted more than 5 days stays hidden at 3 days. */
    @Test
    fun aGreaterThanRuleShowsTheQuestionOnlyAboveItsThreshold() {
        // Each launch gets its own activity with its own saved days answer. The > rule against 5
        // is evaluated from that answer when the page opens: 3 keeps doctor hidden and 7 shows it.
        val form = FormTestKit.form("""{"entry_form":[{"title":"Fever","questions":[
            {"type":"NumberField","key":"days","question":"How many days has the fever lasted?","properties":{}},
            {"type":"TextField","key":"doctor","question":"What did the doctor say?","properties":{},
             "rules":[{"rule_set_rules":[{"question_id":"days","answer":"5","operator":">"}]}]}]}]}""")
        assertEquals(View.GONE, FormTestKit.questionView(FormTestKit.launch(form, """{"days":"3"}"""), "doctor").visibility)
        assertEquals(View.VISIBLE, FormTestKit.questionView(FormTestKit.launch(form, """{"days":"7"}"""), "doctor").visibility)
    }

    /** Saved slider answers off the scale (0, or 5 on a three-step scale) open on the scale's own steps. */
    @Test
    fun savedSliderAnswersOffTheScaleAreShownOnIt() {
        // Both sliders share the three-text scale from FormTestJson, so saved values outside it
        // have to land on its first or last step.
        val slider = FormTestJson.properties("Slider")
        val form = FormTestKit.form("""{"entry_form":[{"title":"Pain","questions":[
            {"type":"Slider","key":"before","question":"Pain before the medicine?","properties":$slider},
            {"type":"Slider","key":"after","question":"Pain after the medicine?","properties":$slider}]}]}""")
        val activity = FormTestKit.launch(form, """{"before":"0","after":"5"}""")
        fun hint(key: String) = FormTestKit.questionView(activity, key)
            .findViewById<TextView>(R.id.dh_form_entry_slider_tv_current_state).text.toString()
        assertEquals("No pain", hint("before"))
        assertEquals("A lot of pain", hint("after"))
        // The shown step is also written back as the answer: the saved 0 for before is held as 1,
        // the first step's value.
        assertEquals("1", activity.entryFormView.getCurrentAnswers()["before"])
    }

    /** A saved entry opened again shows its segmented answer as the checked button. */
    @Test
    fun aSavedSegmentedAnswerIsShownChecked() {
        val form = FormTestKit.form("""{"entry_form":[{"title":"Treatment","questions":[
            {"type":"material_segmented","key":"treated","question":"Was the headache treated?",
             "properties":{"values":[{"display":"Yes","answer":"true"},{"display":"No","answer":"false"}]}}]}]}""")
        val activity = FormTestKit.launch(form, """{"treated":"false"}""")
        val group = FormTestKit.questionView(activity, "treated").findViewById<MaterialButtonToggleGroup>(R.id.formMaterialSegmented)
        // The checked id 1 is taken to be the second button, No, whose answer false is at index 1
        // of values.
        assertEquals(1, group.checkedButtonId)
        assertEquals("false", activity.entryFormView.getCurrentAnswers()["treated"])
    }

    /** A locked segmented answer stays as saved when one of its buttons is clicked (as TalkBack or a keyboard clicks). */
    @Test
    fun aLockedSegmentedAnswerStaysWhenItsButtonIsClicked() {
        val form = FormTestKit.form("""{"entry_form":[{"title":"Treatment","questions":[
            {"type":"material_segmented","key":"treated","question":"Was the headache treated?","editable":"false",
             "properties":{"values":[{"display":"Yes","answer":"true"},{"display":"No","answer":"false"}]}}]}]}""")
        val activity = FormTestKit.launch(form, """{"treated":"false"}""")
        // A click on the first button, Yes, must leave the saved false in place because editable
        // is "false".
        FormTestKit.questionView(activity, "treated").findViewById<MaterialButtonToggleGroup>(R.id.formMaterialSegmented)
            .getChildAt(0).performClick()
        FormTestKit.idle()
        assertEquals("false", activity.entryFormView.getCurrentAnswers()["treated"])
    }

    /** An expandable section opens over its content's height, one dp per millisecond, as the form's sections do. */
    @Test
    fun aSectionOpensOverItsContentsHeight() {
        // Builds a page by hand: a gone, vertical, wrap-content section holding one 60 px child,
        // with no form involved.
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val page = FrameLayout(context)
        val section = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; visibility = View.GONE }
        section.addView(View(context), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60))
        page.addView(section, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // Laying out the parent gives the section a width to measure against before expand reads
        // its height.
        page.layout(0, 0, 1080, 1920)
        assertEquals((60 / context.resources.displayMetrics.density).toLong(), section.expand(1000))
    }
}
