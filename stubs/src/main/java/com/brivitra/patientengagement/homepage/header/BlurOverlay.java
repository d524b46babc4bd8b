/*
 * Stand-in for the patient-portal SDK's BlurOverlay (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.header;

import android.content.Context;
import android.view.View;

/**
 * The veil over the home page behind a menu or panel. The stand-in does not blur: it covers the
 * source view with the tint.
 */
public class BlurOverlay extends View {

    public BlurOverlay(Context context) {
        super(context);
    }

    public void init(View source, float radius, int tint) {
        blurBackground(source, radius, tint);
    }

    public void blurBackground(View source, float radius, int tint) {
        setBackgroundColor(tint);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public void release() {
        setBackground(null);
    }
}
