/*
 * Stand-in for the patient-portal SDK's IMedicationsComponentAPI (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

public interface IMedicationsComponentAPI {
    Fragment getEncounterSpecificMedicationsParentFragment(EncounterContext encounterContext, String prePendedNavigationItemId);

    ComponentAccessResult hasAccessForEncounterSpecificMedications(EncounterContext encounterContext);

    ComponentAccessResult hasAccessForOutpatientMedications(PatientContext patientContext);
}
