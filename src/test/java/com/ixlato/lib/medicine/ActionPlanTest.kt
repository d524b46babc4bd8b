/*
 * Drives the action plan screens under Robolectric against the in-process server that AppDriver
 * exposes. Each test first seeds or clears the child's saved plan in the server's profile_settings
 * array through store. It then launches the intent of the home-screen tile and follows each
 * started screen by launching the intent it fired. The checks cover the requests the server
 * recorded and what the screens show or send. The first test walks through setup, the rendered
 * page and sharing, and the second starts from a saved plan and reads the HTML straight from the
 * interactor resolved through Koin.
 */
package com.ixlato.lib.medicine

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.ixlato.lib.actionplan.ActionPlanActivity
import com.ixlato.lib.actionplan.ActionPlanType
import com.ixlato.lib.actionplan.R
import com.ixlato.lib.actionplan.setup.ActionPlanSetupActivity
import com.ixlato.lib.actionplan.webview.ActionPlanWebViewActivity
import com.ixlato.lib.actionplan.webview.ActionPlanWebViewContract
import com.ixlato.lib.forms.FormTestKit
import com.ixlato.lib.forms.findViewsOf
import com.ixlato.lib.forms.ui.IDhEntryFormView
import com.ixlato.nationwide.AppDriver
import com.ixlato.nationwide.ui.tools.homescreens.items.EpilepsyHomescreenItem
import com.ixlato.nationwide.ui.tools.homescreens.items.HeadacheHomescreenItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A child's action plans, opened from the tool kits' home screens (GET profile_settings/TYPE). */
@RunWith(RobolectricTestRunner::class)
class ActionPlanTest {

    /**
     * Handle on the server whose stored JSON and recorded requests every check below reads and
     * writes.
     */
    private val server = AppDriver.server()

    /** Puts the child's saved plan of this type on the stand-in server, or with null removes it. */
    private fun store(profile: String, type: String, data: String?) {
        // Creates the array when the key is missing or holds anything other than an array, so the
        // cast on the next line cannot fail.
        if (server.get("profile_settings") !is JsonArray) server.put("profile_settings", JsonArray())
        val all = server.get("profile_settings") as JsonArray
        // The remove and the add run under the array's own lock, so they form one step for any
        // other code that locks the same array.
        synchronized(all) {
            // Matches on both profile_id and type, so plans of other types or other children stay;
            // filter builds a separate list first, which keeps the removals from disturbing the
            // iteration.
            all.filter { it.asJsonObject["profile_id"].asString == profile && it.asJsonObject["type"].asString == type }
                .forEach { all.remove(it) }
            // data is spliced in unquoted, so callers pass a JSON object literal; null leaves no
            // entry at all, which the first test relies on to reach the setup screen.
            if (data != null) all.add(JsonParser.parseString("""{"type":"$type","profile_id":"$profile","data":$data}"""))
        }
    }

    /**
     * Finds the form question by key and types into its only EditText; single() fails the test if
     * the question holds none or several, and idle lets the form react before the next step.
     */
    private fun type(form: View, key: String, text: String) {
        FormTestKit.questionViews(form).first { it.key == key }.findViewsOf<EditText>().single().setText(text)
        FormTestKit.idle()
    }

