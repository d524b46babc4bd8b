/*
 * Stand-in for the patient-portal SDK's WebProcessorProvider (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.google.gson.Gson;

import java.util.Map;

/** Turns a call's parameters into its request body, and the answer into the response type. */
public final class WebProcessorProvider {

    public interface RequestProcessor {
        String process(Map<String, Object> parameters);
    }

    public interface ResponseProcessor<T> {
        T process(String body);
    }

    private static final Gson GSON = new Gson();

    private WebProcessorProvider() {
    }

    public static RequestProcessor getRequestProcessor(RequestFormat format) {
        return new RequestProcessor() {
            @Override
            public String process(Map<String, Object> parameters) {
                return GSON.toJson(parameters);
            }
        };
    }

    public static <T> ResponseProcessor<T> getResponseProcessor(ResponseFormat format, final Class<T> type, OrganizationContext context) {
        return new ResponseProcessor<T>() {
            @Override
            public T process(String body) {
                return GSON.fromJson(body, type);
            }
        };
    }
}
