/*
 * Holds one Group that Gson reads from the "groups" member, bound here as a single object.
 */
package com.ixlato.nationwide.api.responses;

import com.ixlato.nationwide.data.Group;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupResponse {
    @Expose
    @SerializedName("groups")
    private Group group;

    public Group getGroup() {
        return group;
    }
}
