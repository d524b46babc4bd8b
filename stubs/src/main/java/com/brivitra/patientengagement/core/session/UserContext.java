/*
 * Stand-in for the patient-portal SDK's UserContext (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.session;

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
}
