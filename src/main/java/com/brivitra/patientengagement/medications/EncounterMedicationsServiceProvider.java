/*
 * Builds the web service that loads medications for a specific encounter. getService hands out one
 * lazily created default implementation. createService assembles the URL, token, headers and JSON
 * processors into a service that the caller must start. Unlike the status request, the URL lookup
 * begins at the encounter, and no query parameter is added.
 */
package com.brivitra.patientengagement.medications;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.brivitra.patientengagement.medications.models.encounter.EncounterMedications;

/**
 * Provider class used to create the correct EncounterMedicationsService.
 */
public class EncounterMedicationsServiceProvider {
    private static EncounterMedicationsService service;

    public static EncounterMedicationsService getService() {
        // The first call creates the default implementation, and later calls return that same
        // instance.
        if (service == null) {
            service = new DefaultEncounterMedicationsService();
        }
        return service;
    }

    private static class DefaultEncounterMedicationsService implements EncounterMedicationsService {
        @Override
        public IWebService<EncounterMedications> createService(EncounterContext ctx) {
            IWebService<EncounterMedications> service = new WebService<>(false);

            Uri.Builder urlBuilder = new Uri.Builder();
            String urlBase = null;
            // URL precedence runs from the encounter to the patient, then the user, then the
            // UrlProvider default. Each step runs only while the value so far is null or
            // whitespace, so an encounter URL wins even when the patient also has one.
            if (ctx != null) {
                if (ctx.getEncounter() != null) {
                    urlBase = ctx.getEncounter().getWebServiceUrl(UrlType.Interconnect);
                }
                if (StringUtils.isNullOrWhiteSpace(urlBase) && ctx.getPatient() != null) {
                    urlBase = ctx.getPatient().getWebServiceUrl(UrlType.Interconnect);
                }
                if (StringUtils.isNullOrWhiteSpace(urlBase) && ctx.getUser() != null) {
                    urlBase = ctx.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isNullOrWhiteSpace(urlBase)) {
                urlBase = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            // The fixed suffix is added after the base is chosen, so a base of x becomes x_2018
            // whichever source supplied it.
            urlBase += "_2018";

            urlBuilder.encodedPath(urlBase);

            String endUrlString = "{PatientIndex}/ClinicalInfo/GetEncounterSpecificMedications";
            // Only a patient that implements IPEPatientIndex supplies the index; for example,
            // index 3 yields 3/ClinicalInfo/GetEncounterSpecificMedications.
            if (ctx != null && ctx.getPatient() instanceof IPEPatientIndex) {
                endUrlString = endUrlString.replace("{PatientIndex}", "" + ((IPEPatientIndex) ctx.getPatient()).getPatientIndex());
            }
            urlBuilder.appendEncodedPath(endUrlString);

            service.setUrl(urlBuilder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            service.setAuthorization("MyChart " + ctx.getUser().getToken(TokenType.MyChart));

            service.addHeader("X-Epic-Locale", ctx.getUser().getLocaleString());
            service.addHeader("X-Epic-DeviceID", ctx.getUser().getDeviceID());
            service.addHeader("X-Epic-WebsiteName", ctx.getOrganization().getWebsiteName());
            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            // The response processor receives the encounter context along with the target class,
            // and parses the JSON into EncounterMedications.
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, EncounterMedications.class, ctx));

            return service;
        }
    }
}
