/*
 * Exercises the epilepsy tool kit's medication list for child 501 against the in-process server.
 * It covers listing, the delayed drug search, exporting the list as text, a medicine's page and an
 * unchanged edit-and-save round trip. openList launches the tile's intent and waits until a seeded
 * medicine shows, and every test starts from that point. Screens started for a result are followed
 * by launching their recorded intents. Their results are handed back by hand with receiveResult,
 * innermost screen first.
 */
package com.ixlato.lib.medicine

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.medicine.ui.detail.MmDetailActivity
import com.ixlato.lib.medicine.ui.manage.MmManageActivity
import com.ixlato.lib.medicine.ui.search.MmSearchActivity
import com.ixlato.lib.webview.DhWebViewActivity
import com.ixlato.lib.webview.DhWebViewParams
import com.ixlato.nationwide.AppDriver
import com.ixlato.nationwide.ui.tools.homescreens.items.EpilepsyHomescreenItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A child's medication list, drug search, sharing the list and a medicine's page, from the epilepsy tool kit. */
@RunWith(RobolectricTestRunner::class)
class MedicineListTest {

    private val server = AppDriver.server()

    /**
     * Collects the text of every TextView in the tree, depth first; other leaf views add nothing,
     * so images and icons never match.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun openList(): MmSearchActivity {
        val activity = AppDriver.launch(MmSearchActivity::class.java,
            toolKitTile<EpilepsyHomescreenItem.EpilepsyItemMedication>(EPILEPSY, "501"))
        // This seeded name appearing means the list request has answered and its rows are bound.
        AppDriver.idleUntil("the child's medications") { texts(activity.window.decorView).contains("Levetiracetam") }
        return activity
    }

    @Test
    fun listSearchAndShare() {
        val activity = openList()
        val root = activity.window.decorView
        // The list fetch carries the child id from the tile's intent as profile_id.
        assertEquals("501", AppDriver.requests("GET", "drugs/medications").last().query["profile_id"])

        // Share: the list goes out as text with the child's name in the subject.
        shadowOf(activity).clickMenuItem(R.id.mmMedicationsSearchMenuActionExport)
        val share = shadowOf(activity).nextStartedActivity
        // Falls back to the started intent itself when it is not a chooser wrapping another
        // intent.
        val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: share
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Levetiracetam"))
        assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains("Emma"))

        // Search: typing a name asks the catalogue and shows the matching drugs (after the
        // 400 ms pause the screen waits for, counted on the main looper's clock).
        val looper = shadowOf(Looper.getMainLooper())
        // Idling 500 ms before typing lets work queued on opening run; the 500 ms after the query
        // is longer than the 400 ms wait, so the search has fired by then.
        looper.idleFor(Duration.ofMillis(500))
        activity.findViewById<DhSearchView>(R.id.mmMedicationsSearchView).setQuery("trip")
        looper.idleFor(Duration.ofMillis(500))
        AppDriver.idleUntil("the search results") { texts(root).contains("Sumatriptan") }
        // The predicate picks the newest call to the bare drugs path, which is the catalogue
        // search and not the child's list at drugs/medications.
        assertEquals("trip", server.requests().last { it.path == "drugs" }.query["search"])
        // The search results replace the child's list instead of adding to it.
        assertTrue(!texts(root).contains("Levetiracetam"))
    }

    /** A name typed as soon as the list shows is searched as well. */
    @Test
    fun nameTypedRightAwayIsSearched() {
        val activity = openList()
        // Unlike the test above, no idle happens between opening and typing, so the query is set
        // while work from the screen's start may still be pending.
        activity.findViewById<DhSearchView>(R.id.mmMedicationsSearchView).setQuery("trip")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        AppDriver.idleUntil("the search results") { texts(activity.window.decorView).contains("Sumatriptan") }
        assertEquals("trip", server.requests().last { it.path == "drugs" }.query["search"])
    }

    /** A medicine of the list opens on its page, and its reference link in the in-app browser. */
    @Test
    fun medicineOpensWithItsReferenceLink() {
        val list = openList()
        var row = AppDriver.findByText(list.window.decorView, "Levetiracetam")!!
        // Climbs from the text view to the direct child of the RecyclerView, the row that receives
        // the tap.
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        row.performClick()
        // The list starts the page for a result, so the page's intent is read from
        // nextStartedActivityForResult rather than nextStartedActivity.
        val detail = AppDriver.launch(MmDetailActivity::class.java, shadowOf(list).nextStartedActivityForResult.intent)
        val link = detail.findViewById<View>(R.id.mmMedicationsDetailBtnEducation)
        // Waits for both the link and the medicine's text, so the tap below reaches a visible link
        // on a page that has loaded its data.
        AppDriver.idleUntil("the medicine and its reference link") {
            link.visibility == View.VISIBLE && texts(detail.window.decorView).contains("Take with food")
        }
        link.performClick()
        val browser = AppDriver.nextStarted(detail)
        assertEquals(DhWebViewActivity::class.java.name, browser.component!!.className)
        // Only the end of the URL is checked, which leaves the host out of the comparison.
        assertTrue(browser.getParcelableExtra<DhWebViewParams>("extra_params")!!.url.endsWith("medline/d-1008.html"))
    }

    /** The seeded mg dose is saved unchanged from the edit screen, and the list reloads when the page hands back. */
    @Test
    fun mgMedicineIsSavedAndTheListReloads() {
        val list = openList()
        var row = AppDriver.findByText(list.window.decorView, "Levetiracetam")!!
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        row.performClick()
        val toDetail = shadowOf(list).nextStartedActivityForResult
        val detail = AppDriver.launch(MmDetailActivity::class.java, toDetail.intent)
        // The request is kept because the edit screen's result must later be handed back to the
        // page under this same intent.
        val toManage = tapEdit(detail)
        val manage = AppDriver.launch(MmManageActivity::class.java, toManage.intent)
        // Nothing is edited before the save, so the PUT to m-1 must carry the seeded "mg" unit
        // unchanged.
        shadowOf(manage).clickMenuItem(R.id.mmMedicationsManageMenuActionSave)
        AppDriver.idleUntil("the save") { manage.isFinishing }
        val saved = AppDriver.requests("PUT", "drugs/medications/m-1").last().json().asJsonObject
        assertEquals("mg", saved["dosages"].asJsonArray[0].asJsonObject["dosage_unit"].asString)

        // Results are delivered innermost first, edit screen to page and then page to list, as
        // they would be when the stack unwinds.
        shadowOf(detail).receiveResult(toManage.intent, shadowOf(manage).resultCode, shadowOf(manage).resultIntent)
        // The GET count is taken before the list receives its result, so only a reload caused by
        // that result can end the wait.
        val gets = AppDriver.requests("GET", "drugs/medications").size
        shadowOf(list).receiveResult(toDetail.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        AppDriver.idleUntil("the reload") { AppDriver.requests("GET", "drugs/medications").size > gets }
        AppDriver.idleUntil("the list") { texts(list.window.decorView).contains("Levetiracetam") }
    }
}
