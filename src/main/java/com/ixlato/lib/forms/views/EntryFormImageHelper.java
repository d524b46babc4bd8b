/*
 * Wraps a DhImageHelper for one image question. The constructor picks the host (a controller, a
 * fragment or the activity), configures camera and pick request codes derived from one base code,
 * and restores a temp file path stored in the answers. The host view forwards onActivityResult and
 * onRequestPermissionsResult here. Whenever the wrapped helper reports a new temp file path, it
 * goes through listener.setTempFilePathOnAnswers into the answers, which is where
 * restoreTempFilePath reads it when the helper is built again. displayImage shows the answer
 * stored under questionKey, or a default drawable.
 */
package com.ixlato.lib.forms.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.archlifecycle.LifecycleController;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormPhotoUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.imagehelper.DhImageHelper;
import com.squareup.picasso.Picasso;

import java.io.File;

public class EntryFormImageHelper implements DhImageHelper.ImageHelperTempFileNameListener {
    /**
     * The answers key holding the chosen image path, which displayImage reads.
     */
    private final String questionKey;
    /**
     * The answers key holding the temp file path, which is also used as the saved-state key inside
     * DhImageHelper.
     */
    private final String tempFilePathKey;
    private final DhImageHelper imageHelper;
    private final FormImageHelperListener listener;

    public EntryFormImageHelper(AppCompatActivity activity, Controller controller, Fragment fragment, FormImageHelperListener listener, String questionKey, String tempImageKey, int requestCode, DhFormsImmutableMap questionAnswers) {
        // The camera and pick flows each use one code for both their request and their permission
        // request, offset below the base: a base of 100 gives 99 for camera and 98 for pick.
        int requestCodeCamera = requestCode - 1;
        int requestCodePick = requestCode - 2;
        this.tempFilePathKey = tempImageKey;
        this.listener = listener;
        this.questionKey = questionKey;
        // This object is registered as the temp file name listener, so onImageTempFilePathSet
        // receives every new temp path.
        this.imageHelper = initHelper(activity, controller, fragment, listener)
                .setRequestCrop(false)
                .setType(DhImageHelper.Type.BOTH)
                .setOutStateTempImageFilePathKey(tempImageKey)
                .setRequestCodeCamera(requestCodeCamera)
                .setRequestCodeCameraPermission(requestCodeCamera)
                .setRequestCodePick(requestCodePick)
                .setRequestCodePickPermission(requestCodePick)
                .setTempFileNameListener(this);
        // This must run after imageHelper is assigned, because it calls onRestoreState on it.
        restoreTempFilePath(questionAnswers);
    }

    /**
     * A non-null controller takes precedence over a fragment, and the activity is used only when
     * both are null. The controller is cast to LifecycleController, so a controller of any other
     * type throws ClassCastException.
     */
    private DhImageHelper initHelper(AppCompatActivity activity, Controller controller, Fragment fragment, FormImageHelperListener listener) {
        if (controller != null) {
            return new DhImageHelper((LifecycleController) controller, listener);
        } else if (fragment != null) {
            return new DhImageHelper(fragment, listener);
        } else {
            return new DhImageHelper(activity, listener);
        }
    }

    public void startImageFlow() {
        imageHelper.startImageFlow();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        imageHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void restoreTempFilePath(DhFormsImmutableMap questionAnswers) {
        // The path is restored only when the temp key holds a non-empty answer. It is wrapped in a
        // Bundle under the same key that was passed to setOutStateTempImageFilePathKey, in the
        // shape of a saved-state bundle.
        final String tempFilePath = questionAnswers.get(tempFilePathKey);
        if (!DhUtils.isEmpty(questionAnswers.get(tempFilePathKey))) {
            final Bundle bundle = new Bundle();
            bundle.putString(tempFilePathKey, tempFilePath);
            imageHelper.onRestoreState(bundle);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        imageHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onImageTempFilePathSet(String tempFileAbsolutePath) {
        // Sends the path back to the host so it is stored in the answers for restoreTempFilePath
        // to find later.
        listener.setTempFilePathOnAnswers(tempFileAbsolutePath);
    }

    public void displayImage(ImageView ivPhoto, DhFormsImmutableMap questionAnswers) {
        // The default drawable is resolved up front because both fallback branches use it.
        final String imageKeyPath = questionAnswers.get(this.questionKey);
        final Context context = ivPhoto.getContext();
        Drawable emptyState = getEmptyState(context);

        if (!DhUtils.isEmpty(imageKeyPath)) {

            // An image loads only when the answer names a file with non-zero length or passes
            // isValidURL. File.length() returns 0 for a missing file, so a URL answer falls
            // through to the second test, and a path to an empty or missing file shows the default
            // drawable.
            if ((new File(imageKeyPath).length() > 0) || DhFormPhotoUtils.isValidURL(imageKeyPath)) {
                setImageIntoImageView(context, ivPhoto, imageKeyPath);
            } else {
                ivPhoto.setImageDrawable(emptyState);
            }

        } else {
            ivPhoto.setImageDrawable(emptyState);
        }
    }

    private void setImageIntoImageView(Context context, ImageView ivPhoto, String imageKeyPath) {
        final Drawable emptyState;
        emptyState = getEmptyState(context);
        // The answer is converted through getImagePath before loading, and Picasso shows the
        // default drawable if the load fails.
        String imageQuestionAnswers = DhFormPhotoUtils.getImagePath(imageKeyPath);

        if (!DhUtils.isEmpty(imageKeyPath)) {
            Picasso.get()
                    .load(imageQuestionAnswers)
                    .error(emptyState)
                    .into(ivPhoto);
        } else {
            ivPhoto.setImageDrawable(emptyState);
        }
    }

    private Drawable getEmptyState(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.dh_form_btn_image_view_default);
    }

    /**
     * The host callback receives the DhImageHelper listener events plus each temp file path, which
     * the host must store in the answers.
     */
    public interface FormImageHelperListener extends DhImageHelper.ImageHelperListener {
        void setTempFilePathOnAnswers(String tempFileAbsolutePath);
    }

    public DhImageHelper getImageHelper() {
        return imageHelper;
    }
}
