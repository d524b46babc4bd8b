// Stand-in for com.lyft:scissors (CropView and its extensions), which no registry here serves.
// Only the members the app calls (DhImageCropperActivity): load a file, set the viewport ratio,
// crop into a file. Plain: no pan or zoom; the crop is the largest centred area of the image with
// the viewport's width:height ratio.
package com.lyft.android.scissors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class CropView extends ImageView {

    private float viewportRatio = 1f;
    private Bitmap bitmap;
    private final Extensions extensions = new Extensions(this);

    public CropView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Width divided by height of the crop viewport. */
    public void setViewportRatio(float viewportRatio) {
        this.viewportRatio = viewportRatio;
    }

    public float getViewportRatio() {
        return viewportRatio;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** The centred area of the image with the viewport ratio, or null when no image is loaded. */
    public Bitmap crop() {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = Math.round(width / viewportRatio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * viewportRatio);
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
    }

    public Extensions extensions() {
        return extensions;
    }

    public static class Extensions {
        private final CropView cropView;

        Extensions(CropView cropView) {
            this.cropView = cropView;
        }

        /** Loads an image file into the view. */
        public void load(File file) {
            cropView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }

        public CropRequest crop() {
            return new CropRequest(cropView);
        }
    }

    public static class CropRequest {
        private final CropView cropView;
        private int quality = 100;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        CropRequest(CropView cropView) {
            this.cropView = cropView;
        }

        public CropRequest quality(int quality) {
            this.quality = quality;
            return this;
        }

        public CropRequest format(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        /** Writes the crop into file; the returned Future is already done (or holds the error). */
        public Future<Void> into(final File file) {
            FutureTask<Void> task = new FutureTask<>(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Bitmap cropped = cropView.crop();
                    if (cropped == null) {
                        throw new IllegalStateException("No image loaded to crop");
                    }
                    try (OutputStream out = new FileOutputStream(file)) {
                        cropped.compress(format, quality, out);
                    }
                    return null;
                }
            });
            task.run();
            return task;
        }
    }
}
