/*
 * Stand-in for the patient-portal SDK's BookSummary (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.education.models;

import com.google.gson.annotations.SerializedName;

/** An assigned education book: its title, where the patient stopped (-1: never opened) and whether it is read. */
public class BookSummary {

    @SerializedName("TitleID")
    private String titleId;
    @SerializedName("Title")
    private String title;
    @SerializedName("CurrentPage")
    private int currentPage = -1;
    @SerializedName("ReadComplete")
    private boolean readComplete;

    public String getTitleId() {
        return titleId;
    }

    public String getTitle() {
        return title;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setReadComplete(boolean readComplete) {
        this.readComplete = readComplete;
    }
}
