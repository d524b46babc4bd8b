/*
 * Lists headache onset times, each with a numeric code matched against an entry's onsetTime and
 * display text.
 */
package com.ixlato.lib.nchmc.tools.ui.headache

enum class HeadacheOnsetTime(val code: Float, val displayText: String) {
    MiddleOfNight(5f,"Waking up in the middle of the night"),
    FirstThingMorning(4f, "Present first thing in the morning"),
    Morning(3f,"Morning"),
    Afternoon(2f,"Afternoon"),
    Evening(1f,"Evening"),
}
