/*
 * Builds the web service that fetches a patient's COVID status. getService lazily creates one
 * shared default implementation. Its createService resolves a base URL, appends a fixed suffix and
 * the patient path, then sets the user agent, token authorization, headers, JSON processors and
 * the platform parameter. The returned service is not started; the caller adds listeners and runs
 * it.
 */
package com.brivitra.patientengagement.infectioncontrol.webservice;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.PatientContext;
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
import com.brivitra.patientengagement.infectioncontrol.models.CovidStatus;

public class InfectionControlServiceProvider {
    private static InfectionControlService service;

    public static InfectionControlService getService() {
        // Created on first use and then reused, so every later call returns the same instance.
        if (service == null) {
            service = new DefaultInfectionControlService();
        }
        return service;
    }

    private static class DefaultInfectionControlService implements InfectionControlService {
        @Override
        public IWebService<CovidStatus> createService(PatientContext context, String platform) {
            IWebService<CovidStatus> service = new WebService<>(true);

            Uri.Builder urlBuilder = new Uri.Builder();
            String urlBase = null;

            // Base URL precedence is the patient's interconnect URL, then the user's, then the
            // global default from UrlProvider. A blank or whitespace-only value counts as missing
            // and falls through to the next source.
            if (context != null) {
                if (context.getPatient() != null) {
                    urlBase = context.getPatient().getWebServiceUrl(UrlType.Interconnect);
                }
                if (StringUtils.isNullOrWhiteSpace(urlBase) && context.getUser() != null) {
                    urlBase = context.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isNullOrWhiteSpace(urlBase)) {
                urlBase = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            // The suffix is appended to whichever base was chosen; for example, a base of x
            // becomes x_2020.
            urlBase += "_2020";

            urlBuilder.encodedPath(urlBase);

            String endUrlString = "{PatientIndex}/InfectionControl/GetCovidStatus";
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                // The placeholder is replaced with the numeric patient index; for example, index
                // 42 gives 42/InfectionControl/GetCovidStatus.
                endUrlString = endUrlString.replace("{PatientIndex}", "" + ((IPEPatientIndex) context.getPatient()).getPatientIndex());
            }
            urlBuilder.appendEncodedPath(endUrlString);

            service.setUrl(urlBuilder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            // The user's token is sent after a fixed scheme prefix. The locale, device ID and
            // website name headers come from the same context.
            service.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));

            service.addHeader("X-Epic-Locale", context.getUser().getLocaleString());
            service.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID());
            service.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, CovidStatus.class, context));
            service.addParameter("Platform", platform);

            return service;
        }
    }
}
