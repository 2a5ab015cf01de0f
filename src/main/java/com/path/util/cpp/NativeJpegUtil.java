/*
 * Singleton wrapper over native JPEG routines that crop, blur and rotate images, working from file
 * paths or bitmaps. Rotation adds a Java step that resets the EXIF orientation of the output file.
 * Blurring falls back to a Java Gaussian blur when the native routine does not report success.
 */
package com.path.util.cpp;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.path.base.graphics.GaussianBlur;
import com.path.common.util.Logger;

public class NativeJpegUtil {
    static {
        System.loadLibrary("jpegturbo");
        System.loadLibrary("pathjpeg");
    }

    private static NativeJpegUtil instance;

    public static NativeJpegUtil getInstance() {
        if (instance == null) {
            instance = new NativeJpegUtil();
        }
        return instance;
    }

    public native int nativeCropToFile(String imagePathSrc, String imagePathDest, int x, int y, int width, int height);
    public native int nativeCropToBitmap(String imagePathSrc, Bitmap target, int x, int y, int width, int height, int scale);
    public native int nativeGaussianBlurBitmap(Bitmap target, int radius);
    protected native int nativeRotate(String imagePathSrc, String imagePathDest, int rotationAngle);

    public boolean rotate(String imagePathSrc, String imagePathDest, int rotationAngle) {
        // A native result of 1 means success, and only then is the destination file opened for
        // EXIF editing.
        boolean success = nativeRotate(imagePathSrc, imagePathDest, rotationAngle) == 1;
        if (success) {
            try {
                ExifInterface rotated = new ExifInterface(imagePathDest);
                // If the tag is missing this returns -1, which is not normal, so the tag is still
                // written.
                int previousOrientation = rotated.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

                // the pixels are rotated now, so mark the orientation as normal in the exif headers
                if (previousOrientation != ExifInterface.ORIENTATION_NORMAL) {
                    rotated.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
                    rotated.saveAttributes();
                }
            } catch (Throwable t) {
                // EXIF errors are only logged, and the method still returns the native rotation's
                // success.
                Logger.error(t, "error while opening rotation target file for exif information", new Object[0]);
            }
        }
        return success;
    }

    public boolean blur(Bitmap bitmap, int radius) {
        boolean success = nativeGaussianBlurBitmap(bitmap, radius) == 1;
        // For any native result other than 1, the whole bitmap is blurred in place in Java with
        // the same radius.
        if (!success) {
            Logger.debug("Blurring from java...");
            GaussianBlur gaussianBlur = new GaussianBlur(radius, bitmap.getWidth(), bitmap.getHeight());
            gaussianBlur.blur(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return true;
    }
}
