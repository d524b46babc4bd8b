/*
 * Stand-in for the patient-portal SDK's GetLoginTokenResponse (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.mychartweb;

import com.google.gson.annotations.SerializedName;

/** The portal's answer to a jump-token request: the login URL, and how to open it. */
public class GetLoginTokenResponse extends GetMyChartUrlResponse {

    @SerializedName("IsSSOPost")
    boolean ssoPost;
    @SerializedName("SSOPostData")
    String ssoPostData;

    public boolean isSSOPost() {
        return ssoPost;
    }

    public String getUriEncodedSsoPostData() {
        return ssoPostData;
    }
}
