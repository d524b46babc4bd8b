/*
 * Contract for building the request that loads the medications tied to one encounter, using only
 * the encounter context.
 */
package com.brivitra.patientengagement.medications;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.medications.models.encounter.EncounterMedications;

public interface EncounterMedicationsService {
    public IWebService<EncounterMedications> createService(EncounterContext ctx);
}
