/*
 * Gson maps the JSON "medications" array into a list of MedicineImpl; getMedications hands that
 * same list, or null if absent.
 */
package com.ixlato.lib.medicine.api;

import com.ixlato.lib.medicine.models.MedicineImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MmMedicationsResponse {
    @SerializedName("medications")
    @Expose
    private List<MedicineImpl> medications;

    public List<MedicineImpl> getMedications() {
        return medications;
    }
}
