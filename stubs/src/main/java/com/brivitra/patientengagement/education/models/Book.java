/*
 * Stand-in for the patient-portal SDK's Book (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.education.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** An education book's pages; a placeholder book has no real content yet. */
public class Book {

    @SerializedName("Pages")
    private List<BookPage> pages;
    @SerializedName("IsPlaceholder")
    private boolean placeholder;

    public List<BookPage> getPages() {
        return pages == null ? new ArrayList<BookPage>() : pages;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }
}
