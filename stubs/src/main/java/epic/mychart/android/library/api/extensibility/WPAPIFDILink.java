/*
 * Stand-in for the patient-portal SDK's WPAPIFDILink (the SDK is not in the tree and no registry
 * serves it): the address of a portal "FDI" link for a patient on the portal server.
 */
package epic.mychart.android.library.api.extensibility;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;

import epic.mychart.android.library.api.general.PortalServer;
import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.user.WPAPIUserManager;

public final class WPAPIFDILink {

    public interface IWPOnGetFDILink {
        void onFailed(WPError error);

        void onSucceeded(String url);
    }

    private WPAPIFDILink() {
    }

    public static void getUrlString(IWPPatient patient, String fdiId, IWPOnGetFDILink listener) {
        getUrlString(patient, fdiId, Collections.<String, String>emptyMap(), listener);
    }

    public static void getUrlString(IWPPatient patient, String fdiId, Map<String, String> context, IWPOnGetFDILink listener) {
        if (!WPAPIUserManager.isLoggedIn() || patient == null) {
            listener.onFailed(new WPError(WPError.WPErrorType.GENERIC_FAILURE, "Nobody is signed in to the portal", null));
            return;
        }
        Uri.Builder builder = Uri.parse(PortalServer.baseUrl() + "mychart/fdi/" + Uri.encode(fdiId)).buildUpon()
                .appendQueryParameter("wprid", patient.getAccountId());
        for (Map.Entry<String, String> entry : context.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        listener.onSucceeded(builder.build().toString());
    }
}
