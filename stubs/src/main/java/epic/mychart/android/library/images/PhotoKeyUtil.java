/*
 * Stand-in for the patient-portal SDK's PhotoKeyUtil (the SDK is not in the tree and no registry serves it):
 * the key a provider's photo is cached under.
 */
package epic.mychart.android.library.images;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;

public final class PhotoKeyUtil {

    private PhotoKeyUtil() {
    }

    /** The id alone for this portal's own providers; prefixed by the organization for a linked one's. */
    public static String getPhotoKey(String id, OrganizationInfo organization) {
        if (organization == null || !organization.isExternal() || organization.getOrganizationId() == null
                || organization.getOrganizationId().isEmpty()) {
            return id;
        }
        return organization.getOrganizationId() + ":" + id;
    }
}
