package com.ixlato.lib.nchmc.tools

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixlato.lib.nchmc.tools.ui.base.all.JournalHistoryInteractor
import com.ixlato.lib.nchmc.tools.ui.base.range.JournalHistoryRangedInteractor
import com.ixlato.lib.nchmc.tools.ui.nicu.pumping.NicuPumpingInteractor
import com.ixlato.lib.nchmc.tools.ui.nicu.pumping.NicuPumpingViewData
import org.junit.Assert.assertEquals
import com.ixlato.nationwide.AppDriver
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

/** Recent entries, weekly history and one range of a journal, read from the journal endpoint. */
@RunWith(RobolectricTestRunner::class)
class JournalHistoryTest {

    private val server = AppDriver.server()

    private fun sec(day: Int, hour: Int) =
        LocalDateTime.of(2026, 3, day, hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond()

    /** Pumping sessions on Mon 2, Wed 4, Sun 8 and Mon 9, Tue 10 March 2026, posted out of order. */
    private fun seed(child: String) {
        val journals = server.get("journals") as JsonArray
        listOf(10 to 9, 2 to 8, 8 to 20, 4 to 7, 9 to 6).forEachIndexed { i, (day, hour) ->
            journals.add(JsonObject().apply {
                addProperty("id", "$child-$i"); addProperty("profile_id", child); addProperty("type", "pumping_journal")
                addProperty("timestamp", sec(day, hour).toString())
                add("data", JsonObject().apply {
                    addProperty("pumping_start_time", sec(day, hour).toString())
                    addProperty("pumping_end_time", (sec(day, hour) + 900).toString())
                    addProperty("pumped_side", "Both"); addProperty("amount", "60"); addProperty("amount_unit", "ml")
                })
            })
        }
    }

    @Test
    fun recentWeeklyAndRangedHistory() {
        val child = "711"
        seed(child)

        // Recent: the four latest sessions, oldest first as the server sorts them.
        val recent = NicuPumpingInteractor().getRecentItems(child).blockingFirst()
        assertEquals(listOf("$child-3", "$child-2", "$child-4", "$child-0"),
            recent.map { (it as NicuPumpingViewData).journalEntry.id })

        // Weekly: the whole history first, then the weeks (Monday to Sunday), newest first.
        val weeks = JournalHistoryInteractor(ToolKit.app, Journal.NicuPumping)
            .getItems(child).blockingFirst()
        assertEquals(listOf(5, 2, 3), weeks.map { it.entryCount })
        assertEquals("Entire history", weeks[0].display)

        // One week's range: its entries, newest first.
        val ranged = JournalHistoryRangedInteractor(weeks[2].startTime, weeks[2].endTime, Journal.NicuPumping)
            .getItems(child).blockingFirst()
        assertEquals(listOf("$child-2", "$child-3", "$child-1"), ranged.map { it.entryId })
    }
}
