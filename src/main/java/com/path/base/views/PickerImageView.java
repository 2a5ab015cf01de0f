/*
 * A square grid cell for a media picker that shows one local image or video with a thumbnail and
 * overlay badges. setData binds a LocalMediaInfo and loads its bitmap on the RxJava io scheduler,
 * then shows it on the main thread. The load tries, in order, the video disk cache, static
 * id-to-path maps shared by all instances, the media store thumbnail tables, and finally either a
 * generated video thumbnail or the original image file. onDraw paints a pressed tint, a border, a
 * GIF or video badge with duration, and a numbered selection marker. onSizeChanged must run before
 * decodes can use the view's size.
 */
package com.path.base.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.retry.ErrorRetry;

import io.reactivex.Observable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import java8.util.Objects;
import java8.util.Optional;

@SuppressLint("AppCompatCustomView")
public class PickerImageView extends ImageView {
    /**
     * Single-thread scheduler shared by all instances, so video thumbnail extraction runs one job
     * at a time.
     */
    private static final io.reactivex.Scheduler thumbnailScheduler;

    /**
     * Memory cache only, RGB_565 decoding and power-of-two subsampling; EXIF orientation is
     * ignored, and orientation is instead applied through setRotation in setData.
     */
    private static final DisplayImageOptions displayOptions;
    /**
     * Decode target size; stays null until onSizeChanged first runs.
     */
    private com.nostra13.universalimageloader.core.assist.ImageSize targetSize;

    /**
     * Scratch rectangle reused for text measurement on each draw.
     */
    private Rect textBounds = new Rect();
    /**
     * Duration label in minutes:seconds form, built in setData.
     */
    private String durationText;

    private final DisplayMetrics displayMetrics;

    private final Drawable videoIcon;
    private final Drawable gifIcon;
    private Drawable gifBackground;
    /**
     * Set from the bound item in setData; selects the video badge and duration label in onDraw.
     */
    public boolean isVideo;
    /**
     * Toggled by onTouchEvent only while a click listener is set.
     */
    private boolean pressed;
    private final int pressedColor;
    /**
     * Pixel offsets derived from 8dp and 7dp; they place the duration text's baseline and right
     * edge.
     */
    private final int bottomMargin, rightMargin;
    /**
     * Upper bound from BaseViewUtils; onMeasure treats any larger size as zero.
     */
    private final int maxSize;

    /**
     * Static paints shared by every instance; onDraw sets their style and text size before each
     * use.
     */
    private static final Paint borderPaint;
    private static final Paint selectionPaint;
    private static final TextPaint labelPaint;

    static {
        thumbnailScheduler = io.reactivex.schedulers.Schedulers.from(Executors.newSingleThreadExecutor());
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        borderPaint = new Paint();
        borderPaint.setColor(0x0A000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1f);

        selectionPaint = new Paint();
        selectionPaint.setColor(0xFFE52A12);
        labelPaint = new TextPaint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setDither(true);
    }


    public PickerImageView(Context context) {
        this(context, null, 0);
    }

