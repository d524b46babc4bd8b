/*
 * Stand-in for the patient-portal SDK's AbstractFeedItem (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

/** Anything the feed lists. */
public abstract class AbstractFeedItem {
    @SerializedName("Id")
    private String id;

    public String getId() {
        return id;
    }
}
