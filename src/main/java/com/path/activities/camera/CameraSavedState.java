/*
 * Holds the camera screen's capture state (media source, rotation, flip, quality, crop, preview
 * sizes, camera info, image URI and working files) and carries it through a Parcel so it survives
 * the activity being recreated. Captured bytes or a picked image are written to fixed-named files
 * in a cache directory, and a background RotateInputJob then produces the rotated file. Its result
 * comes back through rotateListener, which records rotatedFile and forwards the path to the
 * registered SavedStateListener on the main thread. A static counter tracks queued rotate jobs so
 * callers can check for pending work or wait on it.
 */
package com.path.activities.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.path.MyApplication;
import com.path.util.IOUtils;
import com.path.util.RotateImageJob;
import com.path.base.util.ThreadUtil;
import com.path.base.views.camera.CropView2;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.Ln;

@TargetApi(9)
public class CameraSavedState implements Parcelable {

    /**
     * Sentinel in the parcel for a null media source and for absent camera info; being negative,
     * it cannot clash with an enum ordinal.
     */
    private static final int invalidValue = -123456;
    /**
     * Each kind of working file has one fixed name per cache directory, so a new capture or pick
     * overwrites the previous file of that kind.
     */
    private static final String cameraBytesFileName = "raw_camera_bytes.path";
    private static final String rotatedCameraBytesFileName = "raw_rotated_camera_bytes.path";
    private static final String croppedPhotoFileName = "raw_cropped_photo_bytes.path";
    private static final String videoFileName = "raw_video_filename.path";
    private static final String gloFileName = "raw_glo_filename.path";

    /**
     * Static, so it is shared by every instance; each constructor call and each unparcel reassigns
     * it.
     */
    private static File cacheDir = null;

    public static final String KEY = "camera_activity_saved_state";
    public static final Parcelable.Creator<CameraSavedState> CREATOR = new Parcelable.Creator<CameraSavedState>() {
        public CameraSavedState createFromParcel(Parcel in) {
            return new CameraSavedState(in);
        }

        public CameraSavedState[] newArray(int size) {
            return new CameraSavedState[size];
        }
    };

    /**
     * Counts RotateInputJobs that have been constructed but have not finished running; it is also
     * the monitor used by waitForActiveJobs.
     */
    final static AtomicInteger activeJobCount = new AtomicInteger(0);
    private MediaSourceType mediaSource;
    private boolean cropped;
    private boolean busy = false;
    private int rotation = 0;
    private boolean flipped = false;
    private int quality = 0;
    private boolean ready = false;
    private CropView2.State cropState;
    private PreviewDimensions previewDimensions;
    private Uri imageUri;
    private Camera.CameraInfo cameraInfo;

    byte[] rawBytes = null;
    File cameraFile = null;
    File rotatedFile = null;
    private File croppedFile = null;
    private File videoFile = null;
    SavedStateListener listener = null;
    private boolean awaitingResult = false;
    private boolean videoEnabled = false;
    private boolean galleryOnly = false;
    private File gloFile = null;
    /**
     * Runs on the job's thread; the result is dropped when neither rawBytes nor cameraFile is set
     * (for example after clear()), and a blank path means no rotated file exists.
     */
    private RotateImageJob.Listener rotateListener = new RotateImageJob.Listener() {
        @Override
        public void onResult(String path) {
            if (rawBytes != null || cameraFile != null) {
                if (StringUtils.isNotBlank(path)) {
                    rotatedFile = new File(path);
                } else {
                    rotatedFile = null;
                }
                if (listener != null) {
                    listener.notifyListener(path);
                }
            }
        }
    };
    private Context appContext = MyApplication.getInstance().getApplicationContext();

