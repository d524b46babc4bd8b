/*
 * Runs an image pick-or-capture flow for an Android screen hosted by an activity, a fragment or a
 * Conductor controller. startImageFlow picks the gallery, the camera, or a chooser dialog, and
 * requests storage or camera permissions through the inner helpers, whose callbacks launch the
 * system intent. The host must forward onActivityResult and onRequestPermissionsResult. The picked
 * or captured image is then copied into internal storage, scaled and rotated through a scheduler
 * transformer, and either handed to the listener or sent to a crop activity whose result is
 * reported afterwards. The camera temp-file path is the state that links launch and result, so
 * onSaveState and onRestoreState carry it across recreation, and pending work is cleared at
 * ON_DESTROY.
 */
package com.ixlato.lib.imagehelper;

import com.ixlato.lib.imagehelper.R;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.archlifecycle.LifecycleController;
import com.ixlato.lib.component.permissions.DhMultiPermissionHandler;
import com.ixlato.lib.component.permissions.DhPermissionUtils;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import timber.log.Timber;

/**
 * Acts as its own DhImageInternalListener, so processed images pass through the crop decision in
 * onImageSelectionCompleted before reaching the caller's listener. Every constructor registers it
 * as a lifecycle observer of its host, but initWithController does not.
 */
public class DhImageHelper implements DhImageInternalListener, LifecycleObserver {

    public static final String TAG = "DhImageHelper";

    /**
     * Default crop ratio, passed to the crop activity by getIntentCrop whenever no other ratio has
     * been set.
     */
    public static final float DEFAULT_ASPECT_RATIO = 1;
    /**
     * These indexes must match the order of the items built in showBothDialog: the picker text is
     * first (0) and the camera text second (1).
     */
    private static final int DIALOG_POS_PICK = 0;
    private static final int DIALOG_POS_CAMERA = DIALOG_POS_PICK + 1;

    /**
     * Default request codes. onActivityResult tests pick, then camera, then crop, and the first
     * match wins, so any replacement codes must stay distinct from one another.
     */
    private static final int REQUEST_CODE_PICK = 9532;
    private static final int REQUEST_CODE_CAMERA = 2035;
    private static final int REQUEST_CODE_PICK_PERMISSION = 367;
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 520;
    private static final int REQUEST_CODE_CROP = 4545;

    /**
     * Upper bounds handed to DhImageUtils.scaleAndRotateImageFile for both picked and captured
     * images; both can be changed through the setters.
     */
    private static final int MAX_IMAGE_WIDTH = 1000;
    private static final int MAX_IMAGE_HEIGHT = 1000;

    /**
     * Suffix used both for the copied picker file and for generated camera temp files.
     */
    private static final String IMAGE_SUFFIX = ".jpg";
    /**
     * Default Bundle key under which onSaveState and onRestoreState store the camera temp path.
     */
    private static final String OUT_STATE_TEMP_IMAGE_FILE_PATH = "out_state_temp_image_file";

    /**
     * Always non-null after construction; the fragment and controller constructors derive it by
     * casting the host's context or activity.
     */
    private AppCompatActivity activity;
    /**
     * At most one of fragment and controller is set by a constructor; whichever is set decides
     * where startActivityForResult is called and therefore which host must forward
     * onActivityResult.
     */
    private Fragment fragment;
    private Controller controller;
    /**
     * Caller's callback; receives loading toggles, errors, and the final file.
     */
    private ImageHelperListener listener;
    /**
     * Set to this by every constructor and by initWithController; results of the pick and camera
     * tasks go through it, so the crop decision is applied.
     */
    private DhImageInternalListener internalListener;

    /**
     * Holds the pending pick and camera tasks. onDestroy uses clear(), so the container stays
     * usable afterwards.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Kept as fields so onRequestPermissionsResult can forward results; each is null until its
     * flow first starts and is replaced on every new request.
     */
    private PickImagePermissionHelper permissionHandlerPick;
    private CameraImagePermissionHelper permissionHandlerCamera;

    //Config params
    private boolean requestImageCrop = false;
    /**
     * Only read when requestImageCrop is true.
     */
    private float aspectRatio = DEFAULT_ASPECT_RATIO;
    /**
     * Absolute path of the file the camera app writes into. getIntentCamera sets it, the camera
     * branch of onActivityResult reads it, and it is not cleared after use.
     */
    private String tempImageFilePath;

