/*
 * Stand-in for the patient-portal SDK's IDeepLinkComponentAPI (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import com.brivitra.patientengagement.core.session.IPEPerson;

/** Opens the portal screen a deep link names. */
public interface IDeepLinkComponentAPI {
    void launchActivity(Context context, IPEPerson person, String deepLink, String accountId);
}
