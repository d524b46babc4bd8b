/*
 * Implements the medications component entry points. One method builds the encounter medications
 * fragment, and two answer access checks for encounter-specific and outpatient medications. Each
 * returns null or NOT_AUTHENTICATED when the context or its patient is missing, and the access
 * checks also require an organization.
 */
package com.brivitra.patientengagement.medications;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IMedicationsComponentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.medications.views.EncounterMedicationsFragmentFactory;

public class MedicationsComponentAPI implements IMedicationsComponentAPI {

    public MedicationsComponentAPI(){}

    @Override
    public Fragment getEncounterSpecificMedicationsParentFragment(EncounterContext encounterContext, String prePendedNavigationItemId) {
        // Only a patient is required here; the organization is not checked, unlike in the access
        // check.
        if(encounterContext != null && encounterContext.getPatient() != null) {
            return EncounterMedicationsFragmentFactory.newInstance(encounterContext, prePendedNavigationItemId);
        }
        return null;
    }

    @Override
    public ComponentAccessResult hasAccessForEncounterSpecificMedications(EncounterContext encounterContext) {
        if (encounterContext != null && encounterContext.getPatient() != null && encounterContext.getOrganization() != null) {
            // Order matters: the denying security point is checked before the server feature, so a
            // patient who fails both checks gets MISSING_SECURITY.
            if (encounterContext.getPatient().hasSecurityPoint("DENYMyChartNowMedications")) {
                return ComponentAccessResult.MISSING_SECURITY;
            }
            if (!encounterContext.getOrganization().isFeatureAvailable(SupportedFeature.ENCOUNTERSPECIFIC_MEDICATIONS)) {
                return ComponentAccessResult.MISSING_SERVER_UPDATE;
            }
            return ComponentAccessResult.ACCESS_ALLOWED;
        }
        return ComponentAccessResult.NOT_AUTHENTICATED;
    }
    @Override
    public ComponentAccessResult hasAccessForOutpatientMedications(PatientContext patientContext) {
        if(patientContext != null && patientContext.getPatient() != null && patientContext.getOrganization() != null) {
            // Outpatient access is granted when a security point is present rather than blocked by
            // one, and no server feature is consulted.
            if(patientContext.getPatient().hasSecurityPoint("MedsReview")) {
                return ComponentAccessResult.ACCESS_ALLOWED;
            }
            return ComponentAccessResult.MISSING_SECURITY;
        }
        return ComponentAccessResult.NOT_AUTHENTICATED;
    }
}
