package com.ixlato.lib.imageviewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.ixlato.lib.webview.P1bTestApp;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An image viewed full screen in DhImageViewerActivity, loaded by Picasso as the app sets it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = P1bTestApp.class)
public class ImageViewerTest {

    @Test
    public void showsTheFileAndReturnsTheCallersData() throws Exception {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // one Picasso per process, as in the app
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "xray.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        DhImageViewerActivity activity = Robolectric.buildActivity(DhImageViewerActivity.class,
                DhImageViewerActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), file, new android.os.Bundle()))
                .setup().get();
        ImageView imageView = activity.findViewById(R.id.dhImageViewerActivityIv);
        long end = System.currentTimeMillis() + 5000;
        while (!(imageView.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            // Picasso batches its results 200 ms apart, on the (fake) system clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }

        assertTrue(imageView.getDrawable() instanceof BitmapDrawable);
        assertEquals(120, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().hasExtra(DhImageViewerActivity.EXTRA_ON_RESULT_DATA));
    }
}
