/*
 * Stand-in for the patient-portal SDK's IPEPatient (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.session;

import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

public interface IPEPatient extends IPEPerson {
    boolean hasSecurityPoint(String securityPoint);

    String getWebServiceUrl(UrlType urlType);

    /** The visit of the portal 'Now' workflow the patient is in. */
    void setNowContextId(String nowContextId);
}
