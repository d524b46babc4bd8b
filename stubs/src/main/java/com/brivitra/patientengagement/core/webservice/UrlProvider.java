/*
 * Stand-in for the patient-portal SDK's UrlProvider (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

public final class UrlProvider {

    private static final UrlProvider INSTANCE = new UrlProvider();

    private UrlProvider() {
    }

    public static UrlProvider getInstance() {
        return INSTANCE;
    }

    public String getUrlString(UrlType type) {
        return ContextProvider.interconnectUrl();
    }
}
