/*
 * Stand-in for the patient-portal SDK's BiometricUtil (the SDK is not in the tree and no registry serves it):
 * whether fingerprint sign-in can be used.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;

import epic.mychart.android.library.api.authentication.WPAPIAuthentication;

public final class BiometricUtil {

    private BiometricUtil() {
    }

    public static boolean isFingerprintAvailable(Context context) {
        return WPAPIAuthentication.isFingerprintEnabled(context);
    }
}
