/*
 * Wraps the single NWLocation that Gson reads from the "location" member of the external view
 * response.
 */
package com.ixlato.nationwide.api.responses;

import com.ixlato.nationwide.data.NWLocation;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationResponse {
    @Expose
    @SerializedName("location")
    private NWLocation location;

    public NWLocation getLocation() {
        return location;
    }
}
