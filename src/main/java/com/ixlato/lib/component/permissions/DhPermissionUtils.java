package com.ixlato.lib.component.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.Settings;

/**
 * Helpers for the permission dialogs: the app's name for their text, and the intent that opens
 * this app's settings page so the user can grant a refused permission.
 */
public final class DhPermissionUtils {

    private DhPermissionUtils() {
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info.labelRes != 0 ? context.getString(info.labelRes)
                : String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static Intent getLaunchSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }
}
