/*
 * Stand-in for the patient-portal SDK's PEOrganizationInfo (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/** An organization the portal links to: its id, name, logo and whether it is another organization's. */
public class PEOrganizationInfo implements Parcelable {

    private final String organizationId;
    private final String organizationName;
    private final String logoUrl;
    private final int linkType;
    private final boolean external;

    public PEOrganizationInfo(String organizationId, String organizationName, String logoUrl, int linkType, boolean external) {
        this.organizationId = organizationId;
        this.organizationName = organizationName;
        this.logoUrl = logoUrl;
        this.linkType = linkType;
        this.external = external;
    }

    public String getOrganizationID() {
        return organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public boolean isExternal() {
        return external;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(organizationId);
        dest.writeString(organizationName);
        dest.writeString(logoUrl);
        dest.writeInt(linkType);
        dest.writeInt(external ? 1 : 0);
    }

    public static final Creator<PEOrganizationInfo> CREATOR = new Creator<PEOrganizationInfo>() {
        @Override
        public PEOrganizationInfo createFromParcel(Parcel in) {
            return new PEOrganizationInfo(in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt() == 1);
        }

        @Override
        public PEOrganizationInfo[] newArray(int size) {
            return new PEOrganizationInfo[size];
        }
    };

    /** How an organization's record is linked to the signed-in organization's. */
    public enum OrganizationLinkType {
        Unknown(0),
        CareEverywhere(1),
        Dxr(2);

        private final int value;

        OrganizationLinkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static OrganizationLinkType fromValue(int value) {
            for (OrganizationLinkType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return Unknown;
        }
    }
}
