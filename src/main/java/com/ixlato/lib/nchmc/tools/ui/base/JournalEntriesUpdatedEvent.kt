package com.ixlato.lib.nchmc.tools.ui.base

/**
 * Signals that the journal entries of a child have been updated.
 */
data class JournalEntriesUpdatedEvent(val childId: String)
