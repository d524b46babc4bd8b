/*
 * Gson maps a JSON object's "drugs" array into a list of DrugImpl, returned as is by getDrugs.
 */
package com.ixlato.lib.medicine.api;

import com.ixlato.lib.medicine.models.DrugImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MmDrugsResponse {
    @SerializedName("drugs")
    @Expose
    private List<DrugImpl> drugs;

    public List<DrugImpl> getDrugs() {
        return drugs;
    }
}
