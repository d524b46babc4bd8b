/*
 * Stand-in for the patient-portal SDK's OrganizationContext (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.session;

import android.os.Parcel;
import android.os.Parcelable;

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
}
