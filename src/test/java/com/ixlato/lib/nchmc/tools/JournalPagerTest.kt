package com.ixlato.lib.nchmc.tools

import android.app.Activity
import android.widget.Button
import com.ixlato.lib.nchmc.tools.ui.base.entry.JournalEntryActivity
import com.ixlato.lib.nchmc.tools.ui.nicu.feeding.NicuFeedingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A journal pager screen: a new entry from its recent tab, and the reload once it is saved. */
@RunWith(RobolectricTestRunner::class)
@Config(application = P3TestApp::class)
class JournalPagerTest {

    @Test
    fun newEntryFromTheRecentTabAndReloadAfterSaving() {
        val server = P3TestApp.server
        val loads = { server.requests().count { it.path == "journals" && it.method == "GET" && it.query["profile_id"] == "771" } }
        val pager = Robolectric.buildActivity(NicuFeedingActivity::class.java,
            NicuFeedingActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "771")).setup().get()
        P3TestApp.await("the recent entries") { loads() >= 1 }
        val before = loads()

        pager.findViewById<Button>(R.id.nchToolsNicuJournalRecentBtnNew).performClick()
        val started = shadowOf(pager).nextStartedActivityForResult
        assertEquals(JournalEntryActivity::class.java.name, started.intent.component!!.className)
        assertEquals(Journal.NicuFeeding, started.intent.getParcelableExtra<Journal<*>>("extra_journal"))

        // The entry screen reports a save: the tabs are told to reload.
        shadowOf(pager).receiveResult(started.intent, Activity.RESULT_OK, null)
        P3TestApp.await("the reload") { loads() > before }
    }
}
