/*
 * Stand-in for the patient-portal SDK's EncounterContext (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.session;

import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

/** A patient's visit (its CSN). */
public class EncounterContext extends PatientContext {

    private final String csn;

    EncounterContext(IPEOrganization organization, IPEUser user, IPEPatient patient, String csn) {
        super(organization, user, patient);
        this.csn = csn;
    }

    /** The visit itself. */
    public static final class Encounter {
        private final String csn;

        Encounter(String csn) {
            this.csn = csn;
        }

        public String getCsn() {
            return csn;
        }

        public String getWebServiceUrl(UrlType urlType) {
            return ContextProvider.interconnectUrl();
        }
    }

    public Encounter getEncounter() {
        return new Encounter(csn);
    }
}
