/*
 * Stand-in for the patient-portal SDK's MyChartNowFeedItem (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

/** The portal 'Now' card of a patient with a visit in progress. */
public class MyChartNowFeedItem extends FeedItem {
    @SerializedName("NowContextId")
    private String nowContextId;

    public String getNowContextId() {
        return nowContextId;
    }
}
