/*
 * Stand-in for the patient-portal SDK's ReadStatus (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.education.status;

import com.google.gson.annotations.SerializedName;

/** How far the patient got with one page of an education book. */
public enum ReadStatus {
    @SerializedName("0") Unread,
    @SerializedName("1") Read,
    @SerializedName("2") Question,
    @SerializedName("3") Done;

    /** The code the portal's web pages and services use for a status (Unread for none). */
    public static String getStatusCode(ReadStatus status) {
        return String.valueOf(status == null ? 0 : status.ordinal());
    }
}
