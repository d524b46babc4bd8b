/*
 * Stand-in for the patient-portal SDK's education web services (its part of them) (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.education.viewmodels;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

/** The education services on the patient's Interconnect address: _2019/{PatientIndex}/Education/NAME. */
public final class EducationServices {

    private EducationServices() {
    }

    public static <T> IWebService<T> create(PatientContext context, String name, Class<T> type) {
        IWebService<T> service = new WebService<>(true);
        Uri.Builder url = Uri.parse(context.getPatient().getWebServiceUrl(UrlType.Interconnect) + "_2019").buildUpon();
        if (context.getPatient() instanceof IPEPatientIndex) {
            url.appendEncodedPath("" + ((IPEPatientIndex) context.getPatient()).getPatientIndex());
        }
        service.setUrl(url.appendEncodedPath("Education/" + name).build().toString());
        service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        service.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
        service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, type, context));
        if (context instanceof EncounterContext) {
            service.addParameter("CSN", ((EncounterContext) context).getEncounter().getCsn());
        }
        return service;
    }
}
