/*
 * Draws one headache alarm row: the title, a column of times, a matching column of days, and an
 * active marker. bindItem pairs the times with the days, groups them by time, and hands that one
 * map to both text builders. Both builders walk the same map in insertion order, so line n of the
 * time text and line n of the day text describe the same time.
 */
package com.ixlato.lib.nchmc.headacheAlarms.ui.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.nchmc.headacheAlarms.R

class HeadacheAlarmsMainViewHolder(view: View) :
    DhSimpleRecyclerBaseViewHolder<HeadacheAlarmsListItem>(view) {

    override fun bindItem(item: HeadacheAlarmsListItem) {
        val groupedDatesAndTimes = groupDatesAndTimes(
            times = item.times,
            dates = item.days
        )
        itemView.findViewById<TextView>(R.id.headacheAlarmsListTvItemTitle).text =
            item.title
        itemView.findViewById<TextView>(R.id.headacheAlarmsListTvItemTime).text =
            buildTimeText(timeMap = groupedDatesAndTimes)
        itemView.findViewById<TextView>(R.id.headacheAlarmsListTvItemFrequency).text =
            buildDayText(timeMap = groupedDatesAndTimes)

        // Visibility is set in both branches because a recycled view holder may still show the
        // previous item's state.
        if (item.isActive) {
            itemView.findViewById<ImageView>(R.id.headacheAlarmsListIvActive).visibility =
                View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.headacheAlarmsListIvActive).visibility =
                View.GONE
        }
    }

    // Maps each distinct time to the comma-separated days it is set for.
    private fun groupDatesAndTimes(
        times: List<String>,
        dates: List<String>
    ): MutableMap<String, String> {
        // zip pairs entries by index and stops at the shorter list, distinct drops repeated pairs,
        // and groupBy keeps the order in which each time first appears. For example, times [08:00,
        // 08:00, 20:00] with days [Mon, Tue, Mon] become {08:00="Mon, Tue", 20:00="Mon"}.
        return times.zip(dates)
            .distinct()
            .groupBy {
                it.first
            }
            .mapValuesTo(mutableMapOf()) {
                it.value.map { pair -> pair.second }.joinToString(separator = ", ")
            }
    }

    private fun buildTimeText(timeMap: MutableMap<String, String>): String {
        var timeText = ""

        // Every time except the last ends with " -" and a line break, and the last ends with " -
        // ". The example map gives " 08:00 -\n 20:00 - ", and an empty map gives "".
        timeMap.keys.forEachIndexed { index, time ->
            if (index == timeMap.keys.size - 1) timeText += " $time - "
            else timeText += " $time -\n"
        }
        return timeText
    }

    private fun buildDayText(timeMap: MutableMap<String, String>): String {
        var days = ""
        // A single entry gives " Mon, Tue". Several entries are split by " \n", which keeps them
        // aligned with the time lines: " Mon, Tue \n Mon".
        if (timeMap.size == 1) {
            timeMap.values.forEach { days += " $it" }
        } else {
            timeMap.values.forEachIndexed { index, s ->
                if (index == timeMap.values.size - 1) days += " $s"
                else days += " $s \n"
            }
        }
        return days
    }
}
