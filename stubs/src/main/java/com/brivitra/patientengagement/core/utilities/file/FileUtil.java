/*
 * Stand-in for the patient-portal SDK's FileUtil (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.utilities.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.UserContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** The attachment choices a portal page's file input offers, and the intents that fulfil them. */
public final class FileUtil {

    public interface FileChooserTypeSelectionListener {
        void onUserChoseType(FileChooserType type);

        void onUserCanceledTypeSelection();
    }

    private FileUtil() {
    }

    /** Images offer camera and gallery, videos camera and gallery; anything else (or no type) a file. */
    public static Set<FileChooserType> fileChooserTypesForAllowedMIMETypes(String[] mimeTypes) {
        Set<FileChooserType> types = EnumSet.noneOf(FileChooserType.class);
        for (String mime : mimeTypes) {
            if (mime.startsWith("image/")) {
                types.add(FileChooserType.ImageTaker);
                types.add(FileChooserType.ImageChooser);
            } else if (mime.startsWith("video/")) {
                types.add(FileChooserType.VideoTaker);
                types.add(FileChooserType.VideoChooser);
            } else {
                types.add(FileChooserType.FileChooser);
            }
        }
        if (types.isEmpty()) {
            types.add(FileChooserType.FileChooser);
        }
        return types;
    }

    /** Asks which kind of attachment to add; the fragment (a selection listener) hears the answer. */
    public static void getFileChooserTypeSelectionForFragment(Fragment fragment, Set<FileChooserType> types) {
        final FileChooserTypeSelectionListener listener = (FileChooserTypeSelectionListener) fragment;
        final List<FileChooserType> choices = new ArrayList<>(types);
        if (choices.size() == 1) {
            listener.onUserChoseType(choices.get(0));
            return;
        }
        String[] names = new String[choices.size()];
        String[] labels = fragment.getResources().getStringArray(R.array.wp_core_filechooser_types);
        for (int i = 0; i < names.length; i++) {
            names[i] = labels[choices.get(i).getValue() - 1];
        }
        new AlertDialog.Builder(fragment.requireContext())
                .setItems(names, (dialog, which) -> listener.onUserChoseType(choices.get(which)))
                .setOnCancelListener(dialog -> listener.onUserCanceledTypeSelection())
                .show();
    }

    /** A new empty image file in the cache, shared through the app's file provider; null if it can't be made. */
    public static Uri makeTempImageFile(Context context) {
        try {
            File file = File.createTempFile("portal_photo", ".jpg", context.getCacheDir());
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    public static Intent getImageTakerIntent(Context context, Uri output) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public static Intent getImageChooserIntent(String[] mimeTypes) {
        return chooser("image/*", mimeTypes);
    }

    public static Intent getVideoTakerIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    public static Intent getVideoChooserIntent(String[] mimeTypes) {
        return chooser("video/*", mimeTypes);
    }

    public static Intent getFileChooserIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    /** The camera asks for its permission first; once granted the choice goes on. */
    public static void onRequestPermissionsResultForFragment(int requestCode, String[] permissions, int[] grantResults,
                                                             Fragment fragment, UserContext user) {
        FileChooserType type = FileChooserType.fromValue(requestCode);
        if (type == null || !(fragment instanceof FileChooserTypeSelectionListener)) {
            return;
        }
        FileChooserTypeSelectionListener listener = (FileChooserTypeSelectionListener) fragment;
        if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            listener.onUserChoseType(type);
        } else {
            listener.onUserCanceledTypeSelection();
        }
    }

    private static Intent chooser(String type, String[] mimeTypes) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE);
        List<String> accepted = new ArrayList<>();
        for (String mime : mimeTypes) {
            if (mime != null && !mime.isEmpty()) {
                accepted.add(mime);
            }
        }
        if (!accepted.isEmpty()) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, accepted.toArray(new String[0]));
        }
        return intent;
    }
}
