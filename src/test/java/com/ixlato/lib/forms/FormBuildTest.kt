/*
 * Builds a one-page form with a question of every type in the builder's properties map. It then
 * checks two things: the parser must give each question the properties class that its type maps
 * to, and the launched page must show one view for each question key.
 */
package com.ixlato.lib.forms

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixlato.lib.nchmc.tools.ui.diabetes.setup.DiabetesSetupActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormBuildTest {

    /**
     * Each question type of the app's map (PROPERTIES_MAP and the types NationwideApplication adds)
     * is parsed into its properties and shown; the insulin reminders need the child's id.
     */
    @Test
    fun everyQuestionTypeIsParsedAndShown() {
        val types = DhFormBuilderSingleton.getInstance().propertiesMap
        val questions = JsonArray()
        // Sorting fixes the question order, and each q_ key is unique because map keys are unique.
        types.keys.sorted().forEach { type ->
            questions.add(JsonObject().apply {
                addProperty("type", type)
                addProperty("key", "q_$type")
                addProperty("question", "Question $type")
                add("properties", FormTestJson.properties(type))
            })
        }
        val json = """{"entry_form":[{"title":"Every type","questions":$questions}]}"""

        val form = FormTestKit.form(json)
        val parsed = EntryFormSerializer.getFormQuestions(form)
        assertEquals(types.size, parsed.size)
        // The type string is the assertion message, so a mismatch names the type that failed.
        parsed.forEach { assertEquals(it.typeString, types[it.typeString], it.properties.javaClass) }

        // With listening false, launch only runs posted work; it does not wait for the answers
        // stream to gain an observer.
        val activity = FormTestKit.launch(form, """{"${DiabetesSetupActivity.KEY_CHILD_ID}":"501"}""", listening = false)
        val shown = FormTestKit.questionViews(activity.window.decorView).map { it.key }
        assertEquals(types.keys.map { "q_$it" }.sorted(), shown.sorted())
    }
}
