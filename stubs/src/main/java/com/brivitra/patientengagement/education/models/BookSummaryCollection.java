/*
 * Stand-in for the patient-portal SDK's BookSummaryCollection (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.education.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The education books assigned to a patient. */
public class BookSummaryCollection {

    @SerializedName("Summaries")
    private List<BookSummary> summaries;

    public List<BookSummary> getSummaries() {
        return summaries == null ? new ArrayList<BookSummary>() : summaries;
    }

    /** The summary of the book with this title id; null if it is not assigned. */
    public BookSummary getSummary(String titleId) {
        for (BookSummary summary : getSummaries()) {
            if (summary.getTitleId().equals(titleId)) {
                return summary;
            }
        }
        return null;
    }
}
