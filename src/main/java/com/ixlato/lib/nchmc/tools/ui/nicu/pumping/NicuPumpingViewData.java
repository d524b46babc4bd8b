/*
 * Holds one pumping entry's preformatted strings with the entry they came from, ready for the
 * adapter to bind. Equality covers all five fields.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.pumping;

import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentContract;

public class NicuPumpingViewData implements JournalRecentContract.IViewModel{

    /**
     * Exposed through the contract's getJournalEntry, linking each row back to its raw record.
     */
    private ChildJournalEntry journalEntry;

    private String time;
    private String amount;
    private String date;
    private String side;

    public NicuPumpingViewData(ChildJournalEntry journalEntry, String time, String amount, String date, String side) {
        this.journalEntry = journalEntry;
        this.time = time;
        this.amount = amount;
        this.date = date;
        this.side = side;
    }

    @Override
    public ChildJournalEntry getJournalEntry() {
        return journalEntry;
    }

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getSide() {
        return side;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NicuPumpingViewData)) return false;

        NicuPumpingViewData object = (NicuPumpingViewData) other;

        // All five fields are dereferenced, so equals and hashCode need them non-null; a null
        // field throws NullPointerException.
        if (!this.journalEntry.equals(object.journalEntry)) return false;
        if (!this.time.equals(object.time)) return false;
        if (!this.amount.equals(object.amount)) return false;
        if (!this.date.equals(object.date)) return false;
        if (!this.side.equals(object.side)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds fields in the same order equals compares them, multiplying by 31 at each step, so
        // instances that are equal under equals hash alike.
        int field = journalEntry.hashCode();
        field = 31 * field + time.hashCode();
        field = 31 * field + amount.hashCode();
        field = 31 * field + date.hashCode();
        field = 31 * field + side.hashCode();
        return field;
    }
}
