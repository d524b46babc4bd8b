/*
 * Lets the user crop an image file to a fixed aspect ratio and writes the crop back over that same
 * file. getLaunchIntent packs the file and ratio as extras, and onCreate reads them and loads the
 * file into the crop view. The done menu action runs finishCrop, which returns the file under the
 * same extra key with RESULT_OK, or RESULT_CANCELED if writing fails.
 */
package com.ixlato.lib.imagehelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.ixlato.lib.component.ui.DhBaseActivity;
import com.lyft.android.scissors.CropView;

import java.io.File;

public class DhImageCropperActivity extends DhBaseActivity {

    public static final String FILE = "file";
    public static final String ASPECT_RATIO = "aspect_ratio";

    private CropView cropView;
    private File cropFile;
    private float aspectRatio;

    public static Intent getLaunchIntent(Context context, File sourceFile, float aspectRatio) {
        Intent intent = new Intent(context, DhImageCropperActivity.class);
        intent.putExtra(FILE, sourceFile);
        intent.putExtra(ASPECT_RATIO, aspectRatio);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropView = findViewById(R.id.dhImageHelperViewCropperCropView);
        cropFile = (File) getIntent().getSerializableExtra(FILE);
        // A launch intent without the ratio extra falls back to 1, a square viewport.
        aspectRatio = getIntent().getFloatExtra(ASPECT_RATIO, 1f);
        cropView.setViewportRatio(aspectRatio);
        cropView.extensions().load(cropFile);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dh_image_helper_menu_crop, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.dhImageHelperMenuCropActionDone) {
            finishCrop();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_image_helper_view_cropper;
    }

    private void finishCrop() {
        try {
            // The crop overwrites the source file rather than a new one, so the caller gets back
            // the path it passed in. get() waits on the write, so the result is reported only once
            // the file is complete. The quality of 87 has no effect on lossless PNG output.
            cropView.extensions()
                    .crop()
                    .quality(87)
                    .format(Bitmap.CompressFormat.PNG)
                    .into(cropFile)
                    .get();
        } catch (Exception e) {
            // The crop was not written, so report no result.
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(FILE, cropFile);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
