/*
 * Rotates an image file by a requested angle plus the angle read from its EXIF data, writes the
 * result to a destination path, and reports back on the UI thread. run() combines the two angles
 * first. When the net angle is zero it copies the file, or does nothing if source and destination
 * are the same path. Otherwise it tries the native JPEG rotation, and if that fails it re-encodes
 * the source as a JPEG and rotates the copy. The listener receives the destination path on success
 * or null on failure.
 */
package com.path.util;

import com.path.base.util.ThreadUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.path.util.cpp.NativeJpegUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Nullable;

public class RotateImageJob implements Runnable {
    protected String sourcePath;
    protected String destPath;
    protected int rotation;
    protected Listener listener;

    public RotateImageJob(@Nullable Listener listener, String path, int rotation, String destinationPath) {
        this.listener = listener;
        sourcePath = path;
        destPath = destinationPath;
        this.rotation = rotation;
    }

    @Override
    public void run() {
        // 1440 keeps the sum non-negative before taking the remainder
        rotation = (ImageUtils.readExifRotation(sourcePath) + rotation + 1440) % 360;
        // The net angle is normalised before branching, e.g. EXIF 90 plus requested -180 gives (90
        // - 180 + 1440) % 360 = 270. Only an exact multiple of 360 ends up in this branch, where
        // no pixels need to change.
        if (rotation == 0) {
            if (!sourcePath.equals(destPath)) {
                InputStream is = null;
                OutputStream os = null;
                try {
                    is = new FileInputStream(sourcePath);
                    os = new FileOutputStream(destPath);
                    long finished = IOUtils.copy(is, os);
                    // A copy of zero bytes, such as from an empty source file, counts as a failure
                    // even though no exception was thrown.
                    if (finished > 0) {
                        onSuccess();
                    } else {
                        notifyFailure();
                    }
                } catch (Throwable e) {
                    notifyFailure();
                } finally {
                    IOUtils.closeQuietly(is);
                    IOUtils.closeQuietly(os);
                }
            } else {
                // Same path with no rotation leaves the file as it already is, so it is reported
                // as a success right away.
                onSuccess();
            }
        } else {
            if (rotateWithNative()) {
                onSuccess();
            } else {
                notifyFailure();
            }
        }
    }

    /**
     * Null is the failure signal to the listener, and the callback is posted to the UI thread
     * whatever thread run() executes on.
     */
    protected void notifyFailure() {
        if (listener != null) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(null);
                }
            });
        }
    }

    protected void onSuccess() {
        if (listener != null) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(destPath);
                }
            });
        }
    }

    public interface Listener {
        void onResult(String destPath);
    }

    /**
     * If the native rotate fails on the source, destPath is overwritten with a JPEG re-encoding of
     * the source, and that file is then rotated in place. If the second rotate also fails,
     * destPath keeps the unrotated JPEG and false is returned.
     */
    private boolean rotateWithNative() {
        boolean result = NativeJpegUtil.getInstance().rotate(sourcePath, destPath, rotation);
        if (!result) {
            if (saveAsJpeg(sourcePath, destPath)) {
                result = NativeJpegUtil.getInstance().rotate(destPath, destPath, rotation);
            }
        }
        return result;
    }

    // decodes at halving resolutions until the image can be written out as a JPEG
    private boolean saveAsJpeg(String source, String destPath) {
        Bitmap srcBmp = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        OutputStream os;
        os = null;
        // The loop makes four attempts with sample sizes 1, 2, 4 and 8, each decoding at 1/n of
        // the width and height. This trades resolution for a better chance of fitting in memory.
        while(opts.inSampleSize <= 8) {
            System.gc();
            try {
                // The stream is reopened on each attempt, which truncates whatever a failed
                // earlier attempt left in the file.
                os = new FileOutputStream(destPath);
                srcBmp = BitmapFactory.decodeFile(source, opts);
                if (srcBmp != null && srcBmp.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                    return true;
                }
            } catch (Throwable e) {
                // nothing to do, act as if nothing happened -- just continue with the loop
            } finally {
                // The bitmap is freed before the next attempt, so the smaller decode does not
                // compete with the previous one for memory.
                if (srcBmp != null && !srcBmp.isRecycled()) {
                    srcBmp.recycle();
                }
                IOUtils.closeQuietly(os);
            }
            opts.inSampleSize *= 2;
        }
        return false;
    }

}
