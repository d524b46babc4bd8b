/*
 * Stand-in for the patient-portal SDK's IImageLoaderListener (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.images;

import android.graphics.drawable.BitmapDrawable;

public interface IImageLoaderListener {
    void onImageLoaded(BitmapDrawable image, IImageDataSource source);

    void onImageLoadFailed(IImageDataSource source);
}