    public PickerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = context.getResources();
        displayMetrics = res.getDisplayMetrics();
        // The stroke width goes on the static selection paint, so every constructed view writes
        // the same 4dp value.
        selectionPaint.setStrokeWidth(CommonsViewUtils.dpToPx(4f));
        pressedColor = res.getColor(R.color.path_black_20);
        setBackgroundColor(res.getColor(R.color.picker_image_background));
        videoIcon = res.getDrawable(R.drawable.icon_video);
        gifIcon = res.getDrawable(R.drawable.icon_gif_picker);
        gifBackground = res.getDrawable(R.drawable.bg_icon_gif_picker);
        bottomMargin = CommonsViewUtils.dpToPx(8f);
        rightMargin = CommonsViewUtils.dpToPx(7f);
        maxSize = BaseViewUtils.getMaxSize(context);
    }

    // Sizes above the maximum are ignored; otherwise the view is measured as a square of the larger side.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with maxSize 1080: specs of 300 and 200 give a 300 by 300 square; a width of
        // 2000 becomes 0, so the height alone sets the square.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        width = width > maxSize ? 0 : width;
        height = height > maxSize ? 0 : height;
        if ((width == 0) && (height == 0)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int measureSpec;
            if (width > height) {
                measureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            } else {
                measureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            setMeasuredDimension(measureSpec, measureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Both icons are pinned bottom-left: 7dp from the left, bottom edge 8dp above the view's
        // bottom.
        positionDrawable(height, videoIcon);
        positionDrawable(height, gifIcon);
        // Every later decode uses this size, so images loaded before the first layout get no
        // target size.
        targetSize = new com.nostra13.universalimageloader.core.assist.ImageSize(getMeasuredWidth(), getMeasuredHeight());
    }

    private void positionDrawable(int height, Drawable d) {
        int margin = CommonsViewUtils.dpToPx(7f);
        int drawableHeight = d.getIntrinsicHeight();
        int top = height - drawableHeight - CommonsViewUtils.dpToPx(8f);
        d.setBounds(margin, top, margin + d.getIntrinsicWidth(), top + drawableHeight);
    }

    private LocalMediaInfo mediaInfo;
    private io.reactivex.disposables.Disposable loadDisposable;
    private io.reactivex.disposables.Disposable thumbnailDisposable;

    /**
     * Binds an item: clears per-item state, formats the duration, clears the image and starts an
     * io-thread load that retries and delivers to the main thread.
     */
    public void setData(LocalMediaInfo info) {
        // Rebinding the same item is a no-op unless its load was cancelled, so an image already
        // loading or shown is not cancelled and reloaded.
        if (Objects.equals(mediaInfo, info) && loadDisposable != null) {
            return;
        }
        // Disposes the previous item's subscriptions so their results no longer reach this view.
        cancelLoads();

        mediaInfo = info;
        isVideo = info.isVideo();
        isGif = "image/gif".equalsIgnoreCase(info.getMimeType());
        // Example: 125500 ms gives 2 minutes and ceil(5.5) = 6 seconds, shown as "2:06"; 59500 ms
        // rounds up to 60 seconds, which the next check turns into "1:00".
        int minutes = (int) (info.getDuration() / 60000);
        int rest = (int) Math.ceil(((double) (info.getDuration() % 60000))/1000.0 );
        if (rest == 60) {
            minutes++;
            rest = 0;
        }
        durationText = String.format(Locale.US, "%d:%02d", minutes, rest);
        setRotation(info.getRotation());
        // Clears the previous item's image so a reused view shows only its background while
        // loading.
        setImageDrawable(null);
        // retry(2) resubscribes after a failure, so loadMedia may run up to three times before the
        // error is logged.
        loadDisposable = Observable.fromCallable(() -> loadMedia(info))
            .retry(2L)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                optBitmap -> showLoadedBitmap(optBitmap),
                ErrorRetry.logError
            );
    }

    // Tries the disk cache, known thumbnail paths and the media store before falling back;
    // video thumbnails that are missing are generated asynchronously.
    private Optional<Bitmap> loadMedia(LocalMediaInfo info) {
        // Kept for videos so a generated thumbnail can be written to this cache location later.
        File cacheFile = null;
        if (info.isVideo()) {
            // The disk cache is keyed by the video's file path.
            cacheFile = HttpCachedImageLoader.getImageloader().getDiskCache().get(info.getPath());
            if (cacheFile != null && cacheFile.exists()) {
                return Optional.ofNullable(BitmapFactory.decodeFile(cacheFile.getAbsolutePath()));
            }
        }
        // Static maps filled by earlier loads from any instance let a repeated id skip the media
        // store query.
        Optional<Bitmap> optBitmap = Optional.ofNullable(getCachedBitmap(info.isVideo(), info.getId()));
        if (optBitmap.isPresent()) {
            return optBitmap;
        }
        optBitmap = Optional.ofNullable(queryThumbnail(info.isVideo(), info.getId()));
        if (optBitmap.isPresent()) {
            return optBitmap;
        }
        // No thumbnail exists yet: the load returns empty now, and cacheThumbnail shows the
        // generated bitmap later from the main thread.
        if (info.isVideo()) {
            File finalCacheFile = cacheFile;
            thumbnailDisposable = Observable.fromCallable(() -> createVideoThumbnail(info))
                .subscribeOn(thumbnailScheduler)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                    optThumb -> cacheThumbnailIfPresent(finalCacheFile, info, optThumb),
                    ErrorRetry.logError
                );
            return Optional.empty();
        } else {
            // Remembers the original path so the next bind of this id is served by
            // getCachedBitmap.
            pathCache.put(info.getId(), info.getPath());
            return Optional.ofNullable(loadBitmapFromPath(info.getPath()));
        }
    }

    private static Optional<Bitmap> createVideoThumbnail(LocalMediaInfo info) {
        // MINI_KIND asks for a reduced-size frame rather than a full-resolution one.
        return Optional.ofNullable(ThumbnailUtils.createVideoThumbnail(info.getPath(), MediaStore.Images.Thumbnails.MINI_KIND));
    }

    private void cacheThumbnailIfPresent(File cacheFile, LocalMediaInfo info, Optional<Bitmap> optThumb) {
        optThumb.ifPresent(bmp -> cacheThumbnail(cacheFile, info, bmp));
    }

    // Writes to a temporary file first and moves it over the cache file only on success.
    private void cacheThumbnail(File cacheFile, LocalMediaInfo info, Bitmap bmp) {
        // Runs on the main thread and shows the bitmap only if the view is still bound to the same
        // item.
        post(() -> {
            if (Objects.equals(mediaInfo, info)) {
                showBitmapLater(bmp);
            }
        });
        if (cacheFile != null) {
            try {
                // Writing to a side file first leaves no partial JPEG at the cache path if
                // compression fails.
                File tempFile = new File(cacheFile.getAbsolutePath()+"_temp");
                final OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tempFile), 32*1024);
                boolean success = false;
                try {
                    success = bmp.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                } finally {
                    com.nostra13.universalimageloader.utils.IoUtils.closeSilently(outputStream);
                    if (!success || !tempFile.renameTo(cacheFile)) {
                        tempFile.delete();
                    } else {
                        // The id is recorded only after the rename succeeds, so the map never
                        // points at a failed write.
                        videoPathCache.put(info.getId(), info.getPath());
                    }
                }
            } catch (IOException e) {
                Logger.log(e);
            }
        }
    }

    private void showBitmapLater(Bitmap bmp) {
        setImageBitmap(bmp);
    }

    private void showBitmap(Bitmap bmp) {
        setImageBitmap(bmp);
    }

    private void showLoadedBitmap(Optional<Bitmap> optBitmap) {
        optBitmap.ifPresent(bmp -> showBitmap(bmp));
    }

    /**
     * Each map goes from media id to a file path and is shared across instances and threads, hence
     * ConcurrentHashMap. The first two are filled from media store thumbnail paths, and pathCache
     * from original image paths.
     */
    private static final Map<Integer, String> imagePathCache = new ConcurrentHashMap<>();
    private static final Map<Integer, String> videoPathCache = new ConcurrentHashMap<>();
    private static final Map<Integer, String> pathCache = new ConcurrentHashMap<>();

    /**
     * Images check imagePathCache and then pathCache; videos check only videoPathCache. A missing
     * path yields null, and loadMedia moves on.
     */
    private Bitmap getCachedBitmap(boolean isVideo, int id) {
        String picturePath = isVideo ? videoPathCache.get(id) : imagePathCache.get(id);
        if (!isVideo && picturePath == null) {
            picturePath = pathCache.get(id);
        }
        return loadBitmapFromPath(picturePath);
    }

    /**
     * One column holding a file path, read as column 0 below.
     */
    private static final String[] dataProjection = { MediaStore.Audio.Media.DATA };

    /**
     * Any Throwable is reported and leaves the result null, so loadMedia falls through to its next
     * source; the cursor is closed in every case.
     */
    private Bitmap queryThumbnail(boolean isVideo, int imageId) {
        Cursor cursor = null;
        Bitmap bitmap = null;
        try {
            if (isVideo) {
                cursor = getContext().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, dataProjection,
                    MediaStore.Video.Thumbnails.VIDEO_ID + " = ?", new String[] { String.valueOf(imageId) }, null);
            } else {
                cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(getContext().getContentResolver(), imageId,
                    MediaStore.Images.Thumbnails.MINI_KIND, dataProjection);
            }
            if (cursor != null && cursor.moveToFirst()) {
                String locationOnSD = cursor.getString(0);
                // A row can name a thumbnail file that no longer exists, so the path is cached
                // only if the file is present.
                if (locationOnSD != null && new File(locationOnSD).exists()) {
                    if (isVideo) {
                        videoPathCache.put(imageId, locationOnSD);
                    } else {
                        imagePathCache.put(imageId, locationOnSD);
                    }
                    bitmap = loadBitmapFromPath(locationOnSD.startsWith("file://") ? locationOnSD : "file://"+locationOnSD);
                }
            }
        } catch (Throwable ex) {
            ErrorReporting.report(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bitmap;
    }

    /**
     * Both references are nulled so setData's equality check sees no active load and rebinds.
     */
    private void cancelLoads() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        if (thumbnailDisposable != null) {
            thumbnailDisposable.dispose();
            thumbnailDisposable = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops loads for a view leaving the window; rebinding it to the same item then starts a
        // fresh load.
        cancelLoads();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Press feedback is tracked only for clickable cells; super still handles the event either
        // way.
        if (hasOnClickListeners()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    pressed = false;
                    invalidate();
                    break;
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    invalidate();
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * True when the MIME type equals image/gif, ignoring case.
     */
    private boolean isGif;
    /**
     * -1 means unselected; otherwise the zero-based order, drawn as index + 1.
     */
    private int selectionIndex = -1;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int c = canvas.save();
        // Undoes the view rotation set in setData so the border and badges stay upright while the
        // image itself stays rotated.
        canvas.rotate(-getRotation(), getPivotX(), getPivotY());

        if (pressed) {
            // SRC_ATOP darkens only pixels already drawn, using the 20% black color resource.
            canvas.drawColor(pressedColor, PorterDuff.Mode.SRC_ATOP);
        }

        borderPaint.setColor(0x0A000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), borderPaint);

        if (isVideo || isGif) {
            // The badge background spans the full width at the bottom, with its intrinsic height.
            gifBackground.setBounds(0, canvas.getHeight() - gifBackground.getIntrinsicHeight(), canvas.getWidth(), canvas.getHeight());
            gifBackground.draw(canvas);
            if (isVideo) {
                videoIcon.draw(canvas);
                if (durationText != null) {
                    labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, displayMetrics));
                    labelPaint.getTextBounds(durationText, 0, durationText.length(), textBounds);
                    // Right-aligned: x is the width minus the text width minus rightMargin, and
                    // the baseline sits bottomMargin above the bottom.
                    canvas.drawText(durationText, canvas.getWidth()-textBounds.width()-rightMargin, canvas.getHeight()-bottomMargin, labelPaint);
                }

            } else if (isGif) {
                gifIcon.draw(canvas);
            }
        }
        if (selectionIndex > -1) {
            final String text = String.valueOf(selectionIndex + 1);
            labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, displayMetrics));
            labelPaint.getTextBounds(text, 0, text.length(), textBounds);

            // Half the advance width, used to center the number horizontally in the square.
            float textWidth = labelPaint.measureText(text) / 2;
            selectionPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), selectionPaint);

            selectionPaint.setStyle(Paint.Style.FILL);
            // Example at density 2: a 25dp square is 50px, so the text is centered on x = width -
            // 25 - half its width, and its baseline is placed at 25 plus half the text height.
            int sqSize = CommonsViewUtils.dpToPx(25f);
            canvas.drawRect(canvas.getWidth() - sqSize, 0, canvas.getWidth(), sqSize, selectionPaint);
            canvas.drawText(text, canvas.getWidth() - sqSize / 2f - textWidth, sqSize/2f + textBounds.height() / 2f, labelPaint);
        }
        canvas.restoreToCount(c);
    }

    /**
     * Adds the file scheme when missing and decodes synchronously, blocking the caller; here it is
     * reached only from loadMedia on the io scheduler.
     */
    private Bitmap loadBitmapFromPath(String locationOnSD) {
        return locationOnSD == null ? null : HttpCachedImageLoader.getImageloader().loadImageSync(
                locationOnSD.startsWith("file://") ? locationOnSD : "file://" + locationOnSD,
                targetSize,
                displayOptions);
    }

    public LocalMediaInfo getLocalMediaInfo() {
        return mediaInfo;
    }

    /**
     * Takes a zero-based position, and any negative value hides the marker; invalidate redraws the
     * overlay.
     */
    public void setSelection(int position) {
        selectionIndex = position;
        invalidate();
    }
}
