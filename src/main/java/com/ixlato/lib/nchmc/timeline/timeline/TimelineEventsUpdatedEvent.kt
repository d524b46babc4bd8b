/*
 * Holds one child id; instances with equal ids compare equal.
 */
package com.ixlato.lib.nchmc.timeline.timeline

data class TimelineEventsUpdatedEvent(
        val childId: String
)
