/*
 * Shows the live camera preview through an OpenGL renderer. Each NV21 frame arrives in one of a
 * few preallocated byte buffers and is handed to YUVSurfaceRenderer, and a render is requested
 * only when the renderer accepts the frame. Released buffers come back through onBufferAvailable
 * and are queued on the current camera again; stopPreview nulls that camera, so later buffers are
 * dropped. The view also builds the list of render filters, keeps the selected filter's name
 * across state saves, and can show a still bitmap or a video's first frame in place of the
 * preview. startPreview must run before frames are expected.
 */
package com.path.views.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.path.R;
import com.path.activities.CameraActivity;
import com.path.base.UserSession;
import com.path.activities.camera.CameraSavedState;
import com.path.glfilters.BaseRenderFilter;
import com.path.glfilters.DefaultRenderFilter;
import com.path.glfilters.YuvToRgbGLFilter.AvailableBufferListener;
import com.path.util.CameraController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.Ln;

/**
 * Manages the preview buffers, re-uses them and hands them off to the renderer.
 *
 */
@TargetApi(8)
public class YUVSurfaceView extends GLSurfaceView implements Camera.PreviewCallback, AvailableBufferListener {

    /**
     * Set by getBufferSize during startPreview and read by onPreviewFrame to tell the renderer the
     * frame dimensions.
     */
    Camera.Size previewSize;
    private byte[] previewBuffer;
    private OnTouchListener touchListener;

    public YUVSurfaceView(Context context) {
        super(context);
        init();
    }

    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public YUVSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Built lazily by initRenderFilters and rebuilt when getRenderFilters is called with
     * forceRefresh.
     */
    private BaseRenderFilter[] renderFilters;

    public BaseRenderFilter[] getRenderFilters(boolean forceRefresh) {
        if (renderFilters == null || forceRefresh) {
            initRenderFilters();
        }
        return renderFilters;
    }

    /**
     * Maps each existing filter's class to its instance, so a rebuild keeps the filters already
     * created; if the old array held two instances of one class, the later one wins.
     */
    private void initRenderFilters() {
        List<Class> filterClasses = CameraController.getPurchasedFilters();
        Map<Class, BaseRenderFilter> filterCache = new HashMap<Class, BaseRenderFilter>();

        if (renderFilters != null) {
            for (BaseRenderFilter renderFilter : renderFilters) {
                // reuse filter instances that were already created
                filterCache.put(renderFilter.getClass(), renderFilter);
            }
        }

        // Example with 5 FILTER_CLASSES and 2 purchased filters: logged in gives 7 slots, with
        // base classes in slots 0-4 and extras in 5-6; logged out gives 6 slots, FILTER_CLASSES[0]
        // is skipped, classes 1-4 go to slots 0-3 and extras to 4-5.
        boolean isLoggedIn = UserSession.getInstance().isLoggedIn();
        int filterCount = CameraController.FILTER_CLASSES.length + filterClasses.size();
        if (!isLoggedIn) {
            filterCount--;
        }
        renderFilters = new BaseRenderFilter[filterCount];

        int loadIndex = isLoggedIn ? 0 : 1;
        for(int classLoadIndex = loadIndex; classLoadIndex < CameraController.FILTER_CLASSES.length; classLoadIndex++, loadIndex++) {
            int indexToUse = isLoggedIn ? loadIndex : loadIndex - 1;
            Class clazz = CameraController.FILTER_CLASSES[classLoadIndex];
            loadFilter(indexToUse, clazz, filterCache);
        }

        // After the loop loadIndex is one past the last base slot only when logged in, so it is
        // pulled back by one in the logged-out case.
        loadIndex = !isLoggedIn ? loadIndex - 1 : loadIndex;

        for (Class extraFilterClass : filterClasses) {
            loadFilter(loadIndex, extraFilterClass, filterCache);
            loadIndex++;
        }
    }

