/*
 * Stand-in for the patient-portal SDK's IH2GOrgPopupComponentAPI (the SDK is not in the tree and no registry serves it):
 * the pop-up telling which linked organizations could not be reached.
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;

import java.util.List;

public interface IH2GOrgPopupComponentAPI {
    DialogFragment getH2gErrorPopup(List<PEOrganizationInfo> failedOrgs, String H2GError);

    DialogFragment getH2gErrorPopup(List<PEOrganizationInfo> failedOrgs, String H2GError, boolean isEditorOnly);
}
