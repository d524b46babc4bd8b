/*
 * Stand-in for the patient-portal SDK's IPEUser (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.session;

import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

public interface IPEUser extends IPEPerson {
    String getLocaleString();

    String getWebServiceUrl(UrlType urlType);

    String getToken(TokenType tokenType);

    String getDeviceID();

    /** The user's own patient record; null when the user is not a patient (appended for P7a). */
    IPEPatient getPatient();
}
