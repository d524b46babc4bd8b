/*
 * Stand-in for the patient-portal SDK's ToastUtil (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

    private ToastUtil() {
    }

    public static Toast makeErrorText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeErrorText(Context context, int textRes, int duration) {
        return Toast.makeText(context, textRes, duration);
    }

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
