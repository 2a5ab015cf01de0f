/*
 * Turns images from content URIs, files or byte arrays into bitmaps bounded to a requested size,
 * following the EXIF rotation, and writes results out as JPEG temp files, gallery files or
 * media-store entries. Most decoding paths go through decodeBitmap: it reads the bounds, picks a
 * power-of-two sample size with computeSampleSize, doubles that size and retries after each
 * OutOfMemoryError, and can then apply the EXIF rotation. The injected instance adds cached
 * asynchronous loading into ImageViews and disk-cache based saving and sharing. A static flag,
 * shared by all callers, makes the scaledPhoto cleanup run only on the first
 * prepareImageWithTransformation call.
 */
package com.path.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.path.base.App;
import com.path.base.R;
import com.path.base.dialogs.SafeDialog;
import com.path.base.dialogs.SafeToast;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.util.Logger;
import com.path.common.util.FileUtils2;
import com.path.common.util.LocalFile;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import android.text.Html;

import javax.inject.Inject;
import javax.inject.Singleton;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.PrefixFileFilter;
import org.apache.commons.lang3.StringUtils;

@Singleton
public class BaseImageUtils {
    public static final int[] SMALL_SIZE = {267, 128};
    public static final int[] MEDIUM_SIZE = {400, 192};
    public static final int[] LARGE_SIZE = {534, 256};

    /**
     * Set after the first prepareImageWithTransformation call, so the leaked-file sweep of the
     * files directory runs once per class load; being static, it is shared by every instance and
     * caller.
     */
    private static boolean scratchDirCreated = false;

    /**
     * Supplies downloaded files by id or URL to saveToGallery and shareMedia through listener
     * callbacks.
     */
    protected final HttpDiskCache diskCache;
    /**
     * Checked by loadInto, keyed by the URI string plus loadId, before any background work is
     * started.
     */
    protected final BitmapMemoryCache bitmapCache;
    /**
     * Runs each ImageLoadTask that loadInto starts on a cache miss.
     */
    protected final Executor executor;

    @Inject
    public BaseImageUtils(HttpDiskCache diskCache, BitmapMemoryCache bitmapCache, Executor executor) {
        this.diskCache = diskCache;
        this.bitmapCache = bitmapCache;
        this.executor = executor;
    }

    /**
     * Same as prepareImageWithTransformation with Transformation.NONE, so the image is only scaled
     * and rotated.
     */
    public static LocalFile prepareImage(final Context context, final Uri uri, final int size)
            throws ImageException {
        return prepareImageWithTransformation(context, uri, size, Transformation.NONE);
    }

    /**
     * Resolves the URI to a local file, decodes it so both sides stay at least size where the
     * source allows, rotates it upright, optionally crops it square, and rewrites it as a
     * quality-100 JPEG temp file. Only a failed resolve throws; any later Exception is logged and
     * the LocalFile comes back pointing at the original source.
     */
    public static LocalFile prepareImageWithTransformation(final Context context, final Uri uri, final int size, Transformation transformation)
            throws ImageException {
        //Ensure that any leaked scaledPhoto files are cleaned
        if(!scratchDirCreated) {
            // Removes scaledPhoto files left in the app files directory before new scaled copies
            // are made.
            cleanLeakedScaledPhotos(context.getFilesDir());
            scratchDirCreated = true;
        }

        final LocalFile imageSource = new LocalFile(uri);
        if (!imageSource.resolve(context)) {
            final String message = String.format(Locale.getDefault(),
                    "Reading original image failed. URI = %s", uri);
            throw new ImageException(message);
        }

        Bitmap bitmap = null;
        BufferedOutputStream bos = null;
        try {
            // BIGGER keeps the sampled image at or above the bound; for example a 4000x3000 source
            // with size 1000 gets sample size 2 and decodes to 2000x1500, then rotateBitmap true
            // applies the EXIF angle.
            bitmap = decodeBitmap(imageSource.file, size, size, true, ScaleType.BIGGER);
            // For scaledPhoto, write file to a managed temp file with a lifetime of one hour.
            final ManagedTempFileUtil.ManagedTempFile dstFile = App.get(ManagedTempFileUtil.class).createTempFileOfType("jpg", (int)DateUtils.HOUR_IN_MILLIS);
            bos = new BufferedOutputStream(new FileOutputStream(dstFile.getAbsolutePath()), 8192);
            // Only SQUARE_CENTER_CROP changes the bitmap; NONE falls through and keeps it as
            // decoded.
            switch (transformation){
                case SQUARE_CENTER_CROP:
                    bitmap = centerCropSquare(bitmap);
                    break;
            }
            // The JPEG is written before the LocalFile is repointed, so a failed write leaves the
            // caller with the original source.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            // The previous source is deleted only if it was itself temporary, then the LocalFile
            // is switched to the new copy and marked temporary in turn.
            imageSource.deleteIfTemporary();
            imageSource.file = dstFile.getFile();
            imageSource.isTemporary = true;
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(e, "Unable to pre-scale and rotate image. Returning original ...");
            } else {
                Logger.warn("Unable to pre-scale and rotate image. Returning original ...");
            }
        } finally {
            // Closes the output stream on success and failure alike.
            FileUtils2.closeQuietly(bos);
        }

