/*
 * Stand-in for the patient-portal SDK's ActivePersonResolver (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;

import epic.mychart.android.library.api.patient.PortalPatient;
import epic.mychart.android.library.api.user.PortalAccount;
import epic.mychart.android.library.api.user.WPAPIUserManager;

/** The person whose record the session has open, as one of the user's people. */
public final class ActivePersonResolver {

    private ActivePersonResolver() {
    }

    /** Null when the session has no current record among the user's people. */
    public static IPEPerson resolve(UserContext userContext) {
        PortalAccount account = WPAPIUserManager.getAccount();
        PortalPatient current = account == null ? null : account.getCurrentPatient();
        if (current == null || userContext == null) {
            return null;
        }
        for (IPEPerson person : userContext.getPersonList()) {
            if (person.getIdentifier().equals(current.getIdentifier())) {
                return person;
            }
        }
        return null;
    }

    public static IPEPerson getActivePerson(UserContext userContext) {
        return resolve(userContext);
    }
}
