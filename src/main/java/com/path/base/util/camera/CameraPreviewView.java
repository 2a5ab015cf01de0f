/*
 * Shows a camera preview, or a still bitmap or video in its place, inside a view group that sizes
 * itself to the frame's aspect ratio. A TextureView child supplies the surface, and its listener
 * opens surfaceReadyLatch; setCamera, StartPreviewTask and BitmapFrameTask each wait up to five
 * seconds on that latch. With a renderer set, the camera and the media player feed the GL thread's
 * SurfaceTexture and the GL thread draws to the view; otherwise the camera draws straight into the
 * TextureView. inputFromCamera picks which aspect onMeasure follows, and background tasks post
 * requestRelayout to the main thread so layout picks up new sizes and rotations.
 */
package com.path.base.util.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.App;
import com.path.base.Environment;
import com.path.base.activities.camera.CameraSavedState;
import com.path.base.activities.camera.MediaSourceType;
import com.path.base.util.ActivityLifecycleAdapter;
import com.path.base.util.ActivityStateListener;
import com.path.base.util.ThreadUtil;
import com.path.base.util.BaseActivityHelper;
import com.path.base.util.CameraController;
import com.path.base.util.camera.gl.CameraPreviewGLThread;
import com.path.base.util.camera.gl.CaptureCallback;
import com.path.base.util.camera.gl.RecordingCallback;
import com.path.base.util.camera.gl.renderer.CameraGLRenderer;
import com.path.common.util.bugs.ErrorReporting;
import com.path.video.extractor.VideoInfo;
import com.path.video.extractor.VideoInfoExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class CameraPreviewView extends ViewGroup {

    /**
     * When null, every touch goes to the default ViewGroup handling.
     */
    private CameraPreviewView.OnTouchEventListener touchListener;

    /**
     * Filled by App.inject in init, so nothing may use it before injection has run.
     */
    @Inject CameraController cameraController;

    private TextureView previewTexture;

    /**
     * Sensor orientation in degrees from configureFrame; 90 or 270 swaps the frame's width and
     * height.
     */
    private int sensorRotation;
    /**
     * Frame size in view orientation, already swapped for a 90 or 270 degree sensor, so onLayout
     * and toCameraRect can compare it to view pixels directly.
     */
    private int frameWidth, frameHeight;
    /**
     * Unswapped frame width over height, for example 1280/720 = 1.78; onMeasure inverts it when
     * finalRotation is 0 or 180.
     */
    private float aspectScale = 1.0f;

    /**
     * Makes onLayout recompute the preview rect even when the view's bounds did not change.
     */
    boolean layoutPending = false;
    /**
     * Read once in init; setCamera registers the GL thread for preview frames only when this is
     * true.
     */
    private boolean cameraAvailable;

    /** GL stuff ***********/

    final CountDownLatch surfaceReadyLatch = new CountDownLatch(1);
    /**
     * Kept so attachRenderer can hand the same renderer to a GL thread that was replaced by
     * releaseGlThread.
     */
    private CameraGLRenderer renderer;
    /**
     * Not final: releaseGlThread swaps in a fresh thread after stopping a running one, so code
     * holding an old reference would talk to a stopped thread.
     */
    CameraPreviewGLThread glThread;
    /**
     * Stored for the same reason as renderer, to be reapplied to a fresh GL thread.
     */
    CameraPreviewGLThread.RenderMode renderMode;

    /**
     * Only consulted while the input is the camera and the frame size is known.
     */
    private CameraPreviewView.ResizeType resizeType = CameraPreviewView.ResizeType.NO_RESIZE;

    private View overlayView;
    /**
     * Limited by setPreviewGravity to TOP, BOTTOM, LEFT, RIGHT or CENTER.
     */
    private int previewGravity = Gravity.CENTER;
    /**
     * Starts 1x1 so its width and height are non-zero before the first layout; toCameraRect
     * divides by them.
     */
    private Rect previewRect = new Rect(0, 0, 1, 1);

    // whether preview rendered by the GL pipeline, or to a surface directly
    boolean rendererEnabled = false;

    /**
     * The view's content size from the last layout that recomputed the preview rect.
     */
    private int renderWidth, renderHeight;
    private boolean startRequested = false;
    /**
     * Until configureFrame runs, onLayout treats the view's own size as the frame size and
     * onMeasure applies no resize type.
     */
    private boolean frameSizeKnown = false;

    /** Video playback ************/

    MediaPlayer mediaPlayer;
    /**
     * False while a bitmap or video is shown; onMeasure then fits surfaceAspect instead of the
     * camera frame, and setDeviceRotation rotates the GL thread instead of the renderer.
     */
    boolean inputFromCamera = true;

    /**
     * Cleared by cancelPreviewStart, so a StartPreviewTask that is still waiting shows nothing
     * when it finishes.
     */
    private boolean drawPending = false;
    /**
     * Width over height of the bitmap or video being shown, after its crop; 1 when the input is
     * the camera.
     */
    float surfaceAspect = 1f;

    /**
     * Copy-on-write lists, so the surface listener can walk them while other threads add
     * callbacks.
     */
    final List<PreviewCallback> previewCallbacks = new CopyOnWriteArrayList<PreviewCallback>();
    private final List<SizeChangeListener> sizeChangeListeners = new CopyOnWriteArrayList<SizeChangeListener>();

    int deviceRotation;
    /**
     * Sensor rotation plus device rotation, wrapped into 0..359; for example 270 + 180 = 450 gives
     * 90.
     */
    private int finalRotation;
    /**
     * Registered with the activity helper in init and removed again in onDestroy.
     */
    private final ActivityStateListener activityListener = new PreviewActivityListener(this);

    public CameraPreviewView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CameraPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    View miniPreviewView;

    /**
     * Injection must come first because the next line reads cameraController. The overlay is
     * inflated after the mini preview and added later, so it sits above the TextureView and the
     * mini preview in drawing order.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        App.inject(this);
        cameraAvailable = cameraController.isCameraSupported();
        glThread = new CameraPreviewGLThread(false);
        createSurfaceListener();
        this.setLayerType(View.LAYER_TYPE_NONE, null);
        previewTexture = new TextureView(context);
        previewTexture.setSurfaceTextureListener(surfaceTextureListener);
        addView(previewTexture);

        miniPreviewView = LayoutInflater.from(context).inflate(2130968677, this, false);
        addView(miniPreviewView);

        if (attrs != null) {
            final TypedArray a
                    = context.obtainStyledAttributes(attrs, R.styleable.CameraPreviewView, defStyle, 0);
            // Attribute indices 0, 1 and 2 follow the order of the CameraPreviewView styleable
            // entries.
            final int overlayResId = a.getResourceId(0, 0);
            final int forceResize = a.getInt(1, 0);
            setPreviewGravity(a.getInt(2,
                    Gravity.CENTER));
            a.recycle();

            if (overlayResId != 0) {
                setOverlay(LayoutInflater.from(context).inflate(overlayResId, this, false));
            }
            // The integer attribute is matched against each ResizeType ordinal; a value with no
            // match leaves NO_RESIZE in place.
            for (CameraPreviewView.ResizeType type : CameraPreviewView.ResizeType.values()) {
                if (type.ordinal() == forceResize) {
                    setForceResize(type);
                    break;
                }
            }
        }

        BaseActivityHelper helper = BaseActivityHelper.getHelperFromContext(getContext());
        helper.addCallback(activityListener);
    }

    private void createSurfaceListener() {
        surfaceTextureListener = new SurfaceTextureListenerImpl(this);
    }

    public void hidePreview() {
        previewTexture.setVisibility(INVISIBLE);
    }
    public void showPreview() {
        previewTexture.setVisibility(VISIBLE);
    }

    public void addPreviewCallback(PreviewCallback callback) {
        previewCallbacks.add(callback);
    }

    public void addSizeChangeListener(SizeChangeListener listener) {
        sizeChangeListeners.add(listener);
    }

    /**
     * A null renderer is ignored and leaves the current mode unchanged. Besides attaching right
     * away, any pending attach task is removed before a new one is posted, so at most one is
     * queued.
     */
    public void setRenderer(CameraGLRenderer renderer) {
        if (renderer == null) return;
        this.renderer = renderer;
        glThread.attachRenderer(renderer);
        rendererEnabled = true;
        ThreadUtil.getHandler().removeCallbacks(attachRendererTask);
        ThreadUtil.getHandler().post(attachRendererTask);
    }

    public void setRenderMode(CameraPreviewGLThread.RenderMode renderMode) {
        this.renderMode = renderMode;
        glThread.setRenderMode(renderMode);
    }

    public boolean isRendererEnabled() {
        return rendererEnabled;
    }

    public CameraGLRenderer getRenderer() {
        return glThread.getRenderer();
    }

    public CameraPreviewGLThread.FpsStats getRendererFpsStats() {
        return glThread.getFpsStats();
    }

    /**
     * Blocks the caller until the TextureView's surface exists; after five seconds without one it
     * throws, so it must not be called on the main thread, which is what delivers that surface.
     * The camera's preview callbacks are added for the GL thread only once, checked through
     * CameraHelper.
     */
    public void setCamera(Camera camera) throws IOException, InterruptedException {
        surfaceReadyLatch.await(5, TimeUnit.SECONDS);
        if (surfaceReadyLatch.getCount() != 0) {
            throw new RuntimeException("Preview surface not available");
        }
        attachRenderer();
        setPreviewTexture(camera);
        if (rendererEnabled && cameraAvailable && !CameraHelper.getInstance().hasPreviewCallback(glThread)) {
            CameraHelper.getInstance().addPreviewCallbacks(glThread);
        }
    }

    /**
     * With a renderer the camera feeds the GL thread's texture; otherwise it feeds the TextureView
     * directly.
     */
    private void setPreviewTexture(Camera camera) throws IOException, InterruptedException {
        if (rendererEnabled) {
            camera.setPreviewTexture(glThread.getSurfaceTexture());
        } else {
            camera.setPreviewTexture(previewTexture.getSurfaceTexture());
        }
    }

    /**
     * Updates finalRotation from the stored sensor rotation. For video or bitmap input the GL
     * thread gets the raw device rotation as an offset; for camera input the renderer gets the
     * combined rotation. The relayout is reached through a background task that posts back to the
     * main thread.
     */
    public void setDeviceRotation(int rotation) {
        deviceRotation = rotation;
        finalRotation = (sensorRotation + deviceRotation) % 360;
        if (!inputFromCamera) {
            glThread.setRotationOffset(rotation);
        } else if (getRenderer() != null) {
            getRenderer().setOrientation(finalRotation);
        }
        ThreadUtil.execute(new RotationUpdateTask(this));
    }

    public int getFinalRotation() {
        return finalRotation;
    }

    /**
     * The GL thread gets the unswapped size, while frameWidth and frameHeight are swapped to view
     * orientation: 1280x720 with rotation 90 stores 720x1280 and keeps aspectScale at 1.78.
     */
    public void configureFrame(int width, int height, int rotation, Camera.CameraInfo camera) {
        sensorRotation = rotation;
        finalRotation = (sensorRotation + deviceRotation) % 360;
        aspectScale = width / (float) (height);
        if (camera != null) {
            glThread.setCameraInfo(width, height, camera);
        }
        if (sensorRotation % 180 != 0) {
            // rotate 90 or 270
            int tmp = width;
            width = height;
            height = tmp;
        }
        frameWidth = width;
        frameHeight = height;
        frameSizeKnown = true;
    }

    public void setForceResize(CameraPreviewView.ResizeType resizeType) {
        this.resizeType = resizeType;
    }

    public void setOverlay(View view) {
        overlayView = view;
        addView(overlayView);
    }

    /**
     * Only these five single values are accepted; a combined value such as TOP|LEFT matches no
     * case and throws.
     */
    public void setPreviewGravity(int gravity) {
        switch (gravity) {
            case Gravity.TOP:
            case Gravity.BOTTOM:
            case Gravity.LEFT:
            case Gravity.RIGHT:
            case Gravity.CENTER:
                previewGravity = gravity;
                return;
        }
        throw new IllegalStateException("Invalid gravity value");
    }

    /**
     * Maps a rect in view pixels to frame pixels by scaling its offset from previewRect. With
     * previewRect 0,0,1080,1920 and frame 720x1280, a left edge at 540 becomes 540*720/1080 = 360.
     * For a rotated sensor the axes are swapped back, and sort puts the edges back in order when
     * the swap leaves them inverted.
     */
    public Rect toCameraRect(Rect src) {
        Rect result = new Rect();
        result.left = ((src.left - previewRect.left) * frameWidth) / previewRect.width();
        result.right = ((src.right - previewRect.left) * frameWidth) / previewRect.width();
        result.top = ((src.top - previewRect.top) * frameHeight) / previewRect.height();
        result.bottom = ((src.bottom - previewRect.top) * frameHeight) / previewRect.height();
        if (sensorRotation % 180 != 0) {
            // rotate 90 or 270
            result = new Rect(result.bottom, result.left, result.top, result.right);
        }
        result.sort();
        return result;
    }

    @SuppressLint("WrongCall")
    public void startPreview() {
        // With a renderer enabled this only sets flags; without one, StartPreviewTask shows the
        // TextureView once its surface is ready.
        startRequested = true;
        drawPending = true;
        inputFromCamera = true;
        if (!rendererEnabled) {
            ThreadUtil.execute(new StartPreviewTask(this));
        }
    }

    public void cancelPreviewStart() {
        drawPending = false;
    }

    private Runnable attachRendererTask = new AttachRendererTask(this);

    /**
     * A zero width or height is not passed on to the listeners. Listeners get the old size first
     * and the new size second, unlike this method's own arguments.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) return;
        for (SizeChangeListener listener : sizeChangeListeners) {
            listener.onSizeChanged(oldw, oldh, w, h);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // With 1280x720 (aspectScale 1.78) and finalRotation 90, resultAspect is 1.78; at rotation
        // 0 it becomes 0.56. A spec size of zero on one side is then derived from the other, for
        // example height 720 at 1.78 gives width 1280.
        float resultAspect = finalRotation % 180 != 0 ? aspectScale : 1f / aspectScale;
        if (width == 0 && height > 0) {
            width = Math.round(height * resultAspect);
        } else if (height == 0 && width > 0) {
            height = Math.round(width / resultAspect);
        }

        // Shown media is fitted inside the view: for a 1080x1920 view (0.56) and square media
        // (1.0) at rotation 0, media is wider, so height becomes 1080 and width stays.
        if (!inputFromCamera) {
            float viewAspect = width / (float) height;
            float mediaAspect = finalRotation % 180 == 0 ? surfaceAspect : 1f / surfaceAspect;
            if (mediaAspect >= viewAspect) {
                height = Math.round(width / mediaAspect);
            } else {
                width = Math.round(height * mediaAspect);
            }
        } else if (resizeType != CameraPreviewView.ResizeType.NO_RESIZE && frameSizeKnown) {
            if (resizeType == CameraPreviewView.ResizeType.SQUARE_WIDTH) {
                height = width;
            } else if (resizeType == CameraPreviewView.ResizeType.SQUARE_HEIGHT) {
                width = height;
            } else if (Math.abs(width / (float) height - resultAspect) > 0.1f) {
                // resize only if the view aspect differs from the frame aspect by more than 0.1f
                if (resizeType == CameraPreviewView.ResizeType.WIDTH) {
                    width = Math.round(height * resultAspect);
                } else if (resizeType == CameraPreviewView.ResizeType.HEIGHT) {
                    height = Math.round(width / resultAspect);
                } else {
                    // auto
                    if (sensorRotation % 180 != 0) {
                        // rotated
                        height = Math.round(width / resultAspect);
                    } else {
                        // not rotated
                        width = Math.round(height * resultAspect);
                    }
                }
            }
        }

        // measure overlay
        if (overlayView != null) {
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            overlayView.measure(widthSpec, heightSpec);
        }

        // The mini preview is always measured at 35% of the width and 25% of the height, even when
        // onLayout then gives it an empty rect.
        if(miniPreviewView != null){
            int widthSpec = MeasureSpec.makeMeasureSpec(Math.round(width * 0.35f), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(Math.round(height * 0.25f), MeasureSpec.EXACTLY);
            miniPreviewView.measure(widthSpec, heightSpec);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = r - l - getPaddingRight();
        int height = b - t - getPaddingBottom();
        if ((changed || layoutPending) && getChildCount() > 0) {
            layoutPending = false;
            if (width == 0 || height == 0) return;

            int sourceFrameWidth = frameSizeKnown ? frameWidth : width;
            int sourceFrameHeight = frameSizeKnown ? frameHeight : height;

            // fill the view with the frame, keeping its aspect ratio
            if (width * sourceFrameHeight < height * sourceFrameWidth) {
                int previewWidth = sourceFrameWidth * height / sourceFrameHeight;
                previewRect.set(left + (width - previewWidth) / 2, top,
                        (width + previewWidth) / 2, height);
                applyGravityOffset(previewRect);
            } else {
                int previewHeight = sourceFrameHeight * width / sourceFrameWidth;
                previewRect.set(left, top + (height - previewHeight) / 2,
                        width, (height + previewHeight) / 2);
                applyGravityOffset(previewRect);
            }
            // The GL path covers the whole view with the texture and leaves the scaling to the
            // renderer; the direct path sizes the texture to the preview rect itself.
            if (rendererEnabled) {
                previewTexture.layout(left, top, width, height);
            } else {
                previewTexture.layout(previewRect.left, previewRect.top, previewRect.right, previewRect.bottom);
            }
            renderWidth = width;
            renderHeight = height;
        }
        if (overlayView != null) {
            overlayView.layout(left, top, width, height);
        }

        // The mini preview only gets a visible spot, in the top right corner, when the GL path is
        // on in a debug build; otherwise it is laid out with an empty rect.
        if(rendererEnabled && Environment.isDebug())
            miniPreviewView.layout(width - miniPreviewView.getMeasuredWidth(), top, width, miniPreviewView.getMeasuredHeight());
        else
            miniPreviewView.layout(0, 0, 0, 0);
    }

    /**
     * CENTER matches no case, so the centred rect from onLayout stays as it is.
     */
    private void applyGravityOffset(Rect rect) {
        switch (previewGravity) {
            case Gravity.LEFT:
                rect.offset(-rect.right, 0);
                break;
            case Gravity.RIGHT:
                rect.offset(-rect.left, 0);
                break;
            case Gravity.TOP:
                rect.offset(0, -rect.bottom);
                break;
            case Gravity.BOTTOM:
                rect.offset(0, -rect.top);
                break;
        }
    }

    public int getRenderWidth() {
        return renderWidth;
    }

    public int getRenderHeight() {
        return renderHeight;
    }

    /**
     * Only down, up and move go to the listener, and its result is returned as is; any other
     * action falls through to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener == null) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return touchListener.onActionDown(event);
            case MotionEvent.ACTION_UP:
                return touchListener.onActionUp(event);
            case MotionEvent.ACTION_MOVE:
                return touchListener.onActionMove(event);
        }

        return super.onTouchEvent(event);
    }

    public void setOnTouchEventListener(CameraPreviewView.OnTouchEventListener listener) {
        this.touchListener = listener;
    }

    /**
     * Sets layoutPending before requesting layout so onLayout recomputes the preview rect even
     * though the view's bounds are unchanged.
     */
    public void requestRelayout() {
        this.layoutPending = true;
        requestLayout();
    }

    TextureView.SurfaceTextureListener surfaceTextureListener;

    @Override
    protected void onDetachedFromWindow() {
        ThreadUtil.getHandler().removeCallbacks(attachRendererTask);
        releaseGlThread();
        super.onDetachedFromWindow();
    }

    /**
     * A stopped thread cannot be reused, so a fresh one takes its place; the renderer and render
     * mode go back on through attachRenderer, for example from the activity's onResume.
     */
    final void releaseGlThread() {
        if (glThread.isRunning()) {
            glThread.requestStop();
            glThread = new CameraPreviewGLThread(false);
        }
    }

    /**
     * Does nothing once the GL thread is running, so the repeated calls from setCamera,
     * drawBitmapFrame, playVideo, onResume and the posted task have no further effect after the
     * first one that starts it.
     */
    void attachRenderer() {
        if (isRendererEnabled() && !glThread.isRunning()) {
            glThread.attachRenderer(renderer);
            glThread.setRenderMode(renderMode);
        }
    }

    /**
     * surfaceAspect is set on the calling thread so the next measure already fits the bitmap. A
     * 1000x500 bitmap with a crop box 0.5 wide and 1.0 high gives 1000*0.5/(500*1.0) = 1.0. The
     * upload itself runs in the background after the surface is ready.
     */
    public void drawBitmapFrame(Bitmap bitmap, int rotation,
                                int reportSize, RectF cropBox, CaptureCallback callback) {
        attachRenderer();
        if (cropBox != null) {
            surfaceAspect = bitmap.getWidth() * cropBox.width() / (bitmap.getHeight() * cropBox.height());
        } else {
            surfaceAspect = bitmap.getWidth() / (float) bitmap.getHeight();
        }
        ThreadUtil.execute(new BitmapFrameTask(this, bitmap,
                rotation, cropBox, callback, reportSize));
    }

    public void resetPreview() {
        ThreadUtil.execute(new ResetPreviewTask(this));
    }

    /**
     * Capture to the file is handed wholly to the GL thread, which reports through the callback.
     */
    public void startRecording(File file, RecordingCallback callback) {
        glThread.captureToFile(file, callback);
    }

    public void setIsInputFromCamera(boolean inputFromCamera) {
        this.inputFromCamera = inputFromCamera;
    }

    /**
     * Video taken from the camera reuses the saved rotation, crop and mirroring; other video uses
     * the rotation from its metadata and no crop. Preparation runs asynchronously and continues in
     * PlayerPreparedListener. Any failure here is reported and rethrown wrapped in a plain
     * Exception.
     */
    public void playVideo(File file, MediaPlayer.OnPreparedListener listener,
                          MediaPlayer.OnErrorListener errorListener,
                          MediaPlayer.OnCompletionListener completionListener) throws Exception {
        attachRenderer();
        try {
            CameraSavedState savedState = CameraHelper.getSavedState();
            boolean filtersApplied = savedState.getSourceType() == MediaSourceType.TAKEN_FROM_CAMERA;
            VideoInfo info = VideoInfoExtractor.extract(file, filtersApplied);
            final int targetRotation = filtersApplied
                    ? savedState.getRotation()
                    : info.getRotation();
            int videoWidth = info.getWidth();
            int videoHeight = info.getHeight();

            // for gallery playback, extract data from metadata
            RectF cropBox = filtersApplied ? savedState.getCropRect() : null;

            mediaPlayer = new MediaPlayer();
            // The stream is closed right after its descriptor is handed to the player, whether or
            // not setDataSource succeeds.
            FileInputStream fis = new FileInputStream(file);
            try {
                mediaPlayer.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
            mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this, cropBox, targetRotation,
                    filtersApplied, videoWidth, videoHeight, savedState, listener));
            mediaPlayer.setOnErrorListener(new PlayerErrorListener(this, errorListener));
            mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this, completionListener));
            mediaPlayer.prepareAsync();
        } catch (Throwable e) {
            ErrorReporting.report("Couldn't load video for playback", e);
            throw new Exception(e);
        }
    }

    /**
     * If getting the GL thread's texture is interrupted, the player falls back to drawing straight
     * into the TextureView.
     */
    final void attachPlayerSurface() {
        if (isRendererEnabled()) {
            try {
                mediaPlayer.setSurface(new Surface(glThread.getSurfaceTexture()));
            } catch (InterruptedException e) {
                mediaPlayer.setSurface(new Surface(previewTexture.getSurfaceTexture()));
            }
        } else {
            mediaPlayer.setSurface(new Surface(previewTexture.getSurfaceTexture()));
        }
    }

    /**
     * The isPlaying checks make start and stop do nothing when the player is absent or already in
     * the wanted state.
     */
    public void startPlayback() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Also clears any bitmap or video overlay on the GL thread, even when no player exists. Runs
     * on activity pause and after a playback error.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            stopPlayback();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (glThread != null) {
            glThread.clearOverlay();
        }
    }