    //Request codes
    private int requestCodePick = REQUEST_CODE_PICK;
    private int requestCodeCamera = REQUEST_CODE_CAMERA;
    private int requestCodePickPermission = REQUEST_CODE_PICK_PERMISSION;
    private int requestCodeCameraPermission = REQUEST_CODE_CAMERA_PERMISSION;
    private int requestCodeCrop = REQUEST_CODE_CROP;

    //Default file image sizes
    private int maxImageWidth = MAX_IMAGE_WIDTH;
    private int maxImageHeight = MAX_IMAGE_HEIGHT;

    //Default Type
    @Type
    private int type = Type.BOTH;

    //Error resources
    private int errorResNoCamera;
    private int errorResCamera;
    private int errorResPick;

    //Selection resources
    private int selectionResPick;
    private int selectionResCamera;

    //Crop Error
    private int errorResCrop;

    //Key for out state bundle for temp file "Selecting from picker or camera"
    private String outStateTempImageFilePathKey = OUT_STATE_TEMP_IMAGE_FILE_PATH;

    /**
     * When non-empty, getIntentCamera creates the camera temp file under this fixed name instead
     * of a generated one.
     */
    private String testTempFilePath;

    /**
     * Optional; notified with the current temp path just before the pick or camera intent is
     * launched.
     */
    private ImageHelperTempFileNameListener tempFileNameListener;

