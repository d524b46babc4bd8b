package com.ixlato.lib.medicine

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.medicine.ui.search.MmSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A child's medication list, drug search by name and sharing the list, through the search screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = P5TestApp::class)
class MedicineListTest {

    private val server = P5TestApp.server

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun listSearchAndShare() {
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(MmSearchActivity::class.java,
            MmSearchActivity.getLaunchIntent(context, "501", "Emma")).setup().get()
        val root = activity.window.decorView
        P5TestApp.idleUntil("the child's medications") { texts(root).contains("Levetiracetam") }
        assertEquals("501", server.requests().first { it.path == "drugs/medications" }.query["profile_id"])

        // Share: the list goes out as text with the child's name in the subject.
        shadowOf(activity).clickMenuItem(R.id.mmMedicationsSearchMenuActionExport)
        val share = shadowOf(activity).nextStartedActivity
        val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: share
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Levetiracetam"))
        assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains("Emma"))

        // Search: typing a name asks the catalogue and shows the matching drugs (after the
        // 400 ms pause the screen waits for, counted on the main looper's clock).
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(500))
        activity.findViewById<DhSearchView>(R.id.mmMedicationsSearchView).setQuery("trip")
        looper.idleFor(Duration.ofMillis(500))
        P5TestApp.idleUntil("the search results") { texts(root).contains("Sumatriptan") }
        assertEquals("trip", server.requests().last { it.path == "drugs" }.query["search"])
        assertTrue(!texts(root).contains("Levetiracetam"))
    }
}