/**
 * Told about the preview TextureView's surface, as TextureView.SurfaceTextureListener is.
 */
public interface PreviewCallback {
    /**
     * Called after the GL thread has the surface and the latch is open.
     */
    void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height);
    void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height);
    boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);
    void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture);
}

/**
 * Told when this view's size changes to a non-zero size.
 */
public interface SizeChangeListener {
    void onSizeChanged(int oldWidth, int oldHeight, int width, int height);
}

/**
 * Posted on the main thread when a renderer is set: attaches it to the GL thread if that thread
 * has not started yet.
 */
static class AttachRendererTask implements Runnable {
    final CameraPreviewView view;

    AttachRendererTask(CameraPreviewView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.attachRenderer();
    }
}

/**
 * The preview TextureView's listener: opens surfaceReadyLatch once the surface exists, hands the
 * surface and its size to the GL thread and passes every event on to the preview callbacks.
 */
static class SurfaceTextureListenerImpl implements TextureView.SurfaceTextureListener {
    final CameraPreviewView view;

    SurfaceTextureListenerImpl(CameraPreviewView view) {
        this.view = view;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The GL thread draws into the view's surface.
        view.glThread.setInputTexture(surfaceTexture);
        view.glThread.setViewSize(width, height);
        view.surfaceReadyLatch.countDown();
        for (PreviewCallback callback : view.previewCallbacks) {
            callback.onSurfaceTextureAvailable(surfaceTexture, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        view.glThread.setViewSize(width, height);
        for (PreviewCallback callback : view.previewCallbacks) {
            callback.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        boolean release = true;
        for (PreviewCallback callback : view.previewCallbacks) {
            // The surface is released only if every callback agrees; with no callbacks it is
            // released.
            release &= callback.onSurfaceTextureDestroyed(surfaceTexture);
        }
        return release;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        for (PreviewCallback callback : view.previewCallbacks) {
            callback.onSurfaceTextureUpdated(surfaceTexture);
        }
    }
}

/**
 * Only the down, up and move actions reach these methods, through onTouchEvent.
 */
public interface OnTouchEventListener {
    public boolean onActionDown(MotionEvent event);
    public boolean onActionMove(MotionEvent event);
    public boolean onActionUp(MotionEvent event);
}

/**
 * The ordinals are what the integer XML attribute selects in init, so reordering the constants
 * changes the meaning of existing layouts.
 */
public enum ResizeType {
    NO_RESIZE,
    AUTO,
    WIDTH,
    HEIGHT,
    SQUARE_WIDTH,
    SQUARE_HEIGHT
}

/**
 * Follows the owning activity: playback stops when it pauses; when it resumes, a GL thread that
 * was replaced (the view left the window) gets the renderer again.
 */
static class PreviewActivityListener extends ActivityLifecycleAdapter {
    final CameraPreviewView view;

    PreviewActivityListener(CameraPreviewView view) {
        this.view = view;
    }

    @Override
    public void onResume() {
        view.attachRenderer();
    }

    @Override
    public void onPause() {
        view.releasePlayer();
    }

    @Override
    public void onDestroy() {
        BaseActivityHelper helper = BaseActivityHelper.getHelperFromContext(view.getContext());
        if (helper != null) {
            helper.removeCallback(this);
        }
    }
}

/**
 * Run off the main thread after a rotation change; lays the view out again on the main thread so
 * the measured size follows the new rotation.
 */
static class RotationUpdateTask implements Runnable {
    final CameraPreviewView view;

    RotationUpdateTask(CameraPreviewView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ThreadUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                view.requestRelayout();
            }
        });
    }
}

