/*
 * Wraps the single Physician that Gson reads from the "doctor" member of a JSON response.
 */
package com.ixlato.nationwide.api.responses;

import com.ixlato.nationwide.data.Physician;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DoctorResponse {

    @Expose
    @SerializedName("doctor")
    private Physician doctor;

    public Physician getDoctor() {
        return doctor;
    }
}
