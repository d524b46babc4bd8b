/*
 * Stand-in for the patient-portal SDK's LocalImageDataSource (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.images;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** An image the app already holds: a drawable resource or a drawable. */
public class LocalImageDataSource implements IImageDataSource {
    private final Drawable drawable;

    public LocalImageDataSource(Context context, int drawableRes) {
        this(ContextCompat.getDrawable(context, drawableRes));
    }

    public LocalImageDataSource(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