/**
 * The plain (non-GL) path: waits for the preview surface, then shows it once the start is still
 * wanted.
 */
static class StartPreviewTask implements Runnable {
    final CameraPreviewView view;

    StartPreviewTask(CameraPreviewView view) {
        this.view = view;
    }

    @Override
    public void run() {
        try {
            // Continues once the wait ends, whether the surface arrived or five seconds passed; an
            // interrupt drops the start.
            view.surfaceReadyLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return;
        }
        ThreadUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread, so cancelPreviewStart called before this runs stops
                // the preview from being shown.
                if (view.drawPending) {
                    view.drawPending = false;
                    view.showPreview();
                    view.requestRelayout();
                }
            }
        });
    }
}

/**
 * Shows a still bitmap through the GL thread in place of the camera. A positive reportSize caps
 * the bitmap's longer side before it is handed over.
 */
static class BitmapFrameTask implements Runnable {
    final CameraPreviewView view;
    final Bitmap bitmap;
    final int rotation;
    final RectF cropBox;
    final CaptureCallback callback;
    final int reportSize;

    BitmapFrameTask(CameraPreviewView view, Bitmap bitmap, int rotation, RectF cropBox, CaptureCallback callback, int reportSize) {
        this.view = view;
        this.bitmap = bitmap;
        this.rotation = rotation;
        this.cropBox = cropBox;
        this.callback = callback;
        this.reportSize = reportSize;
    }

