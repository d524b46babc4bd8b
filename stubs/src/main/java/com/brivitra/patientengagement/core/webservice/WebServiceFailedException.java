/*
 * Stand-in for the patient-portal SDK's WebServiceFailedException (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.webservice;

public class WebServiceFailedException extends Exception {

    private final Exception sourceException;

    public WebServiceFailedException(Exception sourceException) {
        super(sourceException);
        this.sourceException = sourceException;
    }

    public Exception getSourceException() {
        return sourceException;
    }
}
