/*
 * Stand-in for the patient-portal SDK's BookPage (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.education.models;

import com.brivitra.patientengagement.education.status.ReadStatus;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A page of an education book: the education point it shows and what the patient recorded for it. */
public class BookPage {

    @SerializedName("PageID")
    private String pageId;
    @SerializedName("IedID")
    private String iedId;
    @SerializedName("Title")
    private String title;
    @SerializedName("ReadRecords")
    private List<ReadRecord> readRecords;

    public String getPageId() {
        return pageId;
    }

    public String getIedId() {
        return iedId;
    }

    public String getTitle() {
        return title;
    }

    public List<ReadRecord> getReadRecords() {
        if (readRecords == null) {
            readRecords = new ArrayList<>();
        }
        return readRecords;
    }

    /** The latest recorded status; null when nothing was recorded. */
    public ReadStatus getReadStatus() {
        ReadRecord latest = null;
        for (ReadRecord record : getReadRecords()) {
            if (latest == null || latest.getInstant() == null
                    || (record.getInstant() != null && !record.getInstant().before(latest.getInstant()))) {
                latest = record;
            }
        }
        return latest == null ? null : latest.getStatus();
    }
}
