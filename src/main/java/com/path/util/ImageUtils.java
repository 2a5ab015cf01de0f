/*
 * Decodes images from files, content URIs or byte arrays into memory-bounded bitmaps with EXIF
 * rotation, and saves downloaded photos and videos to the gallery or to temp files. File and byte
 * decoding in prepareScaledFile, loadOrientedBitmap and loadScaledBitmap goes through
 * decodeScaledBitmap. That method reads only the bounds first, picks a power-of-two sample with
 * calculateSampleSize, then decodes, doubling the sample after each OutOfMemoryError. The
 * singleton shares an injected memory cache, executor and HTTP disk cache: loadImage checks the
 * cache, decodes on the executor and fills the cache, while the save methods fetch through the
 * disk cache and report with toasts. The rest are static helpers for drawables, grayscale,
 * resource sampling and size arithmetic.
 */
package com.path.util;

import com.path.base.util.BitmapMemoryCache;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.ThreadUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.path.MyApplication;
import com.path.R;
import com.path.dialogs.SafeDialog;
import com.path.dialogs.SafeProgressDialog;
import com.path.dialogs.SafeToast;
import com.path.events.moment.MomentMediaDownloadedEvent;
import com.path.server.path.model2.Moment;
import com.path.base.tasks.BaseBackgroundTask;
import com.path.common.util.guava.Lists;
import com.path.util.network.HttpCachedImageLoader;
import com.path.util.network.HttpDiskCache;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.PrefixFileFilter;
import org.apache.commons.lang3.StringUtils;

import roboguice.util.Ln;
import com.path.common.util.bugs.ErrorReporting;

@Singleton
public class ImageUtils {
    /**
     * Target edge sizes in pixels; SMALL_IMAGE_SIZE is also the floor below which
     * decodeScaledBitmap stops retrying after an OutOfMemoryError.
     */
    public static final int SMALL_IMAGE_SIZE = 480;
    public static final int MEDIUM_IMAGE_SIZE = 640;
    public static final int LARGE_IMAGE_SIZE = 1080;

    /**
     * Name of the folder that getPathMediaDirectory creates under the external storage root, where
     * gallery saves are copied.
     */
    protected static final String FOLDER_NAME = "Path";

    public static final int[] SMALL_SIZE_PAIR = new int[] {267, 128};
    public static final int[] MEDIUM_SIZE_PAIR = new int[] {400, 192};
    public static final int[] LARGE_SIZE_PAIR = new int[] {534, 256};

    /**
     * Process-wide flag so the scan for leaked scaledPhoto files runs once, on the first
     * prepareScaledFile call.
     */
    private static boolean leakedFilesCleaned = false;

    /**
     * Holds bitmaps decoded by loadImage, keyed by the URI string plus an optional extra
     * identifier.
     */
    @Inject BitmapMemoryCache memoryCache;
    /**
     * Runs loadImage's background decoding tasks.
     */
    @Inject private Executor executor;
    /**
     * Fetches remote originals for the save methods and hands back a local file through a
     * listener.
     */
    @Inject HttpDiskCache httpDiskCache;

    /**
     * Returns a SafeFile for the image at uri, swapped where possible for a JPEG copy that has
     * EXIF rotation applied and is downsampled by the largest power of two keeping both sides at
     * or above preScaleMaxDimension; an image already smaller stays at full size. If any scaling
     * step fails, a warning is logged and the SafeFile still points at the readable original. The
     * method throws only when makeSafe fails.
     */
    public static IOUtils.SafeFile prepareScaledFile(Context context, Uri uri, int preScaleMaxDimension) throws ImageException {
        Bitmap original = null;
        Bitmap scaledAndRotatedBitmap = null;
        BufferedOutputStream scaledOut = null;
        String scaledPhotoAbsoluteUri;
        ManagedTempFileUtil.ManagedTempFile scaledBitmapImageFile;

        // The flag is set even when the cleanup found nothing or failed, so later calls skip it.
        if (!leakedFilesCleaned) {
            cleanLeakedFiles(context.getFilesDir());
            leakedFilesCleaned = true;
        }

        IOUtils.SafeFile imageFile = new IOUtils.SafeFile(uri);
        if (!imageFile.makeSafe(context)) {
            throw new ImageException(String.format("Reading original image failed. URI = %s", uri));
        }

        try {
            // original and scaledAndRotatedBitmap refer to the same bitmap, so the finally block's
            // recycle of original frees the one that was compressed.
            original = decodeScaledBitmap(imageFile.file, preScaleMaxDimension, preScaleMaxDimension, true, ScaleType.BIGGER);
            scaledAndRotatedBitmap = original;
            // temp file lives for one hour
            scaledBitmapImageFile = MyApplication.getCachedInstance(ManagedTempFileUtil.class).createTempFileOfType("jpg", 3600000);
            scaledPhotoAbsoluteUri = scaledBitmapImageFile.getAbsolutePath();
            scaledOut = new BufferedOutputStream(new FileOutputStream(scaledPhotoAbsoluteUri), 8192);
            // The output is always JPEG at quality 100, whatever the source format was.
            scaledAndRotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, scaledOut);
            // The SafeFile is repointed only after compress returns, so a failure earlier leaves
            // it on the original.
            imageFile.release();
            imageFile.file = scaledBitmapImageFile.getFile();
            imageFile.isTemporary = true;
        } catch (Exception e) {
            if (Ln.isDebugEnabled()) {
                Ln.w(e, "Unable to pre-scale and rotate image. Returning original ...");
            } else {
                Ln.w("Unable to pre-scale and rotate image. Returning original ...");
            }
        } finally {
            // Runs on success and on failure, closing the stream before the bitmap is recycled.
            IOUtils.closeQuietly(scaledOut);
            if (original != null) {
                original.recycle();
            }
        }

