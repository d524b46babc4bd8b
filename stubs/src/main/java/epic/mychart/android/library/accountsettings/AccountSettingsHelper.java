/*
 * Stand-in for the patient-portal SDK's AccountSettingsHelper (the SDK is not in the tree and no registry serves it):
 * whether the app passcode can be used.
 */
package epic.mychart.android.library.accountsettings;

import epic.mychart.android.library.api.authentication.WPAPIAuthentication;
import epic.mychart.android.library.api.general.WPAPIMyChartLibrary;

public final class AccountSettingsHelper {

    private AccountSettingsHelper() {
    }

    public static boolean canUseAppPasscode() {
        WPAPIMyChartLibrary library = WPAPIMyChartLibrary.getMyChartLibrary();
        return library != null && WPAPIAuthentication.isPasscodeEnabled(library.getApplication());
    }
}
