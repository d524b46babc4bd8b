/*
 * Stand-in for the patient-portal SDK's GeneratedWebSessionWebServiceAPI (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The web-session services on the portal's Interconnect address:
 * {@code _2019/[PatientIndex/]MyChartWeb/GetLoginToken} and {@code .../GetMyChartUrl}.
 */
public final class GeneratedWebSessionWebServiceAPI implements IWebSessionWebServiceAPI {

    private static final GeneratedWebSessionWebServiceAPI API = new GeneratedWebSessionWebServiceAPI();

    private GeneratedWebSessionWebServiceAPI() {
    }

    public static IWebSessionWebServiceAPI getApi() {
        return API;
    }

    @Override
    public IWebService<GetLoginTokenResponse> getLoginTokenForPatient(PatientContext patient, String mode, List<Parameter> parameters,
                                                                      String accessType, String website, boolean external, String orgId) {
        IWebService<GetLoginTokenResponse> service = create(patient, "GetLoginToken", GetLoginTokenResponse.class, mode, parameters, accessType);
        service.addParameter("WebsiteName", website);
        service.addParameter("IsExternal", external ? "1" : "0");
        service.addParameter("OrganizationID", orgId);
        return service;
    }

    @Override
    public IWebService<GetLoginTokenResponse> getLoginTokenForNPP(UserContext user, String mode, List<Parameter> parameters,
                                                                  String accessType, String website, boolean external, String orgId) {
        IWebService<GetLoginTokenResponse> service = create(user, "GetLoginToken", GetLoginTokenResponse.class, mode, parameters, accessType);
        service.addParameter("WebsiteName", website);
        service.addParameter("IsExternal", external ? "1" : "0");
        service.addParameter("OrganizationID", orgId);
        return service;
    }

    @Override
    public IWebService<GetMyChartUrlResponse> requestMyChartUrlForPatient(PatientContext patient, String mode, String website,
                                                                          String accessType, List<Parameter> parameters) {
        IWebService<GetMyChartUrlResponse> service = create(patient, "GetMyChartUrl", GetMyChartUrlResponse.class, mode, parameters, accessType);
        service.addParameter("WebsiteName", website);
        return service;
    }

    @Override
    public IWebService<GetMyChartUrlResponse> requestMyChartUrlForUser(UserContext user, String mode, String website,
                                                                       String accessType, List<Parameter> parameters) {
        IWebService<GetMyChartUrlResponse> service = create(user, "GetMyChartUrl", GetMyChartUrlResponse.class, mode, parameters, accessType);
        service.addParameter("WebsiteName", website);
        return service;
    }

    private static <T> IWebService<T> create(UserContext context, String name, Class<T> type, String mode,
                                             List<Parameter> parameters, String accessType) {
        IWebService<T> service = new WebService<>(true);
        Uri.Builder url = Uri.parse(context.getUser().getWebServiceUrl(UrlType.Interconnect) + "_2019").buildUpon();
        if (context instanceof PatientContext && ((PatientContext) context).getPatient() instanceof IPEPatientIndex) {
            url.appendEncodedPath("" + ((IPEPatientIndex) ((PatientContext) context).getPatient()).getPatientIndex());
        }
        service.setUrl(url.appendEncodedPath("MyChartWeb/" + name).build().toString());
        service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        service.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
        service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, type, context));
        service.addParameter("Mode", mode);
        service.addParameter("AccessType", accessType);
        List<String> pairs = new ArrayList<>();
        for (Parameter parameter : parameters) {
            pairs.add(parameter.getName() + "=" + parameter.getValue());
        }
        service.addParameter("Parameters", pairs);
        return service;
    }
}
