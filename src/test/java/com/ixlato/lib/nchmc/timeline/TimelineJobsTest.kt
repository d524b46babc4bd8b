package com.ixlato.lib.nchmc.timeline

import com.ixlato.lib.component.di.koin
import com.ixlato.lib.nchmc.P4TestApp
import com.ixlato.lib.nchmc.P4TestApp.Companion.idleUntil
import com.ixlato.lib.nchmc.P4TestApp.Companion.requests
import com.ixlato.lib.nchmc.RecordingView
import com.ixlato.lib.nchmc.child.api.Child
import com.ixlato.lib.nchmc.timeline.data.Timeline
import com.ixlato.lib.nchmc.timeline.data.TimelineData
import com.ixlato.lib.nchmc.timeline.timeline.TimelineUtils
import com.ixlato.lib.nchmc.timeline.timeline.event.TimelineEventContract
import com.ixlato.lib.nchmc.timeline.timeline.history.TimelineHistoryContract
import com.ixlato.lib.nchmc.timeline.timeline.main.TimelineContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = P4TestApp::class)
class TimelineJobsTest {

    private class HistoryView : RecordingView(), TimelineHistoryContract.View {
        var shown: TimelineHistoryContract.ViewModel? = null
        override fun setItems(viewModel: TimelineHistoryContract.ViewModel) { shown = viewModel }
        override fun setChild(child: Child) {}
        fun titles() = shown?.children?.flatten()?.map { it.title } ?: emptyList()
    }

    @Test
    fun tickAndUntickEvent_historyFollows() {
        var timeline: Timeline? = null
        val view = object : RecordingView(), TimelineContract.View {
            override fun setTimeline(t: Timeline) { timeline = t }
        }
        val main = koin.get<TimelineContract.Presenter>().apply { attachView(view) }
        val history = HistoryView()
        koin.get<TimelineHistoryContract.Presenter>().apply { attachView(history); getItems("501") }
        main.getTimeline("501")
        idleUntil("timeline") { (timeline != null && history.shown != null) || view.errors.isNotEmpty() || history.errors.isNotEmpty() }
        assertEquals(emptyList<String>(), view.errors + history.errors)
        val events = TimelineUtils.getEvents(timeline!!.timelineEventGroup).flatten()
        assertTrue(events.first { it.id == "101" }.isCompleted)
        assertFalse(events.first { it.id == "103" }.isCompleted)
        assertEquals(listOf("Hepatitis B (1st dose)"), history.titles())

        main.checkEvents("501", "12", 1_700_000_000L, "103")
        idleUntil("history after tick") { "DTaP (1st dose)" in history.titles() }
        assertEquals(1_700_000_000L, requests("POST", "saved_events/103/501").single().json().asJsonObject["date"].asLong)

        main.unCheckEvents("501", "12", "103")
        idleUntil("history after untick") { "DTaP (1st dose)" !in history.titles() }
    }

    @Test
    fun readOneEvent() {
        var event: TimelineData? = null
        koin.get<TimelineEventContract.Presenter>().apply {
            attachView(object : RecordingView(), TimelineEventContract.View {
                override fun setEvent(e: TimelineData) { event = e }
            })
            getEvent("105")
        }
        idleUntil("event") { event != null }
        assertEquals("MMR (2nd dose)", event!!.title)
        assertEquals("Immunization", event!!.contentType.name)
    }
}
