package com.path.views.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.path.common.util.Logger;

/**
 * Video player drawn on a TextureView, so it scrolls, clips and rotates like any other view. The
 * trim and frame bars play a local uri; the inline feed player plays a path or url.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener {

    public interface OnSurfaceListener {
        void onSurfaceDraw();

        void onSurfaceChanged();

        boolean onSurfaceDestroyed();

        void onSurfaceCreated();
    }

    /**
     * Stands between the player and the view (a filter pipeline, say): given the view's surface, it
     * answers the surface the player draws into, and lets go of it when the view's surface goes.
     */
    public interface SurfaceLifecycleCallback {
        Surface onSurfaceAvailable(SurfaceTexture viewTexture, int width, int height);

        void onSurfaceSizeChanged(int width, int height);

        void onSurfaceDestroyed();
    }

    /**
     * On completion playback starts again from the loop start (see setPlaybackPosition).
     */
    public boolean shouldLoop = true;
    /**
     * Width to height the view keeps when laid out with a free height; 0 leaves the size to the
     * parent.
     */
    public float aspectRatio;

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private Uri uri;
    private String path;
    private int rotation;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared;
    private int loopStart;
    private boolean overrideBufferSize;
    private int videoWidth;
    private int videoHeight;

    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private OnSurfaceListener onSurfaceListener;
    private SurfaceLifecycleCallback surfaceLifecycleCallback;

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * When set, the surface buffer takes the video's own size instead of the view's.
     */
    public void setOverrideBufferSize(boolean overrideBufferSize) {
        this.overrideBufferSize = overrideBufferSize;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    /**
     * Set before the video: when the view's surface already exists, the player's surface is taken
     * from the callback at once.
     */
    public void setSurfaceLifecycleCallback(SurfaceLifecycleCallback callback) {
        this.surfaceLifecycleCallback = callback;
        if (callback != null && isAvailable()) {
            if (surface != null) {
                surface.release();
            }
            surface = callback.onSurfaceAvailable(getSurfaceTexture(), getWidth(), getHeight());
        }
    }

    public void setOnSurfaceListener(OnSurfaceListener listener) {
        this.onSurfaceListener = listener;
    }

    /**
     * Plays a local video; the rotation (degrees, may be null) is the one recorded with it.
     */
    public void setVideo(Uri uri, Integer rotation) {
        this.uri = uri;
        this.path = null;
        this.rotation = rotation == null ? 0 : rotation;
        openVideo();
    }

    public void setVideoPath(String path, boolean loop) {
        this.path = path;
        this.uri = null;
        this.rotation = 0;
        this.shouldLoop = loop;
        openVideo();
    }

    /**
     * Moves playback to position; a loop restarts at loopStart.
     */
    public void setPlaybackPosition(int position, int loopStart) {
        this.loopStart = loopStart;
        seekTo(position);
    }

    public void start() {
        if (prepared) {
            mediaPlayer.start();
        }
        startWhenPrepared = true;
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        startWhenPrepared = false;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void seekTo(int ms) {
        if (prepared) {
            mediaPlayer.seekTo(ms);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = ms;
        }
    }

    /**
     * Length of the video in ms, 0 until it is prepared.
     */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Shows the frame at the given position without starting playback.
     */
    public void showFrameAt(long ms) {
        seekTo((int) ms);
    }

    /**
     * Opens the video again from its source, as a freshly set video.
     */
    public void reset() {
        release();
        openVideo();
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : seekWhenPrepared;
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        release();
    }

    private void release() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Opens the video once both a source and the surface are there; the listeners are told of
     * failures as the player would tell them.
     */
    private void openVideo() {
        if ((uri == null && path == null) || surface == null) {
            return;
        }
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        });
        if (onInfoListener != null) {
            mediaPlayer.setOnInfoListener(onInfoListener);
        }
        try {
            if (uri != null) {
                mediaPlayer.setDataSource(getContext(), uri);
            } else {
                mediaPlayer.setDataSource(path);
            }
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.warn(e, "could not open video %s", uri != null ? uri : path);
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, Math.round(width / aspectRatio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (seekWhenPrepared != 0) {
            mp.seekTo(seekWhenPrepared);
            seekWhenPrepared = 0;
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mp);
        }
        if (startWhenPrepared && !mp.isPlaying()) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (shouldLoop && prepared) {
            mp.seekTo(loopStart);
            mp.start();
        }
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mp);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (overrideBufferSize && width > 0 && height > 0 && getSurfaceTexture() != null) {
            getSurfaceTexture().setDefaultBufferSize(width, height);
        }
        applyRotation();
    }

    /**
     * Turns the picture by the recorded rotation about the view's centre, scaled to fit.
     */
    private void applyRotation() {
        if (rotation % 360 == 0 || getWidth() == 0 || getHeight() == 0) {
            setTransform(null);
            return;
        }
        Matrix matrix = new Matrix();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        matrix.postRotate(rotation, cx, cy);
        if (rotation % 180 != 0) {
            float scale = Math.min((float) getWidth() / getHeight(), (float) getHeight() / getWidth());
            matrix.postScale(scale, scale, cx, cy);
        }
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (overrideBufferSize && videoWidth > 0 && videoHeight > 0) {
            surfaceTexture.setDefaultBufferSize(videoWidth, videoHeight);
        }
        surface = surfaceLifecycleCallback != null
                ? surfaceLifecycleCallback.onSurfaceAvailable(surfaceTexture, width, height)
                : new Surface(surfaceTexture);
        if (onSurfaceListener != null) {
            onSurfaceListener.onSurfaceCreated();
        }
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        applyRotation();
        if (surfaceLifecycleCallback != null) {
            surfaceLifecycleCallback.onSurfaceSizeChanged(width, height);
        }
        if (onSurfaceListener != null) {
            onSurfaceListener.onSurfaceChanged();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceLifecycleCallback != null) {
            surfaceLifecycleCallback.onSurfaceDestroyed();
        }
        return onSurfaceListener == null || onSurfaceListener.onSurfaceDestroyed();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        if (onSurfaceListener != null) {
            onSurfaceListener.onSurfaceDraw();
        }
    }
}