    @Test
    fun planIsSetUpThenShownAsItsPageAndShared() {
        // With no saved plan, the start screen forwards to setup; the second test shows that a
        // saved plan sends it to the page instead.
        store("501", "SeizureActionPlan", null)
        val start = AppDriver.launch(ActionPlanActivity::class.java,
            toolKitTile<EpilepsyHomescreenItem.EpilepsyItemActionPlan>(EPILEPSY, "501"))
        // nextStarted returns the intent the start screen fired, and launching that intent is how
        // each hop to the next screen is followed.
        val setup = AppDriver.launch(ActionPlanSetupActivity::class.java, AppDriver.nextStarted(start))
        val formView = setup.findViewById<View>(R.id.actionPlanSetupEntryFormView)
        val form = formView as IDhEntryFormView
        FormTestKit.ready(form)
        // Counting POSTs now lets the check after the empty submit prove that no new request went
        // out, whatever earlier requests the server already holds.
        val posts = AppDriver.requests("POST", "profile_settings").size

        // The required answers are missing: nothing is saved.
        form.getPositiveButton()!!.performClick()
        FormTestKit.idle()
        assertEquals(posts, AppDriver.requests("POST", "profile_settings").size)

        type(formView, "sap_seizure_description", "Stares & doesn't answer")
        type(formView, "sap_emergency_contact", "Mom 555-0100")
        form.getPositiveButton()!!.performClick()
        // The valid submit both posts the answers and starts the page, so the page is launched
        // first and the last POST is read afterwards.
        val page = AppDriver.launch(ActionPlanWebViewActivity::class.java, AppDriver.nextStarted(setup))
        val posted = AppDriver.requests("POST", "profile_settings").last()
        // The child id travels as a query parameter, while the answers travel in the data object
        // of the body.
        assertEquals("501", posted.query["profile_id"])
        assertEquals("Mom 555-0100", posted.json().asJsonObject["data"].asJsonObject["sap_emergency_contact"].asString)

        // The page is the plan's template with the answers filled in, HTML-encoded.
        val web = shadowOf(page.findViewById<WebView>(R.id.actionPlanWebviewWebView))
        // The page content reaches the web view later, so the test waits until the shadow has
        // recorded a loadDataWithBaseURL call.
        AppDriver.idleUntil("the plan's page") { web.lastLoadDataWithBaseURL != null }
        // The expected cell shows & as &amp; and the apostrophe as &#39;, so the typed answer must
        // be escaped before it is placed in the template; the page itself is the failure message.
        assertTrue(web.lastLoadDataWithBaseURL.data, web.lastLoadDataWithBaseURL.data.contains("<td>Stares &amp; doesn&#39;t answer</td>"))
        // Questions left unanswered show nothing, on the page and in the shared text.
        val placeholder = Regex("\\{\\w+\\}")
        // Any leftover {word} marker would mean a question's slot was never replaced, even though
        // only two questions were answered.
        assertTrue(web.lastLoadDataWithBaseURL.data, !placeholder.containsMatchIn(web.lastLoadDataWithBaseURL.data))

        // Share: the plan goes out as text under the child's name.
        page.findViewById<View>(R.id.actionPlanWebviewTvSubtitleShare).performClick()
        // The share goes out as a chooser whose wrapped intent sits in EXTRA_INTENT; the subject
        // comes from the named export string resource filled with the child's name.
        val sent = shadowOf(page).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(page.getString(R.string.action_plan_sap_export_named, "Emma Carter"), sent.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = sent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
        assertTrue(text, text.contains("Mom 555-0100") && !placeholder.containsMatchIn(text))
    }

    /** A saved plan opens on its page, where each medication comes with its dose ("Other" by its name). */
    @Test
    fun savedPlanOpensOnItsPageWithEachMedicationsDose() {
        // Medications are stored as a JSON array inside a string, and doses are keyed by list
        // position: the first entry uses dose_1 and "Other" uses dose_4, shown under the name in
        // headache_medications_other.
        store("501", "HeadacheActionPlan", """{"headache_doctor":"Dr. Lee",
            "headache_medications":"[\"Ibuprofen\",\"Other\"]","headache_medications_other":"Magnesium",
            "headache_medications_dose_1":"200","headache_medications_dose_1_unit":"mg",
            "headache_medications_dose_4":"1","headache_medications_dose_4_unit":"tablet(s)"}""")
        // The module id is passed straight to the tile lookup rather than through a named
        // constant.
        val start = AppDriver.launch(ActionPlanActivity::class.java,
            toolKitTile<HeadacheHomescreenItem.HeadacheActionPlan>("1270", "501"))
        // Because a plan is saved, the start screen skips setup and opens the page directly.
        assertEquals(ActionPlanWebViewActivity::class.java.name, AppDriver.nextStarted(start).component!!.className)

        // Reads the HTML from the interactor rather than from the web view, so the check does not
        // depend on the page's load.
        val html = KoinJavaComponent.get<ActionPlanWebViewContract.Interactor>(ActionPlanWebViewContract.Interactor::class.java)
            .getNewActionPlanFromAPi("501", ActionPlanType.HEADACHE).blockingGet()
        // Traced through the seed: "200" + "mg" + the first medicine, and "1" + "tablet(s)" + the
        // Other name, give this sentence.
        assertTrue(html, html.contains("200 mg Ibuprofen and 1 tablet(s) Magnesium."))
        assertTrue(html, html.contains("Dr. Lee"))
    }
}
