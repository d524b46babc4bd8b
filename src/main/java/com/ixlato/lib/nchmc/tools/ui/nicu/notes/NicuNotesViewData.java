/*
 * Pairs a journal entry with its preformatted date string, so the list row can show text while
 * clicks still reach the full entry.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.notes;

import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;

public class NicuNotesViewData {
    private ChildJournalEntry entry;
    private String date;

    public NicuNotesViewData(String date, ChildJournalEntry entry) {
        this.date = date;
        this.entry = entry;
    }

    public ChildJournalEntry getEntry() {
        return entry;
    }

    public String getDate() {
        return date;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NicuNotesViewData)) return false;

        NicuNotesViewData that = (NicuNotesViewData) o;

        // Equality and the hash both use the date and the entry, which keeps them consistent for
        // hashed collections or list diffing.
        if (!date.equals(that.date)) return false;
        return entry.equals(that.entry);
    }

    @Override
    public int hashCode() {
        int result = date.hashCode();
        result = 31 * result + entry.hashCode();
        return result;
    }
}