    /**
     * Source-retained int constants accepted by setType; startImageFlow throws for any other
     * value.
     */
    @IntDef({Type.BOTH, Type.CAMERA, Type.PICK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int BOTH = 0;
        int CAMERA = 1;
        int PICK = 2;
    }

    /**
     * Activity host: results arrive in that activity's onActivityResult, which must call this
     * helper's onActivityResult.
     */
    public DhImageHelper(@NonNull AppCompatActivity activity,
                         @NonNull ImageHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.internalListener = this;
        setupDefaultErrorMessages();
        activity.getLifecycle().addObserver(this);
    }

    /**
     * Same as the two-argument activity constructor, but it sets crop and ratio before the default
     * strings and the observer registration.
     */
    public DhImageHelper(@NonNull AppCompatActivity activity,
                         @NonNull ImageHelperListener listener,
                         boolean requestCrop, float aspectRatio) {
        this.activity = activity;
        this.listener = listener;
        this.internalListener = this;
        setRequestCrop(requestCrop, aspectRatio);
        setupDefaultErrorMessages();
        activity.getLifecycle().addObserver(this);
    }

    /**
     * The fragment must be attached when this runs, so that getContext returns its
     * AppCompatActivity. A context of any other type raises IllegalStateException.
     */
    public DhImageHelper(@NonNull Fragment fragment,
                         @NonNull ImageHelperListener listener) {
        this.fragment = fragment;
        this.listener = listener;
        this.internalListener = this;
        try {
            // Casting a null context does not throw, so the ClassCastException path only catches a
            // context that is not an AppCompatActivity.
            this.activity = (AppCompatActivity) fragment.getContext();
        } catch (ClassCastException e) {
            throw new IllegalStateException("To use DhImageHelper, it must be used with an Fragment in a Activity that subclasses AppCompatActivity");
        }
        setupDefaultErrorMessages();
        fragment.getLifecycle().addObserver(this);
    }

    public DhImageHelper(@NonNull Fragment fragment,
                         @NonNull ImageHelperListener listener,
                         boolean requestCrop, float aspectRatio) {
        this.fragment = fragment;
        this.listener = listener;
        this.internalListener = this;
        try {
            this.activity = (AppCompatActivity) fragment.getContext();
        } catch (ClassCastException e) {
            throw new IllegalStateException("To use DhImageHelper, it must be used with an Fragment in a Activity that subclasses AppCompatActivity");
        }
        setRequestCrop(requestCrop, aspectRatio);
        setupDefaultErrorMessages();
        fragment.getLifecycle().addObserver(this);
    }

    /**
     * Controller host: the controller must already be attached to an AppCompatActivity. It is
     * observed through its own lifecycle, so destroying the controller clears pending tasks.
     */
    public DhImageHelper(@NonNull LifecycleController controller,
                         @NonNull ImageHelperListener listener) {
        this.controller = controller;
        this.listener = listener;
        this.internalListener = this;
        try {
            this.activity = (AppCompatActivity) controller.getActivity();
        } catch (ClassCastException e) {
            throw new IllegalStateException("To use DhImageHelper, it must be used with an Controller in a Activity that subclasses AppCompatActivity");
        }
        setupDefaultErrorMessages();
        controller.getLifecycle().addObserver(this);
    }

    public DhImageHelper(@NonNull LifecycleController controller,
                         @NonNull ImageHelperListener listener,
                         boolean requestCrop, float aspectRatio) {
        this.controller = controller;
        this.listener = listener;
        this.internalListener = this;
        try {
            this.activity = (AppCompatActivity) controller.getActivity();
        } catch (ClassCastException e) {
            throw new IllegalStateException("To use DhImageHelper, it must be used with an Controller in a Activity that subclasses AppCompatActivity");
        }
        setRequestCrop(requestCrop, aspectRatio);
        setupDefaultErrorMessages();
        controller.getLifecycle().addObserver(this);
    }

    /**
     * Rebinds an existing instance to a plain Controller. Unlike the constructors, it neither
     * resets the string resources nor registers a lifecycle observer, so values set earlier are
     * kept.
     */
    public void initWithController(@NonNull Controller controller,
                                   @NonNull ImageHelperListener listener) {
        this.controller = controller;
        this.listener = listener;
        this.internalListener = this;
        try {
            this.activity = (AppCompatActivity) controller.getActivity();
        } catch (ClassCastException e) {
            throw new IllegalStateException("To use DhImageHelper, it must be used with an Controller in a Activity that subclasses AppCompatActivity");
        }
    }

    /**
     * Called by every constructor before setters can run, so any later setErrorRes or
     * setSelectionRes call overrides these defaults.
     */
    private void setupDefaultErrorMessages() {
        errorResNoCamera = R.string.dh_image_helper_error_no_camera;
        errorResCamera = R.string.dh_image_helper_error_camera;
        errorResPick = R.string.dh_image_helper_error_pick;
        selectionResPick = R.string.dh_image_helper_selection_pick;
        selectionResCamera = R.string.dh_image_helper_selection_camera;
        errorResCrop = R.string.dh_image_helper_error_crop;
    }

    /**
     * The setters below return this, so a configuration can be chained after construction.
     */
    public DhImageHelper setRequestCodePick(int requestCodePick) {
        this.requestCodePick = requestCodePick;
        return this;
    }

    public DhImageHelper setRequestCodeCamera(int requestCodeCamera) {
        this.requestCodeCamera = requestCodeCamera;
        return this;
    }

    public DhImageHelper setRequestCodeCrop(int requestCodeCrop) {
        this.requestCodeCrop = requestCodeCrop;
        return this;
    }

    public DhImageHelper setMaxImageWidth(int maxImageWidth) {
        this.maxImageWidth = maxImageWidth;
        return this;
    }

    public DhImageHelper setMaxImageHeight(int maxImageHeight) {
        this.maxImageHeight = maxImageHeight;
        return this;
    }

    /**
     * Enables or disables the crop step. The ratio given here is passed to DhImageCropperActivity
     * unchanged.
     */
    public DhImageHelper setRequestCrop(boolean requestImageCrop, float aspectRatio) {
        this.requestImageCrop = requestImageCrop;
        this.aspectRatio = aspectRatio;
        return this;
    }

    /**
     * Changes only the crop switch; the previously set or default aspect ratio stays in force.
     */
    public DhImageHelper setRequestCrop(boolean requestImageCrop) {
        this.requestImageCrop = requestImageCrop;
        return this;
    }

    public DhImageHelper setRequestCodeCameraPermission(int requestCodeCameraPermission) {
        this.requestCodeCameraPermission = requestCodeCameraPermission;
        return this;
    }

    public DhImageHelper setRequestCodePickPermission(int requestCodePickPermission) {
        this.requestCodePickPermission = requestCodePickPermission;
        return this;
    }

    /**
     * Takes effect on the next startImageFlow call; a value outside Type makes that call throw.
     */
    public DhImageHelper setType(@Type int type) {
        this.type = type;
        return this;
    }

    public DhImageHelper setErrorResNoCamera(int errorResNoCamera) {
        this.errorResNoCamera = errorResNoCamera;
        return this;
    }

    public DhImageHelper setErrorResCamera(int errorResCamera) {
        this.errorResCamera = errorResCamera;
        return this;
    }

    public DhImageHelper setErrorResPick(int errorResPick) {
        this.errorResPick = errorResPick;
        return this;
    }

    public DhImageHelper setSelectionResPick(int selectionResPick) {
        this.selectionResPick = selectionResPick;
        return this;
    }

    public DhImageHelper setSelectionResCamera(int selectionResCamera) {
        this.selectionResCamera = selectionResCamera;
        return this;
    }

    public DhImageHelper setErrorResCrop(int errorResCrop) {
        this.errorResCrop = errorResCrop;
        return this;
    }

    /**
     * The same key must be in force when onSaveState and onRestoreState run; otherwise the
     * restored path is null.
     */
    public DhImageHelper setOutStateTempImageFilePathKey(String outStateTempImageFilePathKey) {
        this.outStateTempImageFilePathKey = outStateTempImageFilePathKey;
        return this;
    }

    /**
     * Only changes how a new camera temp file is named; a temp file already on disk is still
     * reused.
     */
    public DhImageHelper testTempFilePath(String testTempFilePath) {
        this.testTempFilePath = testTempFilePath;
        return this;
    }

    public DhImageHelper setTempFileNameListener(ImageHelperTempFileNameListener tempFileNameListener) {
        this.tempFileNameListener = tempFileNameListener;
        return this;
    }

    private float getAspectRatio() {
        return aspectRatio;
    }

    private int getType() {
        return type;
    }

    private int getMaxImageHeight() {
        return maxImageHeight;
    }

    private int getMaxImageWidth() {
        return maxImageWidth;
    }

    private int getRequestCodePick() {
        return requestCodePick;
    }

    private int getRequestCodeCamera() {
        return requestCodeCamera;
    }

    private int getRequestCodeCameraPermission() {
        return requestCodeCameraPermission;
    }

    private int getRequestCodePickPermission() {
        return requestCodePickPermission;
    }

    private int getRequestCodeCrop() {
        return requestCodeCrop;
    }

    private int getErrorResNoCamera() {
        return errorResNoCamera;
    }

    private int getErrorResPick() {
        return errorResPick;
    }

    private int getErrorResCamera() {
        return errorResCamera;
    }

    private int getSelectionResCamera() {
        return selectionResCamera;
    }

    private int getSelectionResPick() {
        return selectionResPick;
    }

    private int getErrorResCrop() {
        return errorResCrop;
    }

    public String getOutStateTempImageFilePathKey() {
        return outStateTempImageFilePathKey;
    }


    /**
     * A null bundle leaves the current path unchanged. A bundle without the key sets the path to
     * null, and a later camera result then reports errorResCamera.
     */
    public void onRestoreState(Bundle bundle) {
        if (bundle != null) {
            tempImageFilePath = bundle.getString(
                    getOutStateTempImageFilePathKey());
        }
    }

    /**
     * Stores the path even when it is null, so a restore can overwrite a path set in the meantime.
     */
    public void onSaveState(Bundle bundle) {
        bundle.putString(getOutStateTempImageFilePathKey(),
                tempImageFilePath);
    }

    /**
     * Any result other than RESULT_OK, such as a cancel, returns silently with no listener call.
     * Codes that match none of the three configured ones are ignored, so the host can forward
     * every result here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Pick result: data carries the content Uri chosen by the user. Loading is switched on
        // here and off in both callbacks, so the two always pair.
        if (requestCode == getRequestCodePick()) {
            listener.onImageSelectionLoading(true);
            disposable.add(
                    imagePickerTask(activity.getApplicationContext(), data.getData(),
                            getMaxImageWidth(), getMaxImageHeight())
                            .compose(IObservableSchedulerRx2.<File>subscribeIoObserveAndroidMain().scheduleSingle())
                            .subscribe(new Consumer<File>() {
                                @Override public void accept(File imageFile) {
                                    listener.onImageSelectionLoading(false);
                                    // Goes through internalListener rather than listener, so
                                    // requestImageCrop can still send the file to the crop
                                    // activity.
                                    internalListener.onImageSelectionCompleted(imageFile);
                                }
                            }, new Consumer<Throwable>() {
                                @Override public void accept(Throwable throwable) {
                                    listener.onImageSelectionLoading(false);
                                    listener.onImageSelectionError(activity.getApplicationContext()
                                            .getString(getErrorResPick()));
                                    Timber.e(throwable);
                                }
                            })
            );
        } else if (requestCode == getRequestCodeCamera()) {
            // The path comes from the field, not from data, because the camera app wrote into the
            // file passed as EXTRA_OUTPUT. For example, after process death without onRestoreState
            // the path is null and the else branch reports the camera error.
            if (tempImageFilePath != null && !tempImageFilePath.isEmpty()) {
                listener.onImageSelectionLoading(true);
                disposable.add(
                        cameraImageTask(activity.getApplicationContext(),
                                new File(tempImageFilePath), getMaxImageWidth(),
                                getMaxImageHeight())
                                .compose(IObservableSchedulerRx2.<File>subscribeIoObserveAndroidMain().scheduleSingle())
                                .subscribe(new Consumer<File>() {
                                    @Override public void accept(File imageFile) {
                                        listener.onImageSelectionLoading(false);
                                        internalListener.onImageSelectionCompleted(imageFile);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override public void accept(Throwable throwable) {
                                        listener.onImageSelectionLoading(false);
                                        listener.onImageSelectionError(activity.getApplicationContext()
                                                .getString(getErrorResCamera()));
                                        Timber.e(throwable);
                                    }
                                })
                );
            } else {
                listener.onImageSelectionError(activity.getString(
                        getErrorResCamera()));
            }
        } else if (requestCode == getRequestCodeCrop()) {
            // Calls the caller's listener directly. Routing through internalListener would start
            // another crop whenever requestImageCrop is true. The cropped file is read from the
            // "file" extra.
            listener.onImageSelectionCompleted((File) data.getSerializableExtra("file"));
        }
    }

    /**
     * Copies the camera temp file into internal storage, then scales and rotates the copy within
     * maxImageWidth by maxImageHeight. The temp file is deleted on success and on failure. Its
     * path stays in tempImageFilePath, and getIntentCamera replaces it because the file no longer
     * exists.
     */
    @CheckReturnValue
    private Single<File> cameraImageTask(final Context context,
                                         final File tempFile,
                                         final int maxImageWidth, final int maxImageHeight) {
        return Single.create(new SingleOnSubscribe<File>() {
            @Override public void subscribe(
                    SingleEmitter<File> s) throws Exception {
                try {
                    final File finalImageFile =
                            DhImageUtils.scaleAndRotateImageFile(
                                    DhImageUtils.copyTempFileToInternalStorage(
                                            tempFile, context), maxImageWidth, maxImageHeight);
                    // The copy has already been made, so the camera's temp file is no longer
                    // needed.
                    tempFile.delete();
                    s.onSuccess(finalImageFile);
                } catch (Exception e) {
                    tempFile.delete();
                    s.onError(e);
                }
            }
        });
    }

    /**
     * Copies the content behind uri into an internal .jpg file, then scales and rotates it. Any
     * exception from either step is sent to the error consumer in onActivityResult, which reports
     * errorResPick.
     */
    @CheckReturnValue
    private Single<File> imagePickerTask(final Context context, final Uri uri,
                                         final int maxImageWidth, final int maxImageHeight) {
        return Single.create(new SingleOnSubscribe<File>() {
            @Override public void subscribe(
                    SingleEmitter<File> s) throws Exception {
                try {
                    final File imageFile =
                            DhImageUtils.copyExternalFileToInternalStorage(context, uri,
                                    IMAGE_SUFFIX);
                    final File finalImageFile = DhImageUtils.scaleAndRotateImageFile(imageFile,
                            maxImageWidth, maxImageHeight);
                    s.onSuccess(finalImageFile);
                } catch (Exception e) {
                    s.onError(e);
                }
            }
        });
    }

    /**
     * Clearing disposes any task still running, so neither loading(false) nor a result reaches the
     * listener after destruction.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        disposable.clear();
    }

    /**
     * Both non-null handlers receive every permission result with its request code. A handler
     * exists only after its flow has started at least once in this instance.
     */
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        if (permissionHandlerCamera != null) {
            permissionHandlerCamera.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
        if (permissionHandlerPick != null) {
            permissionHandlerPick.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    /**
     * Decides whether Type.BOTH shows the chooser or goes straight to the picker, and whether
     * Type.CAMERA may proceed.
     */
    public boolean hasFeatureCamera() {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Scans the permissions this app's manifest requests for CAMERA. A missing package or an empty
     * list yields false, and the loop sets the flag without stopping early.
     */
    public static boolean hasCameraPermissionInManifest(Context context) {
        boolean hasFlag = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] declaredPermissions = packageInfo.requestedPermissions;
            if (declaredPermissions != null) {
                for (String p : declaredPermissions) {
                    if (p.equals(Manifest.permission.CAMERA)) {
                        hasFlag = true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            hasFlag = false;
        }
        return hasFlag;
    }

    /**
     * ACTION_GET_CONTENT for any image type, with EXTRA_LOCAL_ONLY asking providers for data
     * already on the device.
     */
    private Intent getIntentPick() {
        return new Intent()
                .setType("image/*")
                .setAction(Intent.ACTION_GET_CONTENT)
                .putExtra(Intent.EXTRA_LOCAL_ONLY, true);
    }

    /**
     * Reuses the existing temp file when the stored path names a regular file that still exists;
     * otherwise it creates a new one and records its path. Exceptions from file creation or
     * FileProvider propagate to startCameraActivity, which reports the camera error.
     */
    private Intent getIntentCamera() throws Exception {
        Context applicationContext = activity.getApplicationContext();
        File tempImageFile = null;
        if (tempImageFilePath != null && !tempImageFilePath.isEmpty()) {
            tempImageFile = new File(tempImageFilePath);
            if (!tempImageFile.isFile() || !tempImageFile.exists()) {
                tempImageFile = null;
            }
        }

        if (tempImageFile == null) {
            tempImageFile = DhUtils.isEmpty(testTempFilePath) ?
                    DhImageUtils.createTempCameraImageFile(applicationContext,
                            IMAGE_SUFFIX) : DhImageUtils.createTempCameraImageFileStaticName(
                    applicationContext, testTempFilePath);
            tempImageFilePath = tempImageFile.getAbsolutePath();
        }

        final Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The authority comes from the dh_file_provider_authority string, so it must match the
        // FileProvider declared for this app.
        Uri photoURI = FileProvider.getUriForFile(applicationContext,
                applicationContext.getString(R.string.dh_file_provider_authority),
                tempImageFile);

        // The camera app writes through the content Uri, so every activity that can handle
        // ACTION_IMAGE_CAPTURE gets read and write grants. If two camera apps resolve, both
        // packages are granted.
        final List<ResolveInfo> resInfoList =
                applicationContext.getPackageManager()
                        .queryIntentActivities(intentCamera,
                                PackageManager.MATCH_DEFAULT_ONLY);
        for (int i = 0, len = resInfoList.size(); i < len; i++) {
            ResolveInfo resolveInfo = resInfoList.get(i);
            String packageName = resolveInfo.activityInfo.packageName;
            applicationContext.grantUriPermission(packageName, photoURI,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        return intentCamera;
    }

    /**
     * Appends testTempFilePath directly to the external cache directory path with no separator
     * added. Any exception is logged and null is returned.
     */
    public String getTestTempFilePath() {
        try {
            return activity.getApplicationContext().getExternalCacheDir() + testTempFilePath;
        } catch (Exception e) {
            Timber.e(e, "Error getting test temp file path");
        }
        return null;
    }

    /**
     * The crop activity receives the processed file and the configured aspect ratio, and returns
     * its result under the crop request code.
     */
    private Intent getIntentCrop(File file) {
        return DhImageCropperActivity
                .getLaunchIntent(activity, file, aspectRatio);
    }

    /**
     * The listener sees whatever path is currently stored, which may be null or left over from an
     * earlier camera run, since picking does not create a temp file. The fragment is checked
     * first, then the controller, then the activity.
     */
    private void startPickActivity() {
        final int requestCodePick = getRequestCodePick();
        final Intent intentPick = getIntentPick();
        if (tempFileNameListener != null) {
            tempFileNameListener.onImageTempFilePathSet(this.getTempImageFilePath());
        }
        if (fragment != null) {
            fragment.startActivityForResult(intentPick, requestCodePick);
        } else if (controller != null) {
            controller.startActivityForResult(intentPick, requestCodePick);
        } else {
            activity.startActivityForResult(intentPick, requestCodePick);
        }
    }

    /**
     * getIntentCamera runs before the listener is notified, so the listener receives the path of
     * the temp file the camera will write. Any failure, including in the launch itself, is logged
     * and reported as errorResCamera.
     */
    private void startCameraActivity() {
        try {
            final int requestCodeCamera = getRequestCodeCamera();
            final Intent intentCamera = getIntentCamera();
            if (tempFileNameListener != null) {
                tempFileNameListener.onImageTempFilePathSet(this.getTempImageFilePath());
            }
            if (fragment != null) {
                fragment.startActivityForResult(intentCamera, requestCodeCamera);
            } else if (controller != null) {
                controller.startActivityForResult(intentCamera, requestCodeCamera);
            } else {
                activity.startActivityForResult(intentCamera, requestCodeCamera);
            }
        } catch (Exception e) {
            Timber.e(e, "Error creating camera temp file");
            listener.onImageSelectionError(activity.getString(
                    getErrorResCamera()));
        }
    }

    /**
     * Launched from the same host as the pick and camera intents, so the crop result returns
     * through the same forwarded onActivityResult.
     */
    private void startCropActivity(File file) {
        Intent intentCrop = getIntentCrop(file);
        final int requestCodeCrop = getRequestCodeCrop();
        if (fragment != null) {
            fragment.startActivityForResult(intentCrop, requestCodeCrop);
        } else if (controller != null) {
            controller.startActivityForResult(intentCrop, requestCodeCrop);
        } else {
            activity.startActivityForResult(intentCrop, requestCodeCrop);
        }
    }

    /**
     * Called with the scaled and rotated file. With crop on, the file goes to the crop activity
     * and the listener hears only the crop result; with crop off, it goes straight to the
     * listener.
     */
    @Override
    public void onImageSelectionCompleted(File file) {
        if (requestImageCrop) {
            startCropActivity(file);
        } else {
            listener.onImageSelectionCompleted(file);
        }
    }

    /**
     * Pass-through to the caller's listener.
     */
    @Override
    public void onImageSelectionError(String error) {
        listener.onImageSelectionError(error);
    }

    /**
     * Pass-through to the caller's listener.
     */
    @Override
    public void onImageSelectionLoading(boolean show) {
        listener.onImageSelectionLoading(show);
    }

    /**
     * Entry point. For example, Type.BOTH on a device without a camera opens the picker directly
     * without requesting storage permission, while Type.PICK always goes through
     * startPickWithPermission. Type.CAMERA without a camera reports errorResNoCamera and launches
     * nothing.
     */
    public void startImageFlow() {
        if (type == Type.BOTH) {
            if (!hasFeatureCamera()) {
                startPickActivity();
            } else {
                showBothDialog();
            }
        } else if (type == Type.CAMERA) {
            if (hasFeatureCamera()) {
                startCameraWithPermission();
            } else {
                listener.onImageSelectionError(activity.getString(
                        getErrorResNoCamera()));
            }
        } else if (type == Type.PICK) {
            startPickWithPermission();
        } else {
            throw new IllegalStateException("Error invalid type: " +
                    type +
                    " can not start the image flow");
        }
    }

    /**
     * Item 0 starts the pick flow and item 1 the camera flow. Dismissing the dialog starts
     * neither, and no listener callback is made.
     */
    private Dialog showBothDialog() {
        return new AlertDialog.Builder(activity)
                .setItems(new CharSequence[] {
                        activity.getString(getSelectionResPick()),
                        activity.getString(getSelectionResCamera())
                }, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        if (which == DIALOG_POS_PICK) {
                            startPickWithPermission();
                        } else if (which == DIALOG_POS_CAMERA) {
                            startCameraWithPermission();
                        }
                    }
                })
                .show();
    }

    /**
     * Builds a new handler for each request, checking controller before fragment.
     * onPermissionResponse launches the picker without inspecting grantedPermissions. The
     * controller variant passes the request code to its superclass; the other two only keep it for
     * getRequestPermissionRequestCode.
     */
    private void startPickWithPermission() {
        final int requestPermissionRequestCode = getRequestCodePickPermission();
        if (controller != null) {
            permissionHandlerPick = new PickImagePermissionHelper(controller, requestPermissionRequestCode) {
                @Override protected void onPermissionResponse(String[] permissions,
                                                              String[] grantedPermissions) {
                    startPickActivity();
                }
            };
        } else if (fragment != null) {
            permissionHandlerPick =
                    new PickImagePermissionHelper(fragment, requestPermissionRequestCode) {
                        @Override protected void onPermissionResponse(String[] permissions,
                                                                      String[] grantedPermissions) {
                            startPickActivity();
                        }
                    };
        } else {
            permissionHandlerPick =
                    new PickImagePermissionHelper(activity, requestPermissionRequestCode) {
                        @Override protected void onPermissionResponse(String[] permissions,
                                                                      String[] grantedPermissions) {
                            startPickActivity();
                        }
                    };
        }
        permissionHandlerPick.requestPermission();
    }

    /**
     * Same pattern as the pick flow. The camera is launched from onPermissionResponse whatever was
     * granted, and startCameraActivity reports any failure that follows.
     */
    private void startCameraWithPermission() {
        final int requestPermissionRequestCode = getRequestCodeCameraPermission();
        if (controller != null) {
            permissionHandlerCamera =
                    new CameraImagePermissionHelper(controller, requestPermissionRequestCode) {
                        @Override protected void onPermissionResponse(String[] permissions,
                                                                      String[] grantedPermissions) {
                            startCameraActivity();
                        }
                    };
        } else if (fragment != null) {
            permissionHandlerCamera =
                    new CameraImagePermissionHelper(fragment, requestPermissionRequestCode) {
                        @Override protected void onPermissionResponse(String[] permissions,
                                                                      String[] grantedPermissions) {
                            startCameraActivity();
                        }
                    };
        } else {
            permissionHandlerCamera =
                    new CameraImagePermissionHelper(activity, requestPermissionRequestCode) {
                        @Override protected void onPermissionResponse(String[] permissions,
                                                                      String[] grantedPermissions) {
                            startCameraActivity();
                        }
                    };
        }
        permissionHandlerCamera.requestPermission();
    }

    /**
     * Also sent to tempFileNameListener before each launch, so a host can persist it by other
     * means.
     */
    public String getTempImageFilePath() {
        return tempImageFilePath;
    }

    /**
     * Contract for callers: loading(true) and loading(false) bracket background processing,
     * completion receives the final file (the cropped one when crop is on), and errors arrive as
     * resolved strings.
     */
    public interface ImageHelperListener {
        void onImageSelectionCompleted(File file);

        void onImageSelectionError(String error);

        void onImageSelectionLoading(boolean show);
    }

    /**
     * Receives the temp path just before each pick or camera launch.
     */
    public interface ImageHelperTempFileNameListener {
        void onImageTempFilePathSet(String tempPath);
    }

    /**
     * Requests read and write external storage before the picker opens. The request code is kept
     * here and returned by getRequestPermissionRequestCode.
     */
    public abstract static class PickImagePermissionHelper
            extends DhMultiPermissionHandler {

        private int requestCode;

        public PickImagePermissionHelper(@NonNull Controller controller, int requestCode) {
            super(controller, requestCode);
            this.requestCode = requestCode;
        }

        public PickImagePermissionHelper(Fragment fragment, int requestCode) {
            super(fragment);
            this.requestCode = requestCode;
        }

        public PickImagePermissionHelper(AppCompatActivity activity, int requestCode) {
            super(activity);
            this.requestCode = requestCode;
        }

        @Override protected String[] getRequestedPermissions() {
            return new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        @Override protected int getRequestPermissionRequestCode() {
            return requestCode;
        }

        /**
         * The positive button opens the app settings screen through DhPermissionUtils; the
         * negative button only dismisses the dialog.
         */
        @Override protected void showRationale(final String... permissions) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dh_permission_title)
                    .setMessage(R.string.dh_image_helper_permission_message_pic)
                    .setNegativeButton(R.string.dh_permission_btn_negative, null)
                    .setPositiveButton(R.string.dh_permission_error_btn_positive,
                            new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    getActivity().startActivity(DhPermissionUtils
                                            .getLaunchSettingsIntent(getActivity()));
                                }
                            }).show();
        }
    }

    /**
     * Requests the permissions needed before capture, which depend on whether the app's manifest
     * declares CAMERA.
     */
    public abstract static class CameraImagePermissionHelper
            extends DhMultiPermissionHandler {

        private int requestCode;

        public CameraImagePermissionHelper(@NonNull Controller controller, int requestCode) {
            super(controller, requestCode);
            this.requestCode = requestCode;
        }

        public CameraImagePermissionHelper(Fragment fragment, int requestCode) {
            super(fragment);
            this.requestCode = requestCode;
        }

        public CameraImagePermissionHelper(AppCompatActivity activity, int requestCode) {
            super(activity);
            this.requestCode = requestCode;
        }

        /**
         * With CAMERA in the manifest, camera and both storage permissions are requested. Without
         * it, the request is WRITE_EXTERNAL_STORAGE alone, because the nested check repeats the
         * outer condition and falls to its else branch.
         */
        @Override protected String[] getRequestedPermissions() {
            String[] permissions = null;
            if (hasCameraPermissionInManifest(getActivity().getApplicationContext())) {
                permissions = new String[] {Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else {
                if (hasCameraPermissionInManifest(getActivity().getApplicationContext())) {
                    permissions = new String[] {Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                } else {
                    permissions =
                            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                }
            }
            return permissions;
        }

        @Override protected int getRequestPermissionRequestCode() {
            return requestCode;
        }

        /**
         * The message is chosen by the same manifest check, so it matches the permission set that
         * getRequestedPermissions asked for. The buttons behave as in the pick helper.
         */
        @Override protected void showRationale(final String... permissions) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dh_permission_title)
                    .setMessage(hasCameraPermissionInManifest(getActivity().getApplicationContext())
                            ? R.string.dh_image_helper_permission_message_camera_with_camera
                            : R.string.dh_image_helper_permission_message_camera_no_camera)
                    .setNegativeButton(R.string.dh_permission_btn_negative, null)
                    .setPositiveButton(R.string.dh_permission_error_btn_positive,
                            new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    getActivity().startActivity(DhPermissionUtils
                                            .getLaunchSettingsIntent(getActivity()));
                                }
                            }).show();
        }
    }

}
