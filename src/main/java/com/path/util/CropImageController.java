/*
 * Loads an image into a CropView2 for cropping and writes out the chosen crop. loadImage runs on a
 * background task: it applies the file's stored rotation plus a requested rotation, rotating into
 * a cache file if needed. It then decodes a bitmap downsampled to roughly the view's size and
 * hands it to the view. Cropping scales view coordinates back up by the remembered sample size and
 * asks native JPEG code to crop sourcePath. cropToFileAsync falls back to compressing the
 * in-memory bitmap. loadImage must have set sourcePath and sampleSize before any crop.
 */
package com.path.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.path.R;
import com.path.base.tasks.BackgroundTask;
import com.path.util.cpp.NativeJpegUtil;
import com.path.base.views.camera.CropView2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.Ln;

public class CropImageController {
    /**
     * Power-of-two downsampling factor from the last computeSampleSize. Crop methods multiply view
     * coordinates by it to reach full-resolution pixels.
     */
    private int sampleSize = 1;
    private int imageWidth, imageHeight;
    private static final int maxSampleSize = 8;
    private static final String rotatedSourceFileName = "rotated_src.path";

    CropView2 cropView;
    String sourcePath;
    /**
     * Path actually decoded: the source itself when no rotation is needed, otherwise the file
     * written by RotateImageJob.
     */
    String rotatedPath = null;

    public CropImageController(CropView2 cropView) {
        this.cropView = cropView;
        cropView.setController(this);
    }

    /**
     * Decodes only the image bounds, then doubles the factor until the view scaled by it covers
     * the image, capped at 8. E.g. view 1080×1920 and image 4000×3000: 1080 < 4000 → 2, 2160 <
     * 4000 → 4, 4320 ≥ 4000 and 7680 ≥ 3000 → 4. A zero-sized view runs to the cap of 8.
     */
    final int computeSampleSize(FileInputStream fis){

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(fis, null, options);

        int width = cropView.getWidth();
        int height = cropView.getHeight();
        int neededSampleSize = 1;

        while(true){
            if(neededSampleSize*width < options.outWidth || neededSampleSize*height < options.outHeight){
                if(neededSampleSize >= maxSampleSize)
                    break;
                neededSampleSize *= 2;
            } else {
                break;
            }
        }

        sampleSize = neededSampleSize;
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        return neededSampleSize;
    }

