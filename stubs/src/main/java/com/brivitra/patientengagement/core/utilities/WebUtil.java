/*
 * Stand-in for the patient-portal SDK's WebUtil (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.brivitra.patientengagement.core.R;

import java.util.List;

public final class WebUtil {

    private WebUtil() {
    }

    @SuppressWarnings("deprecation")
    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void launchBrowser(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(IntentUtil.getBrowserIntent(url));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.wp_generic_missingapplicationbrowser, Toast.LENGTH_LONG).show();
        }
    }

    /** Whether an application other than the portal page should open the URL: its host is not an allowed one. */
    public static boolean applicationShouldHandleUrlWithAllowedHosts(String url, List<String> allowedHosts) {
        String host = Uri.parse(url).getHost();
        if (host == null || allowedHosts == null) {
            return true;
        }
        for (String allowed : allowedHosts) {
            if (host.equalsIgnoreCase(allowed) || host.toLowerCase().endsWith("." + allowed.toLowerCase())) {
                return false;
            }
        }
        return true;
    }
}
