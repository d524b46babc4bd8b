/*
 * Copies images into the app's cache directories and normalises them. scaleAndRotateImageFile
 * decodes a file at a power-of-two subsample, turns it upright from its EXIF orientation using
 * getImageRotation and rotateBitmap, and overwrites it as PNG. The other helpers copy a content
 * uri or a file into the cache directory, or name files in the external cache directory for camera
 * capture.
 */
package com.ixlato.lib.imagehelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DhImageUtils {

    public static File copyExternalFileToInternalStorage(Context context, Uri uri, String extension) throws IOException {
        // The name is the current time in milliseconds with the extension appended as given, so
        // the extension must include its dot, e.g. ".jpg".
        File outputFile = new File(context.getCacheDir() + "/" + System.currentTimeMillis() + extension);

        // The stream owns the descriptor behind the uri, so closing it releases that as well.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             OutputStream outputStream = new FileOutputStream(outputFile)) {

            int readValue;
            byte[] buffer = new byte[1024];

            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes actually read.
            while ((readValue = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readValue);
            }
            outputStream.flush();
        }
        return outputFile;
    }

    public static File copyTempFileToInternalStorage(File sourceFile, Context context) throws IOException {
        // The copy keeps the source's file name, so an existing cache file of that name is
        // replaced.
        File outputFile = new File(context.getCacheDir() + "/" + sourceFile.getName());
        try (InputStream inputStream = new FileInputStream(sourceFile);
             OutputStream outputStream = new FileOutputStream(outputFile)) {

            int readValue;
            byte[] buffer = new byte[1024];

            while ((readValue = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readValue);
            }
            outputStream.flush();
        }
        return outputFile;
    }

    public static File scaleAndRotateImageFile(File file, int maxWidth, int maxHeight)
            throws IOException {
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // stream is opened again for the real decode.
            bitmapOptions.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(file);

            BitmapFactory.decodeStream(fis, null, bitmapOptions);

            fis.close();

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            if (bitmapOptions.outHeight > maxHeight || bitmapOptions.outWidth > maxWidth) {
                // The exponent is log2 of the longer side over maxHeight, rounded to nearest. For
                // 4000x3000 with maxHeight 1000 that is log2(4) = 2, giving scale 4 and a 1000x750
                // decode. maxWidth only decides whether scaling happens at all.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(maxHeight
                        / (double) Math.max(bitmapOptions.outHeight, bitmapOptions.outWidth)) / Math.log(0.5)));
            }

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scale;

            fis = new FileInputStream(file);

            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(fis, null, decodeOptions);
                if (bitmap == null) {
                    throw new IOException("Could not decode image " + file);
                }

                // The EXIF orientation is read while the file still holds the original image. The
                // PNG written below replaces it and carries no orientation tag, so the rotation is
                // applied once.
                bitmap = rotateBitmap(bitmap, getImageRotation(file));
            } finally {
                fis.close();
            }

            try (FileOutputStream fos = new FileOutputStream(file)) {
                // The file keeps its name and extension but now holds PNG data; the quality
                // argument is ignored for PNG.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap rotateBitmap(Bitmap src, int degree) {
        // Degree 0 returns the same instance. A rotation yields a new bitmap, with width and
        // height swapped for 90 and 270.
        if (degree == 0)
            return src;

        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                matrix, true);
    }

    public static int getImageRotation(File file) throws IOException {

        ExifInterface exif = new ExifInterface(file.getAbsolutePath());

        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        // Only the three pure rotations map to degrees; mirrored or transposed orientations and a
        // missing tag give 0.
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static File createTempCameraImageFile(Context context, String suffix) throws IOException {
        // createTempFile makes an empty file with generated characters appended to the millisecond
        // prefix. If the external cache directory is null, Java places the file in the default
        // temporary directory.
        return File.createTempFile(String.valueOf(System.currentTimeMillis()), suffix, context.getExternalCacheDir());
    }

    public static File createTempCameraImageFileStaticName(Context context, String filename) throws IOException {
        // Only builds a path; nothing is created on disk, and the same filename gives the same
        // file on every call.
        return new File(context.getExternalCacheDir(), filename);
    }
}
