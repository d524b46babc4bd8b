/*
 * Full-screen image viewer that loads one image with Picasso, from either a URL or a local file
 * path passed as intent extras, and adds PhotoView zoom and pan handling to it. Callers build the
 * intent with one of the two getLaunchIntent overloads. onCreate reads the extras, starts the load
 * and registers this activity as the Picasso callback; onSuccess and onError then hide the loading
 * view. The optional delete button only reports RESULT_OK to the caller and finishes, so the
 * caller decides what deleting means.
 */
package com.ixlato.lib.medicine.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medicine.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Displays a network or local image with built in zoom/ pan capabilities. An extra will show a delete button on the
 * bottom of the layout; clicking it sets the result to OK and finishes the activity
 */
public class MmActivityGestureImageView extends AppCompatActivity
        implements Callback, View.OnClickListener {
    /** The string url of the image */
    private static final String EXTRA_URL         =
            "extra_url";
    /** The local file path */
    private static final String EXTRA_FILE         =
            "extra_file";
    /** Will show the delete button if true */
    private static final String EXTRA_SHOW_DELETE =
            "extra_show_delete";

    /**
     * Created in onCreate before the load starts. onSuccess calls update() on it so the zoom
     * bounds are recomputed for the drawable Picasso has just set.
     */
    private PhotoViewAttacher mAttacher;
    /**
     * Loading overlay, shown in onCreate and hidden by either Picasso callback.
     */
    private View              mLoading;

    // ===========================================================
    // Public static methods and constructors
    // ===========================================================

    public static Intent getLaunchIntent(Context context,
                                         String imageUrl,
                                         boolean showDelete) {
        return new Intent(context,
                          MmActivityGestureImageView.class)
                .putExtra(EXTRA_URL,
                          imageUrl)
                .putExtra(EXTRA_SHOW_DELETE,
                          showDelete);
    }

    /**
     * Stores the absolute path as a string extra, so file must be non-null because getAbsolutePath
     * is called on it.
     */
    public static Intent getLaunchIntent(Context context,
                                         File file,
                                         boolean showDelete) {
        return new Intent(context,
                          MmActivityGestureImageView.class)
                .putExtra(EXTRA_FILE,
                          file.getAbsolutePath())
                .putExtra(EXTRA_SHOW_DELETE,
                          showDelete);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mm_activity_image_gesture);

        Intent intent  = getIntent();
        // Defaults to true, so an intent built without this extra still shows the delete button.
        boolean showDelete = intent.getBooleanExtra(EXTRA_SHOW_DELETE,
                                               true);
        String url = intent.getStringExtra(EXTRA_URL);
        String imagePath = intent.getStringExtra(EXTRA_FILE);
        File imageFile = null;
        // A missing or empty path leaves imageFile null, which skips the file branch below.
        if(!DhUtils.isEmpty(imagePath)){
            imageFile = new File(imagePath);
        }
        mLoading = findViewById(R.id.dh_include_loading);

        final ImageView imageView  = (ImageView) findViewById(R.id.mmImageGestureIv);
        Button btnDelete = (Button) findViewById(R.id.mmImageGestureBtnDelete);
        btnDelete.setOnClickListener(this);

        DhUtils.setViewVisibility(btnDelete,
                                  showDelete);

        mAttacher = new PhotoViewAttacher(imageView);

        DhUtils.setViewVisibility(mLoading,
                                  true);
        // The URL wins when both extras are present; the file is loaded only when no non-empty URL
        // was given.
        if (!DhUtils.isEmpty(url)) {
            mLoading.setVisibility(View.VISIBLE);
            Picasso.get()
                   .load(url)
                   .into(imageView,
                         this);
        }
        else if(imageFile != null){
            Picasso.get()
                  .load(imageFile)
                  .into(imageView,
                        this);
        }



    }

    @Override
    public void onSuccess() {
        DhUtils.setViewVisibility(mLoading,
                                  false);

        mAttacher.update();
    }

    @Override
    public void onError(Exception e) {
        DhUtils.setViewVisibility(mLoading,
                                  false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mmImageGestureBtnDelete) {
            // Only the delete button sets RESULT_OK, and it attaches no data intent. Leaving by
            // back keeps Android's default RESULT_CANCELED, so RESULT_OK alone means delete was
            // chosen.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
