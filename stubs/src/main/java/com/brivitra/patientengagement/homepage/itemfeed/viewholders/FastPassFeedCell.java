/*
 * Stand-in for the patient-portal SDK's FastPassFeedCell (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.widget.LinearLayout;

/** The card of an appointment offer; its buttons are disabled while an answer is sent. */
public class FastPassFeedCell extends LinearLayout {

    public FastPassFeedCell(Context context) {
        super(context);
    }

    /** Back to the offer, ready to answer again. */
    public void resetState() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(true);
        }
    }
}
