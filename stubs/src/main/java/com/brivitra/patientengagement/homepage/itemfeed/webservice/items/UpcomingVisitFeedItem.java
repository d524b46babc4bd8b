/*
 * Stand-in for the patient-portal SDK's UpcomingVisitFeedItem (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

public class UpcomingVisitFeedItem extends FeedItem {
    @SerializedName("Csn")
    private String csn;

    public String getCsn() {
        return csn;
    }
}
