/*
 * A TextureView that plays a video URL through an ExoPlayer instance and exposes MediaPlayer-style
 * listeners. load builds an extractor media source and prepares the player. When an app-wide video
 * cache exists, http URLs go through the cache's proxy, and VideoCacheListener later fills
 * cachedSource. Player state changes become prepared, info and completion callbacks. A format
 * error on the cached file for the current URL deletes that file and reloads. Reported video sizes
 * drive either aspect-ratio measuring or, in center-crop mode, a scale transform. Window focus
 * starts and pauses playback, and detaching stops it.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.path.base.App;
import com.path.common.util.Logger;
import com.path.util.ProgressListener;
import com.path.video.PlainVideoPlayer;

import java.io.File;

public class InlineVideoPlayer extends TextureView implements com.google.android.exoplayer2.Player.EventListener,
        com.google.android.exoplayer2.video.VideoRendererEventListener, PlainVideoPlayer {
    /**
     * The player renders onto this view's surface. It is created once per view and stays the same
     * instance until release.
     */
    public final com.google.android.exoplayer2.SimpleExoPlayer player;
    private final com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory;

    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnInfoListener infoListener;

    private int videoWidth;
    private int videoHeight;

    private boolean centerCrop = false;

    private SizeChangeListener transformListener;

    private boolean looping;

    public InlineVideoPlayer(Context context) {
        this(context, null);
    }

    public InlineVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InlineVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // One bandwidth meter feeds both the adaptive track selection and the data source factory,
        // so download speed measured while reading guides quality choices.
        com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(trackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(new com.google.android.exoplayer2.DefaultRenderersFactory(context), trackSelector, loadControl);

        // This view registers as both event listener and video debug listener. State changes and
        // errors arrive through the first, and video size reports through the second. The casts
        // pick the intended overloads.
        player.addListener((com.google.android.exoplayer2.Player.EventListener) this);
        player.addVideoDebugListener((com.google.android.exoplayer2.video.VideoRendererEventListener) this);

        player.setVideoTextureView((TextureView) this);
        dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context,
                com.google.android.exoplayer2.util.Util.getUserAgent(context, "ExampleApp"), bandwidthMeter);
    }

    /**
     * Assigned only after a source was prepared without throwing. onPlayerError compares it with
     * cachedSource and reloads it.
     */
    String url;

    @Override
    public void setProgressListener(ProgressListener progressListener) {

    }

    /**
     * The player reports milliseconds as a long, and this cast narrows the value to int.
     */
    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    public int getDuration() {
        return (int) player.getDuration();
    }

    /**
     * One listener per view. load registers it for each cached URL, and it unregisters itself once
     * it has recorded a file.
     */
    final com.danikula.videocache.CacheListener cacheListener = new VideoCacheListener(this);

    /**
     * Builds a new extractor source for the URL and prepares the player with it; playback begins
     * only once start sets playWhenReady. The looping flag is kept so an error-driven reload can
     * pass it on.
     */
    @Override
    public void load(String url, boolean loop) {
        looping = loop;
        com.google.android.exoplayer2.source.MediaSource mediaSource;
        // The prefix test is case-insensitive and also matches https. Other schemes and local
        // paths skip the cache.
        if (App.videoCache != null && url.toLowerCase().startsWith("http")) {
            try {
                // The cache's local proxy URL replaces the remote one, so reads pass through the
                // cache and fill its file.
                mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(App.videoCache.getProxyUrl(url, false)));
                App.videoCache.registerCacheListener(cacheListener, url);
                player.prepare(mediaSource);
            } catch (Throwable e) {
                return;
            }
        } else {
            try {
                mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(url));
                player.prepare(mediaSource);
            } catch (Throwable e) {
                return;
            }
        }
        this.url = url;
    }

    /**
     * first is the URL and second is the cache file, as last reported by VideoCacheListener.
     */
    Pair<String, File> cachedSource;

    /**
     * In center-crop mode the parent's sizing is kept and cropping is done by updateTransform.
     * Otherwise the view shrinks to match the video's aspect ratio within the measure specs.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (centerCrop) {
            super.onMeasure(widthSpec, heightSpec);
            return ;
        }
        int widthMode = MeasureSpec.getMode(widthSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);

        int heightMode = MeasureSpec.getMode(heightSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);

        // With no video size yet (0x0), these defaults stand: the spec size for EXACTLY or
        // AT_MOST, and 0 for UNSPECIFIED.
        int viewWidth = getDefaultSize(videoWidth, widthSpec);
        int viewHeight = getDefaultSize(videoHeight, heightSpec);
        if (videoWidth > 0 && videoHeight > 0) {

            if ( widthMode == MeasureSpec.EXACTLY &&
                    heightMode == MeasureSpec.EXACTLY) {
                // the size is fixed
                viewWidth = widthSize;
                viewHeight = heightSize;

                // adjust size based on aspect ratio
                if ( videoWidth * viewHeight < viewWidth * videoHeight )  {
                    viewWidth = viewHeight * videoWidth / videoHeight;
                } else if ( videoWidth * viewHeight > viewWidth * videoHeight ) {
                    viewHeight = viewWidth * videoHeight / videoWidth;
                }
            } else if (widthMode == MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                viewWidth = widthSize;
                // Example: width 720 and video 1920x1080 give 720*1080/1920 = 405.
                viewHeight = widthSize * videoHeight / videoWidth;
                if (heightMode == MeasureSpec.AT_MOST && viewHeight > heightSize) {
                    // couldn't match aspect ratio within the constraints
                    viewHeight = heightSize;
                }
            } else if (heightMode == MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                viewHeight = heightSize;
                viewWidth = heightSize * videoWidth / videoHeight;
                if (widthMode == MeasureSpec.AT_MOST && viewWidth > widthSize) {
                    // couldn't match aspect ratio within the constraints
                    viewWidth = widthSize;
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                viewWidth = videoWidth;
                viewHeight = videoHeight;
                // The two clamps run in sequence. A size already reduced for height can still be
                // reduced again for width, and the aspect ratio is kept each time.
                if (heightMode == MeasureSpec.AT_MOST && viewHeight > heightSize) {
                    // too tall, decrease both width and height
                    viewHeight = heightSize;
                    viewWidth = heightSize * videoWidth / videoHeight;
                }
                if (widthMode == MeasureSpec.AT_MOST && viewWidth > widthSize) {
                    // too wide, decrease both width and height
                    viewWidth = widthSize;
                    viewHeight = widthSize * videoHeight / videoWidth;
                }
            }
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The transform listener hears every size change, even ones that trigger no transform.
        super.onSizeChanged(w, h, oldw, oldh);
        if (transformListener != null) {
            transformListener.onSizeChange(w, h);
        }
        // Both sizes must be positive, or updateTransform would divide by zero.
        if (centerCrop && videoWidth > 0 && videoHeight > 0 && w > 0 && h > 0) {
            updateTransform();
        }
    }

    /**
     * TextureView stretches the video to fill the view. This scales the axis that was squeezed
     * back up so the aspect ratio is restored and the overflow is cropped. Example: a 1000x500
     * view (2.0) and a square video (1.0) give scaleY = 2, so the frame is 1000 tall and half of
     * it is cropped.
     */
    private void updateTransform() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float viewAspect = viewWidth / viewHeight;

        float videoAspect = (float) videoWidth / (float) videoHeight;
        float scaleX, scaleY;
        if (viewAspect > videoAspect) {
            scaleY = viewAspect / videoAspect;
            scaleX = 1;
        } else if (viewAspect < videoAspect) {
            scaleX = videoAspect / viewAspect;
            scaleY = 1;
        } else {
            scaleX = 1;
            scaleY = 1;
        }

        Matrix matrix = new Matrix();
        // Pivoting at the view centre crops equal amounts from both edges. The pivot coordinates
        // are truncated to whole pixels.
        matrix.setScale(scaleX, scaleY, (int) (viewWidth / 2f), (int) (viewHeight / 2f));
        setTransform(matrix);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setCenterCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
    }

    /**
     * Reports the playWhenReady request, so this is true while buffering or before the source is
     * ready.
     */
    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    /**
     * Seek failures are logged rather than thrown to the caller.
     */
    public void seekTo(long to) {
        try {
            player.seekTo(to);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void setVideoScalingMode(int mode) {
        player.setVideoScalingMode(mode);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void prepare() {
        // Only stops the player. A new source is supplied by load.
        try {
            player.stop();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void release() {
        // After this the player instance, which is final here, cannot play again.
        player.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops playback but keeps the player, so load can prepare it again later.
        try {
            player.stop();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Playback follows window focus, resuming whenever the window regains focus even if it was
        // paused by other code.
        if (hasWindowFocus) {
            start();
        } else {
            pause();
        }
    }


    @Override
    public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * The numbers are ExoPlayer's states: 1 idle, 2 buffering, 3 ready, 4 ended. This callback
     * also fires when only playWhenReady changes, so each listener may run more than once per
     * load. Listeners get a null MediaPlayer and zero codes, so they must not use those arguments.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        switch (state) {
            case 1:
                Logger.debug("# InlineVideo Player.STATE_IDLE");
                break;
            case 2:
                if (preparedListener != null) {
                    preparedListener.onPrepared(null);
                }
                break;
            case 3:
                if (infoListener != null) {
                    infoListener.onInfo(null, 0, 0);
                }
                break;
            case 4:
                if (completionListener != null) {
                    completionListener.onCompletion(null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Recovers only from a format error on the cache file recorded for the current URL. It
        // deletes the file and reloads through the cache. Clearing cachedSource means a repeat
        // requires the cache to report the file again.
        if (error != null && error.getCause() instanceof UnrecognizedInputFormatException
                && cachedSource != null && cachedSource.first != null && cachedSource.second != null &&
                cachedSource.first.equals(url) && cachedSource.second.exists()) {
            cachedSource.second.delete();
            cachedSource = null;
            load(url, looping);
            return;
        }
        if (errorListener != null) {
            errorListener.onError(null, 0, 0);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The stored size feeds onMeasure and updateTransform. Center-crop mode re-applies the
        // transform, and otherwise a new layout pass lets onMeasure fit the ratio.
        videoWidth = width;
        videoHeight = height;
        if (centerCrop) {
            updateTransform();
        } else {
            requestLayout();
        }
    }

    /**
     * Called from onSizeChanged with the view's new width and height.
     */
    public void setTransformListener(SizeChangeListener listener) {
        transformListener = listener;
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onVideoEnabled(com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {

    }

    @Override
    public void onVideoDisabled(com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {

    }

    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters format) {

    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onVideoInputFormatChanged(com.google.android.exoplayer2.Format playbackParameters) {

    }

    @Override
    public void onLoadingChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int repeatMode) {

    }

}
