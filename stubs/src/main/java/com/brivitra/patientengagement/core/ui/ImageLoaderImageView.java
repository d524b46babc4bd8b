/*
 * Stand-in for the patient-portal SDK's ImageLoaderImageView (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.LocalImageDataSource;

import java.io.InputStream;
import java.net.URL;

/** Shows an image source: a local drawable at once, an address once loaded, each through the processor. */
public class ImageLoaderImageView extends AppCompatImageView {

    public interface IImageProcessor {
        Drawable processImage(BitmapDrawable bitmap);
    }

    private IImageDataSource source;

    public ImageLoaderImageView(Context context) {
        super(context);
    }

    public ImageLoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLoaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImage(final IImageDataSource dataSource, Drawable placeholder, Object cache, Object listener, final IImageProcessor processor) {
        source = dataSource;
        setImageDrawable(placeholder);
        if (dataSource instanceof LocalImageDataSource) {
            Drawable drawable = ((LocalImageDataSource) dataSource).getDrawable();
            setImageDrawable(processor != null && drawable instanceof BitmapDrawable ? processor.processImage((BitmapDrawable) drawable) : drawable);
        } else if (dataSource instanceof ICacheableImageDataSource) {
            final String url = ((ICacheableImageDataSource) dataSource).getImageURL();
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // the placeholder stays
                }
                final Bitmap loaded = bitmap;
                main.post(() -> {
                    if (loaded != null && source == dataSource) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), loaded);
                        setImageDrawable(processor != null ? processor.processImage(drawable) : drawable);
                    }
                });
            }, "portal-image").start();
        }
    }
}