    @Override
    public void run() {
        try {
            view.surfaceReadyLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return;
        }
        Bitmap frame = bitmap;
        int longerSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // A reportSize of zero or less leaves the bitmap as it is. With reportSize 1024 and a
        // 4000x3000 bitmap, the scale is 0.256 and the frame becomes 1024x768; each side is kept
        // to at least one pixel.
        if (reportSize > 0 && longerSide > reportSize) {
            float scale = reportSize / (float) longerSide;
            frame = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        // Set before the overlay is handed over, so the relayout posted next measures against the
        // bitmap's aspect.
        view.inputFromCamera = false;
        view.glThread.setOverlay(frame, rotation, cropBox, callback);
        ThreadUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                view.requestRelayout();
            }
        });
    }
}

/**
 * Drops a shown bitmap or video frame and goes back to the camera input.
 */
static class ResetPreviewTask implements Runnable {
    final CameraPreviewView view;

    ResetPreviewTask(CameraPreviewView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Resetting surfaceAspect to 1 makes measuring ignore the last bitmap or video aspect.
        view.glThread.clearOverlay();
        view.inputFromCamera = true;
        view.surfaceAspect = 1f;
        ThreadUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                view.requestRelayout();
            }
        });
    }
}

/**
 * Once the player is prepared: sizes the view to the (cropped) video, sets the GL thread to the
 * video's orientation and crop, hands the player its surface, then tells the caller.
 */
