/*
 * Gson wrapper whose "profiles" JSON array becomes a list of Child; the list stays null when that
 * key is absent.
 */
package com.ixlato.lib.nchmc.child.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileResponse {
    @Expose
    @SerializedName("profiles")
    private List<Child> profiles;

    public List<Child> getProfiles() {
        return profiles;
    }
}
