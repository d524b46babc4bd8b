/*
 * Stand-in for the patient-portal SDK's IWebService (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.webservice;

import java.util.List;

/** One call to a portal web service: set it up, then run() it; the listeners hear the result. */
public interface IWebService<T> {
    void setUrl(String url);

    void setUserAgent(String userAgent);

    void setAuthorization(String authorization);

    void addHeader(String name, String value);

    void addParameter(String name, String value);

    void addParameter(String name, int value);

    void addParameter(String name, List<String> values);

    void setRequestProcessor(WebProcessorProvider.RequestProcessor processor);

    void setResponseProcessor(WebProcessorProvider.ResponseProcessor<T> processor);

    IWebService<T> setCompleteListener(OnWebServiceCompleteListener<T> listener);

    IWebService<T> setErrorListener(OnWebServiceErrorListener listener);

    void run();
}
