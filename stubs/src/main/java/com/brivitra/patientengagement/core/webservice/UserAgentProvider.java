/*
 * Stand-in for the patient-portal SDK's UserAgentProvider (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.webservice;

public final class UserAgentProvider {

    private static final UserAgentProvider INSTANCE = new UserAgentProvider();

    private UserAgentProvider() {
    }

    public static UserAgentProvider getInstance() {
        return INSTANCE;
    }

    public String getUserAgentString() {
        return "MyChart/9.3.6 (Android)";
    }
}
