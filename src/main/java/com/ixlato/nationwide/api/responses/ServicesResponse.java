/*
 * Wraps the NWService list that Gson reads from the "services" member; it stays null when that
 * member is absent.
 */
package com.ixlato.nationwide.api.responses;

import com.ixlato.nationwide.data.NWService;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServicesResponse {
    @Expose
    @SerializedName("services")
    private List<NWService> services;

    public List<NWService> getServices() {
        return services;
    }
}
