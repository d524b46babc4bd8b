/*
 * Stand-in for the patient-portal SDK's SessionInfo (the SDK is not in the tree and no registry serves it):
 * the signed-in session's organization.
 */
package epic.mychart.android.library.general;

import com.brivitra.patientengagement.core.session.IPEOrganization;

import epic.mychart.android.library.utilities.BrandingUtils;

public final class SessionInfo {

    private SessionInfo() {
    }

    /** Null when nobody is signed in. */
    public static String getCurrentOrgId() {
        IPEOrganization organization = BrandingUtils.getCurrentOrganization();
        return organization == null ? null : organization.getIdentifier();
    }
}
