/*
 * Stand-in for the patient-portal SDK's HttpHeaderFieldsManager (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.mychartweb;

import com.brivitra.patientengagement.core.webservice.UserAgentProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The extra HTTP headers the embedded portal pages are requested with. */
public final class HttpHeaderFieldsManager {

    private static final HttpHeaderFieldsManager INSTANCE = new HttpHeaderFieldsManager();

    public static HttpHeaderFieldsManager getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getAllHttpHeaderFields() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Epic-Locale", Locale.getDefault().toLanguageTag());
        headers.put("X-Epic-UserAgent", UserAgentProvider.getInstance().getUserAgentString());
        return headers;
    }
}
