/*
 * Wraps the NwLocationGroup list that Gson reads from the "groups" member of the external
 * locations response.
 */
package com.ixlato.nationwide.api.responses;

import com.ixlato.nationwide.data.NwLocationGroup;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationsGroupResponse {
    @Expose
    @SerializedName("groups")
    private ArrayList<NwLocationGroup> groups;

    public ArrayList<NwLocationGroup> getGroups() {
        return groups;
    }
}