    /**
     * Uses the cached instance for the class if there is one, otherwise calls the no-arg
     * constructor; reflective construction errors are logged rather than thrown.
     */
    private void loadFilter(int loadIndex, Class clazz, Map<Class, BaseRenderFilter> filterCache) {
        try {
            BaseRenderFilter filterInstance = filterCache.get(clazz);
            renderFilters[loadIndex] = filterInstance == null ? (BaseRenderFilter) clazz.newInstance() : filterInstance;
        } catch (InstantiationException e) {
            Ln.e(e);
        } catch (IllegalAccessException e) {
            Ln.e(e);
        }
    }

    private String currentRenderFilterName;

    public String getCurrentRenderFilterName() {
        return currentRenderFilterName;
    }

    /**
     * The name is kept here so callers can read it without asking the renderer; requestRender is
     * needed because the view renders only when dirty.
     */
    public void setRenderFilter(final BaseRenderFilter filter) {
        currentRenderFilterName = filter.getName();

        renderer.setRenderFilter(filter);
        requestRender();
    }

    /**
     * @return current filter selected or null if none
     */
    public BaseRenderFilter getRenderFilter() {
        return renderer.getRenderFilter();
    }

    SavedState savedState = null;

    /**
     * Only a non-default filter's name is stored, so restoring a default-filter state leaves
     * filterName null and onRestoreInstanceState changes nothing.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        //begin boilerplate code so parent classes can save state
        Parcelable superState = super.onSaveInstanceState();
        savedState = new SavedState(superState);
        BaseRenderFilter currentFilter = getRenderFilter();
        if (currentFilter != null && !(currentFilter instanceof DefaultRenderFilter)) {
            savedState.setFilterName(currentFilter.getName());
        }
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that did not come from this view goes to the parent unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        String filterName = savedState.getFilterName();
        if (StringUtils.isNotBlank(filterName)) {
            setRenderFilterByName(filterName);
        }
    }

    /**
     * Searches the cached filters without refreshing; the first filter whose name matches is
     * applied, and no match leaves the current filter as it is.
     */
    public void setRenderFilterByName(String filterName) {
        for (BaseRenderFilter renderFilter : getRenderFilters(false)) {
            if (renderFilter.getName().equals(filterName)) {
                setRenderFilter(renderFilter);
                break;
            }
        }
    }

    /**
     * Init OpenGL and create our renderer
     */
    private void init() {
        // OpenGL 2
        setEGLContextClientVersion(2);
        // GLSurfaceView requires the client version before setRenderer, and the renderer field
        // must exist before any method below dereferences it, which is why both constructors call
        // init.
        renderer = new YUVSurfaceRenderer(this);
        setRenderer(renderer);
        // only render when there is data to be rendered
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // for touches
        setClickable(true);
    }

