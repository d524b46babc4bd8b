/*
 * Shows one image full screen with pan and zoom, taken from a file, path string, uri, drawable
 * resource or bitmap. Each getLaunchIntent overload stores its source under its own extra plus an
 * integer type code, which onCreate switches on to pick the load path. Picasso loads the first
 * four kinds and reports back through this activity's Callback methods, which refresh the
 * PhotoViewAttacher or show an error. An optional Parcelable passed at launch is echoed unchanged
 * in the OK result.
 */
package com.ixlato.lib.imageviewer;

import com.ixlato.lib.imageviewer.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

import timber.log.Timber;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A simple full-screen image viewer activity with pan and zoom.
 */
public class DhImageViewerActivity extends AppCompatActivity implements Callback {

    private static final String TAG = "DhImageViewerActivity";

    private static final String EXTRA_FILE = "extra_file";
    private static final String EXTRA_PATH = "extra_path";
    private static final String EXTRA_URI = "extra_uri";
    private static final String EXTRA_BITMAP = "extra_bitmap";
    private static final String EXTRA_RESID = "extra_drawable";
    /**
     * Holds the type code that onCreate switches on; each factory method writes the code matching
     * the extra it filled.
     */
    private static final String EXTRA_IMAGE_TYPE = "image_type";

    public static final String EXTRA_ON_RESULT_DATA = "extra_on_result_data";

    /**
     * Caller-supplied payload copied from the launch intent and handed back untouched in the
     * result intent; it is null when the launch intent had none.
     */
    private Parcelable onResultData;

    private LinearLayout mRootView;

    /**
     * Adds pan and zoom to the image view. It must be updated whenever the drawable changes so
     * that its matrix matches the new image size.
     */
    private PhotoViewAttacher mAttacher;

    public static Intent getLaunchIntent(@NonNull Context context, @NonNull File file) {
        return new Intent(context, DhImageViewerActivity.class)
                .putExtra(EXTRA_FILE, file)
                .putExtra(EXTRA_IMAGE_TYPE, 0);
    }

    public static Intent getLaunchIntent(@NonNull Context context,
                                         @NonNull File file,
                                         @NonNull Parcelable onResultData) {
        // Same as the file variant, plus a payload that comes back in the result intent.
        return getLaunchIntent(context, file).putExtra(EXTRA_ON_RESULT_DATA, onResultData);
    }

    public static Intent getLaunchIntent(@NonNull Context context, @NonNull String path) {
        return new Intent(context, DhImageViewerActivity.class)
                .putExtra(EXTRA_PATH, path)
                .putExtra(EXTRA_IMAGE_TYPE, 1);
    }

    public static Intent getLaunchIntent(@NonNull Context context,
                                         @NonNull String path,
                                         @NonNull Parcelable onResultData) {
        return getLaunchIntent(context, path).putExtra(EXTRA_ON_RESULT_DATA, onResultData);
    }

    public static Intent getLaunchIntent(@NonNull Context context, @NonNull Uri uri) {
        // The uri travels as its string form and is parsed back in onCreate.
        return new Intent(context, DhImageViewerActivity.class)
                .putExtra(EXTRA_URI, uri.toString())
                .putExtra(EXTRA_IMAGE_TYPE, 2);
    }

    public static Intent getLaunchIntent(@NonNull Context context,
                                         @NonNull Uri uri,
                                         @NonNull Parcelable onResultData) {
        return getLaunchIntent(context, uri).putExtra(EXTRA_ON_RESULT_DATA, onResultData);
    }

    public static Intent getLaunchIntent(@NonNull Context context,
                                         @DrawableRes int resId) {
        return new Intent(context, DhImageViewerActivity.class)
                .putExtra(EXTRA_RESID, resId)
                .putExtra(EXTRA_IMAGE_TYPE, 3);
    }

    public static Intent getLaunchIntent(@NonNull Context context,
                                         @DrawableRes int resId,
                                         @NonNull Parcelable onResultData) {
        return getLaunchIntent(context, resId).putExtra(EXTRA_ON_RESULT_DATA, onResultData);
    }

