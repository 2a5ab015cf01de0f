/*
 * Keeps one captured or library-picked media item and renders edited bitmaps from it. saveMedia
 * first writes a photo to a cache file: from a URI it is copied and its EXIF orientation read
 * back; from a camera frame it is decoded, aspect-cropped, mirrored and rewritten as JPEG.
 * setCropAspectRatio stores a fractional crop, and renderBitmap reloads the file scaled and
 * rotated, then applies, chosen by bit flags, the FilterGraph, GPU effects, crop and stickers. For
 * video, setSource, loadMediaInfo and setTrimRange record URI, size, duration and trim. release
 * deletes temp files and resets stickers, effects, crop, mirroring, trim and sizes for reuse.
 */
package com.path.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.kakao.fotocell.corinne.FilterEngine;
import com.kakao.fotocell.corinne.core.FilterGraph;
import com.path.base.App;
import com.path.base.activities.camera.MediaSourceType;
import com.path.base.util.ExifGpsWriter;
import com.path.base.util.GifDecoder;
import com.path.base.util.ImageUtils;
import com.path.base.util.ImageUtils.ScaleType;
import com.path.camera.effects.BrightnessEffect;
import com.path.camera.effects.ContrastEffect;
import com.path.camera.effects.PhotoEffect;
import com.path.camera.effects.SharpenEffect;
import com.path.common.util.FileUtils2;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.video.inline.VideoFrameExtractor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class CapturedMedia {
    /**
     * Receives onFilterChanged from setFilter and onEffectsUpdated from release, and is handed to
     * every effect and the sticker manager; release calls it without a null check.
     */
    private CaptureListener listener;
    /**
     * Cache copy of the photo; while null, renderBitmap returns null and setCropAspectRatio does
     * nothing.
     */
    private File photoFile;
    /**
     * Only its orientation is read here; for URI sources it comes from the file's EXIF, for camera
     * frames from the caller.
     */
    private ExifGpsWriter photoInfo;
    private Uri sourceUri;
    private Uri outputUri;
    /**
     * Low-quality render reused across renderBitmap calls; a full-quality render drops it, and a
     * recycled one is reloaded.
     */
    private Bitmap cachedBitmap;
    /**
     * Read by saveMedia to flip the frame, so it must be set before the frame is saved.
     */
    private boolean mirrored;

    // cached bounds
    private long duration;
    private int width;
    private int height;

    private FilterGraph filter = null;
    /**
     * Fixed brightness, contrast and sharpen effects; their GPU filters are grouped in this order.
     */
    private List<? extends PhotoEffect> filters;

    /**
     * Drawn last in renderBitmap, scaled by rendered width over viewWidth.
     */
    private StickerManager stickerLayer;
    /**
     * The sticker scale divides by this, so setViewSize must run before stickers are rendered.
     */
    private int viewWidth;
    private int viewHeight;

    private AspectRatio aspectRatio;
    /**
     * Null means no crop; the rect holds left, top, right and bottom insets as fractions of the
     * rotated image.
     */
    private CropState cropState;
    /**
     * Sentinel returned when no effect yields a GPU filter; renderBitmap compares against it by
     * identity to skip the GPU pass.
     */
    public final static GPUImageFilter EMPTY_FILTER = new GPUImageFilter();
    /**
     * Larger display side in pixels, used as both target bounds for subsampling when loading the
     * photo.
     */
    private final int maxDimension;
    /**
     * Null means no suffix; a set value is appended to the temp file name, letting instances write
     * to different cache files.
     */
    private Integer fileSuffix;

    /**
     * -1 means unset; getEffectiveDuration only honours the trim when start is at least 0 and end
     * is positive and greater than start.
     */
    private long trimStartMs = -1;
    private long trimEndMs = -1;

    /**
     * Decides whether release deletes the source file: only camera sources are deleted.
     */
    private MediaSourceType sourceType;

    public CapturedMedia(Context context, CaptureListener listener) {
        this.listener = listener;
        this.filters = Lists.newArrayList(new PhotoEffect[]{new BrightnessEffect(context, listener), new ContrastEffect(context, listener), new SharpenEffect(context, listener)});
        this.stickerLayer = new StickerManager(listener);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a 1080x1920 display gives 1920.
        this.maxDimension = Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Only affects files saved after this call, since the name is chosen inside saveMedia.
     */
    public void setFileSuffix(int fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public void setStickerLayer(StickerManager stickerLayer) {
        this.stickerLayer = stickerLayer;
    }

    /**
     * Records the URI only; nothing is copied, and a camera source file is later deleted by
     * release.
     */
    public void setSource(Uri uri, boolean fromLibrary) {
        this.sourceType = fromLibrary ? MediaSourceType.CHOSEN_FROM_LIBRARY : MediaSourceType.TAKEN_FROM_CAMERA;
        this.sourceUri = uri;
    }

    public Uri getSourceUri() { return sourceUri; }

    public void setOutputUri(Uri outputUri) {
        this.outputUri = outputUri;
    }

    public Uri getOutputUri() {
        return outputUri;
    }

    /**
     * Fills the cached bounds from the source through VideoFrameExtractor. On any Throwable it
     * logs, and fields assigned before the failure keep their new values while later ones keep old
     * values; the extractor is released either way.
     */
    public void loadMediaInfo() {
        if (sourceUri != null) {
            final VideoFrameExtractor extractor = new VideoFrameExtractor();
            try {
                extractor.setDataSource(App.getAppContext(), sourceUri);
                width = extractor.getWidth();
                height = extractor.getHeight();
                duration = extractor.getDuration();
            } catch (Throwable t) {
                Logger.error(t);
            } finally {
                extractor.release();
            }
        } else {
            height = 0;
            width = 0;
            duration = 0;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Example: trim 1000 to 4000 ms gives 3000; start -1, end 0, or end not after start falls back
     * to the full duration.
     */
    public long getEffectiveDuration() {
        if (trimStartMs >= 0 && trimEndMs > 0 && trimEndMs > trimStartMs) {
            return trimEndMs - trimStartMs;
        } else {
            return duration;
        }
    }

    /**
     * No validation happens here; an invalid range just makes getEffectiveDuration fall back to
     * the full duration.
     */
    public void setTrimRange(long startMs, long endMs) {
        trimStartMs = startMs;
        trimEndMs = endMs;
    }

    public long getTrimStart() {
        return trimStartMs;
    }

    public long getTrimEnd() {
        return trimEndMs;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    /**
     * A library URI takes the copy path in saveMedia, so no aspect crop or mirroring is applied
     * and the orientation comes from the file's EXIF.
     */
    public void setLibraryUri(Uri uri) throws IOException {
        this.sourceType = MediaSourceType.CHOSEN_FROM_LIBRARY;
        saveMedia(uri, null, 0);
    }

    public void setCapturedPhoto(byte[] frame, AspectRatio aspectRatio, int orientation, boolean mirrored) throws IOException {
        this.mirrored = mirrored;
        this.sourceType = MediaSourceType.TAKEN_FROM_CAMERA;
        saveMedia(frame, aspectRatio, orientation);
    }

    /**
     * Two paths write the same temp file, overwriting any earlier file of that name. photoFile and
     * photoInfo change only after a successful write; otherwise an IOException leaves them as they
     * were.
     */
    private void saveMedia(final Object frameOrUri, AspectRatio aspectRatio, int orientation) throws IOException {
        final File newPhotoFile;
        if (fileSuffix == null) {
            newPhotoFile = getTempFile("raw_media.path");
        } else {
            newPhotoFile = getTempFile("raw_media.path" + fileSuffix.toString());
        }
        if (frameOrUri instanceof Uri) {
            Uri uri = (Uri) frameOrUri;
            // A null result from the copy means failure and is turned into an IOException.
            if (FileUtils2.copyUriToPath(App.getAppContext(), uri, newPhotoFile.getPath()) == null) {
                throw new IOException("failed to write photo");
            }
            this.photoFile = newPhotoFile;
            this.photoInfo = ImageUtils.readExifData(newPhotoFile.getPath());

            Logger.debug("photo's orientation %d", photoInfo.orientation);

            notifyFileSaved(newPhotoFile, "1");
            return;
        }
        BufferedOutputStream os = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            Bitmap src = decodeSource(frameOrUri, opts);

            // The full decode fills outWidth and outHeight, which seed the clip rectangle.
            int width = opts.outWidth;
            int height = opts.outHeight;
            int left = 0;
            int top = 0;

            // calculate bitmap clipping rect if aspect ratio is
            // specified
            if (aspectRatio != null) {
                // Example for a 1920x1080 frame: aspect 3 wide, 4 high gives scale 480 and delta
                // 360, so the else branch trims 480 from the width, giving left 240 and 1440x1080.
                // Aspect 1 wide, 2 high gives delta -120, so top becomes 60 and the height 960.
                int clip = Math.min(width, height);
                float scale = Math.max(width, height) / (float) aspectRatio.height;
                int delta = (int) (aspectRatio.width * scale) - clip;
                if (delta <= 0) {
                    // remove pixels from the height
                    top += -delta / 2;
                    height += delta;
                } else {
                    // remove pixels from the width
                    delta = Math.max(width, height) - (int) (clip * aspectRatio.height / (float) aspectRatio.width);
                    left += delta / 2;
                    width -= delta;
                }
            }

            // A new bitmap is made only when clipping moved an edge or mirroring is needed;
            // otherwise the decoded bitmap is written as is.
            if (left != 0 || top != 0 || mirrored) {
                // since BitmapFactory doesn't allow for cropping of
                // images apparently we will have to do it afterwards
                Matrix matrix = new Matrix();
                if (mirrored) {
                    // Flip the bitmap horizontally if rotation of image is 0 or 180 else flip vertically
                    if (orientation % 180 == 0) {
                        matrix.setScale(-1, 1);
                    } else {
                        matrix.setScale(1, -1);
                    }
                }
                src = Bitmap.createBitmap(src, left, top, width, height, matrix, false);
            }

            os = new BufferedOutputStream(new FileOutputStream(newPhotoFile));
            // Maximum quality JPEG; a false return raises IOException and leaves photoFile
            // unchanged.
            if (!src.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                throw new IOException("failed to write photo");
            } else {
                this.photoFile = newPhotoFile;
                // The orientation is kept from the caller, not read from the new file, and later
                // drives rotation and crop axes.
                this.photoInfo = new ExifGpsWriter();
                this.photoInfo.orientation = orientation;

                notifyFileSaved(newPhotoFile, "1");
            }
        } finally {
            FileUtils2.closeQuietly(os);
        }
    }

    /**
     * Fully decodes the source, filling opts with the decoded size; a null stream from the
     * resolver becomes an IOException.
     */
    private Bitmap decodeSource(Object frameOrUri, BitmapFactory.Options opts) throws IOException {
        Bitmap src;
        if (frameOrUri instanceof Uri) {
            BufferedInputStream is = null;
            try {
                Uri uri = (Uri) frameOrUri;
                ContentResolver resolver = App.getAppContext().getContentResolver();
                InputStream stream = resolver.openInputStream(uri);
                if (stream == null) {
                    throw new IOException();
                }
                is = new BufferedInputStream(stream);
                src = BitmapFactory.decodeStream(is, null, opts);
            } finally {
                FileUtils2.closeQuietly(is);
            }
        } else {
            byte[] frame = (byte[]) frameOrUri;
            src = BitmapFactory.decodeByteArray(frame, 0, frame.length, opts);
        }
        return src;
    }

    public static void notifyFileSaved(File newPhotoFile, String s) {
    }

    /**
     * Stores the largest centred crop of the requested ratio, measured in the image as it looks
     * after rotation, as fractional insets. Example: a 4000x3000 file with orientation 90 is
     * treated as 3000x4000; for 1:1 the scale is 3000, so y1 is 500 and y2 is 3500, giving insets
     * 0, 0.125, 0, 0.125.
     */
    public void setCropAspectRatio(AspectRatio aspectRatio) {
        if (photoFile == null) {
            // nothing to crop without a photo
            return;
        }
        if (cropState == null) {
            cropState = new CropState();
        }
        cropState.aspectRatio = aspectRatio;

        // read the bounds of the original bitmap
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the bounds, allocating no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoFile.getPath(), opts);
        // Width and height swap for 90 and 270 because loadScaledBitmap rotates before
        // renderBitmap applies the crop, so fractions must match the rotated image.
        float originalWidth = (photoInfo != null && (photoInfo.orientation == 90 || photoInfo.orientation == 270)) ? opts.outHeight : opts.outWidth;
        float originalHeight = (photoInfo != null && (photoInfo.orientation == 90 || photoInfo.orientation == 270)) ? opts.outWidth : opts.outHeight;

        // For Unknown the ratio comes from its result size instead of its nominal width and
        // height.
        float desiredWidth = aspectRatio == AspectRatio.Unknown ? aspectRatio.resultWidth : aspectRatio.width;
        float desiredHeight = aspectRatio == AspectRatio.Unknown ? aspectRatio.resultHeight : aspectRatio.height;

        // A zero side would divide by zero below, so the crop becomes a zero rect instead.
        if (desiredWidth == 0 || desiredHeight == 0) {
            cropState.cropRect.set(0, 0, 0, 0);
            return;
        }

        float scaleFactor = Math.min((originalWidth / desiredWidth), (originalHeight / desiredHeight));
        float w = Math.round(scaleFactor * desiredWidth);
        float h = Math.round(scaleFactor * desiredHeight);
        float x1 = Math.max((originalWidth - w) / 2f, 0);
        float y1 = Math.max((originalHeight - h) / 2f, 0);
        float x2 = Math.min(x1 + w, originalWidth);
        float y2 = Math.min(y1 + h, originalHeight);

        cropState.cropRect.set(x1 / originalWidth, y1 / originalHeight, (originalWidth - x2) / originalWidth, (originalHeight - y2) / originalHeight);
    }

    /**
     * Reads bounds, then loads either a GIF's first frame or a subsampled decode, then rotates by
     * the stored orientation. Returns null when a GIF cannot be read.
     */
    private Bitmap loadScaledBitmap(ScaleType scaleType) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoFile.getPath(), opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        Bitmap src = null;
        String type = opts.outMimeType;
        Logger.debug("original photo dimension %d %d", width, height);

        if (TextUtils.equals(type, "image/gif")) {
            FileInputStream in = null;
            BufferedInputStream buffer = null;
            try {
                in = new FileInputStream(photoFile.getPath());
                buffer = new BufferedInputStream(in);
                GifDecoder decoder = new GifDecoder();
                int code = decoder.read(buffer);
                // 0 means the gif was read without errors
                if (code != 0) {
                    throw new IOException("failed to decode the gif");
                }
                src = decoder.getFirstFrame();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                FileUtils2.closeQuietly(buffer);
                FileUtils2.closeQuietly(in);
            }
        } else {
            // The sample size is worked out from the file size against maxDimension on both sides,
            // with the scale type choosing how it rounds.
            int inSampleSize = ImageUtils.calculateSampleSize(width, height, maxDimension, maxDimension, scaleType);
            Logger.debug("desired sample size %d", inSampleSize);

            opts.inSampleSize = inSampleSize;
            opts.inJustDecodeBounds = false;
            src = BitmapFactory.decodeFile(photoFile.getPath(), opts);

            // Refreshed to the sampled size; createBitmap below would fail with the original
            // bounds, which exceed a subsampled bitmap.
            width = opts.outWidth;
            height = opts.outHeight;

            Logger.debug("sampled bitmap %d %d", width, height);
        }

        Matrix matrix = new Matrix();
        if (photoInfo != null && photoInfo.orientation != 0) {
            matrix.postRotate(photoInfo.orientation);
        }

        // The rotated copy is made only for a non-zero orientation.
        if (!matrix.isIdentity()) {
            src = Bitmap.createBitmap(src, 0, 0, width, height, matrix, false);
            Logger.debug("transformed bitmap %d %d", src.getWidth(), src.getHeight());
        }
        return src;
    }

    /**
     * Bit flags in what pick the steps: 1 FilterGraph, 2 GPU effects, 4 crop, 8 stickers, always
     * run in that order. Example: what 5 applies the filter and crop only. lowQuality reuses a
     * cached, smaller load; otherwise a larger load is made fresh each time.
     */
    public Bitmap renderBitmap(int what, boolean lowQuality) {
        Bitmap dst = null;
        if (photoFile != null) {
            if (lowQuality) {
                if (cachedBitmap == null || cachedBitmap.isRecycled()) {
                    cachedBitmap = loadScaledBitmap(ScaleType.SMALLER);
                }
                dst = cachedBitmap;
            } else {
                if (cachedBitmap != null) {
                    cachedBitmap = null;
                }
                dst = loadScaledBitmap(ScaleType.BIGGER);
            }

            // render filter (flag 1), excepting the original
            if ((what & 1) != 0 && !FilterManager.getInstance().isDefaultFilter(filter)) {
                dst = FilterEngine.getInstance().filter(filter, dst, null);
            }

            // apply hardware based filter (flag 2)
            if (dst != null && (what & 2) != 0) {
                // A new filter group is built per call, and the GPUImage is freed in finally even
                // if applying it throws.
                GPUImageFilter f = getCombinedGpuFilter();
                if (f != EMPTY_FILTER) {
                    GPUImage gpuImage = new GPUImage(App.getAppContext());
                    try {
                        gpuImage.setImage(dst);
                        gpuImage.setFilter(f);
                        dst = gpuImage.getBitmapWithFilterApplied(dst);
                    } finally {
                        gpuImage.deleteImage();
                    }

                }
            }

            // render crop (flag 4)
            if (dst != null && (what & 4) != 0 && !CropState.isEmpty(cropState)) {
                // Example: a 1000x800 bitmap with insets 0.1, 0, 0.1, 0 gives x1 100 and x2 900,
                // an 800x800 result; degenerate rects skip the crop.
                int width = dst.getWidth();
                int height = dst.getHeight();
                int x1 = (int) (cropState.cropRect.left * width);
                int y1 = (int) (cropState.cropRect.top * height);
                int x2 = (int) (width - cropState.cropRect.right * width);
                int y2 = (int) (height - cropState.cropRect.bottom * height);
                if (x1 < x2 && y1 < y2) {
                    dst = Bitmap.createBitmap(dst, x1, y1, x2 - x1, y2 - y1);
                }
            }

            // render stickers (flag 8)
            if (dst != null && (what & 8) != 0 && !stickerLayer.isEmpty()) {
                // Stickers are drawn onto a fresh ARGB copy, so the source bitmap, possibly the
                // low-quality cache, is never drawn on.
                Bitmap bitmap = Bitmap.createBitmap(dst.getWidth(), dst.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(dst, 0, 0, null);
                // Example: a 2160-pixel-wide render under a 1080-wide view gives a scale of 2.
                float scaleFactor = (float) canvas.getWidth() / viewWidth;
                Logger.debug("scale for sticker %f", scaleFactor);
                stickerLayer.draw(canvas, scaleFactor, false, null, null);
                dst = bitmap;
            }
        }
        return dst;
    }

    /**
     * Stores the filter and tells a non-null listener, so its preview can update.
     */
    public void setFilter(FilterGraph filter) {
        this.filter = filter;
        if (listener != null) {
            listener.onFilterChanged(filter);
        }
    }

    public FilterGraph getFilter() {
        return filter;
    }

    public StickerManager getStickerLayer() {
        return stickerLayer;
    }

    public ExifGpsWriter getPhotoInfo() {
        return photoInfo;
    }

    /**
     * Deletes the photo file and any camera-sourced source file, and resets photo info, cache,
     * stickers, effects, crop, mirroring, trim and sizes. It leaves the filter, aspect ratio,
     * output URI, view size and file suffix as set.
     */
    public void release() {
        if (photoFile != null && photoFile.exists()) {
            photoFile.delete();
            photoFile = null;
        }
        photoInfo = null;
        if (cachedBitmap != null) {
            cachedBitmap = null;
        }

        stickerLayer.clear();
        for (PhotoEffect fragment : filters) {
            fragment.reset();
        }
        listener.onEffectsUpdated();

        cropState = null;
        mirrored = false;

        // Library sources are left in place; a camera source is deleted through its URI path.
        if (sourceUri != null && sourceType == MediaSourceType.TAKEN_FROM_CAMERA) {
            File file = new File(sourceUri.getPath());
            if (file.exists()) {
                file.delete();
            }
        }
        sourceUri = null;

        width = height = 0;
        duration = 0;

        trimStartMs = trimEndMs = -1;
    }

    public List<? extends PhotoEffect> getFilters() {
        return filters;
    }

    /**
     * Asks each effect for a new filter and groups the non-null ones in list order; with none it
     * returns the shared EMPTY_FILTER.
     */
    public GPUImageFilter getCombinedGpuFilter() {
        List<GPUImageFilter> list = new ArrayList<GPUImageFilter>();
        for (PhotoEffect fragment: filters) {
            GPUImageFilter filter = fragment.createFilter();
            if (filter != null) {
                list.add(filter);
            }
        }
        GPUImageFilter filter = EMPTY_FILTER;
        if (list.size() > 0) {
            filter = new GPUImageFilterGroup(list);
        }
        return filter;
    }

    /**
     * Creates each effect's filter only to test for null, stopping at the first non-null one.
     */
    public boolean hasGpuFilter() {
        for (PhotoEffect fragment: filters) {
            if (fragment.createFilter() != null) {
                return true;
            }
        }
        return false;
    }

    public CropState getCropState() {
        return cropState;
    }

    public void setCropState(CropState cropState) {
        this.cropState = cropState;
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public MediaSourceType getSourceType() {
        return sourceType;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Picks the internal cache when it has strictly more free space than the external one, else
     * the external cache.
     */
    private File getTempFile(String path) {
        File cacheDir = FileUtils2.getCacheFreeSpace() > FileUtils2.getExternalCacheFreeSpace() ?
                App.getAppContext().getCacheDir() : App.getAppContext().getExternalCacheDir();
        return new File(cacheDir, path);
    }
}
