/*
 * Stand-in for the patient-portal SDK's OnWebServiceCompleteListener (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.webservice;

public interface OnWebServiceCompleteListener<T> {
    void onWebServiceComplete(T result);
}
