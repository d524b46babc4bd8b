/*
 * Stand-in for the patient-portal SDK's IApplicationComponentAPI (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.PatientContext;

/** What the host application offers the components. */
public interface IApplicationComponentAPI {
    PatientContext getCurrentPatientContext();

    void resetIdleTimer();

    /** The home page's calls. */
    boolean isSelfSubmittedApp();

    void logout(Context context);

    String getApplicationKey();

    void switchOrg(Context context);

    void switchCurrentPerson(Context context, IPEPerson newPerson);

    boolean isFullyAuthenticated();

    boolean isInternalBuild();
}
