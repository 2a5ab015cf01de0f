/*
 * Decodes, downsamples, rotates and saves images, and detaches drawables from view trees. Most
 * decoding runs through decodeScaledBitmap. It reads the bounds, then gets a power-of-two sample
 * size from calculateSampleSize, with the limits swapped when EXIF rotation is 90 or 270. It
 * decodes and doubles the sample size after each OutOfMemoryError, and it can rotate the result
 * upright. loadScaledImage, loadOrientedBitmap and loadScaledBitmap wrap it for Uri, File or byte
 * input. Saving goes through saveImageFile, which copies into a public or temp folder on external
 * storage and registers non-temporary saves with MediaStore. The only mutable shared state is
 * leakCleanupDone.
 */
package com.path.base.util;

import com.path.common.util.guava.Lists;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.path.R;
import com.path.base.App;
import com.path.base.dialog.ProgressDialogHelper;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.util.FileUtils2;
import com.path.common.util.LocalFile;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.view.HtmlSpanner;
import com.path.server.path.model2.Moment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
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

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.AgeFileFilter;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.PrefixFileFilter;
import org.apache.commons.lang3.StringUtils;

public class ImageUtils {
    /**
     * Static, so the sweep of leftover "scaledPhoto" files runs once per process, on the first
     * loadScaledImage call with a Transformation.
     */
    private static boolean leakCleanupDone = false;

    public static final int[] previewDimensions = new int[] {267, 128},
                              thumbnailDimensions = new int[] {400, 192},
                              fullDimensions = new int[] {534, 256};

    /**
     * Passes Transformation.NONE, so the result is only scaled and rotated, never cropped.
     */
    public static LocalFile loadScaledImage(Context context, Uri photoUri, final int scale) throws ImageException {
        return loadScaledImage(context, photoUri, scale, Transformation.NONE);
    }

