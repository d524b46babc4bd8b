/*
 * Runs DhImageHelper's two flows from a bare AppCompatActivity: picking a gallery file, then
 * copying and cropping it, and taking a camera photo into a temp file that is then scaled. The
 * test plays each outside app by reading the intent the helper started. It then calls
 * helper.onActivityResult with that request code and a made-up result, and the listener records
 * the resulting file or error. Work the helper does off the main thread is awaited by idling the
 * main looper in 20 ms polls, for at most five seconds.
 */
package com.ixlato.lib.imagehelper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taking or picking a photo with DhImageHelper from an activity, the gallery and the camera being
 * answered here as the apps would answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageHelperTest {

    /**
     * An empty host: the helper starts activities from it, and Robolectric records those starts
     * for the test to read.
     */
    public static class HostActivity extends AppCompatActivity {
    }

    private HostActivity activity;
    private File resultFile;
    private String error;

    /**
     * Keeps the outcome in fields that the assertions and the polling loops read; the loading
     * callback is ignored.
     */
    private final DhImageHelper.ImageHelperListener listener = new DhImageHelper.ImageHelperListener() {
        @Override public void onImageSelectionCompleted(File file) { resultFile = file; }
        @Override public void onImageSelectionError(String e) { error = e; }
        @Override public void onImageSelectionLoading(boolean show) { }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // All three permissions are granted before each test, and each test then expects
        // startImageFlow to start the pick or camera activity directly.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aPickedPictureIsCopiedThenCroppedToTheAspectRatio() throws Exception {
        // The final check wants a result twice as wide as high, so the 2f here is the ratio the
        // crop must reach.
        DhImageHelper helper = new DhImageHelper(activity, listener, true, 2f)
                .setType(DhImageHelper.Type.PICK);
        helper.startImageFlow();

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The gallery answers with a file URI pointing to a square 400x400 PNG, so the crop has to
        // change the picture's shape.
        File picture = png(new File(activity.getFilesDir(), "gallery.png"), 400, 400);
        helper.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The copy is made in the background; the crop screen follows.
        ShadowActivity.IntentForResult crop = awaitStarted();
        assertEquals(DhImageCropperActivity.class.getName(), crop.intent.getComponent().getClassName());
        ActivityController<DhImageCropperActivity> cropper =
                Robolectric.buildActivity(DhImageCropperActivity.class, crop.intent).setup();
        // Choosing the done menu item finishes the cropper with RESULT_OK and the intent that the
        // helper receives as the crop request's answer.
        cropper.get().onOptionsItemSelected(new RoboMenuItem(R.id.dhImageHelperMenuCropActionDone));
        Intent cropped = shadowOf(cropper.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper.get()).getResultCode());

        helper.onActivityResult(crop.requestCode, Activity.RESULT_OK, cropped);
        assertNotNull(resultFile);
        Bitmap bitmap = BitmapFactory.decodeFile(resultFile.getAbsolutePath());
        // A 2:1 crop of the 400-pixel square could be, for instance, 400 by 200; the 0.01
        // tolerance allows for rounding of the pixel sizes.
        assertEquals(2f, bitmap.getWidth() / (float) bitmap.getHeight(), 0.01f);
        assertNull(error);
    }

    @Test
    public void aCameraPhotoIsReadFromTheFileGivenToTheCameraApp() throws Exception {
        // The camera flow is run with the package manager reporting a camera.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        DhImageHelper helper = new DhImageHelper(activity, listener).setType(DhImageHelper.Type.CAMERA);
        helper.startImageFlow();

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's authority is the app's file provider string, so the camera writes
        // through a content URI rather than a raw file path.
        assertEquals(activity.getString(R.string.dh_file_provider_authority), output.getAuthority());
        // The camera app writes its photo into the file behind EXTRA_OUTPUT.
        png(new File(helper.getTempImageFilePath()), 1600, 1200);
        // The data intent is null, as camera apps may return when EXTRA_OUTPUT is given, so the
        // helper must read its own temp file.
        helper.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);

        // Polls for up to five seconds, idling the main looper so that results posted from
        // background work reach the listener.
        long end = System.currentTimeMillis() + 5000;
        while (resultFile == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(error);
        Bitmap bitmap = BitmapFactory.decodeFile(resultFile.getAbsolutePath());
        // The 1600x1200 photo has to come back within 1000 on each side; keeping its 4:3 shape
        // would give, for instance, 1000 by 750.
        assertTrue("scaled to fit 1000x1000", bitmap.getWidth() <= 1000 && bitmap.getHeight() <= 1000);
        // The temp file written for the camera is expected to be gone once the result is
        // delivered.
        assertTrue("temp file removed", !new File(helper.getTempImageFilePath()).exists());
    }

    /**
     * Idles the main looper and checks for a newly started activity every 20 ms for up to five
     * seconds. On timeout, the failure message includes the listener's error, if it recorded one.
     */
    private ShadowActivity.IntentForResult awaitStarted() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started; error=" + error);
    }

    /**
     * Writes a solid-color ARGB_8888 bitmap as PNG; PNG is lossless, so the quality argument of
     * 100 has no effect.
     */
    private static File png(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
