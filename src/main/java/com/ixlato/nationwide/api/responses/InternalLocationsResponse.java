/*
 * Wraps the InternalLocation list that Gson reads from the "locations" member; both the list and
 * detail endpoints return it.
 */
package com.ixlato.nationwide.api.responses;

import com.ixlato.nationwide.data.InternalLocation;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalLocationsResponse {

    @Expose
    @SerializedName("locations")
    List<InternalLocation> locations;

    public List<InternalLocation> getLocations() {
        return locations;
    }
}
