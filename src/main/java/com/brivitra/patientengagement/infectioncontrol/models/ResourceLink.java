/*
 * Gson-bound pair of a display name and a URL, taken from the status response's list of resource
 * links and read through getters.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import com.google.gson.annotations.SerializedName;

public class ResourceLink {
    @SerializedName("Name")
    private String name;
    @SerializedName("URL")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
