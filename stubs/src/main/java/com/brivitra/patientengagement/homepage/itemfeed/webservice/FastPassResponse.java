/*
 * Stand-in for the patient-portal SDK's FastPassResponse (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice;

import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FastPassFeedItem;
import com.google.gson.annotations.SerializedName;

/** The answer to accepting or declining an appointment offer. */
public class FastPassResponse {

    public enum ResponseStatus {
        @SerializedName("Success") SUCCESS,
        @SerializedName("Failure") FAILURE
    }

    @SerializedName("Status")
    private ResponseStatus status;
    @SerializedName("RequestType")
    private FastPassFeedItem.RequestType requestType;
    @SerializedName("Message")
    private String message;

    public ResponseStatus getStatus() {
        return status;
    }

    public FastPassFeedItem.RequestType getRequestType() {
        return requestType;
    }

    public String getMessage() {
        return message;
    }
}
