/*
 * Holds one tummy-time entry's duration and date strings with their source entry, for the adapter
 * to bind. Equality covers all three fields.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.tummy;

import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentContract;

public class NicuTummyViewData implements JournalRecentContract.IViewModel{
    private ChildJournalEntry journalEntry;

    private String time;
    private String date;

    public NicuTummyViewData(ChildJournalEntry journalEntry, String time, String date) {
        this.journalEntry = journalEntry;
        this.time = time;
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    @Override
    public ChildJournalEntry getJournalEntry() {
        return journalEntry;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NicuTummyViewData)) return false;

        NicuTummyViewData object = (NicuTummyViewData) other;

        // Every field is dereferenced, so equals and hashCode need all three non-null or throw
        // NullPointerException.
        if (!this.journalEntry.equals(object.journalEntry)) return false;
        if (!this.time.equals(object.time)) return false;
        if (!this.date.equals(object.date)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines fields in equals order with a multiplier of 31, so equal instances give equal
        // hashes.
        int field = journalEntry.hashCode();
        field = 31 * field + time.hashCode();
        field = 31 * field + date.hashCode();
        return field;
    }
}
