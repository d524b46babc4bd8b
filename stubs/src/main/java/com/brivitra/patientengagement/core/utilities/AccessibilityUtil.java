/*
 * Stand-in for the patient-portal SDK's AccessibilityUtil (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public final class AccessibilityUtil {

    private AccessibilityUtil() {
    }

    /** True while a spoken-feedback service (TalkBack) is on. */
    public static boolean isTalkBackEnabled(Context context) {
        AccessibilityManager manager = context == null ? null
                : (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
