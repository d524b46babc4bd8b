package com.ixlato.lib.imageviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.ixlato.nationwide.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An image viewed full screen in DhImageViewerActivity, loaded by the Picasso that
 * NationwideApplication sets up.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @Test
    public void showsTheFileAndReturnsTheCallersData() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        File file = new File(app.getFilesDir(), "xray.png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        DhImageViewerActivity activity = AppDriver.launch(DhImageViewerActivity.class,
                DhImageViewerActivity.getLaunchIntent(app, file, new android.os.Bundle()));
        ImageView imageView = activity.findViewById(R.id.dhImageViewerActivityIv);
        // Picasso batches its results 200 ms apart, on the (fake) system clock.
        AppDriver.idleUntil("the image", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return imageView.getDrawable() instanceof BitmapDrawable;
        });

        assertEquals(120, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().hasExtra(DhImageViewerActivity.EXTRA_ON_RESULT_DATA));
    }
}
