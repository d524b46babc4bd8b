/*
 * Stand-in for the patient-portal SDK's OrganizationAware (the SDK is not in the tree and no registry serves it):
 * a model told which organization it came from.
 */
package epic.mychart.android.library.custominterfaces;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;

public interface OrganizationAware {
    void setOrganizationInfo(OrganizationInfo organizationInfo);
}
