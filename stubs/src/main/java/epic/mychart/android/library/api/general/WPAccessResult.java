/*
 * Stand-in for the patient-portal SDK's WPAccessResult (the SDK is not in the tree and no registry
 * serves it): whether the signed-in user may open a feature.
 */
package epic.mychart.android.library.api.general;

import epic.mychart.android.library.api.user.WPAPIUserManager;

public enum WPAccessResult {
    ACCESS_ALLOWED,
    NOT_AUTHENTICATED,
    MISSING_SECURITY;

    /** Features of the stand-in are open to any fully signed-in user. */
    public static WPAccessResult forSignedInUser() {
        return WPAPIUserManager.isLoggedIn() ? ACCESS_ALLOWED : NOT_AUTHENTICATED;
    }
}