        return imageFile;
    }

    /**
     * Deletes each file in filesDir whose name starts with scaledPhoto. Any Throwable raised while
     * listing or deleting is swallowed, so the cleanup cannot stop the caller.
     */
    private static void cleanLeakedFiles(File filesDir) {
        try {
            if (filesDir != null && filesDir.exists()) {
                File[] scaledPhotoFiles = filesDir.listFiles((FileFilter) new PrefixFileFilter("scaledPhoto"));
                Ln.d("IMAGE_UTILS found %s leaked scaledPhoto files, cleaning...", scaledPhotoFiles.length);
                for (File scaledPhotoFile : scaledPhotoFiles) {
                    scaledPhotoFile.delete();
                }
            }
        } catch (Throwable t) {}
    }

    /**
     * Typed entry point for files; it and loadOrientedBitmapFromBytes both reach the Object
     * overload.
     */
    public static BitmapWithOrientation loadOrientedBitmap(File file, int maxSize1, int maxSize2, boolean deleteOriginalFile) throws ImageException {
        return loadOrientedBitmap((Object) file, maxSize1, maxSize2, deleteOriginalFile);
    }

    /**
     * Loads the image file a file uri names, scaled and with its orientation.
     */
    public static BitmapWithOrientation decodeBitmap(Uri uri, int maxSize1, int maxSize2, boolean deleteOriginalFile) throws ImageException {
        return loadOrientedBitmap(new File(uri.getPath()), maxSize1, maxSize2, deleteOriginalFile);
    }

    /**
     * Frees the bitmap behind a bitmap drawable; other drawables are left alone.
     */
    public static void recycle(@Nullable Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Byte input carries no EXIF rotation here, so the result's orientation is 0, and there is no
     * file to delete.
     */
    public static BitmapWithOrientation loadOrientedBitmapFromBytes(byte[] bytes, int maxSize1, int maxSize2) throws ImageException {
        return loadOrientedBitmap(bytes, maxSize1, maxSize2, false);
    }

    /**
     * Decodes without rotating the pixels and returns them with the EXIF angle, so the caller
     * applies the rotation when drawing. maxSize1 and maxSize2 bound the upright width and height;
     * they are swapped for 90 and 270 degree images because the raw pixels are sideways. Every
     * failure is logged, reported and rethrown as a bare ImageException, and when
     * deleteOriginalFile is set the file is deleted whether decoding succeeded or not.
     */
    protected static BitmapWithOrientation loadOrientedBitmap(Object fileOrBytes, int maxSize1, int maxSize2, boolean deleteOriginalFile) throws ImageException {
        BitmapWithOrientation bitmapWithOrientation = null;
        int orientation = 0;
        File file = null;
        byte[] bytes = null;
        Bitmap scaledBitmap = null;

        // fileOrBytes must be a File or a byte array; anything else fails the cast here, outside
        // the try, so it throws ClassCastException instead of ImageException.
        boolean isFile = fileOrBytes instanceof File;
        if (isFile) {
            file = (File) fileOrBytes;
        } else {
            bytes = (byte[]) fileOrBytes;
        }

        try {
            if (isFile) {
                orientation = readExifRotation(file.toString());
            }
            // SMALLER sampling without EXIF rotation aims for a power-of-two decode that already
            // fits; the check below handles a result that is still too large.
            scaledBitmap = decodeScaledBitmap(fileOrBytes, maxSize1, maxSize2, false, ScaleType.SMALLER);

            // Example: a 90 degree image with maxSize1 640 and maxSize2 480 is checked against
            // width 480 and height 640 in raw pixels, which become 640 by 480 once rotated.
            int maxWidth = orientation % 180 == 0 ? maxSize1 : maxSize2;
            int maxHeight = orientation % 180 == 0 ? maxSize2 : maxSize1;

            if (scaledBitmap.getWidth() > maxWidth || scaledBitmap.getHeight() > maxHeight) {
                // The larger overshoot ratio keeps both sides inside. Example: a 700 x 500 decode
                // against 640 x 480 gives ratios 1.094 and 1.042, so the ratio is 1.094 and the
                // result 640 x 457.
                float ratio = Math.max((float) scaledBitmap.getWidth() / maxWidth,
                        (float) scaledBitmap.getHeight() / maxHeight);
                int width = (int) (scaledBitmap.getWidth() / ratio);
                int height = (int) (scaledBitmap.getHeight() / ratio);

                // Both bitmaps are live until the old one is recycled, so memory is collected
                // before the second allocation.
                System.gc();
                Bitmap bitmap = Bitmap.createScaledBitmap(scaledBitmap, width, height, true);
                scaledBitmap.recycle();
                scaledBitmap = bitmap;
            }

            bitmapWithOrientation = new BitmapWithOrientation(scaledBitmap, orientation);
            if (scaledBitmap != null) {
                Ln.d("prepared BitmapWithOrientation with dimensions: %s %s and orientation %s",
                        scaledBitmap.getWidth(), scaledBitmap.getHeight(), orientation);
            }
        } catch (Throwable t) {
            String errorMsg;
            if (isFile) {
                errorMsg = String.format("Exception: Cannot read bitmap %s", file.toString());
            } else {
                errorMsg = String.format("Exception: Cannot read bitmap from bytes: %d", bytes.length);
            }

            Ln.e(t, errorMsg);
            ErrorReporting.report(errorMsg, t);
            throw new ImageException();
        } finally {
            if (deleteOriginalFile && file != null) {
                file.delete();
            }
        }

        return bitmapWithOrientation;
    }

    /**
     * Decodes uri with EXIF rotation, sampled by a power of two that keeps both sides at or above
     * targetSize when the image is large enough. The SafeFile is always cleaned up, and any
     * Exception, including the makeSafe failure thrown just below, becomes a bare ImageException
     * after logging and reporting.
     */
    public static Bitmap loadScaledBitmap(Context context, Uri uri, int targetSize) throws ImageException {
        Bitmap bitmap = null;
        IOUtils.SafeFile safeFile = null;
        try {
            safeFile = new IOUtils.SafeFile(uri);
            if (!safeFile.makeSafe(context)) {
                throw new ImageException("could not read input");
            }

            bitmap = decodeScaledBitmap(safeFile.file, targetSize, targetSize, true, ScaleType.BIGGER);
        } catch (Exception oom) {
            String message = String.format("Exception: Cannot read bitmap %s", uri);
            Ln.e(oom, message);
            ErrorReporting.report(message, oom);
            throw new ImageException();
        } finally {
            IOUtils.cleanUp(safeFile);
        }
        return bitmap;
    }

    /**
     * Returns {width, height} as the image appears upright, reading only the bounds so no pixel
     * memory is allocated. Example: a 4000 x 3000 file with a 90 degree EXIF tag yields {3000,
     * 4000}. Unlike the other readers, it lets any Exception through unchanged.
     */
    public static int[] readImageSize(Context context, Uri uri) throws Exception {
        IOUtils.SafeFile safeFile = new IOUtils.SafeFile(uri);
        FileInputStream fs = null;
        try {
            if (!safeFile.makeSafe(context)) {
                throw new Exception("cannot make file safe");
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            fs = new FileInputStream(safeFile.file);
            BitmapFactory.decodeStream(fs, null, opts);
            // The EXIF read opens the file by path, separately from the stream above.
            int orientation = readExifRotation(safeFile.file.getAbsolutePath());
            return (orientation % 180 == 0)? new int[]{opts.outWidth, opts.outHeight} : new int[]{opts.outHeight, opts.outWidth};
        } finally {
            IOUtils.closeQuietly(fs);
            IOUtils.cleanUp(safeFile);
        }
    }

    /**
     * Central decoder. Pass one reads only the bounds and picks a sample size; for 90 and 270
     * degree EXIF images it swaps the bounds, because maxWidth and maxHeight describe the upright
     * result. Pass two decodes, doubling the sample after each OutOfMemoryError while both sampled
     * sides stay above SMALL_IMAGE_SIZE, then rotates by the EXIF angle if asked. Any non-memory
     * failure or a null decode becomes an ImageException that keeps the cause. Byte input is never
     * rotated because its orientation stays 0.
     */
    private static Bitmap decodeScaledBitmap(Object fileOrBytes, int maxWidth, int maxHeight, boolean rotateFromExif, ScaleType scaleType)
            throws ImageException {
        Bitmap bitmap = null;
        File file = null;
        byte[] bytes = null;

        int orientation = 0;
        int originalWidth, originalHeight;
        int scale;
        BitmapFactory.Options opts = new BitmapFactory.Options();

        boolean isFile = fileOrBytes instanceof File;
        if (isFile) {
            file = (File) fileOrBytes;
        } else {
            bytes = (byte[]) fileOrBytes;
        }

        // EXIF is read even when rotateFromExif is false, because the orientation still decides
        // which bound applies to which raw side.
        if (isFile) {
            orientation = readExifRotation(file.toString());
        }

        FileInputStream fs = null;
        try {
            opts.inJustDecodeBounds = true;
            if (isFile) {
                fs = new FileInputStream(file);
                BitmapFactory.decodeStream(fs, null, opts);
            } else {
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            }

            originalWidth = opts.outWidth;
            originalHeight = opts.outHeight;

            // Example: a 4000 x 3000 file rotated 90 degrees, with bounds 640 x 480, is sampled
            // against 480 x 640 in raw terms.
            scale = (orientation % 180 == 0)
                    ? calculateSampleSize(originalWidth, originalHeight, maxWidth, maxHeight, scaleType)
                    : calculateSampleSize(originalWidth, originalHeight, maxHeight, maxWidth, scaleType);
        } catch (Exception e) {
            if (isFile) {
                throw new ImageException(String.format("Unable to decode image dimensions. File = %s", file), e);
            } else {
                throw new ImageException(String.format("Unable to decode image dimensions. bytes length = %d", bytes.length), e);
            }
        } finally {
            IOUtils.closeQuietly(fs);
        }

        // protect against OutOfMemoryErrors ...
        do {
            try {
                // opts still has inJustDecodeBounds true from pass one, so it must be reset before
                // a real decode.
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = scale;
                opts.inPurgeable = true;

                if (isFile) {
                    // A fresh stream is opened for each attempt because the finally block closed
                    // the previous one.
                    fs = new FileInputStream(file);
                    bitmap = BitmapFactory.decodeStream(fs, null, opts);
                } else {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                }
                // A null decode counts as a plain failure, not a memory error, so it ends with an
                // ImageException instead of a retry.
                if (bitmap == null) {
                    throw new IOException("failed to decode the bitmap");
                }

                Ln.d("Successfully decoded %d x %d bitmap using scale = %d", originalWidth, originalHeight, scale);
            } catch (OutOfMemoryError oom) {
                Ln.w("OutOfMemoryError: Cannot decode bitmap -- original dimensions = %d x %d, scale = %d, attempting to downsample even more ...", originalWidth, originalHeight, scale);
                System.gc();
                scale *= 2;
            } catch (Exception e) {
                if (isFile) {
                    throw new ImageException(String.format("Unable to decode image. File = %s", file), e);
                } else {
                    throw new ImageException(String.format("Unable to decode image. bytes length = %d", bytes.length), e);
                }
            } finally {
                IOUtils.closeQuietly(fs);
            }
        } while (bitmap == null && originalWidth / scale > SMALL_IMAGE_SIZE && originalHeight / scale > SMALL_IMAGE_SIZE);

        // Reached only when the attempts ran out of memory; a debug dump is requested and the
        // failure reported before throwing.
        if (bitmap == null) {
            String message = String.format("Unable to decode bitmap due to repeated OutOfMemoryErrors -- original dimensions = %d x %d, scale = %d", originalWidth, originalHeight, scale);
            Ln.e(message);
            OutOfMemoryHandler.requestDebugDump();
            ErrorReporting.report(message);
            throw new ImageException(message);
        }

        Bitmap result = bitmap;
        // Rotation allocates a second full bitmap; if that runs out of memory, the decoded bitmap
        // is recycled before the ImageException is thrown.
        if (rotateFromExif && orientation > 0) {
            try {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (OutOfMemoryError oom) {
                bitmap.recycle();
                System.gc();
                OutOfMemoryHandler.requestDebugDump();
                throw new ImageException("Unable to rotate bitmap", oom);
            }
        }
        // When a rotated copy was made, the unrotated source is recycled; with no rotation, result
        // is bitmap itself and must stay alive.
        if (bitmap != result) {
            bitmap.recycle();
        }

        return result;
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees, and to 0 for everything else,
     * including a missing tag, an unreadable file and the mirrored orientations.
     */
    public static int readExifRotation(String fileName) {
        ExifInterface exif = null;
        try {
            // An IOException is logged and leaves exif null, which yields 0.
            exif = new ExifInterface(fileName);
        } catch (IOException e) {
            Ln.e(e, "cannot read exif");
        }
        int orientation = 0;
        if (exif != null) {
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (exifOrientation != -1) {
                // We only recognize a subset of orientation tag values
                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                }
            }
        }
        return orientation;
    }

    /**
     * Picks a power-of-two sample for each axis and combines them. On each axis the value keeps
     * halving while half of it is still at least the bound; with SMALLER it also keeps halving
     * while it exceeds the bound. BIGGER takes the smaller of the two samples, so neither side is
     * sampled below its bound, and SMALLER takes the larger, so both sampled sides fit.
     */
    public static int calculateSampleSize(int imageWidth, int imageHeight,
                                          int maxWidth, int maxHeight, ScaleType scaleType) {
        int widthScale = 1;
        int scaledWidth = imageWidth;
        while (true) {
            // Example, 4000 wide against 640: BIGGER halves to 2000 and 1000, then 500 is below
            // 640, so it stops at sample 4. With SMALLER, 1000 still exceeds 640, so it halves
            // once more to 500 and sample 8.
            if ((scaledWidth / 2) < maxWidth && !(scaledWidth > maxWidth && scaleType == ScaleType.SMALLER)) {
                break;
            } else {
                scaledWidth /= 2;
                widthScale *= 2;
            }
        }

        int heightScale = 1;
        int scaledHeight = imageHeight;
        while (true) {
            if ((scaledHeight / 2) < maxHeight && !(scaledHeight > maxHeight && scaleType == ScaleType.SMALLER)) {
                break;
            } else {
                scaledHeight /= 2;
                heightScale *= 2;
            }
        }

        // Example: 4000 x 3000 against 640 x 640 gives samples 4 and 4 under BIGGER, a 1000 x 750
        // decode, and 8 and 8 under SMALLER, a 500 x 375 decode.
        int scale = scaleType == ScaleType.BIGGER ? Math.min(widthScale, heightScale) : Math.max(widthScale, heightScale);
        Ln.d("Original dimensions = %d x %d, Max dimensions = %d %d, Scale = %d, scaled dimensions: %d, %d",
                imageWidth, imageHeight,
                maxWidth, maxHeight,
                scale,
                scaledWidth, scaledHeight);
        return scale;
    }

    /**
     * The old drawable's callback is detached before replacement, so that drawable no longer holds
     * a reference to this view.
     */
    private static void applyBitmap(ImageView view, Bitmap bitmap) {
        if (view.getDrawable() != null) {
            view.getDrawable().setCallback(null);
        }
        view.setImageBitmap(bitmap);
        HttpCachedImageLoader.clear(view);
    }

    /**
     * Same replacement steps as applyBitmap, for a drawable resource.
     */
    public static void applyResource(ImageView view, int resId) {
        if (view.getDrawable() != null) {
            view.getDrawable().setCallback(null);
        }
        view.setImageResource(resId);
        HttpCachedImageLoader.clear(view);
    }

    /**
     * Loads with no handler and no extra cache key part.
     */
    public void loadImage(final ImageView view, final Uri uri, final int targetSize) {
        loadImage(view, uri, targetSize, null, null);
    }

    /**
     * On a cache hit, the bitmap is applied at once on the calling thread, and only
     * onImageViewReady is called, not onBitmapLoaded. On a miss, the decode runs on the injected
     * executor, and deliverBitmap caches and applies the result; a handler's onBitmapLoaded and
     * onImageViewReady are called in that order before the view changes.
     */
    public void loadImage(final ImageView view, final Uri uri, final int targetSize, @Nullable final BitmapHandler bitmapHandler, @Nullable final String extraIdentifier) {
        Bitmap bitmap = memoryCache.getBitmap(uri.toString(), extraIdentifier);
        if (bitmap != null) {
            if (bitmapHandler != null) {
                bitmapHandler.onImageViewReady(view);
            }
            applyBitmap(view, bitmap);
        } else {
            new BaseBackgroundTask<Bitmap>() {
                @Override
                public Bitmap call() throws Exception {
                    return loadBitmap();
                }

                @Override
                public void onResult(Bitmap bitmap) {
                    deliverBitmap(bitmap);
                }

                @Override
                public void onException(Throwable r) {
                    if (bitmapHandler != null) {
                        bitmapHandler.onError(view, r.getCause());
                    }
                }

                // The BIGGER decode keeps the shorter side at least targetSize when the source
                // allows it; the rescale then makes the shorter side exactly targetSize, enlarging
                // a smaller source. Example: a 1000 x 750 decode with targetSize 640 has
                // multiplier 640/750, about 0.853, giving 853 x 640.
                public Bitmap loadBitmap() throws Exception {
                    try {
                        Bitmap bitmap = loadScaledBitmap(view.getContext().getApplicationContext(), uri, targetSize);

                        int scaledTargetSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
                        float scaleMultiplier = (float) targetSize / scaledTargetSize;
                        if (targetSize != scaledTargetSize) {
                            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scaleMultiplier), Math.round(bitmap.getHeight() * scaleMultiplier), true);
                            bitmap.recycle();
                            bitmap = scaled;
                        }

                        Bitmap processedBitmap;
                        // A handler may return a new bitmap; the unprocessed one is then recycled,
                        // so processBitmap must not keep using its input.
                        if (bitmapHandler != null) {
                            processedBitmap = bitmapHandler.processBitmap(view, bitmap);
                        } else {
                            processedBitmap = bitmap;
                        }

                        if (bitmap != processedBitmap) {
                            bitmap.recycle();
                        }

                        return processedBitmap;
                    } catch (Throwable t) {
                        // Every Throwable, OutOfMemoryError included, is wrapped in an Exception
                        // for the task's failure path, and memory errors also request a debug
                        // dump.
                        if (t instanceof OutOfMemoryError) {
                            OutOfMemoryHandler.requestDebugDump();
                        }
                        throw new Exception(t);
                    }
                }

                public void deliverBitmap(Bitmap bitmap) {
                    // fromCache is computed before the put, so it is true only if an entry for
                    // this key, for example from another load of the same URI, was already present
                    // when this result arrived.
                    boolean fromCache = memoryCache.getBitmap(uri.toString(), extraIdentifier) != null;
                    memoryCache.putBitmap(uri.toString(), extraIdentifier, bitmap);
                    if (bitmapHandler != null) {
                        bitmapHandler.onBitmapLoaded(bitmap, fromCache);
                        bitmapHandler.onImageViewReady(view);
                    }
                    applyBitmap(view, bitmap);
                }
            }.execute(executor);
        }
    }

    /**
     * Walks a view tree and detaches drawable callbacks from backgrounds, image drawables and
     * progress and indeterminate drawables. A null view is ignored, and recursion reaches every
     * descendant of plain ViewGroups.
     */
    public static void releaseViewDrawables(@Nullable View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }

            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                ((ImageView) view).getDrawable().setCallback(null);
                HttpCachedImageLoader.clear((ImageView) view);
            }

            if (view instanceof ProgressBar) {
                if (((ProgressBar) view).getProgressDrawable() != null) {
                    ((ProgressBar) view).getProgressDrawable().setCallback(null);
                }
                if (((ProgressBar) view).getIndeterminateDrawable() != null) {
                    ((ProgressBar) view).getIndeterminateDrawable().setCallback(null);
                }
            }

            if (view instanceof ViewGroup) {
                // For list views, reclaimViews fills the list with the list's child views, scrap
                // views included, and each one is released recursively.
                if (view instanceof AbsListView) {
                    List<View> viewsToReclaim = Lists.newArrayList();
                    ((AbsListView) view).reclaimViews(viewsToReclaim);
                    if (viewsToReclaim != null) {
                        for (View viewToReclaim : viewsToReclaim) {
                            releaseViewDrawables(viewToReclaim);
                        }
                    }
                } else {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        releaseViewDrawables(((ViewGroup) view).getChildAt(i));
                    }
                }
            }
        }
    }

    /**
     * Downloads a moment's original photo, or its video for any other moment type, through the
     * disk cache, copies it to a managed temp file with the source's extension, and posts
     * MomentMediaDownloadedEvent with the copy's URI. A modal progress dialog shows while
     * downloading and is dismissed on both outcomes; failures show a photo or video error toast on
     * the UI thread.
     */
    public void saveMomentMedia(Activity activity, final Moment moment) {
        final SafeProgressDialog safeProgressDialog = new SafeProgressDialog(activity, "", activity.getString(R.string.processing_moment), true, false, null);
        safeProgressDialog.show();
        final String photoUrl = (moment.type == Moment.MomentType.photo) ? moment.getPhotoForDisplay().photo.getOriginalUrl() : moment.getVideoForDisplay().video.getUrl();
        httpDiskCache.loadFile(photoUrl, null, new HttpDiskCache.HttpDiskCacheListener() {
            @Override
            public void onFileLoaded(String url, @Nullable String eTag, File file) {
                try {
                    safeProgressDialog.dismiss();

                    System.gc();
                    String photoUri = Uri.fromFile(file).toString();
                    // The extension is the text after the last dot of the file URI, such as jpg
                    // for .../image.jpg; with no dot, lastIndexOf gives -1 and the whole URI
                    // string is used.
                    String extension = photoUri.substring(photoUri.lastIndexOf(".")+1);
                    // temp file lives for one day
                    ManagedTempFileUtil.ManagedTempFile fileToSave = ManagedTempFileUtil.getInstance().createTempFileOfType(extension, 86400000);
                    // The cache file is copied, not moved, so the disk cache entry stays in place.
                    FileUtils.copyFile(file, fileToSave.getFile());

                    EventBus.getDefault().post(new MomentMediaDownloadedEvent(moment, fileToSave.getUri()));
                } catch (Throwable t) {
                    Ln.e(t, "received error while saving bitmap to media store");
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SafeToast.showToast(moment.type == Moment.MomentType.photo ? R.string.error_saving_photo : R.string.error_saving_video);
                        }
                    });
                }
            }

            @Override
            public void onError(String url, @Nullable String eTag) {
                Ln.e("could not download original image while trying to save to gallery");
                safeProgressDialog.dismiss();
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SafeToast.showToast(moment.type == Moment.MomentType.photo ? R.string.error_saving_photo : R.string.error_saving_video);
                    }
                });
            }

            @Override
            public boolean accept(String url, @Nullable String eTag) {
                return true;
            }
        });
    }

    /**
     * Fetches photoUrl through the disk cache and adds it to the media store, titled with the
     * caption or, when the caption is blank, a timestamped default. The saving toast shows at
     * once; success or failure is reported by a toast posted to the UI thread.
     */
    public void saveImageToGallery(Activity activity, String photoUrl, String caption) {
        final String photoTitle = (!StringUtils.isNotBlank(caption))? createDefaultCaption() : caption;
        SafeToast.showToast(R.string.saving_photo);
        httpDiskCache.loadFile(photoUrl, null, new HttpDiskCache.HttpDiskCacheListener() {
            @Override
            public void onFileLoaded(String url, @Nullable String eTag, File file) {
                try {
                    System.gc();
                    // The caption's HTML is decoded to plain text first. insertIntoMediaStore
                    // copies the file into the media folder, so the downloaded file is deleted
                    // only afterwards, and not at all when the insert throws.
                    insertIntoMediaStore(activity, file, Html.fromHtml(photoTitle).toString());
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SafeToast.showToast(R.string.saved_photo);
                        }

                    });
                    file.delete();
                } catch (Throwable t) {
                    Ln.e(t, "received error while saving bitmap to media store");
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SafeToast.showToast(R.string.error_saving_photo);
                        }
                    });
                }
            }

            @Override
            public void onError(String url, @Nullable String eTag) {
                Ln.e("could not download original image while trying to save to gallery");
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SafeToast.showToast(R.string.error_saving_photo);
                    }
                });
            }

            @Override
            public boolean accept(String url, @Nullable String eTag) {
                return true;
            }
        });
    }

    public void saveMomentToGallery(Activity activity, Moment moment) {
        // The caption falls back to the moment user's full name when the headline is blank; the
        // photo's original URL is always what gets saved.
        String headline = StringUtils.isNotBlank(moment.headline)? moment.headline : moment.getUser().fullName();
        saveImageToGallery(activity, moment.getPhotoForDisplay().photo.getOriginalUrl(), headline);
    }

    public static void showSaveErrorDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.photo_save_error_title)
                .setMessage(R.string.photo_save_error_description)
                .setPositiveButton(R.string.ok, null)
                .create();
        SafeDialog.showSafely(dialog);
    }

    /**
     * Builds a caption from a fixed prefix and the current local date and time to the minute, in
     * yyyy-MM-dd HH:mm form; a new formatter per call means no SimpleDateFormat is shared between
     * threads.
     */
    public static String createDefaultCaption() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return "Path " + sdf.format(new Date());
    }

    /**
     * Copies photoFile into the media folder under its own name, registers the copy with the media
     * store, and asks the media scanner to scan the returned content URI. A null insert result
     * throws. The MIME type is always image/jpeg, and DATE_ADDED and DATE_TAKEN share one
     * current-time value.
     */
    public void insertIntoMediaStore(final Context context, final File photoFile, String caption) throws Exception {
        final File folder = getPathMediaDirectory();

        caption = (StringUtils.isBlank(caption))? createDefaultCaption() : caption;

        FileUtils.copyFileToDirectory(photoFile, folder);
        File newFile = new File(folder, photoFile.getName());
        if (newFile == null) {
            throw new Exception("could not copy file to path photos directory");
        }

        final ContentValues values = new ContentValues(8);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.TITLE, Html.fromHtml(caption).toString());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, Html.fromHtml(caption).toString());

        long added = System.currentTimeMillis();
        values.put(MediaStore.Images.Media.DATE_ADDED, added);
        values.put(MediaStore.Images.Media.DATE_TAKEN, added);

        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.getName());
        // The bucket id is the hash code of the folder's path string, so saves to the same path
        // share one bucket.
        values.put(MediaStore.Images.Media.BUCKET_ID, folder.toString().hashCode());

        values.put(MediaStore.Images.Media.SIZE, newFile.length());
        values.put(MediaStore.Images.Media.DATA, newFile.getAbsolutePath());

        final Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } else {
            throw new Exception("Could not save image to Media Store");
        }
    }

    /**
     * Returns the FOLDER_NAME folder at the external storage root, creating it with mkdir, which
     * makes only the last path element; throws if the folder is missing and cannot be made.
     */
    public static File getPathMediaDirectory() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME);
        if (!folder.exists() && !folder.mkdir()) {
            throw new Exception("could not create path media folder!");
        }
        return folder;
    }

    /**
     * Draws the source into a new RGB_565 bitmap through a color matrix that sets red, green and
     * blue each to 0.3 R + 0.59 G + 0.11 B; RGB_565 has no alpha channel, so transparency is lost.
     * Example: pure red (255, 0, 0) becomes a gray of about 76 on each channel. The source is not
     * recycled.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        // luminance weights applied to each color channel
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(new float[]{
                0.3f, 0.59f, 0.11f, 0, 0,
                0.3f, 0.59f, 0.11f, 0, 0,
                0.3f, 0.59f, 0.11f, 0, 0,
                0, 0, 0, 1, 0});
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG, creating or overwriting file; a null argument
     * throws IOException before anything is opened.
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        if (file == null || bitmap == null) {
            throw new IOException("Bitmap or destination File is null");
        }
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
    }

    /**
     * Two-pass resource decode: bounds first, then pixels with the sample from
     * calculateInSampleSize. Any negative id or size returns null without decoding.
     */
    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        if (resId < 0 || reqWidth < 0 || reqHeight < 0) {
            return null;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Derives the sample from the shorter side's ratio, rounded: a landscape image divides its
     * height by reqHeight, any other divides its width by reqWidth. Example: 2000 x 1000 against
     * 500 x 500 gives round(1000/500) = 2. The result can round to 0, as 2000 x 200 gives
     * round(0.4); BitmapFactory treats values below 1 as 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }
        return inSampleSize;
    }

    // copies the pixels through a memory-mapped temp file so the source can be recycled before the copy is allocated
    public static Bitmap copyBitmapThroughTempFile(Bitmap src, boolean recycleSrc) {
        File tempFile;
        RandomAccessFile tempFileAccess = null;
        FileChannel fchan = null;
        MappedByteBuffer map;
        Bitmap returnBitmap = src;

        try {
            // The pixels go through a fixed temp.tmp at the external storage root, so concurrent
            // calls would share one file.
            tempFile = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");
            tempFileAccess = new RandomAccessFile(tempFile, "rw");
            int width = src.getWidth();
            int height = src.getHeight();
            Bitmap.Config srcConfig = src.getConfig();

            fchan = tempFileAccess.getChannel();
            // The mapping spans rowBytes times height, the whole pixel buffer; a 1000 x 1000
            // ARGB_8888 bitmap maps 4,000,000 bytes.
            map = fchan.map(FileChannel.MapMode.READ_WRITE, 0, src.getRowBytes() * height);
            src.copyPixelsToBuffer(map);

            if (recycleSrc) {
                src.recycle();
                System.gc();
            }
            returnBitmap = Bitmap.createBitmap(width, height, srcConfig);

            // copyPixelsToBuffer advanced the buffer position, so it is rewound before the pixels
            // are read back.
            map.position(0);
            returnBitmap.copyPixelsFromBuffer(map);
            fchan.close();
            tempFileAccess.close();
            tempFile.delete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fchan);
            IOUtils.closeQuietly(tempFileAccess);
        }

        return returnBitmap;
    }

    /**
     * First limits the width to the third argument through scaleToWidth; if the resulting height
     * exceeds the fourth argument, it scales the original so the height equals that limit instead.
     * Example: (1000, 800, 500, 300) gives 500 x 400, whose 400 exceeds 300, so the result is 375
     * x 300.
     */
    public static int[] fitWithinMaxHeight(int width, int height, int maxHeight, int maxWidth) {
        int[] widthCorrectedSize = scaleToWidth(width, height, maxHeight);
        if (widthCorrectedSize[1] > maxWidth) {
            return scaleToHeight(width, height, maxWidth);
        } else {
            return widthCorrectedSize;
        }
    }

    /**
     * Shrinks to maxWidth keeping the aspect ratio and never enlarges. Example: 1000 x 800 with
     * maxWidth 500 gives 500 x 400.
     */
    public static int[] scaleToWidth(int width, int height, int maxWidth) {
        if (maxWidth >= width) {
            return new int[] {width, height};
        }
        return new int[] {
                maxWidth,
                Math.round((float)maxWidth / width * height)
        };
    }

    /**
     * Height counterpart of scaleToWidth. Example: 1000 x 800 with maxHeight 300 gives
     * round(300/800 x 1000) = 375, so 375 x 300.
     */
    public static int[] scaleToHeight(int width, int height, final int maxHeight) {
        if (maxHeight >= height) {
            return new int[] {width, height};
        }
        return new int[] {
                Math.round((float)maxHeight / height * width),
                maxHeight
        };
    }

    /**
     * Callbacks that loadImage calls around decoding, caching and display.
     */
    public interface BitmapHandler {

        /**
         * Called just before the bitmap is applied, on both the cache-hit and background-load
         * paths.
         */
        void onImageViewReady(ImageView view);
        /**
         * Receives the bitmap already rescaled to targetSize on the background path and returns
         * the one to cache and show; returning a different bitmap gets the input recycled.
         */
        Bitmap processBitmap(ImageView view, Bitmap bitmap);

        /**
         * Called only after a background load, with fromCache true when the key was already cached
         * at delivery.
         */
        void onBitmapLoaded(Bitmap bitmap, boolean fromCache);

        /**
         * Called from the task's failure path with the cause of the reported Throwable.
         */
        void onError(ImageView view, Throwable t);
    }

    /**
     * Decoded pixels, not rotated, together with the EXIF angle of 0, 90, 180 or 270 that the
     * caller still has to apply.
     */
    public static class BitmapWithOrientation {
        public Bitmap bitmap;
        public int orientation;

        public BitmapWithOrientation(Bitmap bitmap, int orientation) {
            this.bitmap = bitmap;
            this.orientation = orientation;
        }
    }

    /**
     * Checked failure of the decoding helpers; where the no-argument form is thrown, the details
     * exist only in the log and the error report.
     */
    public static class ImageException extends Exception {
        public ImageException() {
        }

        public ImageException(String detailMessage) {
            super(detailMessage);
        }

        public ImageException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }

    /**
     * Chooses how calculateSampleSize trades size against the bounds: SMALLER makes both sampled
     * sides fit, BIGGER keeps both at or above the bounds when the image is large enough.
     */
    public enum ScaleType {
        SMALLER, BIGGER
    }

    /**
     * Tells the user that a photo upload failed; nothing is shown once the activity is gone.
     */
    public static void showUploadError(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.error_message_error)
                .setMessage(R.string.error_picture_upload_error)
                .setPositiveButton(R.string.ok, null)
                .create();
        SafeDialog.showSafely(dialog);
    }
}
