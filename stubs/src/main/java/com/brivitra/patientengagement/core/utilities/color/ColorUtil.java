/*
 * Stand-in for the patient-portal SDK's ColorUtil (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.utilities.color;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public final class ColorUtil {

    private ColorUtil() {
    }

    /** White on dark colours, black on light ones. */
    public static int getContrastingTextColor(Context context, int background) {
        return ColorUtils.calculateLuminance(background | Color.BLACK) < 0.5 ? Color.WHITE : Color.BLACK;
    }
}
