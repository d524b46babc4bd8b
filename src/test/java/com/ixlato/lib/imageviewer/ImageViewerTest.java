/*
 * Checks that DhImageViewerActivity shows a picture at its stored size, both when launched with a
 * local file and when opened from an article's picture part. It also checks that the viewer sets
 * RESULT_OK with the caller's data extra. showsPicture is the shared wait: AppDriver.idleUntil
 * repeats a check that advances the main looper by 250 ms and looks for a bitmap of the expected
 * size in the ImageView.
 */
package com.ixlato.lib.imageviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.ixlato.api.content.flow.ContentDriver;
import com.ixlato.api.content.flow.ui.detail.DhContentDetailActivity;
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
        // A 120x80 PNG in app storage gives a size that the viewer must reproduce exactly.
        Context app = ApplicationProvider.getApplicationContext();
        File file = new File(app.getFilesDir(), "xray.png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The empty Bundle is the caller's data; the result intent carries it back under
        // EXTRA_ON_RESULT_DATA.
        DhImageViewerActivity activity = AppDriver.launch(DhImageViewerActivity.class,
                DhImageViewerActivity.getLaunchIntent(app, file, new android.os.Bundle()));
        showsPicture(activity.findViewById(R.id.dhImageViewerActivityIv), 120, 80);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().hasExtra(DhImageViewerActivity.EXTRA_ON_RESULT_DATA));
    }

    /** An article's picture: its thumbnail comes from the server, and a tap shows the picture full screen. */
    @Test
    public void anArticlesPictureShowsThenOpensFullScreen() {
        // ContentDriver sets up the content screens and opens the article; part(article, 1)
        // returns the view that holds its picture.
        ContentDriver.INSTANCE.registered();
        DhContentDetailActivity article = ContentDriver.INSTANCE.article("3001", "What Is Type 1 Diabetes?", 6);
        View part = ContentDriver.INSTANCE.part(article, 1);
        // The thumbnail is expected at 96x72 and the full-screen picture at 320x240, so each
        // assertion tells which image its view loaded.
        showsPicture(part.findViewById(com.ixlato.lib.content3.view.R.id.contentDetailPartImageIvThumbnail), 96, 72);

        part.findViewById(com.ixlato.lib.content3.view.R.id.contentDetailPartImageLayoutRoot).performClick();
        // The tap only records the viewer's start, so the viewer is launched here from that
        // recorded intent.
        DhImageViewerActivity viewer = AppDriver.launch(DhImageViewerActivity.class,
                shadowOf(article).getNextStartedActivityForResult().intent);
        showsPicture(viewer.findViewById(R.id.dhImageViewerActivityIv), 320, 240);
    }

    /** Waits until the view shows a picture of this size, loaded by Picasso. */
    public static void showsPicture(ImageView view, int width, int height) {
        // Picasso batches its results 200 ms apart, on the (fake) system clock.
        AppDriver.idleUntil("the " + width + "x" + height + " picture", () -> {
            // Each attempt moves the clock 250 ms, past the 200 ms batch delay, so one Picasso
            // batch can be delivered per check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // Anything other than a BitmapDrawable, including no drawable at all, counts as no
            // picture yet.
            Bitmap shown = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
            return shown != null && shown.getWidth() == width && shown.getHeight() == height;
        });
    }
}
