/*
 * Stand-in for the patient-portal SDK's GetMyChartUrlResponse (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.mychartweb;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The portal's answer to a direct-URL request. */
public class GetMyChartUrlResponse {

    @SerializedName("RedirectURL")
    String redirectUrl;
    @SerializedName("AllowedHosts")
    List<String> allowedHosts;
    @SerializedName("LaunchOutsideApp")
    boolean launchOutsideApp;

    public String getRedirectURL() {
        return redirectUrl;
    }

    public List<String> getAllowedHosts() {
        return allowedHosts;
    }

    public boolean shouldLaunchOutsideApp() {
        return launchOutsideApp;
    }
}
