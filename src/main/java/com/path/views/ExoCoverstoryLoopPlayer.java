/*
 * Plays a list of coverstory videos in an endless loop with ExoPlayer, rendering into a
 * TextureView inside a frame that can hold a fixed aspect ratio, and reports events through
 * MediaPlayer-style callbacks. setVideos chooses the list, and playCurrentVideo builds a source
 * for the current index from a local file, a cache proxy URL or the direct URL. The ended state
 * then moves to the next index or seeks back to the start. Each player state change drives the
 * progress polling, the watch-time reports and a delayed check that fades the texture in only once
 * playback is advancing. Attaching the view to a window resumes playback and detaching stops it.
 */
package com.path.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.path.Styleables;
import com.path.base.App;
import com.path.common.util.Logger;
import com.path.common.util.guava.Objects;
import com.path.controllers.CoverstoryManager;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.Coverstory;
import com.path.server.path.model2.Moment;
import com.path.util.ProgressListener;
import com.path.video.CoverstoryPlayer;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements both player listener interfaces so the constructor can register the view on its own
 * player.
 */
public class ExoCoverstoryLoopPlayer extends FrameLayout implements com.google.android.exoplayer2.Player.EventListener,
        com.google.android.exoplayer2.video.VideoRendererEventListener, CoverstoryPlayer {

    /**
     * Subscription of the progress poll; it is null whenever polling is stopped, which lets
     * startProgressUpdates avoid a second subscription.
     */
    Disposable progressDisposable;

    /**
     * Coverstory loaded into the player; it is cleared while a new source is built and is used for
     * played counts and watch-time reports.
     */
    private Coverstory currentCoverstory;

    /**
     * Width divided by height, read from attribute index 0 of RatioFrameLayout; 0 turns
     * ratio-based measuring off.
     */
    float aspectRatio;

    final TextureView textureView;
    final ImageView imageView;

    ValueAnimator fadeAnimator;

    boolean dimEnabled = true;
    /**
     * Drawn over the visible video in dispatchDraw at an alpha of at most 127 out of 255.
     */
    final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Decoded video size from onVideoSizeChanged; applyVideoTransform computes its crop from it.
     */
    int videoWidth;
    int videoHeight;

    ProgressListener progressListener;
    /**
     * Last progress handed to the listener; repeats of it are not passed on.
     */
    Integer cachedProgress;
    private final ProgressConsumer progressConsumer = new ProgressConsumer(this);
    private final Runnable textureVisibilityCheck = this::updateTextureVisibility;
    /**
     * ExoPlayer events are mapped onto these listeners, with a null player and zero codes.
     */
    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnInfoListener infoListener;

    /**
     * Last ExoPlayer state seen; it starts at Integer.MIN_VALUE so the first callback is never
     * treated as a repeat.
     */
    int playbackState = Integer.MIN_VALUE;

    /**
     * Index into videos of the video now playing; it wraps to 0 after the last.
     */
    int videoIndex;
    List<Coverstory> videos;

    /**
     * URL or file URI of the current source; the next URL is compared with it to decide whether
     * prepare resets, and onPlayerError matches it against pendingCache.
     */
    String currentUrl;

    final com.danikula.videocache.CacheListener cacheListener = new CoverstoryCacheListener(this);

    final com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory;
    com.google.android.exoplayer2.source.MediaSource mediaSource;
    com.google.android.exoplayer2.SimpleExoPlayer player;
    /**
     * Player position in ms at the last watch-time report or at the last entry into the ready
     * state; reportWatchTime sends only the time played beyond it.
     */
    long lastWatchPosition;

    /**
     * URL and cache file pair checked in onPlayerError; when the URL is the current one and the
     * file exists, the file is deleted and the video is retried.
     */
    Pair<String, File> pendingCache;

    public ExoCoverstoryLoopPlayer(Context context) {
        this(context, null, 0);
    }

    public ExoCoverstoryLoopPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoCoverstoryLoopPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.RatioFrameLayout);
            if (a != null) {
                aspectRatio = a.getFloat(0, 0);
                a.recycle();
            }
        }

        dimPaint.setColor(Color.BLACK);
        dimPaint.setAlpha(127);

        // The texture starts hidden and is shown by updateTextureVisibility; the image view is
        // added after it, so the frame layout draws the image view above it.
        textureView = new TextureView(context, attrs, defStyleAttr);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureView.setVisibility(INVISIBLE);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Create a default TrackSelector
        com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
        // The track selector wraps adaptive selection driven by the same bandwidth meter that the
        // data source factory receives below.
        player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(new com.google.android.exoplayer2.DefaultRenderersFactory(context),
                new LoopTrackSelector(this, new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter)),
                new com.google.android.exoplayer2.DefaultLoadControl());
        // The casts pick the listener overloads, because this class implements both interfaces.
        player.addListener((com.google.android.exoplayer2.Player.EventListener) this);
        player.addVideoDebugListener((com.google.android.exoplayer2.video.VideoRendererEventListener) this);
        player.setVideoTextureView(textureView);
        // In the layout editor no user agent is built and an empty string is used instead.
        dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context,
                isInEditMode()? "" : com.google.android.exoplayer2.util.Util.getUserAgent(context, "ExampleApp"), bandwidthMeter);
    }

    /**
     * Sends the time played since lastWatchPosition, in ms, then moves the mark forward; nothing
     * is sent when the position has not grown. Example: mark 2000 and position 5000 send 3000 and
     * set the mark to 5000.
     */
    private void reportWatchTime() {
        long pos = player.getCurrentPosition();
        if (pos > 0 && pos > lastWatchPosition) {
            CoverstoryManager.getInstance().trackView(currentCoverstory, pos - lastWatchPosition, "popup");
            lastWatchPosition = pos;
        }
    }

    public int getCurrentPosition(){
        return (int)player.getCurrentPosition();
    }

    public int getDuration(){
        return (int) player.getDuration();
    }

    @Override
    public void load(String url, boolean exclusive) {
        // Loading a single URL is not offered; sources come only from setVideos.
        throw new RuntimeException("this implementation does not support this");
    }

    /**
     * Sizes the view from an EXACTLY width, otherwise from an EXACTLY height, with aspectRatio as
     * width over height. Example: an exact width of 900 with ratio 1.5 gives height 600, and an
     * exact height of 400 gives width 600. Returns false when neither dimension is exact and
     * positive.
     */
    boolean measureWithExactWidth(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
            setMeasuredDimension(widthSize, Math.round(widthSize / aspectRatio));
            return true;
        }
        else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && heightSize > 0) {
                setMeasuredDimension(Math.round(heightSize * aspectRatio), heightSize);
                return true;
        } else {
            return false;
        }
    }

    /**
     * Same as measureWithExactWidth but for AT_MOST constraints, using the full allowed size;
     * onMeasure tries it only after the exact case fails.
     */
    boolean measureWithAtMostWidth(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST && widthSize > 0) {
            setMeasuredDimension(widthSize, Math.round(widthSize / aspectRatio));
            return true;
        }
        else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && heightSize > 0) {
            setMeasuredDimension(Math.round(heightSize * aspectRatio), heightSize);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no ratio or no usable constraint the frame measures normally. Otherwise the size
        // just set is passed back as exact specs, so the children are measured to fill it.
        if (aspectRatio == 0 || (!measureWithExactWidth(widthMeasureSpec, heightMeasureSpec) &&
                !measureWithAtMostWidth(widthMeasureSpec, heightMeasureSpec))) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    /**
     * Scales the texture about its center so the video covers the view without distortion, and the
     * overflow is cut off. Example: a 1080x1080 view (ratio 1) with a 1920x1080 video (ratio 1.78)
     * gives widthRatio 1.78 and heightRatio 1, so the sides are cropped; a taller video is scaled
     * in height instead.
     */
    void applyVideoTransform() {
        float w = getWidth();
        float h = getHeight();
        float widthRatio = 1;
        float heightRatio = 1;
        float viewRatio = 0;
        float videoRatio = ((float) videoWidth) / videoHeight;
        viewRatio = w / h;
        if (viewRatio > videoRatio) {
            heightRatio = viewRatio / videoRatio;
        } else if (viewRatio < videoRatio) {
            widthRatio = videoRatio / viewRatio;
        }

        int pivotX = (int) (w / 2);
        int pivotY = (int) (h / 2);

        Matrix matrix = new Matrix();
        matrix.setScale(widthRatio, heightRatio, pivotX, pivotY);
        textureView.setTransform(matrix);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both children fill the view's own bounds, in the view's local coordinates.
        textureView.layout(0, 0, right - left, bottom - top);
        imageView.layout(0, 0, right - left, bottom - top);
        // Runs after every layout because the scale depends on the current width and height.
        applyVideoTransform();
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

    @Override
    public void pause() {
        // Keeps the prepared source and position, so start() continues from here.
        player.setPlayWhenReady(false);
    }

    @Override
    public void start() {
        // There is nothing to start until playCurrentVideo has built a source.
        if (mediaSource != null) {
            player.setPlayWhenReady(true);
            // 3: ready
            if (player.getPlaybackState() == 3) {
                // When the player is already ready no state change will arrive to start polling,
                // so polling is started here.
                startProgressUpdates();
            }
        }
    }

    @Override
    public void setVolume(float level) {
        player.setVolume(level);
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
    public void showLoading() {
        // Called on detach: stops the player, drops the cache listener and progress polling, and
        // hides the texture at once with no fade. hideLoading later prepares the same mediaSource
        // again.
        player.stop();
        if (App.videoCache != null) {
            App.videoCache.unregisterCacheListener(cacheListener);
        }
        stopProgressUpdates();
        cancelFade();
        textureView.setVisibility(INVISIBLE);
    }

    @Override
    public void showError() {
        // A failure to stop is only logged, so showing the error cannot throw.
        try {
            player.stop();
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    @Override
    public void hideLoading() {
        // Playback starts 300 ms later on the view's handler through startPlayback.
        postDelayed(this::startPlayback, 300);
    }

    private void startPlayback() {
        if (mediaSource != null) {
            // The listener is removed before it is added so repeated resumes do not register it
            // twice; only http and https URLs go through the cache.
            if (App.videoCache != null && currentUrl != null && currentUrl.toLowerCase().startsWith("http")) {
                App.videoCache.unregisterCacheListener(cacheListener);
                App.videoCache.registerCacheListener(cacheListener, currentUrl);
            }
            // Both reset flags are false, so prepare does not reset the player's position or
            // state.
            player.prepare(mediaSource, false, false);
            player.setPlayWhenReady(true);
            // Early visibility check; onPlayerStateChanged schedules a later one.
            postDelayed(textureVisibilityCheck, 50);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window stops playback and hides the video.
        showLoading();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Returning to a window schedules a restart of playback.
        hideLoading();
    }

    @Override
    public void onLoadingChanged(boolean value) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {

        // A repeated report of the same state, such as a change to playWhenReady alone, is
        // ignored.
        if (playbackState == state) {
            return;
        }

        // Leaving the ready state closes the current watch interval.
        if (playbackState == 3 && state != 3 && currentCoverstory != null) {
            reportWatchTime();
        }

        playbackState = state;
        Logger.debug("# coverstory onPlayerStateChanged playWhenReady " + playWhenReady + " playbackState " + state);

        // Polling stops on every change and restarts below only for the ready state with
        // playWhenReady.
        stopProgressUpdates();

        switch (state) {
            case 2: // buffering
                if (preparedListener != null) {
                    // Buffering is reported as the MediaPlayer prepared event.
                    preparedListener.onPrepared(null);
                }
                break;
            case 3: // ready
                if (infoListener != null) {
                    // Ready is reported as an info event with zero codes.
                    infoListener.onInfo(null, 0, 0);
                }

                if (playWhenReady) {
                    startProgressUpdates();

                    CoverstoryManager.getInstance().addPlayed(currentCoverstory);
                }

                // Marks where the next watch interval starts.
                lastWatchPosition = player.getCurrentPosition();
                break;
            case 4: // ended
                if (completionListener != null) {
                    completionListener.onCompletion(null);
                }

                if (videos != null && videos.size() > 1) {
                    // With several videos the index wraps. Example: with 3 videos, index 2 becomes
                    // 3, which is not below 3, so index 0 plays next.
                    int nextIndex = videoIndex + 1;
                    videoIndex = nextIndex >= videos.size() ? 0 : nextIndex;
                    playCurrentVideo();
                } else {
                    // A single video restarts from its default position.
                    player.seekToDefaultPosition();
                }

                break;
            default:
                break;
        }

        // Replaces any pending check, so only one runs, 600 ms after the latest change.
        removeCallbacks(textureVisibilityCheck);
        postDelayed(textureVisibilityCheck, 600);
    }

    /**
     * The texture counts as visible only when a source is set, the player is ready and playing,
     * the duration is known and the position is past 0. On a change, any fade is cancelled and
     * alpha is set to 0. Becoming visible then fades alpha to 1 over 400 ms after a 600 ms delay,
     * while hiding takes effect at once.
     */
    void updateTextureVisibility() {
        int state;
        if (mediaSource != null && player.getPlaybackState() == 3 && player.getPlayWhenReady() && player.getDuration() > 0 && player.getCurrentPosition() > 0) {
            state = VISIBLE;
        } else {
            state = INVISIBLE;
        }

        if (textureView.getVisibility() != state) {
            Logger.debug("# coverstory textureVisibility changed " + (state == VISIBLE? "VISIBLE" : "INVISIBLE"));
            cancelFade();
            textureView.setAlpha(0);
            if (state == VISIBLE) {
                fadeAnimator = ValueAnimator.ofFloat(0, 1).setDuration(400);
                fadeAnimator.addUpdateListener(this::onFadeUpdate);
                fadeAnimator.setStartDelay(600);
                fadeAnimator.start();
            }
            textureView.setVisibility(state);
        }
    }

    /**
     * Each fade step also invalidates the view so dispatchDraw redraws the dim overlay at the new
     * alpha.
     */
    private void onFadeUpdate(ValueAnimator animation) {
        textureView.setAlpha((Float) animation.getAnimatedValue());
        invalidate();
    }

    /**
     * Stops a running fade and drops it, so the next change starts fresh.
     */
    void cancelFade() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
    }

    void startProgressUpdates() {
        // The null check keeps a single subscription. fromCallable emits one value and completes,
        // and repeatWhen subscribes again 30 ms after each completion. getProgress runs on a new
        // thread, each value is handed to progressConsumer on the main thread, and errors go to
        // ErrorRetry.logError.
        if (progressDisposable == null) {
            // re-read the progress every 30 ms
            progressDisposable = Observable.fromCallable(this::getProgress)
                    .repeatWhen(handler -> handler.flatMap(o -> Observable.timer(30L, TimeUnit.MILLISECONDS)))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((io.reactivex.functions.Consumer<Integer>) this::onProgressTick, ErrorRetry.logError);
        }
    }

    private void onProgressTick(Integer progress) {
        progressConsumer.accept(progress);
    }

    /**
     * Also resets the listener to 0, even when no polling was running.
     */
    void stopProgressUpdates() {
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
        if (progressListener != null) {
            progressListener.onProgressChanged(0);
        }
    }

    /**
     * Returns progress on a 0 to 360 scale. Example: position 5000 ms of a 20000 ms duration gives
     * 0.25 * 360 = 90. A duration of zero or less gives 0.
     */
    int getProgress() {
        long duration = player.getDuration();
        if (duration > 0) {
            return (int) Math.round(player.getCurrentPosition() / (double) duration * 360);
        } else {
            return 0;
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Rotation and pixel aspect are not used; only the pixel size feeds the crop transform.
        videoWidth = width;
        videoHeight = height;
        applyVideoTransform();
    }

    /**
     * The remaining player and renderer callbacks are not needed here and do nothing.
     */
    @Override
    public void onPositionDiscontinuity(int value) {
    }

    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {
    }

    @Override
    public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
    }

    @Override
    public void onVideoInputFormatChanged(com.google.android.exoplayer2.Format format) {

    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {

    }

    @Override
    public void onVideoEnabled(com.google.android.exoplayer2.decoder.DecoderCounters counters) {

    }

    @Override
    public void onVideoDisabled(com.google.android.exoplayer2.decoder.DecoderCounters counters) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The dim follows the texture's fade. Example: texture alpha 0.5 gives round(63.5) = 64,
        // and full opacity gives 127.
        if (dimEnabled && textureView.getVisibility() == VISIBLE) {
            dimPaint.setAlpha(Math.round(textureView.getAlpha() * 127f));
            canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        }
    }

    @Override
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void prepare() {
        // Stops any current playback; errors are only logged.
        try {
            player.stop();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void release() {
        // After release this view's player must not be used again.
        if (App.videoCache != null) {
            App.videoCache.unregisterCacheListener(cacheListener);
        }
        player.release();
    }

    @Override
    public void setVideos(List<Coverstory> videos) {
        // A list with the same video URLs in the same order does not restart playback.
        if (!areSameVideos(this.videos, videos)) {
            this.videos = videos;
            reloadVideos();
        }
    }

    /**
     * Returns true for the same list object, including both null, and for lists of equal size
     * whose items have equal video URLs at each index. An item whose URL cannot be read counts as
     * null, so two such items match. Lists of different sizes, or exactly one null list, return
     * false.
     */
    public static boolean areSameVideos(List<Coverstory> listA, List<Coverstory> listB) {
        if (listA == listB) {
            return true;
        } else if (listA != null && listB != null && listA.size() == listB.size()) {
            for (int i = 0; i < listA.size(); i++) {
                Coverstory itemA = listA.get(i);
                Coverstory itemB = listB.get(i);
                if (!Objects.equal(getVideoUrl(itemA), getVideoUrl(itemB))) {
                    return false;
                }
            }
            return true;
        } else {
            Logger.debug("# coverstory isEquals different (else case)");
            return false;
        }
    }

    /**
     * Any failure along the chain, such as a missing video, yields null instead of an exception.
     */
    public static String getVideoUrl(Coverstory item) {
        try {
            return item.getVideoForDisplay().video.getUrl();
        } catch (Throwable t) {
            return null;
        }
    }

    void reloadVideos() {
        // Reports the time watched on the outgoing coverstory before it is cleared.
        reportWatchTime();
        currentCoverstory = null;

        // An empty or null list stops the player and clears mediaSource, which makes start and
        // startPlayback do nothing.
        if (videos != null && videos.size() > 0) {
            videoIndex = 0;
            playCurrentVideo();
        } else {
            player.stop();
            mediaSource = null;
        }
    }

    /**
     * Builds and prepares a source for videos[videoIndex] and starts it; currentCoverstory stays
     * null when the index is out of range.
     */
    void playCurrentVideo() {
        if (App.videoCache != null) {
            App.videoCache.unregisterCacheListener(cacheListener);
        }

        currentCoverstory = null;

        if (videos == null || videos.size() <= videoIndex) {
            return;
        }

        Coverstory coverStory = videos.get(videoIndex);
        String url;
        Moment.VideoWithPhoto localVideo = coverStory.getLocalVideoIfValid();

        if (localVideo != null && StringUtils.isNotEmpty(localVideo.video.getLocalFilePath()) && localVideo.video.getLocalFilePath().startsWith("/")) {
            url = "file://" + localVideo.video.getLocalFilePath();
        } else {
            url = coverStory.getVideoForDisplay().video.getUrl();
        }

        // Only a changed URL resets position and state in prepare; a retry of the same URL keeps
        // them.
        boolean reset = currentUrl == null || !currentUrl.equals(url);
        currentUrl = url;

        // remote videos are played through the video cache
        if (App.videoCache != null && url.toLowerCase().startsWith("http")) {
            // The player reads through the cache's proxy URL, while the cache listener is
            // registered for the original URL.
            String cacheUrl = App.videoCache.getProxyUrl(url, false);
            mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(cacheUrl));
            App.videoCache.registerCacheListener(cacheListener, url);
        } else {
            mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
        }

        player.prepare(mediaSource, reset, reset);

        // Records the list position on the coverstory before it becomes current.
        coverStory.index = videoIndex;
        currentCoverstory = coverStory;
        start();

        Logger.debug("# coverstory tryStartLooping %s, size %d", url, videos.size());
    }

    @Override
    public void setDimEnabled(boolean dimEnabled) {
        this.dimEnabled = dimEnabled;
    }

    @Override
    public void onPlayerError(ExoPlaybackException exoError) {
        // An unrecognized-format error on the current URL with an existing pending cache file
        // deletes that file and retries the same video. Any other error goes to errorListener with
        // a null player and zero codes.
        if (exoError != null && exoError.getCause() instanceof UnrecognizedInputFormatException &&
                pendingCache != null && pendingCache.first != null && pendingCache.second != null &&
                pendingCache.first.equals(currentUrl) && pendingCache.second.exists()) {
            pendingCache.second.delete();
            pendingCache = null;
            playCurrentVideo();
        } else {
            if (errorListener != null) {
                errorListener.onError(null, 0, 0);
            }
        }
    }
}
