/*
 * Decides whether a patient session may see the COVID status screen and builds that screen.
 * makeCovidStatusFragment runs hasAccessForCovidStatus and creates a CovidStatusFragment only when
 * the result is ACCESS_ALLOWED. It also passes the separate lab-details check, which the fragment
 * uses to show or hide test results.
 */
package com.brivitra.patientengagement.infectioncontrol;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IInfectionControlComponentAPI;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.infectioncontrol.views.CovidStatusFragment;

public class InfectionControlComponentAPI implements IInfectionControlComponentAPI {
    /**
     * Checks run in a fixed order and the first failure wins. A missing patient or organization
     * gives NOT_AUTHENTICATED before any security point is looked at. A patient holding
     * DENYINFECTIOUSDISEASESTATUS on an organization without COVID_STATUS gets MISSING_SECURITY,
     * not MISSING_SERVER_UPDATE.
     */
    @Override
    public ComponentAccessResult hasAccessForCovidStatus(PatientContext patientContext) {
        IPEPatient patient = patientContext.getPatient();
        IPEOrganization organization = patientContext.getOrganization();
        if (patient == null || organization == null)
            return ComponentAccessResult.NOT_AUTHENTICATED;

        if (patient.hasSecurityPoint("DENYINFECTIOUSDISEASESTATUS"))
            return ComponentAccessResult.MISSING_SECURITY;

        if (!organization.isFeatureAvailable(SupportedFeature.COVID_STATUS))
            return ComponentAccessResult.MISSING_SERVER_UPDATE;

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Unlike the COVID status check, this needs only a patient and ignores the organization.
     */
    @Override
    public boolean hasAccessForLabDetails(PatientContext patientContext) {
        IPEPatient patient = patientContext.getPatient();
        if (patient == null) {
            return false;
        }

        return patient.hasSecurityPoint("LABDETAILS");
    }


    @Override
    public Fragment makeCovidStatusFragment(PatientContext contextArguments, String title) {
        Fragment fragment = null;
        // Returns null both for a null context and for any result other than ACCESS_ALLOWED, so a
        // caller cannot tell which reason applied from this result alone.
        if (contextArguments != null && hasAccessForCovidStatus(contextArguments) == ComponentAccessResult.ACCESS_ALLOWED)
        {
            fragment = CovidStatusFragment.newInstance(contextArguments, hasAccessForLabDetails(contextArguments), title);
        }
        return fragment;
    }
}
