/*
 * Stand-in for the patient-portal SDK's AuditUtil (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.utilities;

import android.util.Log;

import java.util.Date;

/** The portal's audit trail ("E1M"): the stand-in writes its entries to the log. */
public final class AuditUtil {

    public enum E1MEntryType {
        ACTIVITY_OPENED_IN_BROWSER
    }

    public static final class Entry {
        public final E1MEntryType type;
        public final Date time;

        Entry(E1MEntryType type, Date time) {
            this.type = type;
            this.time = time;
        }
    }

    private AuditUtil() {
    }

    public static Entry createEntry(E1MEntryType type) {
        return new Entry(type, new Date());
    }

    public static void writeEntryToE1M(Entry entry) {
        Log.i("E1M", entry.type + " at " + entry.time);
    }
}
