/*
 * Stand-in for the patient-portal SDK's ImageLoader (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;

import java.io.InputStream;
import java.net.URL;

/** Loads images on a background thread and hands them to the listener on the main thread. */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** An organization's logo, from its logo URL. */
    public static void loadImage(final Context context, final PEOrganizationInfo organization, final IImageLoaderListener listener) {
        final IImageDataSource source = new IImageDataSource() {
        };
        final Handler main = new Handler(Looper.getMainLooper());
        final String url = organization == null ? null : organization.getLogoUrl();
        if (url == null || url.trim().isEmpty()) {
            main.post(() -> listener.onImageLoadFailed(source));
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // reported below
            }
            final Bitmap loaded = bitmap;
            main.post(() -> {
                if (loaded == null) {
                    listener.onImageLoadFailed(source);
                } else {
                    listener.onImageLoaded(new BitmapDrawable(context.getResources(), loaded), source);
                }
            });
        }, "portal-image").start();
    }
}
