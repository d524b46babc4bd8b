/*
 * Stand-in for the patient-portal SDK's IWebSessionWebServiceAPI (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.mychartweb;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;

import java.util.List;

/** The portal's web-session services: a jump token (login URL) or a direct URL for a web page. */
public interface IWebSessionWebServiceAPI {
    IWebService<GetLoginTokenResponse> getLoginTokenForPatient(PatientContext patient, String mode, List<Parameter> parameters,
                                                               String accessType, String website, boolean external, String orgId);

    IWebService<GetLoginTokenResponse> getLoginTokenForNPP(UserContext user, String mode, List<Parameter> parameters,
                                                           String accessType, String website, boolean external, String orgId);

    IWebService<GetMyChartUrlResponse> requestMyChartUrlForPatient(PatientContext patient, String mode, String website,
                                                                   String accessType, List<Parameter> parameters);

    IWebService<GetMyChartUrlResponse> requestMyChartUrlForUser(UserContext user, String mode, String website,
                                                                String accessType, List<Parameter> parameters);
}
