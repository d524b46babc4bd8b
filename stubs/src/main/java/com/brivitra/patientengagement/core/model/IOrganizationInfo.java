/*
 * Stand-in for the patient-portal SDK's IOrganizationInfo (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.model;

import java.util.Date;

public interface IOrganizationInfo {
    Date getLastRefreshDate();

    int getLinkStatus();

    String getLogoUrl();

    String getOrganizationID();

    int getOrganizationLinkType();

    String getOrganizationName();

    boolean isExternal();
}