static class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final CameraPreviewView view;
    final RectF cropBox;
    final int targetRotation;
    final boolean filtersApplied;
    final int videoWidth;
    final int videoHeight;
    final CameraSavedState savedState;
    final MediaPlayer.OnPreparedListener listener;

    PlayerPreparedListener(CameraPreviewView view, RectF cropBox, int targetRotation, boolean filtersApplied,
                           int videoWidth, int videoHeight, CameraSavedState savedState, MediaPlayer.OnPreparedListener listener) {
        this.view = view;
        this.cropBox = cropBox;
        this.targetRotation = targetRotation;
        this.filtersApplied = filtersApplied;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.savedState = savedState;
        this.listener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // With no known video size the aspect and orientation are left as they were. A 1920x1080
        // video cropped to 0.5 by 1.0 gives 1920*0.5/1080 = 0.89; the absolute values keep the
        // aspect positive for an inverted crop box. Mirroring applies only to camera-taken video.
        if (videoWidth > 0 && videoHeight > 0) {
            view.surfaceAspect = cropBox != null
                    ? videoWidth * Math.abs(cropBox.width()) / (videoHeight * Math.abs(cropBox.height()))
                    : videoWidth / (float) videoHeight;
            view.glThread.setCaptureOrientation(videoWidth, videoHeight, targetRotation,
                    filtersApplied && savedState.isMirrored(), cropBox);
        }
        view.inputFromCamera = false;
        view.attachPlayerSurface();
        view.requestRelayout();
        if (listener != null) {
            listener.onPrepared(mediaPlayer);
        }
    }
}

/**
 * Releases the player on a playback error before the caller hears of it.
 */
static class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final CameraPreviewView view;
    final MediaPlayer.OnErrorListener errorListener;

    PlayerErrorListener(CameraPreviewView view, MediaPlayer.OnErrorListener errorListener) {
        this.view = view;
        this.errorListener = errorListener;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        ErrorReporting.report("video playback error " + what + "/" + extra);
        // Returns false when no caller listener exists. The caller's listener runs before
        // releasePlayer, so it still sees a live player.
        boolean handled = errorListener != null && errorListener.onError(mediaPlayer, what, extra);
        view.releasePlayer();
        return handled;
    }
}

/**
 * Passes completion on to the caller's listener; the player is not released here and stays until
 * releasePlayer runs.
 */
static class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final CameraPreviewView view;
    final MediaPlayer.OnCompletionListener completionListener;

    PlayerCompletionListener(CameraPreviewView view, MediaPlayer.OnCompletionListener completionListener) {
        this.view = view;
        this.completionListener = completionListener;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (completionListener != null) {
            completionListener.onCompletion(mediaPlayer);
        }
    }
}
}
