/*
 * Stand-in for the patient-portal SDK's UserContext (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.session;

import java.util.ArrayList;
import java.util.List;

import epic.mychart.android.library.api.user.PortalAccount;
import epic.mychart.android.library.api.user.WPAPIUserManager;

public class UserContext extends OrganizationContext {

    private final IPEUser user;

    UserContext(IPEOrganization organization, IPEUser user) {
        super(organization);
        this.user = user;
    }

    public IPEUser getUser() {
        return user;
    }

    @Override
    String personId() {
        return user == null ? null : user.getIdentifier();
    }

    /** The people whose records the user may see: their own first, then those they are proxy for. */
    public List<IPEPerson> getPersonList() {
        PortalAccount account = WPAPIUserManager.getAccount();
        return account == null ? new ArrayList<IPEPerson>() : new ArrayList<IPEPerson>(account.getPatients());
    }

    public boolean hasProxySubjects() {
        return getPersonList().size() > 1;
    }
}
