/*
 * Stand-in for the patient-portal SDK's QuickLinksListener (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.menu.quicklink;

import android.content.Context;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.homepage.menu.FeedAction;

/** The quick links' host. */
public interface QuickLinksListener {
    void onMenuAction(Context context, IPEPerson person, FeedAction action);

    void onExpandedOffsetChanged(float fullyExpandedOffset);
}
