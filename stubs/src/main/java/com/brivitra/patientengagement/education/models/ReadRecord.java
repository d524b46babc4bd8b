/*
 * Stand-in for the patient-portal SDK's ReadRecord (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.education.models;

import com.brivitra.patientengagement.education.status.ReadStatus;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/** One status the patient gave a page, and when. */
public class ReadRecord {

    @SerializedName("Status")
    private final ReadStatus status;
    @SerializedName("Instant")
    private final Date instant;

    public ReadRecord(ReadStatus status, Date instant) {
        this.status = status;
        this.instant = instant;
    }

    ReadStatus getStatus() {
        return status;
    }

    Date getInstant() {
        return instant;
    }
}
