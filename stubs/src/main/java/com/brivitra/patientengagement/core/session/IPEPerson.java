/*
 * Stand-in for the patient-portal SDK's IPEPerson (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.session;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.utilities.color.ColorUtil;

public interface IPEPerson {
    String getIdentifier();

    String getNickname(Context context, boolean fallBackToName);

    int getColor(Context context);

    /** The person's full name (for AuthenticateResponse). */
    String getFullname();

    Bitmap getPhoto(Context context, boolean defaultIfNull);

    /** The colour of text over the person's colour. */
    default int getTextColor(Context context) {
        return ColorUtil.getContrastingTextColor(context, getColor(context));
    }
}
