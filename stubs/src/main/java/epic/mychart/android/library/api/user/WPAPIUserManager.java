/*
 * Stand-in for the patient-portal SDK's WPAPIUserManager (the SDK is not in the tree and no
 * registry serves it): who is signed in to the portal.
 */
package epic.mychart.android.library.api.user;

public final class WPAPIUserManager {

    public enum AuthenticationStatus {
        NOT_AUTHENTICATED,
        LIMITED_AUTHENTICATION,
        FULLY_AUTHENTICATED
    }

    private static volatile PortalAccount account;

    private WPAPIUserManager() {
    }

    public static IWPUser getUser() {
        return account;
    }

    public static boolean isLoggedIn() {
        return account != null;
    }

    public static AuthenticationStatus getAuthenticationStatus() {
        return account == null ? AuthenticationStatus.NOT_AUTHENTICATED : AuthenticationStatus.FULLY_AUTHENTICATED;
    }

    /** The signed-in account, for the stand-in's own classes; null when signed out. */
    public static PortalAccount getAccount() {
        return account;
    }

    public static void setAccount(PortalAccount signedIn) {
        account = signedIn;
    }
}
