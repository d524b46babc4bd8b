/*
 * Stand-in for the patient-portal SDK's IPhotoProvider (the SDK is not in the tree and no registry serves it):
 * something the SDK's image loader can fetch a photo for.
 */
package epic.mychart.android.library.images;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;

public interface IPhotoProvider {
    String getPhotoUrl();

    String getPhotoKey();

    boolean hasPhotoOnBlob();

    /** The organization the photo is kept by; null for this portal's own. */
    OrganizationInfo getFirstOrganization();
}