    /**
     * Success is reported only when decoding yields a bitmap; any exception or missing rotated
     * file reaches listener.onFailure.
     */
    public void loadImage(Activity activity, final String filePath, final int rotation, final CropView2.State cropState, final CommandListener listener) {
        new BackgroundTask(activity, activity.getString(R.string.crop_load_dialog_text), false){
            @Override
            public Object call() {
                return decodeBitmap();
            }

            @Override
            public void onSuccess(Object data) {
                deliverBitmap((Bitmap) data);
            }

            public void deliverBitmap(Bitmap bitmap){
                if(bitmap != null){
                    applyBitmap(bitmap, cropState);
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }

            public Bitmap decodeBitmap() {
                sourcePath = filePath;
                FileInputStream fis = null;
                try{
                    int totalRotation = ImageUtils.getRotation(sourcePath) + rotation;
                    // Adding the requested rotation to the stored one can exceed a full turn, e.g.
                    // 270 + 180 = 450 → 90.
                    totalRotation %= 360;

                    if(totalRotation != 0){
                        // run() executes the job on the current background thread. rotatedPath is
                        // therefore set, or left blank if the callback never fires, before the
                        // check below.
                        new RotateImageJob(new RotateImageJob.Listener(){
                            @Override
                            public void onImageRotated(String modifiedImagePath) {
                                rotatedPath = modifiedImagePath;
                            }
                        }, sourcePath, rotation, new File(cropView.getContext().getCacheDir(), rotatedSourceFileName).toString()).run();
                    } else {
                        rotatedPath = sourcePath;
                    }

                    if(!StringUtils.isBlank(rotatedPath)) {
                        fis = new FileInputStream(new File(rotatedPath));
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = computeSampleSize(fis);
                        // The bounds-only decode consumed the stream, so a fresh stream is opened
                        // for the real decode with the computed inSampleSize.
                        fis.close();
                        fis = new FileInputStream(new File(rotatedPath));
                        return BitmapFactory.decodeStream(fis, null, options);
                    }
                } catch (Exception e){
                    // a failed decode is delivered as a null bitmap
                } finally {
                    IOUtils.closeQuietly(fis);
                }

                return null;
            }
        }.execute();
    }

    public void setCropType(CropView2.CropType cropType) {
        cropView.setCropType(cropType);
    }

    private void applyBitmap(Bitmap bitmap, CropView2.State cropState) {
        cropView.setBitmap(bitmap, cropState);
    }

    public CropView2.State getState(){
        return cropView.getState();
    }

    /**
     * Fills the given bitmap from the full-resolution source. Any Throwable, including a failure
     * to reach native code, yields false.
     */
    public boolean cropBitmap(Bitmap bitmap, Rect cropArea) {
        try {
            return cropBitmapNative(bitmap, cropArea.left, cropArea.top, cropArea.width(), cropArea.height());
        } catch (Throwable t) {
            return false;
        }
    }

    public void cropToFileAsync(Activity activity, final String filePath, final CommandListener listener) {
        new BackgroundTask(activity, activity.getString(R.string.crop_save_dialog_text), false){
            @Override
            public Object call() {
                return performCrop();
            }

            @Override
            public void onSuccess(Object data) {
                deliver((Boolean) data);
            }

            public void deliver(Boolean success){
                if(success)
                    listener.onSuccess();
                else
                    listener.onFailure();
            }

            public Boolean performCrop() {
                Rect cropArea = cropView.getCropArea();
                // The native crop reads the original source file at full resolution. If it fails,
                // the already downsampled view bitmap is cropped instead, using unscaled view
                // coordinates.
                return cropFile(filePath, cropArea.left, cropArea.top, cropArea.width(), cropArea.height()) ? true
                        : cropBitmapToFile(filePath, cropArea.left, cropArea.top, cropArea.width(), cropArea.height());
            }
        }.execute();
    }

    private Boolean cropBitmapToFile(String filePath, int exactX, int exactY, int exactWidth, int exactHeight) {
        final Bitmap bitmap = cropView.getBitmap();
        if(bitmap == null)
            return false;

        FileOutputStream outputStream = null;

        try{
            outputStream = new FileOutputStream(filePath);
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, exactX, exactY, exactWidth, exactHeight);
            // Quality 100 is the JPEG maximum; the result is whatever compress returns.
            return croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Throwable t) {
            // any failure counts as an unsuccessful crop
        } finally {
            IOUtils.closeQuietly(outputStream);
        }

        return false;
    }

    /**
     * Full-resolution size of the crop area. E.g. a 250×250 crop at sampleSize 4 gives {1000,
     * 1000}. Returns null when there is no state or crop area.
     */
    public int[] getScaledSize() {
        CropView2.State cropState = getState();
        return ((cropState != null) && cropState.hasCropArea())
                ? new int[]{cropState.width * sampleSize, cropState.height * sampleSize}
                : null;
    }

    private boolean cropFile(String filePath, int x, int y, int width, int height) {
        try {
            x *= sampleSize;
            y *= sampleSize;
            width *= sampleSize;
            height *= sampleSize;

            // A return value of exactly 1 counts as success; anything else falls through to false.
            if (NativeJpegUtil.getInstance().nativeCropToFile(sourcePath, filePath, x, y, width, height) == 1) {
                return true;
            }
        } catch (Throwable t) {
            Ln.e(t, "crop failed!!!");
        }
        return false;
    }

    private boolean cropBitmapNative(Bitmap bitmap, int x, int y, int width, int height) {
        try {
            x *= sampleSize;
            y *= sampleSize;
            width *= sampleSize;
            height *= sampleSize;

            if (NativeJpegUtil.getInstance().nativeCropToBitmap(sourcePath, bitmap, x, y, width, height) == 1) {
                return true;
            }
        } catch (Throwable t) {
            Ln.e(t, "crop failed!!!");
        }
        return false;
    }

    public interface CommandListener {
        void onSuccess();
        void onFailure();
    }
}