        return imageSource;
    }

    /**
     * Deletes every file in dir whose name starts with scaledPhoto. A null listFiles result fails
     * at leaked.length, and that failure, like any other, is swallowed by the Throwable catch.
     */
    private static void cleanLeakedScaledPhotos(final File dir){
        try{
            if(dir!=null && dir.exists()){
                File[] leaked = dir.listFiles((FileFilter) new PrefixFileFilter("scaledPhoto"));
                Logger.debug("IMAGE_UTILS found %s leaked scaledPhoto files, cleaning...", leaked.length);
                for(File file : leaked){
                    file.delete();
                }
            }
        }catch (Throwable t){
            //no op
        }
    }

    /**
     * File input: the EXIF angle is read, and with deleteSource the file is removed after decoding
     * whether it succeeds or fails.
     */
    public static BitmapWithRotation loadFileWithOrientation(final File file,
            final int maxWidth, final int maxHeight, final boolean deleteSource)
            throws ImageException {
        return loadWithOrientation(file, maxWidth, maxHeight, deleteSource);
    }

    /**
     * Byte arrays carry no readable path, so the returned angle is always 0 and nothing is
     * deleted.
     */
    public static BitmapWithRotation loadBytesWithOrientation(
            final byte[] bytes, final int maxWidth, final int maxHeight)
            throws ImageException {
        return loadWithOrientation(bytes, maxWidth, maxHeight, false);
    }

    /**
     * Decodes without rotating the pixels and returns the bitmap together with its EXIF angle, so
     * the caller applies the rotation. The max bounds describe the upright image and are mapped
     * onto the stored one before scaling.
     */
    protected static BitmapWithRotation loadWithOrientation(final Object in,
            final int maxWidth, final int maxHeight, final boolean deleteSource)
            throws ImageException {
        // in must be a File or a byte[]; any other type fails the byte[] cast below before the
        // try.
        boolean handlingFile = false;

        final File file;
        final byte[] bytes;
        if (in instanceof File) {
            handlingFile = true;
            file = (File) in;
            bytes = null;
        } else {
            file = null;
            bytes = (byte[]) in;
        }

        try {
            // Check orientation
            int orientation = 0;
            if (handlingFile) {
                orientation = readExifRotation(file.toString());
            }

            // Save image with correct orientation
            final int srcWidth = (orientation % 180 == 0) ? maxWidth : maxHeight;
            final int srcHeight = (orientation % 180 == 0) ? maxHeight : maxWidth;

            // SMALLER aims to fit both sides inside the bounds, but the GIF path in decodeBitmap
            // ignores the sample size, so a second exact scaling step is still needed.
            Bitmap bitmap = decodeBitmap(in, maxWidth, maxHeight, false, ScaleType.SMALLER);
            // OK decoding
            // Scale to correct dimensions
            if (bitmap.getWidth() > srcWidth || bitmap.getHeight() > srcHeight) {
                // The larger ratio wins so both sides fit; a 1000x750 bitmap against 600x800 gives
                // scale max(1.667, 0.9375) = 1.667 and becomes 600x450, keeping the aspect ratio.
                final float scale = Math
                        .max((float) bitmap.getWidth() / srcWidth,
                             (float) bitmap.getHeight() / srcHeight);

                final int scaledWidth = (int) (bitmap.getWidth() / scale);
                final int scaledHeight = (int) (bitmap.getHeight() / scale);

                // Requests a collection before allocating the scaled copy while the unscaled
                // bitmap is still referenced.
                System.gc();
                bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
                                                   scaledHeight, true);
            }

            if (bitmap != null) {
                Logger.debug("prepared BitmapWithRotation with dimensions: %s %s and orientation %s",
                        bitmap.getWidth(),
                        bitmap.getHeight(),
                        orientation);
            }

            return new BitmapWithRotation(bitmap, orientation);
        } catch (final Throwable t) {
            String exceptionMessage;
            if (handlingFile) {
                exceptionMessage = String.format(Locale.getDefault(),
                        "Exception: Cannot read bitmap %s",
                        file.toString());
            } else {
                exceptionMessage = String.format(Locale.getDefault(),
                                                 "Exception: Cannot read bitmap from bytes: %d",
                                                 bytes.length);
            }
            Logger.info(t, exceptionMessage);
            ErrorReporting.report(exceptionMessage, t);
            throw new ImageException();
        } finally {
            // Runs after both the return and the throw, so a deleteSource file is gone even when
            // decoding failed; byte input never reaches the delete.
            if (deleteSource && file != null) {
                // Remove the source file
                file.delete();
            }
        }
    }

    /**
     * Decodes the URI upright with BIGGER, so each side stays at least maxDimension when the
     * source is that large; any failure, including an unresolvable URI, is reported and rethrown
     * as a message-less ImageException.
     */
    public static Bitmap loadBitmap(final Context context, final Uri uri, final int maxDimension) throws ImageException {
        LocalFile imageSource = null;
        try {
            imageSource = new LocalFile(uri);
            if (!imageSource.resolve(context)) {
                throw new ImageException("could not read input");
            }
            return decodeBitmap(imageSource.file, maxDimension, maxDimension, true, ScaleType.BIGGER);
        }catch (Exception e){

            final String message = String.format(Locale.getDefault(),
                    "Exception: Cannot read bitmap %s", uri);
            Logger.info(e, message);
            ErrorReporting.report(message, e);
            throw new ImageException();
        }
        finally {
            // Closes the LocalFile on every path, including success, so the returned bitmap
            // must not depend on the source file.
            FileUtils2.releaseLocalFile(imageSource);
        }
    }
    /**
     * 'in' can be an instance of File or of byte[]. We don't want to force the caller to wrap it.
     */
    private static Bitmap decodeBitmap(final Object in, final int srcWidth,
            final int srcHeight, final boolean rotateBitmap, ScaleType scaletype)
            throws ImageException {
        // Tells the two decode passes and the error messages which source form to use.
        boolean handlingFile = false;

        final File file;
        final byte[] bytes;
        if (in instanceof File) {
            handlingFile = true;
            file = (File) in;
            bytes = null;
        } else {
            file = null;
            bytes = (byte[]) in;
        }
        // One Options object serves both passes: the bounds pass fills outWidth, outHeight and
        // outMimeType, and the decode pass then reads inSampleSize from it.
        final BitmapFactory.Options options = new BitmapFactory.Options();

        int internalRotationAngle = 0;
        // Only files are checked for EXIF data; byte arrays are always treated as unrotated.
        if (handlingFile) {
            internalRotationAngle = readExifRotation(file.toString());
        }

        int imageWidth, imageHeight, originalScale;
        String mimeType;

        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            // Only the dimensions are read here, no bitmap is returned
            options.inJustDecodeBounds = true;
            if (handlingFile) {
                fis = new FileInputStream(file);
                bis = new BufferedInputStream(fis, 8192);
                BitmapFactory.decodeStream(bis, null, options);
            } else {
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            }
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
            // Kept so that GIFs can be routed to GifDecoder below; TextUtils.equals also accepts a
            // null type.
            mimeType = options.outMimeType;
        } catch (Exception e) {
            if (handlingFile) {
                throw new ImageException(String.format(Locale.getDefault(),
                        "Unable to decode image dimensions. File = %s", file), e);
            } else {
                throw new ImageException(String.format(Locale.getDefault(),
                        "Unable to decode image dimensions. bytes length = %d", bytes.length), e);
            }
        } finally {
            FileUtils2.closeQuietly(bis); // Okay to call close() with null
            FileUtils2.closeQuietly(fis);
        }

        // Rotated sources get swapped bounds so the sample size matches the stored layout; a
        // 4000x3000 file at 90 degrees requested as 1000x2000 compares its width 4000 against
        // 2000.
        if (internalRotationAngle % 180 == 0) {
            originalScale = computeSampleSize(imageWidth, imageHeight, srcWidth,
                    srcHeight, scaletype);
        } else {
            originalScale = computeSampleSize(imageWidth, imageHeight, srcHeight,
                    srcWidth, scaletype);
        }

        // Decodes at least once and, after each OutOfMemoryError, doubles the sample size while
        // both sampled sides stay above 480. A 4000x3000 image starting at scale 2 retries at 4
        // (1000x750) and then at 8, where 3000/8 = 375 ends the loop.
        int scale = originalScale;
        Bitmap bitmap = null;
        do {
            BufferedInputStream bis2 = null;
            FileInputStream fis2 = null;
            try {
                // Reset on every pass because the bounds pass left inJustDecodeBounds true.
                options.inJustDecodeBounds = false;
                options.inSampleSize = scale;
                options.inPurgeable = true;

                // GIFs yield only their first frame; GifDecoder gets the raw stream and never sees
                // options, so the frame keeps full resolution.
                if(TextUtils.equals(mimeType, "image/gif")) {
                    if(handlingFile) {
                        fis2 = new FileInputStream(file);
                        bis2 = new BufferedInputStream(fis2);
                    } else {
                        bis2 = new BufferedInputStream(new ByteArrayInputStream(bytes));
                    }
                    GifDecoder decoder = new GifDecoder();
                    int result = decoder.read(bis2);
                    // A read result of 0 is the only one taken as success; other results become an
                    // IOException that the Throwable catch wraps as ImageException.
                    if (result == 0) {
                        bitmap = decoder.getFirstFrame();
                    } else {
                        throw new IOException("failed to decode the gif");
                    }
                }else {
                    if (handlingFile == true) {
                        // A fresh stream is opened because the bounds pass already consumed and
                        // closed the first one.
                        fis2 = new FileInputStream(file);
                        bis2 = new BufferedInputStream(fis2);
                        bitmap = BitmapFactory.decodeStream(bis2, null,
                                options);
                    } else {
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                                bytes.length, options);
                    }
                }
                Logger.debug("Successfully decoded %d x %d bitmap using scale = %d",
                        imageWidth, imageHeight, scale);
            } catch (OutOfMemoryError ome) {
                Logger.warn("OutOfMemoryError: Cannot decode bitmap -- original dimensions = %d x %d, scale = %d, attempting to downsample even more ...",
                        imageWidth, imageHeight, scale);
                System.gc();
                scale *= 2; // readjust the sample rate
            } catch (Throwable e) {
                if (handlingFile) {
                    throw new ImageException(String.format(Locale.getDefault(),
                            "Unable to decode image. File = %s", file), e);
                } else {
                    throw new ImageException(String.format(Locale.getDefault(),
                            "Unable to decode image. bytes length = %d",
                            bytes.length), e);
                }
            } finally {
                FileUtils2.closeQuietly((Closeable) bis2);
                FileUtils2.closeQuietly((Closeable) fis2);
            }
        } while (bitmap == null && imageWidth / scale > 480 && imageHeight
                / scale > 480);

        // Reached when the retries stop with no bitmap, for example when the 480 floor was hit
        // during the OutOfMemoryError retries.
        if (bitmap == null) {
            final String exceptionMessage = String
                    .format(Locale.getDefault(),
                            "Unable to decode bitmap due to repeated OutOfMemoryErrors -- original dimensions = %d x %d, scale = %d",
                            imageWidth, imageHeight, scale);
            Logger.error(exceptionMessage);
            MemoryUtils.logMemoryInfo();
            ErrorReporting.report(exceptionMessage);
            throw new ImageException(exceptionMessage);
        }

        // loadWithOrientation relies on this early return and applies the angle itself from
        // BitmapWithRotation.
        if (rotateBitmap == false) {
            return bitmap;
        }

        // Okay, our bitmap is in the sampled size, now rotate it to the
        // external one
        try {
            // readExifRotation returns only 0, 90, 180 or 270, so 0 skips the copy; a 2000x1500
            // bitmap at 90 degrees becomes 1500x2000.
            if (internalRotationAngle > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(internalRotationAngle);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            MemoryUtils.logMemoryInfo();
            final String message = "Unable to rotate bitmap";
            throw new ImageException(message, e);
        }

        return bitmap;
    }

    /**
     * Reads the EXIF rotation angle from the file path specified using the
     * ExifInterface.
     *
     * @param filePath - the path of the image file
     *
     * @return the correct screen rotation angle in degrees
     */
    public static int readExifRotation(String filePath) {
        int orientation = 0;

        ExifInterface exifInterface = null;
        // An unreadable file yields angle 0 instead of an exception, so callers decode it as
        // unrotated.
        try {
            exifInterface = new ExifInterface(filePath);
        } catch (IOException e) {
            orientation = 0;
            Logger.info(e, "cannot read exif");
        }
        if (exifInterface != null) {
            int exifOrientation = exifInterface
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (exifOrientation != -1)
                switch (exifOrientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED:
                // Mirrored orientations keep angle 0, so their images are not flipped; transpose
                // and transverse match no case and also stay 0.
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    // Okay we handle these, but we preserve orientation as 0
                    orientation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // These are the main rotations that we care about.
                    orientation = 270;
                    break;
                }
        }

        return orientation;
    }

    /**
     * Returns a power-of-two sample size, one halving step per loop pass. BIGGER halves while half
     * the side still reaches the bound; SMALLER also halves once more while the side exceeds it.
     * For 3000 wide against 1000, BIGGER stops at 2 (1500) and SMALLER goes to 4 (750).
     */
    public static int computeSampleSize(int originalWidth,
            int originalHeight, int scaledWidth, int scaledHeight, ScaleType scaleType) {
          int scaledSampleSize = 1;
          int width = originalWidth;
          while ( width / 2 >= scaledWidth || (width > scaledWidth && scaleType == ScaleType.SMALLER)) {
            width = width / 2;
            scaledSampleSize = scaledSampleSize * 2;
          }
          int height = originalHeight;
          int scaledSampleSize2 = 1;
          while (height / 2 >= scaledHeight || (height > scaledHeight && scaleType == ScaleType.SMALLER)) {
            height = height / 2;
            scaledSampleSize2 = scaledSampleSize2 * 2;
          }
          // SMALLER takes the larger of the two sample sizes and BIGGER the smaller, so both
          // dimensions satisfy the rule for the chosen ScaleType.
          scaledSampleSize = scaleType == ScaleType.BIGGER ? Math.min(scaledSampleSize, scaledSampleSize2) : Math.max(scaledSampleSize, scaledSampleSize2);
          // The width and height logged are each axis' own final value from its loop, not the
          // dimensions at the chosen scale.
          Logger.debug("Original dimensions = %d x %d, Max dimensions = %d %d, Scale = %d, scaled dimensions: %d, %d",
                originalWidth, originalHeight, scaledWidth, scaledHeight, scaledSampleSize, width, height);
          return scaledSampleSize;
    }

    /**
     * Clears the old drawable's callback before replacing it, so the drawable no longer points at
     * this view, then clears the HttpCachedImageLoader tag on the view.
     */
    static void setBitmapAndClearTag(ImageView imageView, Bitmap bitmap) {
        if (imageView.getDrawable() != null) {
            imageView.getDrawable().setCallback(null);
        }
        imageView.setImageBitmap(bitmap);
        HttpCachedImageLoader.clearTag(imageView);
    }

    /**
     * Same steps as setBitmapAndClearTag, but sets a resource instead of a bitmap.
     */
    public static void setImageResourceAndClearTag(ImageView imageView, int resId) {
        if (imageView.getDrawable() != null) {
            imageView.getDrawable().setCallback(null);
        }
        imageView.setImageResource(resId);
        HttpCachedImageLoader.clearTag(imageView);
    }

    /**
     * Loads with no callback and a null loadId, so the cache lookup uses the URI string with a
     * null loadId.
     */
    public void load(ImageView imageView, Uri uri, int size) {
        loadInto(imageView, uri, size, null, null);
    }

    /**
     * On a cache hit everything happens on the calling thread, and the callback runs before the
     * bitmap is set; on a miss an ImageLoadTask on the shared executor does the decoding.
     */
    @SuppressLint("WrongCall")
    public void loadInto(ImageView imageView, Uri uri, int size, LoadCallback callback, String loadId) {
        Bitmap cached = bitmapCache.getBitmap(uri.toString(), loadId);
        if (cached != null) {
            if (callback != null) {
                callback.onLoaded(imageView);
            }
            setBitmapAndClearTag(imageView, cached);
        } else {
            new ImageLoadTask(this, uri, size, callback, imageView, loadId).executeOn(executor);
        }
    }

    /**
     * Walks the view tree and detaches the callbacks of background, image, progress and
     * indeterminate drawables, and clears image loader tags. List views hand over their children
     * and recycled scrap views through reclaimViews instead of being walked with getChildAt.
     */
    public static void recycleView(View v){
        if (v != null) {
            if (v.getBackground() != null) {
                v.getBackground().setCallback(null);
            }
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
                ((ImageView) v).getDrawable().setCallback(null);
                // The tag is cleared only when the ImageView still holds a drawable.
                HttpCachedImageLoader.clearTag((ImageView)v);
            }
            if (v instanceof ProgressBar) {
                if(((ProgressBar)v).getProgressDrawable() != null) {
                    ((ProgressBar)v).getProgressDrawable().setCallback(null);
                }
                if(((ProgressBar)v).getIndeterminateDrawable() != null){
                    ((ProgressBar)v).getIndeterminateDrawable().setCallback(null);
                }
            }
            if (v instanceof ViewGroup){
                if(v instanceof AbsListView){
                    List<View> freeViews = Lists.newArrayList();
                    ((AbsListView) v).reclaimViews(freeViews);
                    if(freeViews!=null){
                        for(View free : freeViews){
                            recycleView(free);
                        }
                    }
                }else{
                    for (int index = 0; index < ((ViewGroup) v).getChildCount();index++){
                        recycleView(((ViewGroup) v).getChildAt(index));
                    }
                }
            }
        }
    }

    /**
     * A blank or null name is replaced with the default name. The saving toast is shown right
     * away, before the download is ready, and SaveToGalleryCallback handles the result.
     */
    public void saveToGallery(Activity activity, String id, String name) {
        if (!StringUtils.isNotBlank(name)) {
            name = defaultPhotoName();
        }
        SafeToast.showResource(R.string.save_media_saving_photo_to_gallery);
        diskCache.getFile(id, null, new SaveToGalleryCallback(this, activity, name));
    }

    /**
     * Fetches the image and offers it, with the text, to the apps that share images; a failed
     * fetch shows the photo error dialog.
     */
    public void shareMedia(final Activity activity, String url, final String text) {
        diskCache.getFile(url, null, new HttpDiskCache.HttpDiskCacheListener() {
            @Override
            public boolean shouldContinueProcessing(String url, String extraId) {
                // Stops the download work once the activity is finishing, so no chooser or dialog
                // is shown for a closing screen.
                return !activity.isFinishing();
            }

            @Override
            public void onDownloadReadyInBackground(String url, String extraId, File file) {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // Hands over a file URI for the cached file, together with the caller's text as
                // EXTRA_TEXT.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                intent.putExtra(Intent.EXTRA_TEXT, text);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(Intent.createChooser(intent, null));
                    }
                });
            }

            @Override
            public void onFail(String url, String extraId) {
                // The error dialog needs the UI thread, as the failure is reported from the
                // cache's thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog(activity);
                    }
                });
            }
        });
    }

    public static void showErrorDialog(Activity activity){
        // A single OK button dismisses the dialog, since the listener is null; SafeDialog shows
        // it.
        SafeDialog.show(new AlertDialog.Builder(activity).setTitle(R.string.error_photo_title).setMessage(R.string.error_photo_message).setPositiveButton(R.string.dialog_ok,null).create());
    }


    public static String defaultPhotoName(){
        // Minute precision in the default locale, so two saves within the same minute get the same
        // name.
        return "Path " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * Copies the file into the Path folder on external storage, appends .jpg to the copy's name,
     * registers it as a JPEG row in the media store and asks the media scanner to scan the new
     * URI. A name abc becomes abc.jpg and abc.png becomes abc.png.jpg.
     */
    public static Uri saveToMediaStore(final Context context, final File file, String name) throws Exception{
        final File directory = getPathPhotosDirectory();
        if (StringUtils.isBlank(name)) {
            name = defaultPhotoName();
        }
        FileUtils.copyFileToDirectory(file, directory);
        final File before = new File(directory,file.getName());
        //if we have come this far, its safe to use the file extension
        if (!before.exists()){
            throw new Exception("could not copy file to path photos directory");
        }

        File after = new File(directory, file.getName() + ".jpg");
        // A failed rename deletes the copy before throwing, so nothing is left in the folder.
        if (!before.renameTo(after)) {
            before.delete();
            throw new Exception("could not add .jpg extension to file");
        }

        ContentValues values = new ContentValues(8);
        values.put(Images.Media.MIME_TYPE, "image/jpeg");
        // Html.fromHtml turns markup and entities in the name into plain text, for example &amp;
        // becomes &.
        values.put(Images.Media.TITLE, Html.fromHtml(name).toString());
        values.put(Images.Media.DISPLAY_NAME, Html.fromHtml(name).toString());
        values.put(Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, directory.getName());
        // The bucket id is the hash of the folder's path string, so every save into this folder
        // gets the same id.
        values.put(Images.ImageColumns.BUCKET_ID, directory.toString().hashCode());
        values.put(Images.ImageColumns.SIZE, after.length());
        values.put(Images.Media.DATA, after.getAbsolutePath());

        // A null URI means the insert failed; the renamed copy then stays in the folder and an
        // exception is thrown.
        Uri uri = context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);

        if(uri != null)
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        else
            throw new Exception("Could not save image to Media Store");
        return uri;
    }

    /**
     * Creates only the last level with mkdir, so the external storage root must already exist; an
     * existing folder is returned as is.
     */
    public static File getPathPhotosDirectory() throws Exception{
        File directory = new File(Environment.getExternalStorageDirectory(), "Path");
        if (!directory.exists()){
            if (!directory.mkdir()){
                throw new Exception("could not create path media folder!");
            }
        }
        return directory;
    }


    /**
     * Always writes a quality-100 JPEG, whatever the destination's extension, and an existing file
     * is overwritten.
     */
    public static void saveBitmapToFile(Bitmap bitmap, File destination) throws IOException {
        if (destination == null || bitmap == null) {
            throw new IOException("Bitmap or destination File is null");
        }

        // The stream is closed whether or not compress or flush throws.
        FileOutputStream out = new FileOutputStream(destination);
        try {
            bitmap.compress(
                    Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Returns null for a null URI, a negative size, or any failure, which is logged but not
     * thrown. The stream is opened twice because the bounds pass consumes it.
     */
    public static Bitmap decodeSampledUri(Uri uri, int reqWidth, int reqHeight) {
        if (uri == null || reqWidth < 0 || reqHeight < 0) {
            return null;
        }

        Bitmap result = null;
        BufferedInputStream bis = null;
        InputStream is = null;

        //First decode with inJustDecodeBounds=true to check dimensions
        try {
            is = App.getContext().getContentResolver().openInputStream(uri);
            bis = new BufferedInputStream(is);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Set while reading bounds and carried into the decode pass, as the same options
            // object is reused.
            options.inPurgeable = true;
            BitmapFactory.decodeStream(bis, null, options);

            //Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            //Decode bitmap with inSampleSize set
            FileUtils2.closeQuietly(bis);
            FileUtils2.closeQuietly(is);
            is = App.getContext().getContentResolver().openInputStream(uri);
            bis = new BufferedInputStream(is);

            options.inJustDecodeBounds = false;
            result = BitmapFactory.decodeStream(bis, null, options);
        }catch (Throwable t){
            Logger.info(t, "Unable to open stream for %s", uri);
        }
        finally {
            FileUtils2.closeQuietly(bis);
            FileUtils2.closeQuietly(is);
        }

        return result;
    }

    /**
     * Uses the ratio of the shorter side, rounded, and only when a side exceeds its bound. A
     * 4000x3000 image against 1000x1000 gives round(3000/1000) = 3, a value that need not be a
     * power of two.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        int height = options.outHeight;
        int width = options.outWidth;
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

    // Copies the pixels through a memory-mapped temp file on external storage
    public static Bitmap copyBitmapThroughFile(Bitmap src, boolean gc) {
        Bitmap dst = src; // If an error occurs before the copy is created, return src

        try {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");
            RandomAccessFile f = new RandomAccessFile(file, "rw");
            try {
            int width = src.getWidth();
            int height = src.getHeight();
            Bitmap.Config config = src.getConfig();

            FileChannel channel = f.getChannel();
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, src.getRowBytes() * height);

            src.copyPixelsToBuffer(map);

            if (gc)
                System.gc();
            dst = Bitmap.createBitmap(width, height, config);
            // copyPixelsToBuffer leaves the position at the end of the data, so it must be rewound
            // before reading the pixels back.
            map.position(0);
            dst.copyPixelsFromBuffer(map);

            channel.close();
            } finally {
                // Closes and deletes the temp file on success and on error, so nothing is left on
                // external storage.
                f.close();
                file.delete();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dst;
    }

    /**
     * Crops a centered square whose side is the shorter dimension; a 1000x600 image starts at x =
     * 500 - 300 = 200 and gives 600x600. A square input is returned as the same object.
     */
    public static Bitmap centerCropSquare(Bitmap originalImage){
        Bitmap outputImage;

        if (originalImage.getWidth() == originalImage.getHeight()) {
            outputImage = originalImage;
        } else if (originalImage.getWidth() > originalImage.getHeight()) {
            outputImage = Bitmap.createBitmap(originalImage, originalImage.getWidth() / 2 - originalImage.getHeight() / 2, 0, originalImage.getHeight(),originalImage.getHeight());
        } else {
            outputImage = Bitmap.createBitmap(originalImage, 0, originalImage.getHeight() / 2 - originalImage.getWidth() / 2,originalImage.getWidth(), originalImage.getWidth());
        }

        Logger.debug("Original image dimensions = %d x %d, Cropped image dimensions = %d x %d",
                originalImage.getWidth(), originalImage.getHeight(), outputImage.getWidth(), outputImage.getHeight());

        return outputImage;
    }

    /**
     * Extends ImageUtils.ImageException, so callers catching the parent type also catch failures
     * from these methods.
     */
    public static class ImageException extends ImageUtils.ImageException {

        public ImageException() {
            super();
        }

        public ImageException(String detailMessage) {
            super(detailMessage);
        }

        public ImageException(String detailMessage, Throwable t) {
            super(detailMessage, t);
        }
    }

    /**
     * SMALLER keeps halving until the image fits inside the requested bounds;
     * BIGGER stops while the image is still at least as large as the bounds.
     */
    public enum ScaleType {
        SMALLER,
        BIGGER
    }

    /**
     * Chooses the post-decode step in prepareImageWithTransformation; NONE leaves the decoded
     * bitmap unchanged.
     */
    public enum Transformation {
        NONE,
        SQUARE_CENTER_CROP
    }
}
