/*
 * Stand-in for the patient-portal SDK's OnWebServiceErrorListener (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.webservice;

public interface OnWebServiceErrorListener {
    void onWebServiceError(WebServiceFailedException exception);
}
