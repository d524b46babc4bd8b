/*
 * Stand-in for the patient-portal SDK's OrganizationContext (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.session;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

import epic.mychart.android.library.api.user.PortalAccount;
import epic.mychart.android.library.api.user.WPAPIUserManager;

/**
 * The organization (and, in the subclasses, user, patient, encounter) a component works for.
 * A context is parcelled by the patient's identifier and found again in the signed-in session.
 */
public class OrganizationContext implements Parcelable {

    private final IPEOrganization organization;

    OrganizationContext(IPEOrganization organization) {
        this.organization = organization;
    }

    public IPEOrganization getOrganization() {
        return organization;
    }

    String personId() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeString(personId());
    }

    public static final Creator<OrganizationContext> CREATOR = new Creator<OrganizationContext>() {
        @Override
        public OrganizationContext createFromParcel(Parcel source) {
            String type = source.readString();
            String personId = source.readString();
            return ContextProvider.get().restore(type, personId);
        }

        @Override
        public OrganizationContext[] newArray(int size) {
            return new OrganizationContext[size];
        }
    };

    /** The signed-in users of the organization. */
    public List<IPEUser> getUsers() {
        PortalAccount account = WPAPIUserManager.getAccount();
        return account == null ? Collections.<IPEUser>emptyList()
                : Collections.<IPEUser>singletonList(new ContextProvider.User(account));
    }
}