    public static Intent getLaunchIntent(@NonNull Context context, @NonNull Bitmap bitmap) {
        return new Intent(context, DhImageViewerActivity.class)
                .putExtra(EXTRA_BITMAP, bitmap)
                .putExtra(EXTRA_IMAGE_TYPE, 4);
    }

    public static Intent getLaunchIntent(@NonNull Context context,
                                         @NonNull Bitmap bitmap,
                                         @NonNull Parcelable onResultData) {
        return getLaunchIntent(context, bitmap).putExtra(EXTRA_ON_RESULT_DATA, onResultData);
    }

    public DhImageViewerActivity() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dh_image_viewer_activity);

        // Lay the content out behind the status bar, which is made transparent
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        ImageView imageView = findViewById(R.id.dhImageViewerActivityIv);
        mRootView = findViewById(R.id.dhImageViewerActivityLayoutRoot);
        mAttacher = new PhotoViewAttacher(imageView);

        Intent intent = getIntent();

        // Read before setResult runs, since setResult copies whatever the field holds at that
        // moment.
        if (intent.hasExtra(EXTRA_ON_RESULT_DATA)) {
            onResultData = intent.getParcelableExtra(EXTRA_ON_RESULT_DATA);
        }

        // The result is set up front, so however the activity closes, including the back button,
        // the caller receives RESULT_OK with the payload.
        setResult();

        // 0 = file, 1 = path, 2 = uri, 3 = drawable resource, 4 = bitmap
        int imageType = intent.getIntExtra(EXTRA_IMAGE_TYPE, 0);
        switch (imageType) {
            case 0:
                File file = (File) intent.getSerializableExtra(EXTRA_FILE);
                Picasso.get().load(file).into(imageView, this);
                break;
            case 1:
                String path = intent.getStringExtra(EXTRA_PATH);
                Picasso.get().load(path).into(imageView, this);
                break;
            case 2:
                Uri uri = Uri.parse(intent.getStringExtra(EXTRA_URI));
                Picasso.get().load(uri).into(imageView, this);
                break;
            case 3:
                int resId = intent.getIntExtra(EXTRA_RESID, 0);
                // A resource id of 0 means the extra was missing, so nothing is loaded and the
                // view stays empty.
                if (resId != 0) {
                    Picasso.get().load(resId).into(imageView, this);
                }
                break;
            case 4:
                Bitmap bitmap = intent.getParcelableExtra(EXTRA_BITMAP);
                // Bitmaps are set directly without Picasso, so neither onSuccess nor onError runs
                // for this type; the attacher is updated here instead.
                imageView.setImageBitmap(bitmap);
                // This is intended to force the ImageView to update its internal state
                // (e.g. matrix) to reflect the bitmap we set.
                mAttacher.update();
                break;
            default:
        }
    }

    @Override
    public void onSuccess() {
        // Need to invalidate the attacher state (used for pan/zoom)
        mAttacher.update();
    }

    @Override
    protected void onDestroy() {
        ImageView imageView = findViewById(R.id.dhImageViewerActivityIv);
        // Cancels any pending load for the view so that Picasso does not call back into this
        // activity after it is destroyed.
        Picasso.get().cancelRequest(imageView);
        super.onDestroy();
    }

    @Override
    public void onError(Exception e) {
        Timber.e(e,"Error loading image with Picasso");
        // The root layout serves as the snackbar's anchor.
        Snackbar.make(mRootView, R.string.dh_image_viewer_error_loading_image, Snackbar.LENGTH_SHORT).show();

    }

    /**
     * Overload of Activity.setResult that always reports RESULT_OK; the payload extra is added
     * only when one was supplied.
     */
    private void setResult() {
        Intent intent = new Intent();
        if (onResultData != null) {
            intent.putExtra(EXTRA_ON_RESULT_DATA, onResultData);
        }

        setResult(Activity.RESULT_OK, intent);
    }
}