    /**
     * Clear preview buffers and callbacks and detach the renderer
     */
    public void stopPreview(Camera camera) {
        // Both callback kinds are cleared so the camera stops calling onPreviewFrame.
        camera.setPreviewCallbackWithBuffer(null);
        camera.setPreviewCallback(null);
        try {
            // Detach runs on the GL thread; anything thrown while queuing is ignored so the camera
            // reference is still cleared below.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.onDetach();
                }

            });
        } catch (Throwable e) {

        }
        // With camera null, onBufferAvailable drops buffers the renderer hands back after this
        // point.
        this.camera = null;
    }

    Camera camera = null;

    /**
     * Pre-allocate capture buffers to avoid doing gc
     */
    public void startPreview(Camera camera, int cameraId) {
        // The camera is stored first so buffers returned from now on go to this camera.
        this.camera = camera;
        if (cameraInfo == null) {
            cameraInfo = new Camera.CameraInfo();
        }
        previewBuffer = null;
        Camera.getCameraInfo(cameraId, cameraInfo);
        Camera.Parameters p = camera.getParameters();

        // Buffers are added before the buffered callback is registered, since that callback only
        // delivers frames into buffers already added.
        allocatePreviewBuffers(camera, p);
        camera.setPreviewCallbackWithBuffer(this);
        renderer.attach(this);
        // Sensor orientation and a front-facing flag let the renderer turn the preview to match
        // the camera.
        renderer.setOrientation(cameraInfo.orientation, false, cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Adds bufferCount buffers of one frame each; if the camera throws, the buffers already added
     * stay and the error is logged at debug level.
     */
    private void allocatePreviewBuffers(Camera camera, Camera.Parameters p) {
        int i;
        int bufferSize = this.getBufferSize(p);
        try {
            for (i = 0; i < bufferCount; i++) {
                camera.addCallbackBuffer(new byte[bufferSize]);
            }
        } catch (Throwable e) { // handle cases where phone does not support this amount of buffers?
            Ln.d(e);
        }
    }

    public void onPreviewSize(int width, int height) {
        // Sizes of zero or below and calls with no listener are dropped.
        if (previewListener != null && width > 0 && height > 0) {
            previewListener.onPreviewSize(width, height);
        }
    }

    public interface OnPreviewListener {
        void onPreviewSize(int width, int height);
    }

    public void setOnPreviewListener(OnPreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    private OnPreviewListener previewListener;

    // Renderer, runs GL on its own thread
    YUVSurfaceRenderer renderer;
    /**
     * Number of frame buffers in rotation between camera and renderer.
     */
    int bufferCount = 3;

    public int[] getFrameStats() {
        return renderer.getFrameStats();
    }

    public interface OnTouchListener {
        boolean onDown(float x, float y);

        boolean onMove(float x, float y);

        boolean onUp(float x, float y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Without a listener the event is not consumed.
        if (touchListener == null) {
            return false;
        }

        // Action codes other than down, move and up fall through and return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return touchListener.onDown(x, y);
            case MotionEvent.ACTION_MOVE:
                return touchListener.onMove(x, y);
            case MotionEvent.ACTION_UP:
                return touchListener.onUp(x, y);
        }
        return false;
    }

    /**
     * Also stores previewSize as a side effect. NV21 uses 12 bits per pixel, so 640x480 gives
     * 640*480*12 = 3,686,400 bits, or 460,800 bytes.
     */
    private int getBufferSize(Camera.Parameters p) {
        previewSize = p.getPreviewSize();
        int sizeInBits = previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        return sizeInBits / 8;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // hand the buffer to the renderer, request render if it took a new frame
        boolean newFrame = renderer.setPreviewBuffer(bytes, previewSize.width, previewSize.height);
        // When the renderer does not take the frame, neither the frame rate nor the display is
        // updated.
        if (!newFrame) {
            return;
        }
        updateFps();
        requestRender();
    }


    /**
     * The display rotation comes from the captured orientation together with cameraInfo, so
     * startPreview or setCameraInfo must have set cameraInfo first.
     */
    public void captureBitmap(Bitmap bitmap, int capturedOrientation, RectF cropRect, YUVSurfaceRenderer.RenderCompleteListener captureListener) {
        captureDirection = capturedOrientation;
        captureRotation = 0;

        int rotate = CameraSavedState.getDisplayRotation(capturedOrientation, cameraInfo);
        renderer.loadBitmap(bitmap, true, rotate, cropRect, captureListener);
        requestRender();
    }

    /**
     * Loads the bitmap with no rotation and no crop.
     */
    public void captureBitmap(Bitmap bitmap, YUVSurfaceRenderer.RenderCompleteListener captureListener) {
        captureDirection = 0;
        captureRotation = 0;

        int rotate = 0;
        renderer.loadBitmap(bitmap, true, rotate, null, captureListener);
        requestRender();
    }

    public void clear() {
        renderer.clear();
        requestRender();
    }

    /**
     * Same as drawBitmap except for the boolean passed to loadBitmap.
     */
    public void captureBitmapWithRotation(Bitmap bitmap, int captureRotation, YUVSurfaceRenderer.RenderCompleteListener captureListener) {
        captureDirection = 0;
        this.captureRotation = captureRotation;

        renderer.loadBitmap(bitmap, true, this.captureRotation, null, captureListener);
        requestRender();
    }

    public void drawBitmap(Bitmap bitmap, int captureRotation, YUVSurfaceRenderer.RenderCompleteListener captureListener) {
        captureDirection = 0;
        this.captureRotation = captureRotation;

        renderer.loadBitmap(bitmap, false, this.captureRotation, null, captureListener);
        requestRender();
    }

    /**
     * Record the orientation and rotation given to the most recent capture or draw call.
     */
    int captureDirection = 0;
    int captureRotation = 0;

    int frameCount = 0;
    long lastFpsTime = System.currentTimeMillis();

    float fps = 0;

    /**
     * Counts frames until more than 1000 ms have passed, then publishes the count as fps and
     * restarts; 30 counted frames in a window gives fps 30. The frame that closes a window is not
     * counted.
     */
    private void updateFps() {
        long currentMillis = System.currentTimeMillis();
        if (currentMillis - lastFpsTime > 1000) {
            lastFpsTime = currentMillis;
            fps = frameCount;
            frameCount = 0;
        } else {
            frameCount++;
        }
    }

    public void readScreenBitmap(final YUVSurfaceRenderer.BitmapReadyListener bitmapReadyListener) {
        // Runs on the GL thread so that the screen filter is set before the read, and both happen
        // before the requested render.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setScreenFilter();
                renderer.readBitmap(bitmapReadyListener);
                requestRender();
            }
        });
    }

    @Override
    public void onBufferAvailable(byte[] buffer) {
        // put it back into the pool
        Camera currentCamera = camera;
        if (currentCamera != null) {
            currentCamera.addCallbackBuffer(buffer);
        }
    }

    public boolean isEmpty() {
        return renderer.isEmpty();
    }

    public void readBitmap(final YUVSurfaceRenderer.BitmapReadyListener bitmapReadyListener) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.readBitmap(bitmapReadyListener);
                requestRender();
            }
        });
    }

    private int phoneOrientation = 0;

    /**
     * A render is requested only when the renderer reports that the rotation changed its output.
     */
    public void setPhoneOrientation(int phoneOrientation) {
        this.phoneOrientation = phoneOrientation;
        boolean renderChanged = renderer.setRotation(this.phoneOrientation);
        if (renderChanged) {
            requestRender();
        }
    }


    /**
     * Filled by startPreview through Camera.getCameraInfo, or replaced through setCameraInfo.
     */
    private Camera.CameraInfo cameraInfo;

    public void setCameraInfo(Camera.CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public void setVisibleViewport(int displayWidth, int displayHeight) {
        boolean renderChanged = renderer.setVisibleViewport(displayWidth, displayHeight);
        if (renderChanged) {
            requestRender();
        }
    }

    /**
     * Parcels the parent's state followed by the selected filter name; both read and write use
     * that order.
     */
    static class SavedState extends BaseSavedState {

        public String getFilterName() {
            return filterName;
        }

        public void setFilterName(String filterName) {
            this.filterName = filterName;
        }

        String filterName;
        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.filterName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(this.filterName);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /**
     * Shows a still photo turned by orientation degrees in place of the camera; the listener hears
     * on the main thread once it has been drawn.
     */
    public void showBitmap(Bitmap bitmap, int orientation, final CameraActivity.ActionListener listener) {
        drawBitmap(bitmap, orientation, new YUVSurfaceRenderer.RenderCompleteListener() {
            @Override
            public void onRenderComplete() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * Shows a video by its first frame, turned as its metadata says; the listener hears whether
     * that worked. Reads the file, so it belongs off the main thread.
     */
    public void loadVideo(Uri videoUri, final CameraActivity.ActionListener listener) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        int rotation = 0;
        try {
            retriever.setDataSource(getContext(), videoUri);
            // Takes the sync frame closest to time zero.
            frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            String rotationValue = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Without rotation metadata the frame is shown unrotated. If parsing fails, the catch
            // below still leaves the frame set, so it is shown at rotation 0.
            if (rotationValue != null) {
                rotation = Integer.parseInt(rotationValue.trim());
            }
        } catch (Throwable t) {
            Ln.e(t, "could not read video %s", videoUri);
        } finally {
            // The retriever is released on every path, and errors from release are ignored.
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
        // With no frame, the error message is delivered on the main thread; otherwise showBitmap
        // draws the frame and reports success.
        if (frame == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(getContext().getString(R.string.camera_error_playback));
                }
            });
        } else {
            showBitmap(frame, rotation, listener);
        }
    }
}
