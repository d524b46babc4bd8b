/*
 * Stand-in for the patient-portal SDK's IPEPerson (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.session;

import android.content.Context;

public interface IPEPerson {
    String getIdentifier();

    String getNickname(Context context, boolean fallBackToName);

    int getColor(Context context);
}