    /**
     * Calls this() first so a cache directory is chosen, then overwrites it with the parceled one
     * at the end; fields are read in exactly the order writeToParcel writes them, and fields it
     * never writes (rawBytes, listener, gloFile, flags) keep their defaults.
     */
    public CameraSavedState(Parcel p) {
        this();

        this.rotation = p.readInt();
        this.flipped = p.readByte() == 1;
        this.busy = p.readByte() == 1;
        this.ready = p.readByte() == 1;
        this.cropped = p.readByte() == 1;
        this.quality = p.readInt();

        int mediaSourceIdx = p.readInt();
        // Restores the enum by ordinal, so reordering MediaSourceType would map saved values to
        // different constants.
        this.mediaSource = mediaSourceIdx == invalidValue ? null : MediaSourceType.values()[mediaSourceIdx];
        previewDimensions = PreviewDimensions.readDimensions(p);


        this.cropState = (CropView2.State) p.readSerializable();

        String imagePath = p.readString();
        this.imageUri = !StringUtils.isBlank(imagePath) ? Uri.parse(imagePath) : null;

        int facing = p.readInt();
        int orientation = p.readInt();

        // writeToParcel writes both sentinels together, so camera info is restored only when both
        // values are real.
        if (facing != invalidValue && orientation != invalidValue) {
            this.cameraInfo = new Camera.CameraInfo();
            this.cameraInfo.facing = facing;
            this.cameraInfo.orientation = orientation;
        }

        this.cameraFile = readFile(p);
        this.rotatedFile = readFile(p);
        this.croppedFile = readFile(p);
        this.videoFile = readFile(p);
        // Assigns the static cache directory, which changes it for every other instance too.
        this.cacheDir = readFile(p);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean getBusy() {
        return this.busy;
    }

    public boolean getReady() {
        return this.ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isLoaded() {
        return false;
    }

    public void setCropped(boolean cropped) {
        this.cropped = cropped;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(this.rotation);
        p.writeByte((byte) (flipped ? 1 : 0));
        p.writeByte((byte) (busy ? 1 : 0));
        p.writeByte((byte) (this.ready ? 1 : 0));
        p.writeByte((byte) (this.cropped ? 1 : 0));
        p.writeInt(this.quality);
        p.writeInt(mediaSource == null ? invalidValue : mediaSource.ordinal());
        PreviewDimensions.writeDimensions(p, previewDimensions);
        p.writeSerializable(this.cropState);

        if (imageUri != null) {
            p.writeString(imageUri.toString());
        } else {
            // An empty string stands for a null URI; the reader treats a blank string as null.
            p.writeString("");
        }

        if (cameraInfo != null) {
            p.writeInt(cameraInfo.facing);
            p.writeInt(cameraInfo.orientation);
        } else {
            p.writeInt(invalidValue);
            p.writeInt(invalidValue);
        }

        writeFile(p, cameraFile);
        writeFile(p, rotatedFile);
        writeFile(p, croppedFile);
        writeFile(p, videoFile);
        writeFile(p, cacheDir);
    }

    /**
     * Null is written as an empty string, which readFile maps back to null.
     */
    private void writeFile(Parcel p, File file) {
        if (file == null) {
            p.writeString("");
        } else {
            p.writeString(file.toString());
        }
    }

    private File readFile(Parcel p) {
        String path = p.readString();
        return StringUtils.isNotBlank(path) ? new File(path) : null;
    }

    public CameraSavedState() {
        // Uses internal cache only when it has strictly more free space; on a tie the external
        // cache directory is used.
        if (IOUtils.availableInternalSpace() > IOUtils.availableExternalSpace()) {
            this.cacheDir = MyApplication.getInstance().getCacheDir();
        } else {
            this.cacheDir = MyApplication.getInstance().getExternalCacheDir();
        }
    }

    public PreviewDimensions getPreviewDimensions() {
        return previewDimensions;
    }

    public void setScreenSize(int width, int height) {
        // Created lazily by whichever of the three size setters runs first, so the other sizes
        // stay 0 until set.
        if (previewDimensions == null) {
            previewDimensions = new PreviewDimensions();
        }
        previewDimensions.setScreenSize(width, height);
    }

    public void setInputSize(int width, int height) {
        if (previewDimensions == null) {
            previewDimensions = new PreviewDimensions();
        }
        previewDimensions.setInputSize(width, height);
    }

    public void setSurfaceSize(int width, int height) {
        if (previewDimensions == null) {
            previewDimensions = new PreviewDimensions();
        }
        previewDimensions.setSurfaceSize(width, height);
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public MediaSourceType getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(MediaSourceType mediaSource) {
        this.mediaSource = mediaSource;
    }

    public File getCameraFile() {
        return cameraFile;
    }

    public File getCroppedFile() {
        return croppedFile;
    }
    public File getRotatedFile() {
        return rotatedFile;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean getFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public Camera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(Camera.CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public CropView2.State getCropState() {
        return cropState;
    }

    public void useCameraVideo() {
        // Only records the slot path; nothing is created, deleted or written here.
        this.videoFile = getCacheFile(videoFileName);
        setMediaSource(MediaSourceType.TAKEN_FROM_CAMERA);
    }

    public void setVideoFromUri(Uri path) {
        // clear() deletes every working file first; videoFile stays null if copying the URI fails.
        this.clear();
        setMediaSource(MediaSourceType.CHOSEN_FROM_LIBRARY);
        String filePath = saveUriToFile(path, getCacheFile(videoFileName).getAbsolutePath());
        if (StringUtils.isNotBlank(filePath)) {
            videoFile = new File(filePath);
        }
    }

    public String getGloPath() {
        // Returns the slot path without recording it; prepareGloFile must be called for
        // discardGloFile to delete the file.
        return getCacheFile(gloFileName).getAbsolutePath();
    }

    public void prepareGloFile() {
        this.gloFile = getCacheFile((gloFileName));
    }

    public File getGloFile() {
        return this.gloFile;
    }

    public File getVideoFile() {
        return videoFile;
    }

    public void setRawBytes(byte[] rawBytes, int rotation) {
        // The display rotation is computed from the camera info before any state changes, and the
        // job rotates by that value rather than by the raw rotation.
        final int displayRotation = getDisplayRotation(rotation, cameraInfo);
        setMediaSource(MediaSourceType.TAKEN_FROM_CAMERA);
        this.rotation = rotation;
        applyCropState(null);
        imageUri = null;
        this.rawBytes = rawBytes;
        // Kept by identity so the callback can tell whether rawBytes was cleared or replaced
        // before the bytes reached disk.
        final byte[] capturedBytes = rawBytes;
        ThreadUtil.execute(new RotateInputJob(new RotateInputListener() {
            @Override
            public void onInputSaved(String path) {
            // raw bytes were cleared or replaced in the meantime, so the result is ignored
            if (CameraSavedState.this.rawBytes != capturedBytes) {
                return;
            }

            // On success the file replaces the in-memory bytes; on failure rawBytes stays set, so
            // hasRawBytes() still reports true.
            if (StringUtils.isNotBlank(path)) {
                cameraFile = new File(path);
                CameraSavedState.this.rawBytes = null;
            } else {
                cameraFile = null;
            }
            }
            }, rotateListener, rawBytes, displayRotation));
    }

    /**
     * Example: back camera with orientation 90 and rotation 270 gives (90+270+1440)%360 = 0; front
     * camera with orientation 270 and rotation 90 gives 0, then 180 because 90 is not a multiple
     * of 180. Adding 1440 keeps the sum non-negative for negative rotations; with null camera info
     * the rotation is returned unchanged.
     */
    public static int getDisplayRotation(int rotation, Camera.CameraInfo cameraInfo) {
        if (cameraInfo != null) {
            int displayRotation = (cameraInfo.orientation + rotation + 1440) % 360;
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && rotation % 180 != 0) {
                displayRotation = (displayRotation + 180) % 360;
            }
            rotation = displayRotation;
        }
        return rotation;
    }

    /*
    returns true if we can (probably) read the file dude.
     */
    public boolean setImageFromUri(Uri path) {
        // Unlike setRawBytes, the crop is reset and the rotation is forced to 0, so the job
        // rotates the copied file by 0.
        setMediaSource(MediaSourceType.CHOSEN_FROM_LIBRARY);
        rotation = 0;
        applyCropState(null);
        rawBytes = null;
        String filePath = saveUriToFile(path, getCacheFile(cameraBytesFileName).toString());
        boolean saved;
        if (!StringUtils.isBlank(filePath)) {
            saved = true;
            cameraFile = new File(filePath);
            // Queued only after the copy has written the camera-bytes file, as the one-argument
            // constructor requires.
            ThreadUtil.execute(new RotateInputJob(rotateListener));
        } else {
            saved = false;
        }

        return saved;
    }

    public boolean hasActiveJobs() {
        return activeJobCount.get() > 0;
    }

    public boolean waitForActiveJobs(long timeout) {
        // Returns true when woken by the last job finishing or when the timeout runs out, and
        // false only when interrupted; with no jobs pending nothing notifies, so the wait lasts
        // the full timeout.
        synchronized (activeJobCount) {
            try {
                activeJobCount.wait(timeout);
                return true;
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    private String saveUriToFile(Uri path, String target) {
        String filePath = null;
        try {
            // Any throwable is logged and null is returned; callers treat a blank result as
            // failure.
            filePath = IOUtils.copyToFile(MyApplication.getInstance().getApplicationContext(), path, target);
        } catch (Throwable t) {
            Ln.e(t, "could not save chosen photo to disk :/");
        }
        return filePath;
    }

    public void clearCropState() {
        applyCropState(null);
    }

    /**
     * A null state deletes the cropped file and forgets it; a non-null state only points
     * croppedFile at the slot path without writing it. In both cases busy is cleared.
     */
    private void applyCropState(CropView2.State state) {
        cropState = state;
        if (state == null) {
            if (croppedFile != null) {
                if (croppedFile.exists()) {
                    croppedFile.delete();
                }
                croppedFile = null;
            }
        } else {
            croppedFile = getCacheFile(croppedPhotoFileName);
        }
        setBusy(false);
    }

    public String getCroppedPath() {
        // Returns the slot path whether or not croppedFile is currently set.
        return getCacheFile(croppedPhotoFileName).toString();
    }

    public void clear() {
        // Files are deleted by their fixed names under the current cache directory, so they go
        // even when the matching fields are already null.
        IOUtils.deleteFile(new File(cacheDir, cameraBytesFileName));
        IOUtils.deleteFile(new File(cacheDir, rotatedCameraBytesFileName));
        IOUtils.deleteFile(new File(cacheDir, croppedPhotoFileName));
        IOUtils.deleteFile(new File(cacheDir, videoFileName));
        IOUtils.deleteFile(new File(cacheDir, videoFileName));
        IOUtils.deleteFile(new File(cacheDir, gloFileName));

        // With rawBytes and cameraFile both null, rotateListener ignores any job that finishes
        // later; crop state and media source are left unchanged.
        rawBytes = null;
        cameraFile = null;
        rotatedFile = null;
        croppedFile = null;
        videoFile = null;
        gloFile = null;
    }

    final File getCacheFile(String fileName) {
        // Resolved against the static cache directory at call time, so a later unparcel changes
        // which directory later calls use.
        return new File(cacheDir, fileName);
    }

    public boolean hasRawBytes() {
        return rawBytes != null;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public void setCropState(CropView2.State cropState) {
        applyCropState(cropState);
    }

    /**
     * onSaved is optional, while the lock and unlock callbacks must be implemented.
     */
    public abstract static class SavedStateListener {
        /**
         * A rotated file was saved; nothing by default.
         */
        public void onSaved(String path) {
        }

        /**
         * Input is locked while another screen's result (picker, crop) is awaited.
         */
        public abstract void onLocked();

        public abstract void onUnlocked();

        final void notifyListener(final String path) {
            // Reached from the job's thread through rotateListener, so onSaved is posted to the
            // main thread instead of being called directly.
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    onSaved(path);
                }
            });
        }
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setListener(SavedStateListener listener) {
        this.listener = listener;
    }

    public void registerListener(SavedStateListener listener) {
        setListener(listener);
    }

    /**
     * Locks the listener's input while a result is awaited and unlocks it when the wait ends.
     */
    public void setAwaitingResult(boolean awaitingResult) {
        this.awaitingResult = awaitingResult;
        // Without a listener only the flag changes and no lock callback fires.
        if (listener != null) {
            if (awaitingResult) {
                listener.onLocked();
            } else {
                listener.onUnlocked();
            }
        }
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public void setGalleryOnly(boolean galleryOnly) {
        this.galleryOnly = galleryOnly;
    }

    public void discardGloFile() {
        setBusy(false);
        // The file is deleted only if prepareGloFile recorded it.
        if (gloFile != null) {
            gloFile.delete();
            gloFile = null;
        }
    }

    interface RotateInputListener {
        public void onInputSaved(String path);
    }

    /**
     * Inner class, so it resolves paths against the outer cache directory; each constructor
     * increments activeJobCount, and run() decrements it in finally, keeping the count balanced
     * even when a job fails.
     */
    class RotateInputJob extends RotateImageJob {

        byte[] inputBytes;
        RotateInputListener inputListener;

        public RotateInputJob(final RotateInputListener inputListener, final Listener listener, final byte[] inputBytes, int rotation) {
            // Source is the camera-bytes slot and target is the rotated slot; run() first writes
            // inputBytes to the source path.
            super(listener, getCacheFile(cameraBytesFileName).toString(), rotation, getCacheFile(rotatedCameraBytesFileName).toString());

            this.inputBytes = inputBytes;
            this.inputListener = inputListener;

            synchronized (activeJobCount) {
                activeJobCount.incrementAndGet();
            }
        }

        /*
        this is cheating a little. the only way you should use this constructor is if you know for sure
        that cameraFile already exists when you queue the job!
         */
        public RotateInputJob(final Listener listener) {
            super(listener, getCacheFile(cameraBytesFileName).toString(), 0, getCacheFile(rotatedCameraBytesFileName).toString());

            // run() always decrements the counter, so every job has to be counted
            synchronized (activeJobCount) {
                activeJobCount.incrementAndGet();
            }
        }

        @Override
        public void run() {
            try {
                // If the write fails, failure is reported, yet the input listener is still called
                // with a null path and super.run() still runs.
                if (inputBytes != null) {
                    String path = writeBytesToFile(inputBytes);
                    if (StringUtils.isBlank(path)) {
                        inputBytes = null;
                        notifyFailure();
                    }

                    if (inputListener != null) {
                        inputListener.onInputSaved(path);
                    }
                    inputBytes = null;
                }
                // Hands off to RotateImageJob's own processing of sourcePath into the rotated
                // file.
                super.run();
            } catch (Throwable t) {
                notifyFailure();
            } finally {
                // The decrement and the notify share the monitor that waiters hold, and notifyAll
                // fires only when the count reaches 0, so waiters wake only once every job is
                // done.
                synchronized (activeJobCount) {
                    activeJobCount.decrementAndGet();
                    if (activeJobCount.get() == 0) {
                        activeJobCount.notifyAll();
                    }
                }
            }
        }

        /**
         * Overwrites the file at sourcePath and returns its absolute path, or null on any error;
         * closeQuietly also covers failures that happen before close() is reached.
         */
        private String writeBytesToFile(byte[] bytes) {
            String path = null;
            File file = new File(sourcePath);
            DataOutputStream imageFileStream = null;
            try {
                imageFileStream = new DataOutputStream(new FileOutputStream(file));
                imageFileStream.write(bytes);
                imageFileStream.flush();
                imageFileStream.close();

                path = file.getAbsolutePath();
            } catch (Throwable t) {
                Ln.e(t, "could not save camera bytes to disk:/ weird :/");
            } finally {
                IOUtils.closeQuietly(imageFileStream);
            }
            return path;
        }
    }
}
