/*
 * Stand-in for the patient-portal SDK's RequestFormat (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.webservice.annotation;

public enum RequestFormat {
    JSON
}
