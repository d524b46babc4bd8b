/*
 * Stand-in for the patient-portal SDK's WebService (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.webservice;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import epic.mychart.android.library.api.general.PortalServer;

/**
 * A portal web-service call: POSTs the parameters (as the request processor writes them) to the
 * URL on a background thread and hands the parsed answer, or the failure, to the listeners on the
 * main thread.
 */
public class WebService<T> implements IWebService<T> {

    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> parameters = new LinkedHashMap<>();
    private String url;
    private String authorization;
    private WebProcessorProvider.RequestProcessor requestProcessor;
    private WebProcessorProvider.ResponseProcessor<T> responseProcessor;
    private OnWebServiceCompleteListener<T> completeListener;
    private OnWebServiceErrorListener errorListener;

    /** The stand-in sends the authorization a caller sets, whichever way the service is flagged. */
    public WebService(boolean authenticated) {
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setUserAgent(String userAgent) {
        headers.put("User-Agent", userAgent);
    }

    @Override
    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    @Override
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    @Override
    public void addParameter(String name, int value) {
        parameters.put(name, value);
    }

    @Override
    public void addParameter(String name, List<String> values) {
        parameters.put(name, new ArrayList<>(values));
    }

    @Override
    public void setRequestProcessor(WebProcessorProvider.RequestProcessor processor) {
        requestProcessor = processor;
    }

    @Override
    public void setResponseProcessor(WebProcessorProvider.ResponseProcessor<T> processor) {
        responseProcessor = processor;
    }

    @Override
    public IWebService<T> setCompleteListener(OnWebServiceCompleteListener<T> listener) {
        completeListener = listener;
        return this;
    }

    @Override
    public IWebService<T> setErrorListener(OnWebServiceErrorListener listener) {
        errorListener = listener;
        return this;
    }

    @Override
    public void run() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = requestProcessor == null ? null : requestProcessor.process(parameters);
                    String answer = PortalServer.call("POST", url, body, authorization);
                    final T result = responseProcessor.process(answer);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (completeListener != null) {
                                completeListener.onWebServiceComplete(result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorListener != null) {
                                errorListener.onWebServiceError(new WebServiceFailedException(e));
                            }
                        }
                    });
                }
            }
        }, "portal-webservice").start();
    }
}
