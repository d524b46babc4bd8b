/*
 * Wraps the list of Physician objects that Gson reads from the "doctors" member; it stays null
 * when that member is absent.
 */
package com.ixlato.nationwide.api.responses;

import com.ixlato.nationwide.data.Physician;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoctorsResponse {
    @Expose
    @SerializedName("doctors")
    private List<Physician> doctors;

    public List<Physician> getDoctors() {
        return doctors;
    }
}
