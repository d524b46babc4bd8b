/*
 * Gson reads one string from the JSON key "url", exposed unchanged by getUrl.
 */
package com.ixlato.lib.medicine.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MmMedlineResponse {
    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
