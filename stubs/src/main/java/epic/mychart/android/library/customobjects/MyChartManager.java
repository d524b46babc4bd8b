/*
 * Stand-in for the patient-portal SDK's MyChartManager (the SDK is not in the tree and no registry serves it):
 * the library's identity in the host app.
 */
package epic.mychart.android.library.customobjects;

import epic.mychart.android.library.api.general.WPAPIMyChartLibrary;
import epic.mychart.android.library.api.general.PortalServer;
import epic.mychart.android.library.api.user.WPAPIUserManager;

public final class MyChartManager {

    private MyChartManager() {
    }

    /** The host app is the organization's own app embedding the library: back leaves the portal's screens to it. */
    public static boolean isSelfSubmittedApp() {
        return true;
    }

    /** The host app's key: its package name. */
    public static String getApplicationKey() {
        WPAPIMyChartLibrary library = WPAPIMyChartLibrary.getMyChartLibrary();
        return library == null ? null : library.getApplication().getPackageName();
    }

    public static String getAppId() {
        return getApplicationKey();
    }

    public static boolean isAppLoggedInAndActive() {
        return WPAPIUserManager.isLoggedIn();
    }

    /** The portal's web-service address on the stand-in server. */
    public static String getUrlForWebServices() {
        return PortalServer.baseUrl() + "mychart/api";
    }
}
