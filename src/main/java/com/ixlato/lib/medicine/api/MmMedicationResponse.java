/*
 * Gson maps the JSON key "medication" onto a single MedicineImpl, which getMedicine returns; it is
 * null when absent.
 */
package com.ixlato.lib.medicine.api;

import com.ixlato.lib.medicine.models.MedicineImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MmMedicationResponse {
    @SerializedName("medication")
    @Expose
    private MedicineImpl medicine;

    public MedicineImpl getMedicine() {
        return medicine;
    }
}
