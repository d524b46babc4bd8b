/*
 * Gson target for a form definition, which reads the entry_form array into a list of pages.
 */
package com.ixlato.lib.forms.gson;

import com.ixlato.lib.forms.DhEntryFormPage;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EntryFormGson {

    @Expose
    @SerializedName("entry_form")
    private ArrayList<DhEntryFormPage> entryForm;

    public EntryFormGson() {
    }

    public ArrayList<DhEntryFormPage> getEntryForm() {
        return entryForm;
    }

}
