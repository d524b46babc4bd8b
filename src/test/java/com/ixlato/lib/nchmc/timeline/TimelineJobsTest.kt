/*
 * Opens a child's timeline for profile 501 and checks its event list and the history list that
 * follows ticks and unticks. The activity is launched in a property initializer, and JUnit creates
 * a new instance for each test, so each test gets its own screen. events() flattens an expandable
 * list's adapter group by group, and history() reduces the history list to titles. The tick test
 * calls the TimelineFragment's callbacks directly, checks the POSTed date and the emailed history,
 * and then unticks.
 */
package com.ixlato.lib.nchmc.timeline

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.ixlato.lib.nchmc.installShareApps
import com.ixlato.lib.nchmc.sharedIntent
import com.ixlato.lib.nchmc.timeline.timeline.TimelineActivity
import com.ixlato.lib.nchmc.timeline.data.TimelineData
import com.ixlato.lib.nchmc.timeline.timeline.event.TimelineEventActivity
import com.ixlato.lib.nchmc.timeline.timeline.main.TimelineFragment
import com.ixlato.nationwide.AppDriver.findByText
import com.ixlato.nationwide.AppDriver.idleUntil
import com.ixlato.nationwide.AppDriver.launch
import com.ixlato.nationwide.AppDriver.nextStarted
import com.ixlato.nationwide.AppDriver.requests
import com.ixlato.nationwide.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A child's timeline, opened as the child's dashboard opens it. */
@RunWith(RobolectricTestRunner::class)
class TimelineJobsTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Runs again for each test, because each test gets a fresh class instance.
     */
    private val timeline = launch(TimelineActivity::class.java, TimelineActivity.getLaunchIntentTimeline(app, "501", "Emma Carter"))

    /** The events a list shows, group by group. */
    private fun events(list: Int) = timeline.findViewById<ExpandableListView>(list).expandableListAdapter?.let { a ->
        (0 until a.groupCount).flatMap { g -> (0 until a.getChildrenCount(g)).map { a.getChild(g, it) as TimelineData } }
    } ?: emptyList()

    /**
     * Titles of the history list's events, in adapter order.
     */
    private fun history() = events(R.id.timelineHistoryExpandableListView).map { it.title }

    @Test
    fun tickAndUntickEvents_historyFollowsAndIsEmailed() {
        // Called here, not in a @Before, because only this test shares.
        installShareApps()
        // Waits for all seven timeline events and for a history with at least one entry.
        idleUntil("timeline") { events(R.id.timelineExpandableListView).size == 7 && history().isNotEmpty() }
        // Only event 101 starts completed, and it is the single history entry.
        assertEquals(listOf("101"), events(R.id.timelineExpandableListView).filter { it.isCompleted }.map { it.id })
        assertEquals(listOf("Hepatitis B (1st dose)"), history())

        // What the timeline's tick box hands on, with the date picked.
        val ticks = timeline.supportFragmentManager.fragments.filterIsInstance<TimelineFragment>().single()
        // Passes the date as the tick box hands it on; the assertion below checks the POSTed body
        // carries the same value.
        ticks.onEventsChecked("12", 1_700_000_000L, "103")
        // Ticking event 103 must add its title to the history.
        idleUntil("history after tick") { "DTaP (1st dose)" in history() }
        // The last POST for event 103 on profile 501 carries the picked date.
        assertEquals(1_700_000_000L, requests("POST", "saved_events/103/501").last().json().asJsonObject["date"].asLong)

        // The send link starts the chooser; sharedIntent returns the email intent inside it.
        timeline.findViewById<TextView>(R.id.timelineHistoryTvSend).performClick()
        val email = sharedIntent()
        // The subject string is formatted with only the first word of the name passed at launch.
        assertEquals(app.getString(R.string.timeline_send_history_subject, "Emma"), email.getStringExtra(Intent.EXTRA_SUBJECT))
        val body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
        // The body must list both the earlier history entry and the newly ticked one.
        assertTrue(body, body.contains("Hepatitis B (1st dose)") && body.contains("DTaP (1st dose)"))

        // Unticking the same event must remove it from the history.
        ticks.onEventsUnchecked("12", "103")
        idleUntil("history after untick") { "DTaP (1st dose)" !in history() }
    }

    @Test
    fun readOneEvent() {
        // The click starts the event activity; nextStarted returns that intent, and it is launched
        // explicitly.
        timeline.onEventClicked("MMR (2nd dose)", "105")
        val event = launch(TimelineEventActivity::class.java, nextStarted(timeline))
        // The title is the subtitle; the content shows once loaded.
        assertTrue(findByText(event.window.decorView, "MMR (2nd dose)") != null)
        // Passes only once the event was fetched and the loading view is hidden.
        idleUntil("event") { requests("GET", "events/105").isNotEmpty() && event.findViewById<View>(R.id.dh_include_loading).visibility == View.GONE }
    }
}
