/*
 * Contract for building the COVID status request from a patient context and a platform name; the
 * provider supplies the default implementation.
 */
package com.brivitra.patientengagement.infectioncontrol.webservice;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.infectioncontrol.models.CovidStatus;

public interface InfectionControlService {
    IWebService<CovidStatus> createService(PatientContext context, String platform);
}
