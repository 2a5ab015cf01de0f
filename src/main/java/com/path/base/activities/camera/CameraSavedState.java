/*
 * Holds the camera screen's working state for one photo or video and writes it to, and rebuilds it
 * from, a Parcel. Camera captures and library picks are stored under fixed file names in a cache
 * directory chosen by free space, then handed to a CameraTransaction through ThreadUtil.execute.
 * Crop changes create or delete the cropped file in that same directory, and clearFiles deletes
 * all the fixed names. waitFor blocks on the shared waitLock monitor. The parcel constructor must
 * read the fields in exactly the order writeToParcel writes them.
 */
package com.path.base.activities.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.path.base.App;
import com.path.base.util.ThreadUtil;
import com.path.util.ProgressListener;
import com.path.base.views.camera.CropView2;
import com.path.common.util.FileUtils2;
import com.path.common.util.Logger;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class CameraSavedState implements Parcelable {
    /**
     * Cleared by every crop change and by discardTemp.
     */
    private boolean busy = false;

    private int rotation = 0;
    /**
     * The device rotation passed to saveCameraBytes, kept as given; the rotation combined with the
     * sensor orientation is computed separately by computeRotation. loadCameraUri sets it back to
     * 0.
     */
    private int degrees = 0;
    private boolean mirrored = false;
    private boolean ready;
    private int sequence = 0;
    private MediaSourceType sourceType;
    private Uri cameraUri;
    private Uri libraryUri;
    private Camera.CameraInfo cameraInfo;
    private CropView2.State cropState;
    private PreviewDimensions previewDimensions;
    private boolean saved = false;
    /*package*/ byte[] rawBytes = null;
    /*package*/ File rawCameraFile = null;
    /*package*/ File rotatedFile = null;
    /**
     * Non-null only while a crop state is set; it then points at the fixed cropped file name in
     * the cache directory.
     */
    private File croppedFile = null;
    private File chosenFile = null;
    /**
     * Starts as webm and returns to webm on reset and setChosenFile; chooseFromLibrary replaces it
     * with the text after the URI's last dot.
     */
    private String extension = "webm";
    /*package*/ CameraStateCallback callback = null;
    /**
     * discardTemp deletes this file and clears the field; clearFiles only clears the field.
     */
    private File tempFile = null;
    private int cropAngle = 0;
    private RectF cropRect = null;
    private boolean autoRotate = false;
    /**
     * The screen only picks from the gallery; it never opens the camera.
     */
    private boolean galleryOnly = false;
    private boolean videoEnabled = false;
    /**
     * Set while a picker or cropper started by the screen is open; its result drives the next step.
     */
    private boolean waitingForResult = false;
    private Uri initialPhotoUri;
    private Uri initialVideoUri;
    private File videoFile = null;
    /**
     * The photo just taken, held in memory until it is saved; not parcelled.
     */
    private Bitmap photoBitmap;

    /**
     * Bound to this instance when it is built; it is not parcelled, so a restored state gets a new
     * listener.
     */
    private ProgressListener progressListener = new CameraProgressListener(this);

    private Context context = App.getContext();
    /**
     * Static, so every instance shares one directory; each constructor picks it again, and the
     * parcel constructor then replaces it with the parcelled path.
     */
    private static File cacheDir = null;

    public static final Parcelable.Creator<CameraSavedState> CREATOR = new CameraSavedStateCreator();

    /**
     * Used only as a monitor by waitFor; its integer value is neither read nor changed here.
     */
    static final AtomicInteger waitLock = new AtomicInteger(0);


    /**
     * Uses the internal cache when its free bytes exceed FileUtils2's required amount, otherwise
     * the external cache; because cacheDir is static, this also changes the directory seen by
     * existing instances.
     */
    public CameraSavedState() {
        final boolean internalSpaceAvailable = FileUtils2.getInternalFreeBytes() > FileUtils2.getRequiredFreeBytes();
        if (internalSpaceAvailable) {
            cacheDir = context.getCacheDir();
        } else {
            cacheDir = context.getExternalCacheDir();
        }
    }

    /**
     * Fields are read in the exact order writeToParcel writes them; a field added to one side must
     * go at the same position in the other, or every later read shifts. this() runs first and
     * picks a cache directory, which the parcelled path replaces further down.
     */
    public CameraSavedState(Parcel parcel) {
        this();
        degrees = parcel.readInt();
        mirrored = parcel.readByte() == 1;
        busy = parcel.readByte() == 1;
        saved = parcel.readByte() == 1;
        ready = parcel.readByte() == 1;
        sequence = parcel.readInt();

        {
            int sourceTypeInt = parcel.readInt();
            // -123456 marks a null source type; any other value is an ordinal, so
            // MediaSourceType's constant order must match between writer and reader.
            sourceType = sourceTypeInt == -123456 ? null : MediaSourceType.values()[sourceTypeInt];
        }

        previewDimensions = PreviewDimensions.readFromParcel(parcel);
        cropState = (CropView2.State)parcel.readSerializable();

        {
            String uriString = parcel.readString();
            // An empty or blank string reads back as null, because the writer writes "" for a
            // missing URI.
            cameraUri = StringUtils.isBlank(uriString) ? null : Uri.parse(uriString);
        }

        {
            String uriString = parcel.readString();
            libraryUri = StringUtils.isBlank(uriString) ? null : Uri.parse(uriString);
        }

        {
            int facing = parcel.readInt();
            int orientation = parcel.readInt();
            // Both ints are -123456 when there was no camera info; only facing and orientation are
            // restored, and other CameraInfo fields keep their defaults.
            if (facing != -123456 && orientation != -123456) {
                cameraInfo = new Camera.CameraInfo();
                cameraInfo.facing = facing;
                cameraInfo.orientation = orientation;
            }
        }

        rotation = parcel.readInt();
        cropAngle = parcel.readInt();
        cropRect = (RectF) parcel.readParcelable(null);
        autoRotate = parcel.readByte() == 1;
        extension = parcel.readString();

        rawCameraFile = readFile(parcel);
        rotatedFile = readFile(parcel);
        croppedFile = readFile(parcel);
        chosenFile = readFile(parcel);
        // Overwrites the static directory picked by this(), so all instances switch to the
        // parcelled one; a blank path leaves it null.
        CameraSavedState.cacheDir = readFile(parcel);

        galleryOnly = parcel.readByte() == 1;
        videoEnabled = parcel.readByte() == 1;
        waitingForResult = parcel.readByte() == 1;
        initialPhotoUri = readUri(parcel);
        initialVideoUri = readUri(parcel);
        videoFile = readFile(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(degrees);
        parcel.writeByte((byte) (mirrored ? 1 : 0));
        parcel.writeByte((byte) (busy ? 1 : 0));
        parcel.writeByte((byte) (saved ? 1 : 0));
        parcel.writeByte((byte) (ready ? 1 : 0));
        parcel.writeInt(sequence);
        parcel.writeInt(sourceType == null ? -123456 : sourceType.ordinal());

        PreviewDimensions.writeToParcel(parcel, previewDimensions);

        parcel.writeSerializable(cropState);

        if (cameraUri != null) {
            parcel.writeString(cameraUri.toString());
        } else {
            parcel.writeString("");
        }

        if (libraryUri != null) {
            parcel.writeString(libraryUri.toString());
        } else {
            parcel.writeString("");
        }

        if (cameraInfo != null) {
            parcel.writeInt(cameraInfo.facing);
            parcel.writeInt(cameraInfo.orientation);
        } else {
            parcel.writeInt(-123456);
            parcel.writeInt(-123456);
        }

        parcel.writeInt(rotation);
        parcel.writeInt(cropAngle);
        parcel.writeParcelable(cropRect, 0);
        parcel.writeByte((byte) (autoRotate ? 1 : 0));
        parcel.writeString(extension);

        writeFile(parcel, rawCameraFile);
        writeFile(parcel, rotatedFile);
        writeFile(parcel, croppedFile);
        writeFile(parcel, chosenFile);
        writeFile(parcel, cacheDir);

        parcel.writeByte((byte) (galleryOnly ? 1 : 0));
        parcel.writeByte((byte) (videoEnabled ? 1 : 0));
        parcel.writeByte((byte) (waitingForResult ? 1 : 0));
        parcel.writeString(initialPhotoUri != null ? initialPhotoUri.toString() : "");
        parcel.writeString(initialVideoUri != null ? initialVideoUri.toString() : "");
        writeFile(parcel, videoFile);
    }

    /**
     * A blank string becomes null, matching the "" that writeToParcel writes for a null URI.
     */
    private Uri readUri(Parcel parcel) {
        String uriString = parcel.readString();
        return StringUtils.isBlank(uriString) ? null : Uri.parse(uriString);
    }

    private void writeFile(Parcel parcel, File file) {
        if (file == null) {
            parcel.writeString("");
        } else {
            parcel.writeString(file.toString());
        }
    }

    /**
     * Reverses writeFile: an empty or blank path gives null, any other path a File.
     */
    private File readFile(Parcel parcel) {
        String path = parcel.readString();
        return StringUtils.isNotBlank(path) ? new File(path) : null;
    }

    public PreviewDimensions getPreviewDimensions() {
        return previewDimensions;
    }

    /**
     * The dimensions object is created on the first call to any of the three size setters, so they
     * may be called in any order.
     */
    public void setScreenSize(int width, int height) {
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

    public int getSequence() {
        return sequence;
    }

    public Uri getCameraUri() {
        return cameraUri;
    }

    public void setCameraUri(Uri uri) {
        cameraUri = uri;
    }

    public Uri getLibraryUri() {
        return libraryUri;
    }

    public void setLibraryUri(Uri libraryUri) {
        this.libraryUri = libraryUri;
    }

    public MediaSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(MediaSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isGalleryOnly() {
        return galleryOnly;
    }

    public void setGalleryOnly(boolean galleryOnly) {
        this.galleryOnly = galleryOnly;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public boolean isWaitingForResult() {
        return waitingForResult;
    }

    public void setWaitingForResult(boolean waitingForResult) {
        this.waitingForResult = waitingForResult;
    }

    public Uri getInitialPhotoUri() {
        return initialPhotoUri;
    }

    public void setInitialPhotoUri(Uri initialPhotoUri) {
        this.initialPhotoUri = initialPhotoUri;
    }

    public Uri getInitialVideoUri() {
        return initialVideoUri;
    }

    public void setInitialVideoUri(Uri initialVideoUri) {
        this.initialVideoUri = initialVideoUri;
    }

    public File getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(File videoFile) {
        this.videoFile = videoFile;
    }

    /**
     * Forgets the recorded or imported video; the file itself is left alone.
     */
    public void resetVideo() {
        videoFile = null;
        initialVideoUri = null;
    }

    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    public void setPhotoBitmap(Bitmap photoBitmap) {
        this.photoBitmap = photoBitmap;
    }

    public File getRawCameraFile() {
        return rawCameraFile;
    }

    public File getCroppedFile() {
        return croppedFile;
    }

    public File getRotatedFile() {
        return rotatedFile;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public int getDegrees() {
        return degrees;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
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

    /**
     * Marks the file as a camera result and resets the extension to webm, whereas
     * chooseFromLibrary derives the extension from the URI.
     */
    public void setChosenFile(File file) {
        chosenFile = file;
        extension = "webm";
        setSourceType(MediaSourceType.TAKEN_FROM_CAMERA);
    }

    /**
     * The source type switches to library before the copy, so it changes even when the copy fails;
     * on failure chosenFile and extension keep their previous values.
     */
    public void chooseFromLibrary(Uri data, File photoFile) {
        setSourceType(MediaSourceType.CHOSEN_FROM_LIBRARY);
        String chosenPath = copyUriToFile(data, photoFile.getAbsolutePath());
        if (StringUtils.isNotBlank(chosenPath)) {
            this.chosenFile = new File(chosenPath);

            String lowerCaseUri = data.toString();
            int dotIndex = lowerCaseUri.lastIndexOf(".");
            String localExtension = dotIndex > 0 ? lowerCaseUri.substring(dotIndex + 1) : "webm";

            this.extension = localExtension;
        }
    }

    public File getChosenFile() {
        return chosenFile;
    }

    public String getExtension() {
        return "webm";
    }

    /**
     * The combined rotation is computed from the current cameraInfo before any state changes. The
     * raw degrees are then stored, any crop and its file are dropped, and the bytes are kept in
     * rawBytes and passed, with the combined rotation, to a CameraTransaction run through
     * ThreadUtil.execute.
     */
    public void saveCameraBytes(byte[] bytes, int degrees) {
        final int internalDegrees = computeRotation(degrees, cameraInfo);

        setSourceType(MediaSourceType.TAKEN_FROM_CAMERA);
        this.degrees = degrees;
        setCropState(null);
        cameraUri = null;

        rawBytes = bytes;

        final CameraTransaction transaction = new CameraTransaction(this, new TransactionStep(this, bytes), progressListener, bytes, internalDegrees);

        ThreadUtil.execute(transaction);
    }

    /**
     * Adds the sensor orientation to the requested degrees and wraps the sum into 0..359; adding
     * 360 * 4 keeps the sum non-negative for degrees down to -1440 minus the orientation. For a
     * front camera, 180 more is added when degrees is not a multiple of 180. Example: orientation
     * 270, degrees 90, front camera: (270 + 90 + 1440) % 360 = 0, then 90 % 180 is 90, so the
     * result is 180. Without camera info, degrees is returned unchanged.
     */
    public static int computeRotation(int degrees, Camera.CameraInfo cameraInfo) {
        if (cameraInfo != null) {
            int rotated = (cameraInfo.orientation + degrees + 360 * 4) % 360;
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // the check uses the requested degrees, not the combined rotation
                int remainder = degrees % 180;
                if (remainder != 0) {
                    rotated = (rotated + 180) % 360;
                }
            }
            degrees = rotated;
        }
        return degrees;
    }

    /**
     * Copies the URI into the fixed raw file in the cache and returns false, starting no
     * transaction, if the copy failed; the source type, degrees, crop and rawBytes are already
     * reset by then either way.
     */
    public boolean loadCameraUri(Uri uri) {
        setSourceType(MediaSourceType.CHOSEN_FROM_LIBRARY);

        degrees = 0;
        setCropState(null);
        rawBytes = null;

        {
            final String path = copyUriToFile(uri, fileInCache("raw_camera_bytes.path").toString());
            if (!StringUtils.isBlank(path)) {
                rawCameraFile = new File(path);
            } else {
                return false;
            }
        }

        CameraTransaction transaction = new CameraTransaction(this, progressListener);

        ThreadUtil.execute(transaction);
        return true;
    }

    /**
     * Returns true whether it was woken by a notify on waitLock or the timeout ran out, and false
     * only when interrupted; a timeout of 0 waits until notified, and a negative one makes
     * Object.wait throw IllegalArgumentException.
     */
    public boolean waitFor(long timeoutMs) {
        synchronized (waitLock) {
            try {
                waitLock.wait(timeoutMs);
                return true;
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * Any Throwable from the copy, errors included, is logged and turned into null, which callers
     * treat as a failed copy.
     */
    private String copyUriToFile(Uri uri, String path) {
        final String filePath;
        try {
            filePath = FileUtils2.copyUriToPath(App.getAppContext(), uri, path);
        } catch (Throwable e) {
            Logger.error(e, "could not save chosen photo to disk :/");
            return null;
        }

        return filePath;
    }

    public void clearCrop() {
        setCropState(null);
    }

    /**
     * A null state deletes the cropped file and clears the reference; a non-null state only points
     * croppedFile at the fixed name and does not write the file. Either way busy is cleared.
     */
    private void setCropState(CropView2.State state) {
        cropState = state;
        if (state == null) {
            // remove any cropped file, if it exists
            if (croppedFile != null && croppedFile.exists()) {
                croppedFile.delete();
            }

            croppedFile = null;
        } else {
            croppedFile = fileInCache("raw_cropped_photo_bytes.path");
        }
        setBusy(false);
    }

    public String getCroppedPath() {
        // Always the same location in the cache directory
        return fileInCache("raw_cropped_photo_bytes.path").toString();
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public void setCropRect(RectF rect) {
        this.cropRect = rect;
    }

    public int getCropAngle() {
        return cropAngle;
    }

    public void setCropAngle(int angle) {
        this.cropAngle = angle;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    /**
     * Clears the chosen media and the crop settings, but leaves files, source type, camera state
     * and the video fields as they are.
     */
    public void reset() {
        chosenFile = null;
        extension = "webm";
        cropAngle = 0;
        cropRect = null;
        autoRotate = false;
        libraryUri = null;
    }

    /**
     * Deletes the four fixed cache names, clears the file references and rawBytes, then calls
     * reset; videoFile and photoBitmap are left untouched.
     */
    public void clearFiles() {
        FileUtils2.deleteQuietly(new File(cacheDir, "raw_camera_bytes.path"));
        FileUtils2.deleteQuietly(new File(cacheDir, "raw_rotated_camera_bytes.path"));
        FileUtils2.deleteQuietly(new File(cacheDir, "raw_cropped_photo_bytes.path"));
        FileUtils2.deleteQuietly(new File(cacheDir, "raw_glo_filename.path"));
        rawBytes = null;
        rawCameraFile = null;
        rotatedFile = null;
        croppedFile = null;
        cameraUri = null;
        tempFile = null;

        reset();
    }

    /**
     * Resolves against the static cacheDir as it is now, so a path built before a later
     * constructor or restore can point at a different directory from one built after it.
     */
    File fileInCache(String filename) {
        return new File(cacheDir, filename);
    }

    public boolean hasRawBytes() {
        return rawBytes != null;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public void applyCropState(CropView2.State cropState) {
        setCropState(cropState);
    }

    public void setBusy(boolean value) {
        this.busy = value;
    }

    public void discardTemp() {
        setBusy(false);

        if (tempFile != null) {
            tempFile.delete();
            tempFile = null;
        }
    }

    /**
     * Rebuilds a saved state from the parcel written by writeToParcel.
     */
    static class CameraSavedStateCreator implements Parcelable.Creator<CameraSavedState> {
        @Override
        public CameraSavedState createFromParcel(Parcel parcel) {
            return new CameraSavedState(parcel);
        }

        @Override
        public CameraSavedState[] newArray(int size) {
            return new CameraSavedState[size];
        }
    }
}