    /**
     * Resolves the Uri to a LocalFile and decodes it with BIGGER at the given scale, rotated
     * upright. It can center-crop to a square, then writes the result to a managed temp JPEG at
     * quality 80 and repoints the LocalFile there. Any failure after resolving is logged and
     * swallowed, so the caller gets the LocalFile still pointing at the original file. Only a Uri
     * that cannot be resolved throws.
     */
    public static LocalFile loadScaledImage(Context context, Uri photoUri, final int scale, Transformation transformation) throws ImageException {
        if (!leakCleanupDone) {
            deleteLeakedScaledPhotos(context.getFilesDir());
            leakCleanupDone = true;
        }
        LocalFile localMediaFile = new LocalFile(photoUri);
        if (localMediaFile.resolve(context)) {
            BufferedOutputStream bos = null;
            try {
                Bitmap bitmap;
                try {
                    // The same scale is both the width and height limit, so BIGGER takes the
                    // smaller power-of-two factor. For 4000x3000 at scale 1000, the width halves
                    // twice (4000, 2000, 1000) while the height halves once (3000, 1500). So the
                    // factor is min(4, 2) = 2 and the decode is about 2000x1500.
                    bitmap = decodeScaledBitmap(localMediaFile.file, scale, scale, true, ScaleType.BIGGER);
                    ManagedTempFileUtil.ManagedTempFile managedTempFile = ManagedTempFileUtil.getInstance().createTempFileOfType("jpg", 60*60*1000);
                    bos = new BufferedOutputStream(new FileOutputStream(managedTempFile.getAbsolutePath()), 8192);

                    // Only SQUARE_CENTER_CROP changes the bitmap; NONE falls through and keeps the
                    // scaled bitmap.
                    switch (transformation) {
                        case SQUARE_CENTER_CROP:
                            bitmap = cropToSquare(bitmap);
                            break;
                    }

                    // Bitmap.compress writes no EXIF, so the pixels must already be upright;
                    // rotate=true above makes sure of that.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    // The old temporary copy is removed only after compress returns. If anything
                    // throws first, the LocalFile still names the original file, which is what
                    // gets returned.
                    localMediaFile.deleteIfTemporary();
                    localMediaFile.file = managedTempFile.getFile();
                    localMediaFile.isTemporary = true;
                } catch (Exception e) {
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(e, "Unable to pre-scale and rotate image. Returning original ...");
                    } else {
                        Logger.info("Unable to pre-scale and rotate image. Returning original ...");
                    }
                }
            } finally {
                // Runs on both the success path and the swallowed-exception path. bos is still
                // null if the failure came before the stream was opened.
                FileUtils2.closeQuietly(bos);
            }
            return localMediaFile;
        } else {
            String errorMsg = String.format(Locale.getDefault(), "Reading original image failed. URI = %s", photoUri);
            throw new ImageException(errorMsg);
        }
    }

    /**
     * Deletes files in the folder whose names start with "scaledPhoto". Every Throwable is
     * swallowed, including a null array from listFiles, so the cleanup can never stop an image
     * load.
     */
    private static void deleteLeakedScaledPhotos(File folder) {
        try {
            if (folder != null && folder.exists()) {
                // The cast picks the listFiles(FileFilter) overload. PrefixFileFilter implements
                // both FileFilter and FilenameFilter, so the call would be ambiguous without it.
                File[] files = folder.listFiles((FileFilter) new PrefixFileFilter("scaledPhoto"));
                Logger.debug("IMAGE_UTILS found %s leaked scaledPhoto files, cleaning...", files.length);
                for (File file : files) {
                    file.delete(); // don't care if this succeeds or not
                }
            }
        } catch (Throwable ignored){}
    }

    /**
     * Public File entry point. It routes to the Object overload, which also accepts a byte array.
     */
    public static BitmapWithRotation loadOrientedBitmap(File input, int maxWidth, int maxHeight, boolean deleteFileWhenDone) throws ImageException {
        return loadOrientedBitmap((Object)input, maxWidth, maxHeight, deleteFileWhenDone);
    }

    /**
     * Input must be a File or a byte[]; any other type fails the byte[] cast before the try.
     * Decoding uses SMALLER with rotate=false, so the pixels stay in stored orientation and the
     * EXIF rotation is returned beside them for the caller to apply. Byte input has no EXIF read,
     * so its rotation is 0.
     */
    protected static BitmapWithRotation loadOrientedBitmap(Object input, int maxWidth, int maxHeight, boolean deleteFileWhenDone) throws ImageException {
        boolean isFile = input instanceof File;
        File file = isFile ? (File) input : null;
        byte[] bytes = isFile ? null : (byte[]) input;
        Bitmap finalBitmap = null;
        int rotation = 0;
        try {
            if(isFile) {
                rotation = getExifRotation(file.toString());
            }
            finalBitmap = decodeScaledBitmap(input, maxWidth, maxHeight, false, ScaleType.SMALLER);
            int orientationMaxWidth = maxWidth;
            int orientationMaxHeight = maxHeight;
            // A 90 or 270 rotation means the stored image is sideways, so the limits are swapped.
            // With limits 800x600 and rotation 90, the stored bitmap must fit 600x800 so it fits
            // 800x600 once turned.
            if(rotation % 180 != 0) {
                orientationMaxWidth = maxHeight;
                orientationMaxHeight = maxWidth;
            }

            // The GIF path in decodeScaledBitmap ignores the sample size and returns the first
            // frame at full size, so this step can be its only downscale. The factor is the larger
            // ratio: 1200x900 into 600x600 gives max(2.0, 1.5) = 2.0 and becomes 600x450.
            if(finalBitmap.getWidth() > orientationMaxWidth || finalBitmap.getHeight() > orientationMaxHeight) {
                // final scale
                float finalScale = Math.max(finalBitmap.getWidth()/(float)orientationMaxWidth, finalBitmap.getHeight()/(float)orientationMaxHeight);
                int w = (int) (finalBitmap.getWidth() / finalScale);
                int h = (int) (finalBitmap.getHeight() / finalScale);

                // The source and the scaled copy are both in memory for a moment, so a collection
                // is requested before allocating the second one.
                System.gc();
                finalBitmap = Bitmap.createScaledBitmap(finalBitmap, w, h, true);
            }

            if (finalBitmap != null) {
                Logger.debug("prepared BitmapWithOrientation with dimensions: %s %s and orientation %s", finalBitmap.getWidth(), finalBitmap.getHeight(), rotation);
            }
        } catch(Throwable e) {
            final String message;
            if(isFile) {
                message = String.format(Locale.getDefault(), "Exception: Cannot read bitmap %s", file.toString());
            } else {
                message = String.format(Locale.getDefault(), "Exception: Cannot read bitmap from bytes: %d", bytes.length);
            }

            Logger.error(e, message);
            ErrorReporting.report(message, e);

            throw new ImageException();
        } finally {
            // Runs on success and failure alike, so a caller passing true must not touch the file
            // afterwards. Byte input leaves file null, so nothing is deleted.
            if(deleteFileWhenDone && file != null) {
                file.delete();
            }
        }

        return new BitmapWithRotation(finalBitmap, rotation);
    }

    /**
     * Decodes with BIGGER and rotate=true, so the bitmap comes back upright. Each side ends up at
     * least maxDimension when the original is that large. Every failure, including an unresolvable
     * Uri, is logged and reported, then replaced by an ImageException with no message.
     */
    public static Bitmap loadScaledBitmap(Context context, Uri input, int maxDimension) throws ImageException {
        Bitmap finalBitmap;
        LocalFile localFile = null;
        final File file;
        try {
            localFile = new LocalFile(input);
            if (localFile.resolve(context)) {
                file = localFile.file;
            } else {
                // Thrown inside the try, so the catch below reports it and swaps it for a
                // message-less ImageException.
                throw new ImageException("could not read input");
            }
            finalBitmap = decodeScaledBitmap(file, maxDimension, maxDimension, true, ScaleType.BIGGER);
        } catch (Exception e) {
            final String message = String.format(Locale.getDefault(), "Exception: Cannot read bitmap %s", input);
            Logger.error(e, message);
            ErrorReporting.report(message, e);
            throw new ImageException();
        } finally {
            // Releases the LocalFile on every path. The bitmap is already in memory by then, so it
            // does not need the file.
            FileUtils2.releaseLocalFile(localFile);
        }

        return finalBitmap;
    }

    /**
     * Returns {width, height} as displayed after EXIF rotation, without decoding any pixels.
     * Stored 4000x3000 with rotation 90 gives {3000, 4000}. Throws a plain Exception when the Uri
     * cannot be resolved to a file.
     */
    public static int[] getImageDimensions(Context context, Uri uri) throws Exception {
        final LocalFile localFileHelper = new LocalFile(uri);
        final File bitmapFile;
        if (localFileHelper.resolve(context)) {
            bitmapFile = localFileHelper.file;
        } else {
            throw new Exception("cannot make file safe");
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This stream is closed once the bounds are read.
        FileInputStream boundsStream = new FileInputStream(bitmapFile);
        try {
            BitmapFactory.decodeStream(boundsStream, null, opts);
        } finally {
            FileUtils2.closeQuietly(boundsStream);
        }

        boolean isHorizontalOrientation;
        // The bounds decode ignores EXIF, so the orientation is read from the file path
        // separately.
        int rotation = getExifRotation(bitmapFile.getAbsolutePath());
        isHorizontalOrientation = rotation%180 == 0;
        // Rotations of 0 and 180 keep the stored order; 90 and 270 swap width and height.
        return new int[]{(isHorizontalOrientation) ? opts.outWidth : opts.outHeight, (isHorizontalOrientation) ? opts.outHeight : opts.outWidth};
    }

    /**
     * Decodes in two passes, bounds first and then pixels, from a File or a byte[]. Only a File
     * gets its EXIF read, so byte input has rotation 0. Either returns a non-null bitmap or throws
     * ImageException. An OutOfMemoryError is retried at half the resolution, while any other
     * decode failure ends at once.
     */
    private static Bitmap decodeScaledBitmap(Object input, int maxWidth, int maxHeight, boolean rotate, ScaleType scaleType) throws ImageException {
        boolean isFile = input instanceof File;
        File file = isFile ? (File) input : null;
        byte[] bytes = isFile ? null : (byte[]) input;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        int rotation = 0;
        if(isFile) {
            rotation = getExifRotation(file.toString());
        }

        InputStream is = null;
        BufferedInputStream bis = null;

        try {
            //get bitmap dimensions
            try {
                // Only outWidth, outHeight and outMimeType are filled here; no pixel memory is
                // allocated.
                opts.inJustDecodeBounds = true;
                if(!isFile) {
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                } else {
                    is = new FileInputStream(file);
                    bis = new BufferedInputStream(is, 8192);
                    BitmapFactory.decodeStream(bis, null, opts);
                }
            } catch(Exception e) {
                if (isFile) {
                   throw new ImageException(String.format(Locale.getDefault(), "Unable to decode image dimensions. File = %s", file), e);
                } else {
                   throw new ImageException(String.format(Locale.getDefault(), "Unable to decode image dimensions. bytes length = %d", bytes.length), e);
                }
            } finally {
                FileUtils2.closeQuietly(bis);
                FileUtils2.closeQuietly(is);
            }

            final int origWidth = opts.outWidth;
            final int origHeight = opts.outHeight;
            final String mimeType = opts.outMimeType;

            int realMaxWidth;
            int realMaxHeight;
            // As in loadOrientedBitmap, the limits are swapped for sideways images, so the sample
            // size is measured against the stored axes.
            if(rotation%180 == 0) {
                realMaxWidth = maxWidth;
                realMaxHeight = maxHeight;
            } else {
                realMaxHeight = maxWidth;
                realMaxWidth = maxHeight;
            }

            //calculate scale
            int scale = calculateSampleSize(origWidth, origHeight, realMaxWidth, realMaxHeight, scaleType);

            FileUtils2.closeQuietly(bis);
            FileUtils2.closeQuietly(is);

            //decode bitmap
            Bitmap finalBitmap = null;
            // Each OutOfMemoryError doubles the scale and tries again, as long as both sides at
            // the new scale are still above 480. For 4000x3000 starting at 2: a failure gives 4
            // (1000x750, retry). Another failure gives 8 (500x375), where 375 stops the loop and
            // the error at the end is thrown.
            do {
                try {
                    // The options object is reused from the bounds pass, so the flag must be
                    // cleared, or the decode would return no bitmap.
                    opts.inJustDecodeBounds = false;
                    opts.inSampleSize = scale;
                    opts.inPurgeable = true;
                    // GIFs go through GifDecoder and keep only the first frame. The options,
                    // including inSampleSize, are not used on this path.
                    if(TextUtils.equals(mimeType, "image/gif")) {
                        //decode gif bitmap
                        try {
                            if (!isFile) {
                                bis = new BufferedInputStream(new ByteArrayInputStream(bytes));
                            } else {
                                is = new FileInputStream(file);
                                bis = new BufferedInputStream(is);
                            }
                            final GifDecoder gifDecoder = new GifDecoder();
                            final int status = gifDecoder.read(bis);
                            // a status of 0 means the gif was decoded
                            if (status == 0) {
                                finalBitmap = gifDecoder.getFirstFrame();
                            } else {
                                throw new IOException("failed to decode the gif");
                            }
                        } finally {
                            FileUtils2.closeQuietly(bis);
                            FileUtils2.closeQuietly(is);
                        }
                    } else {
                        if(!isFile) {
                            finalBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                        } else {
                            try {
                                is = new FileInputStream(file);
                                bis = new BufferedInputStream(is);
                                finalBitmap = BitmapFactory.decodeStream(bis, null, opts);
                            } finally {
                                FileUtils2.closeQuietly(bis);
                                FileUtils2.closeQuietly(is);
                            }
                        }
                    }
                    // A null from the decoder means unreadable data, not low memory. The
                    // IOException lands in the Throwable branch below and ends the loop instead of
                    // retrying.
                    if (finalBitmap == null) {
                        throw new IOException("failed to decode the bitmap");
                    }
                    Logger.debug("Successfully decoded %d x %d bitmap using scale = %d", origWidth, origHeight, scale);
                } catch (OutOfMemoryError oom) {
                    Logger.info("OutOfMemoryError: Cannot decode bitmap -- original dimensions = %d x %d, scale = %d, attempting to downsample even more ...", origWidth, origHeight, scale);
                    System.gc();

                    // Doubling keeps the sample size a power of two, which is what BitmapFactory
                    // uses.
                    scale *= 2;
                } catch (Throwable e) {
                    if (isFile) {
                        throw new ImageException(String.format(Locale.getDefault(), "Unable to decode image. File = %s", file), e);
                    } else {
                        throw new ImageException(String.format(Locale.getDefault(), "Unable to decode image. bytes length = %d", bytes.length), e);
                    }
                } finally {
                    FileUtils2.closeQuietly(bis); // just to be safe ...
                    FileUtils2.closeQuietly(is);
                }
            } while (finalBitmap == null && origWidth/scale > 480 && origHeight / scale > 480);

            if(finalBitmap != null) {
                // Only a positive rotation with rotate=true creates the rotated copy. For 90 and
                // 270 its width and height are swapped.
                if(rotate && rotation > 0) {
                    try {
                        Matrix rotationM = new Matrix();
                        rotationM.postRotate(rotation);

                        finalBitmap = Bitmap.createBitmap(finalBitmap, 0, 0, finalBitmap.getWidth(), finalBitmap.getHeight(), rotationM, true);
                    } catch(OutOfMemoryError e) {
                        System.gc();
                        CrashHandler.install();
                        throw new ImageException("Unable to rotate bitmap", e);
                    }
                }

                return finalBitmap;
            } else {
                // Reached only when the last attempt also ran out of memory and the 480 floor
                // stopped the retries.
                final String errorMessage = String.format(Locale.getDefault(), "Unable to decode bitmap due to repeated OutOfMemoryErrors -- original dimensions = %d x %d, scale = %d", origWidth, origHeight, scale);
                Logger.warn(errorMessage);
                CrashHandler.install();
                ErrorReporting.report(errorMessage);
                throw new ImageException(errorMessage);
            }
        } finally {
            FileUtils2.closeQuietly(bis);
            FileUtils2.closeQuietly(is);
        }
    }

    /**
     * Reads the orientation field that readExifData fills; a readable file yields 0, 90, 180 or
     * 270.
     */
    public static int getExifRotation(String imagePath){
        return readExifData(imagePath).orientation;
    }

    /**
     * Maps the EXIF orientation tag to degrees and copies the four GPS tags as raw attribute
     * strings, which are null when absent. If the file cannot be opened the IOException is only
     * logged, and the returned object has no fields set by this method.
     */
    public static ExifGpsWriter readExifData(String imagePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
            Logger.error(e,"cannot read exif");
        }

        ExifGpsWriter exifGpsWriter = new ExifGpsWriter();
        if (exif != null) {
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            int rotate = 0;
            // A missing tag, normal orientation and the mirrored or transposed values all leave
            // rotate at 0.
            if (exifOrientation != -1) {
                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }
            }
            exifGpsWriter.orientation = rotate;
            exifGpsWriter.latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            exifGpsWriter.latitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            exifGpsWriter.longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            exifGpsWriter.longitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
        }
        return exifGpsWriter;
    }

    /**
     * Returns a power-of-two sample size for BitmapFactory, taken as the larger of the width and
     * height factors for SMALLER, the smaller for BIGGER. BIGGER keeps each side at or above its
     * max. SMALLER halves until each side is at or below its max. A max of zero or less makes the
     * BIGGER loop never end.
     */
    public static int calculateSampleSize(int origWidth, int origHeight, int maxWidth, int maxHeight, ScaleType scaleType) {
        int wScale=1, hScale=1, scale=1;
        int scaledWidth = origWidth, scaledHeight = origHeight;

        // Example with limits 1024x1024 and a 3000x2000 image. SMALLER halves the width to 750
        // (factor 4) and the height to 1000 (factor 2), and takes 4 for 750x500. BIGGER stops the
        // width at 1500 (factor 2) and never halves the height (factor 1), and takes 1 for full
        // 3000x2000.
        while((scaledWidth/2) >= maxWidth || (scaledWidth > maxWidth && scaleType == ScaleType.SMALLER)) {
            wScale *= 2;
            scaledWidth /= 2;
        }

        while((scaledHeight/2) >= maxHeight || (scaledHeight > maxHeight && scaleType == ScaleType.SMALLER)) {
            hScale *= 2;
            scaledHeight /= 2;
        }

        // SMALLER takes the larger factor and BIGGER the smaller, so with BIGGER neither side falls
        // below its max.
        scale = scaleType == ScaleType.BIGGER ? Math.min(wScale, hScale) : Math.max(wScale, hScale);

        // The logged scaled sizes come from each axis loop separately, not from the chosen factor.
        Logger.debug("Original dimensions = %d x %d, Max dimensions = %d %d, Scale = %d, scaled dimensions: %d, %d", origWidth, origHeight, maxWidth, maxHeight, scale, scaledWidth, scaledHeight);

        return scale;
    }

    /**
     * Walks a view tree depth-first and clears drawable callbacks, so drawables stop referring
     * back to the views. It also cancels pending image loads on ImageViews. Null is ignored.
     */
    public static void recycleView(View v) {
        if (v == null) {
            return;
        }

        if (v.getBackground() != null) {
            v.getBackground().setCallback(null);
        }

        if(v instanceof ImageView) {
            ImageView imageView = (ImageView)v;
            if(imageView.getDrawable() != null) {
                imageView.getDrawable().setCallback(null);
                // The pending load is cleared only when the ImageView already has a drawable.
                HttpCachedImageLoader.clearTag(imageView);
            }
        }

        if(v instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar)v;

            if(progressBar.getProgressDrawable() != null) {
                progressBar.getProgressDrawable().setCallback(null);
            }

            if(progressBar.getIndeterminateDrawable() != null) {
                progressBar.getIndeterminateDrawable().setCallback(null);
            }
        }

        if (v instanceof ViewGroup) {
            // List views are not walked through getChildAt. Instead, reclaimViews hands over their
            // views, which are then recycled recursively.
            if (v instanceof AbsListView) {
                // The list from Lists.newArrayList() receives the views that AbsListView.reclaimViews gives up,
                // so they are recycled too.
                List<View> reusableViews = Lists.newArrayList();
                ((AbsListView) v).reclaimViews(reusableViews);
                if (reusableViews != null) {
                    for (View reusableView : reusableViews) {
                        recycleView(reusableView);
                    }
                }
            } else {
                // The child count is read again on each iteration, so the walk follows the group
                // as it stands at that moment.
                for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++) {
                    recycleView(((ViewGroup)v).getChildAt(i));
                }
            }
        }
    }

    /**
     * Drops the image view's pending load and its picture, so a recycled view shows nothing until
     * it is bound again. Null input is ignored.
     */
    public static void clearImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        HttpCachedImageLoader.clearTag(imageView);
        imageView.setImageResource(0);
    }

    /**
     * Starts the save and returns at once. The file is fetched through HttpDiskCache and handed to
     * a SaveImageListener built with the same activity, name and quiet flag. The "saving" toast is
     * shown before the fetch, unless quiet is set.
     */
    public static void saveImageToGallery(Activity activity, String imageUrl, String photoName, boolean quiet) {
        // isNotBlank is false for null, empty and whitespace-only names, so each of these gets a
        // timestamp name.
        if(!StringUtils.isNotBlank(photoName)) {
            photoName = generateImageName();
        }

        if(!quiet) {
            ToastHelper.showResource(R.string.save_media_saving_photo_to_gallery);
        }

        HttpDiskCache.getInstance().getFile(imageUrl, null, new SaveImageListener(activity, photoName, quiet));
    }

    /**
     * Method that checks for a valid animated gif in case of a gif and returns a valid playable uri
     * @param uri The source gif uri
     * @param showToastOnFailure Param to decide whether to notify the user in case of size limit exceed
     * @return A playable gif uri
     */
    public static Uri resolveGifUri(Uri uri, boolean showToastOnFailure) {
        // Returns a file Uri for a local copy only when the source is a GIF whose frames
        // GifDecoder can read; otherwise it returns null. Content Uris are checked by MIME type
        // and reported size, then copied to a managed temp file. Other schemes are resolved to a
        // path and checked by decoding bounds. Every Throwable is swallowed, so a bad Uri yields
        // null.
        Uri gifUri = null;
        if(uri == null) {
            return null;
        }

        try {
            File localFile = null;
            boolean isGif = false;

            // A Uri with no scheme makes getScheme return null. The resulting exception is caught
            // by the outer Throwable handler, which leaves gifUri null.
            if(uri.getScheme().equalsIgnoreCase("content")) {
                try {
                    //directly check mime type and size
                    final String mime_type = App.getAppContext().getContentResolver().getType(uri);
                    if(mime_type != null && ("image/gif".equalsIgnoreCase(mime_type) || "image/*".equalsIgnoreCase(mime_type))) {
                        isGif = true;
                    }

                    if(isGif) {
                        Cursor returnCursor =
                                App.getAppContext().getContentResolver().query(uri, null, null, null, null);

                        try {
                            if (returnCursor != null && returnCursor.moveToFirst()) {
                                int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                                // When the provider reports no size column, the size check is
                                // skipped and the content is copied anyway.
                                if (sizeIndex >= 0) {
                                    long size = returnCursor.getLong(sizeIndex);
                                    // The cap is 20971520 bytes, and a size equal to it already
                                    // counts as too big. The non-content branch below uses the
                                    // same rule.
                                    if (size >= 20971520L) {
                                        Logger.debug("size exceeds capacity %s, size = %d", uri.toString(), size);
                                        //mime_type is gif, display the toast
                                        if (showToastOnFailure) {
                                            ToastHelper.showResource(R.string.max_gif_size_exceeded);
                                        }
                                        return null;
                                    } else {
                                        Logger.debug("size not exceeds capacity %s, size = %d", uri.toString(), size);
                                    }
                                }
                            }
                        } finally {
                            if (returnCursor != null) {
                                returnCursor.close();
                            }
                        }
                    }

                    // copy the content to a temp file
                    final String filePath = uri.getLastPathSegment();
                    // A non-GIF name takes the text after the last dot, so "IMG_1.PNG" gives
                    // "PNG". A name with no dot uses the whole segment, since lastIndexOf returns
                    // -1.
                    final String extension = isGif ? "gif" : filePath.substring(filePath.lastIndexOf(".") + 1);
                    final ManagedTempFileUtil.ManagedTempFile tempFile = ManagedTempFileUtil.getInstance().createTempFileOfType(extension, 24*60*60*1000);
                    FileUtils2.copyUriToPath(App.getAppContext(), uri, tempFile.getAbsolutePath());

                    localFile = tempFile.getFile();
                } catch (Exception e) {
                    //failed to decode file
                    return null;
                }
            } else {
                // Non-content Uris point straight at a file. GIF detection here relies on the MIME
                // type the decoder reports from the bounds.
                localFile = new File(UriPathResolver.resolve(App.getAppContext(), uri));

                final String imageMime = getImageMimeType(localFile.getAbsolutePath());
                isGif = "image/gif".equalsIgnoreCase(imageMime);
                if(isGif && localFile.exists()) {
                    final long size = localFile.length();
                    if (size >= 20971520L) {
                        Logger.debug("size exceeds capacity %s, size = %d", uri.toString(), size);
                        //mime_type is gif, display the toast
                        if (showToastOnFailure) {
                            ToastHelper.showResource(R.string.max_gif_size_exceeded);
                        }
                        return null;
                    } else {
                        Logger.debug("size not exceeds capacity %s, size = %d", uri.toString(), size);
                    }
                }
            }

            //check for existence and also assert that it is a gif
            boolean isValidGif = false;
            FileInputStream is = null;
            BufferedInputStream bis = null;
            // A missing file or a non-GIF skips decoding, and gifUri stays null.
            if(localFile.exists() && isGif) {
                try {
                    is = new FileInputStream(localFile);
                    bis = new BufferedInputStream(is);
                    isValidGif = new GifDecoder().readFrames(bis) ;
                    if (isValidGif) {
                        gifUri = Uri.fromFile(localFile);
                    }
                } catch (Exception e) {
                    //failed to decode bitmap
                } finally {
                    FileUtils2.closeQuietly(bis);
                    FileUtils2.closeQuietly(is);
                }
            }
        } catch (Throwable ignored) {
        }

        return gifUri;
    }

    public static String getImageMimeType(String fullImagePath) {
        try {
            File sourceFile = new File(Uri.parse(fullImagePath).getPath());
            if (sourceFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
                return options.outMimeType;
            }
        } catch (Exception ignored) {}
        return "";
    }

    /**
     * Returns true only when the file exists, is under 20971520 bytes, decodes as "image/gif" and
     * GifDecoder reads its frames. The toast is shown only for the oversize case; other failures
     * just return false.
     */
    public static boolean isAnimatedGifWithinLimit(String fullImagePath, boolean showToastOnFailure) {
        try {
            BufferedInputStream bis = null;
            FileInputStream is = null;
            File sourceFile = new File(Uri.parse(fullImagePath).getPath());
            if (sourceFile.exists()) {
                if (sourceFile.length() < 20971520L) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
                    if ("image/gif".equalsIgnoreCase(options.outMimeType)) {
                        try {
                            is = new FileInputStream(new File(sourceFile.getAbsolutePath()));
                            bis = new BufferedInputStream(is);
                            return new GifDecoder().readFrames(bis);
                        } catch (Exception e) {
                            //-- cannot decode file
                        } finally {
                            FileUtils2.closeQuietly(bis);
                            FileUtils2.closeQuietly(is);
                        }
                    }
                } else {
                    if (showToastOnFailure) {
                        ToastHelper.showResource(R.string.max_gif_size_exceeded);
                    }
                }
            }
        } catch (Exception e) {
            //failed to decode bitmap
        }
        return false;
    }

    /**
     * The stamp has minute resolution, so calls within the same minute produce the same name.
     */
    public static String generateImageName(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm", Locale.getDefault());
        return "Photokeep_" + sdf.format(new Date());
    }

    /**
     * Passes temporary=false, so the saved copy goes to the public folder and is registered with
     * MediaStore.
     */
    public static Uri saveImageFile(Context context, File imageFile, String imageName) throws Exception {
        return saveImageFile(context, imageFile, imageName, false);
    }

    /**
     * Only the path part of the Uri is used, so the file at that path is deleted only if it
     * exists. Any exception is swallowed.
     */
    public static void deleteUriFile(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            File file = new File(uri.getPath());
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            //-- no op
        }
    }

    /**
     * With removeAll, every entry in the temp folder is deleted. Otherwise only entries last
     * modified before the cutoff are deleted. Failed deletions, such as non-empty subfolders, are
     * ignored, and exceptions are only logged.
     */
    public static void clearTempImages(boolean removeAll) {
        try {
            File dir = getTempPhotosDirectory();
            if (dir != null && dir.isDirectory() && dir.exists()) {
                File[] files;
                if (removeAll) {
                    // A null filter makes listFiles return every entry.
                    files = dir.listFiles((FileFilter)null);
                } else {
                    // list all files older than 1 day
                    AgeFileFilter ageFilter = new AgeFileFilter(System.currentTimeMillis() - 24 * 3600 * 1000);
                    FileFilter fileFilter = FileFilterUtils.and(ageFilter);
                    files = dir.listFiles(fileFilter);
                }
                for (File file : files) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            Log.e("file clear exception", "cannot clear temp image folder : " + e);
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG with a millisecond timestamp name straight into the
     * target folder, then hands it to saveImageFile. The file is already in that folder, so no
     * copy is made. A temporary save returns its Uri at once. A permanent save renames it to
     * "<name>.jpg.jpg" and registers that file.
     */
    public static Uri saveBitmapAsImage(Context context, Bitmap finalBmp, String imageName, boolean temporary) throws Exception {
        File imageDirectory = temporary ? getTempPhotosDirectory() : getAppPhotosDirectory();
        if (StringUtils.isBlank(imageName)) {
            imageName = ImageUtils.generateImageName();
        }
        File image = new File(imageDirectory.getPath() + File.separator + "photokeep_sleep_" + System.currentTimeMillis() + ".jpg");
        writeBitmapToFile(finalBmp, image);
        return ImageUtils.saveImageFile(context, image, imageName, temporary);
    }

    /**
     * Copies the file into the public or temp folder unless a file with that name already exists
     * there. It then appends ".jpg" to the name ("abc" becomes "abc.jpg", "abc.jpg" becomes
     * "abc.jpg.jpg"). Temporary saves return a file Uri. Permanent saves insert a MediaStore row
     * and return its content Uri. The display title comes from imageName, or a timestamp when it
     * is blank.
     */
    public static Uri saveImageFile(Context context, File imageFile, String imageName, boolean temporary) throws Exception {
        File imageDirectory = temporary ? getTempPhotosDirectory() : getAppPhotosDirectory();
        if (StringUtils.isBlank(imageName)) {
            imageName = generateImageName();
        }
        File savedPhoto = new File(imageDirectory, imageFile.getName());
        // When the name already exists, a temporary save returns the existing file without
        // copying. A permanent save goes on and renames the existing file.
        if (!savedPhoto.exists()) {
            FileUtils.copyFileToDirectory(imageFile, imageDirectory);
        } else if (temporary) {
            return Uri.fromFile(savedPhoto);
        }
        File destination = new File(imageDirectory, imageFile.getName());
        if (destination.exists()) {
            File file = new File(imageDirectory, imageFile.getName() + ".jpg");
            // If the rename fails, the copy is deleted before throwing, so no unregistered file is
            // left under the plain name.
            if (!destination.renameTo(file)) {
                destination.delete();
                throw new Exception("could not add .jpg extension to file");
            }
            if (temporary) {
                return Uri.fromFile(file);
            } else {
                ContentValues values = new ContentValues(8);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // The name is passed through HtmlSpanner.toSpannedText and flattened with
                // toString, so the title and display name hold its plain text.
                values.put(MediaStore.Images.Media.TITLE, HtmlSpanner.toSpannedText(imageName).toString());
                values.put(MediaStore.Images.Media.DISPLAY_NAME, HtmlSpanner.toSpannedText(imageName).toString());
                values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, imageDirectory.getName());
                // The bucket id is the hash of the folder path string, so every photo saved to the
                // same folder gets the same bucket.
                values.put(MediaStore.Images.Media.BUCKET_ID, imageDirectory.toString().hashCode());
                values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                // DATA points MediaStore at the renamed file's absolute path. A null Uri from
                // insert is turned into an exception.
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    throw new Exception("Could not save image to Media Store");
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                return uri;
            }
        } else {
            throw new Exception("could not copy file to photokeep photos directory");
        }
    }

    public static File getAppPhotosDirectory() throws Exception {
        // Created one level deep with mkdir under the external storage root. A missing root or
        // refused write throws instead of returning a folder that does not exist.
        File mediaDir = new File(Environment.getExternalStorageDirectory(), "Photokeep");
        if (!mediaDir.exists()) {
            if (!mediaDir.mkdir()) {
                throw new Exception("could not create photokeep media folder!");
            }
        }
        return mediaDir;
    }

    public static File getTempPhotosDirectory() throws Exception {
        // Same creation rule as getAppPhotosDirectory, for the temp folder used by temporary saves
        // and clearTempImages.
        File mediaDir = new File(Environment.getExternalStorageDirectory(), "Photokeep_Temp");
        if (!mediaDir.exists()) {
            if (!mediaDir.mkdir()) {
                throw new Exception("could not create photokeep media folder!");
            }
        }
        return mediaDir;
    }

    /**
     * Draws the source through a color matrix that sets R, G and B each to the same weighted sum
     * of the input channels. Pure red (255,0,0) becomes about 76 in every channel. The target is
     * RGB_565, so the result has no alpha channel.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        float[] tran = new float[] {
                0.3f, 0.59f, 0.11f, 0, 0,
                0.3f, 0.59f, 0.11f, 0, 0,
                0.3f, 0.59f, 0.11f, 0, 0,
                0, 0, 0, 1, 0
        };
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(tran);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    public static void writeBitmapToFile(Bitmap bitmap, File bitmapFile) throws IOException {
        // Null input throws before any stream is opened, so no empty file is created.
        if(bitmapFile == null || bitmap == null) {
            throw new IOException("Bitmap or destination File is null");
        }
        FileOutputStream out = new FileOutputStream(bitmapFile);
        try {
            // Quality 100 JPEG. The stream is closed in finally even when compress or flush
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Returns the managed temp file even when compress reports failure, which is only reported.
     * Returns null if creating or writing the file throws.
     */
    public static ManagedTempFileUtil.ManagedTempFile saveVideoThumbnail(Bitmap bitmap) {
        FileOutputStream outStream = null;
        try {

            ManagedTempFileUtil.ManagedTempFile managedTempFile = ManagedTempFileUtil.getInstance().createTempFileOfType("jpg", 72*60*60*1000);
            File thumbFile = managedTempFile.getFile();

            outStream = new FileOutputStream(thumbFile);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)) {
                ErrorReporting.report("Couldn't create thumbnail for video");
            }
            return managedTempFile;
        } catch (Throwable e1) {
            ErrorReporting.report("Couldn't create thumbnail for video", e1);
        } finally {
            FileUtils2.closeQuietly(outStream);
        }

        return null;
    }

    /**
     * Copies a bitmap's pixels through a memory-mapped file in the external storage root into a
     * newly allocated bitmap of the same size and config. forceGC requests a collection between
     * the two steps. If an IOException occurs, the source bitmap itself is returned.
     */
    public static Bitmap copyBitmapViaMappedFile(Bitmap bitmap, boolean forceGC) {
        Bitmap bitmapCopy = bitmap;
        File tempFile = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");
        RandomAccessFile memoryMappedFile = null;
        try {
            memoryMappedFile = new RandomAccessFile(tempFile, "rw");
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap.Config conf = bitmap.getConfig(); // see other conf types
            // The mapping is rowBytes times height; a 100x50 ARGB_8888 bitmap needs 400 * 50 =
            // 20000 bytes.
            MappedByteBuffer mappedByteBuffer = memoryMappedFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, bitmap.getRowBytes() * height);
            bitmap.copyPixelsToBuffer(mappedByteBuffer);
            if(forceGC)
                System.gc();

            bitmapCopy = Bitmap.createBitmap(width, height, conf);
            // copyPixelsToBuffer advanced the position, so it must be rewound before reading the
            // same bytes back.
            mappedByteBuffer.position(0);
            bitmapCopy.copyPixelsFromBuffer(mappedByteBuffer);
            memoryMappedFile.getChannel().close();
            memoryMappedFile.close();
            tempFile.delete();
            return bitmapCopy;
        }
        catch(FileNotFoundException e) {
            e.printStackTrace();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
        finally {
            if (memoryMappedFile != null) {
                try {
                    memoryMappedFile.close();
                } catch (IOException ignored) {
                }
            }
            // Runs on every path, so the temp file never outlives the call.
            tempFile.delete();
        }

        return bitmapCopy;
    }

    /**
     * Scales to the max width first and falls back to the max height if the height still
     * overflows; it never enlarges. For 1600x1200 into 800x400, width scaling gives 800x600, which
     * is too tall, so height scaling gives round(1600 * 400/1200) = 533, i.e. 533x400.
     */
    public static int[] fitWithinBounds(int originalWidth, int originalHeight, int maxWidth, int maxHeight) {
        int[] scaledPreferredWidth = scaleToWidth(originalWidth, originalHeight, maxWidth);

        if(scaledPreferredWidth[1] > maxHeight) {
            //Preferred width results in
            //height more than max height
            //Scale the Final Bitmap height to max height
            scaledPreferredWidth = scaleToHeight(originalWidth, originalHeight, maxHeight);
        }
        return scaledPreferredWidth;
    }

    /**
     * Keeps the aspect ratio with a rounded height. For 1000x750 at width 400 the factor is 0.4,
     * giving 400x300. A width at or above the original returns the original size.
     */
    public static int[] scaleToWidth(final int originalWidth, final int originalHeight, final int width) {
        if(width >= originalWidth) {
            //the bitmap is already smaller. do nothing
            return new int[]{originalWidth, originalHeight};
        }

        //scale is a number between 0(exclusive) and 1(exclusive)
        final float scale = (float)width/(float)originalWidth;
        final int scaledHeight = Math.round(originalHeight * scale);

        return new int[]{width, scaledHeight};
    }

    /**
     * Mirror of scaleToWidth. For 1000x750 at height 300 the factor is 0.4, giving 400x300.
     */
    public static int[] scaleToHeight(final int originalWidth, final int originalHeight, final int height) {
        if(height >= originalHeight) {
            //the bitmap is already smaller. do nothing
            return new int[]{originalWidth, originalHeight};
        }

        //scale is a number between 0(exclusive) and 1(exclusive)
        final float scale = (float)height/(float)originalHeight;
        final int scaledWidth = Math.round(originalWidth * scale);

        return new int[]{scaledWidth, height};
    }

    /**
     * Center-crops to a square with the length of the shorter side. For 1000x600 the crop starts
     * at x = 500 - 300 = 200 and is 600x600. A square input is returned as the same instance.
     */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        Bitmap finalBitmap = null;

        if(bitmap.getWidth() == bitmap.getHeight()) {
            finalBitmap = bitmap;
        } else if(bitmap.getWidth() > bitmap.getHeight()) {
            finalBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
        } else {
            finalBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
        }

        Logger.debug("Original image dimensions = %d x %d, Cropped image dimensions = %d x %d", bitmap.getWidth(), bitmap.getHeight(), finalBitmap.getWidth(), finalBitmap.getHeight());

        return finalBitmap;
    }

    /**
     * Shows the progress dialog before the fetch starts. Photo and place moments fetch the
     * original photo URL, and every other type fetches the video URL. The fetched file goes to a
     * SaveMomentMediaListener along with the dialog helper.
     */
    public static void downloadMomentPhoto(Activity callingActivity,Moment moment) {
        final ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(callingActivity, "", callingActivity.getString(R.string.dialog_downloading), true, false, null);
        progressDialogHelper.showProgress();

        final String url;
        if(moment.type == Moment.MomentType.photo || moment.type == Moment.MomentType.place) {
            url = moment.getPhotoForDisplay().photo.getOriginalUrl();
        } else {
            url = moment.getVideoForDisplay().video.getUrl();
        }
        HttpDiskCache.getInstance().getFile(url, null, new SaveMomentMediaListener(progressDialogHelper, moment));
    }

    /**
     * Checked exception for image failures. The no-argument form is thrown after the real cause
     * has already been logged and reported.
     */
    public static class ImageException extends Exception {
        public ImageException() {
            super();
        }

        public ImageException(String message) {
            super(message);
        }

        public ImageException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * SMALLER downsamples until both sides are at or below the limits. BIGGER stops while both
     * sides are still at or above them.
     */
    public enum ScaleType {
        SMALLER, BIGGER
    }

    /**
     * Read only by loadScaledImage. SQUARE_CENTER_CROP applies cropToSquare after scaling, and
     * NONE leaves the bitmap as is.
     */
    public enum Transformation {
        NONE, SQUARE_CENTER_CROP;
    }
}
