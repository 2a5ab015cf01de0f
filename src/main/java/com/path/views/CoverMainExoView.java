/*
 * Plays a cover story video with ExoPlayer inside a stacked frame: a cover image at the bottom, a
 * TextureView for the video above it, and a feedback layer on top. Callers pass a story and a path
 * to playStory or load. Load sends http urls through App.videoCache's proxy, prepares an extractor
 * source and starts playback. Player callbacks then show the texture once it is ready, mark the
 * story as played and forward events to listeners typed as MediaPlayer callbacks. Watched time is
 * counted by reportProgress against lastPosition, and a 30 ms ProgressTimerTask publishes progress
 * as 0 to 360 degrees. VideoCacheCallback records the cached file so that onPlayerError can delete
 * an unreadable cache file and reload.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.upstream.Loader;
import com.path.base.App;
import com.path.base.util.LimitedHashMap;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.Logger;
import com.path.controllers.CoverstoryManager;
import com.path.model.UserModel;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.Coverstory;
import com.path.server.path.model2.PhotoInfo;
import com.path.server.path.model2.User;
import com.path.util.ProgressListener;
import com.path.video.PhotoStoryPlayer;
import com.path.video.StoryEmotionType;

import io.reactivex.Observable;

import java.io.File;
import java.util.Timer;

import java8.util.Optional;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Registers itself in the constructor as both the player's event listener and its video debug
 * listener. Only state changes, errors and video size changes are acted on; the other callbacks
 * are empty.
 */
public class CoverMainExoView extends FrameLayout implements com.google.android.exoplayer2.Player.EventListener, com.google.android.exoplayer2.video.VideoRendererEventListener, PhotoStoryPlayer {
    final ImageView coverImage;
    final TextureView textureView;
    final StoryFeedbackLayout feedbackLayout;

    /**
     * Receives onError(null, 0, 0) on every load or playback failure; each call site passes a null
     * player and zero codes.
     */
    MediaPlayer.OnErrorListener errorListener;

    /**
     * Source dimensions that onMeasure uses to shape the texture. playStory seeds them from the
     * story's photo metadata, and onVideoSizeChanged replaces them with the decoder's size.
     */
    int videoWidth;
    int videoHeight;
    /**
     * Last ExoPlayer playback state passed to onPlayerStateChanged.
     */
    int playerState;

    /**
     * Player position at the last reported view time. reportProgress counts only time played past
     * it, and it is reset to the current position each time the player becomes ready.
     */
    long lastPosition;

    final com.google.android.exoplayer2.SimpleExoPlayer player;
    final com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory;

    /**
     * Url and file last reported by VideoCacheCallback. onPlayerError deletes the file when the
     * url equals currentUrl and the media could not be parsed.
     */
    Pair<String, File> cachedFile;

    // Returns 0 for urls without a recorded retry
    LimitedHashMap<String, Integer> retryCounts = new LimitedHashMap<String, Integer>(3) {
        // Counts reloads per url after loader argument errors; onPlayerError stops reloading a url
        // once its count reaches 3.
        @Override
        public Integer get(Object key) {
            Integer count = super.get(key);
            return count != null ? count : 0;
        }
    };
    /**
     * A single instance, so the same object can be unregistered before each new load, on detach
     * and on release.
     */
    final com.danikula.videocache.CacheListener cacheListener = new VideoCacheCallback(this);

    /**
     * Fired from onPlayerStateChanged with a null MediaPlayer argument.
     */
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnInfoListener infoListener;

    Coverstory coverstory;
    ProgressListener progressListener;
    Timer timer;
    /**
     * Last progress value posted by ProgressTimerTask, used to skip unchanged values; it is null
     * after a tick with no listener.
     */
    Integer progress;

    /**
     * Url as passed to load, before any proxy rewriting; compared on the next load to decide
     * whether the player must reset.
     */
    String currentUrl;

    public CoverMainExoView(Context context) {
        this(context, null);
    }

    public CoverMainExoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverMainExoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);

        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // SRC_ATOP applies the translucent color only over the image's own pixels, keeping the
        // image's transparency.
        coverImage.setColorFilter(new PorterDuffColorFilter(0x7f3c3c3c, PorterDuff.Mode.SRC_ATOP));

        // Children are added bottom to top: cover image, video texture, then the feedback layer,
        // so feedback draws over the video.
        addView(coverImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        textureView = new TextureView(context, attrs, defStyleAttr);

        LayoutParams textureParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Centered so that when onMeasure shrinks the texture to the video's aspect ratio, the
        // leftover space is split evenly on both sides.
        textureParams.gravity = Gravity.CENTER;
        addView(textureView, textureParams);

        feedbackLayout = new StoryFeedbackLayout(context);
        addView(feedbackLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(trackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // The same bandwidth meter feeds adaptive track selection and is handed to the data source
        // factory below, so measured transfer speeds inform track choice.
        player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(new com.google.android.exoplayer2.DefaultRenderersFactory(context), trackSelector, loadControl);
        player.addListener((com.google.android.exoplayer2.Player.EventListener) this);
        player.addVideoDebugListener((com.google.android.exoplayer2.video.VideoRendererEventListener) this);
        // Video frames render into the texture, which load hides and which is shown only once the
        // player is ready and set to play.
        player.setVideoTextureView(textureView);
        dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context,
                com.google.android.exoplayer2.util.Util.getUserAgent(context, "CoverApp"), bandwidthMeter);
    }

    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    public int getDuration() {
        return (int) player.getDuration();
    }

    @Override
    public void playStory(Coverstory oldStory, Coverstory newStory, String filePath, boolean seeking) {
        // Pending feedback and watched time go to the outgoing story before coverstory is
        // replaced, because reportProgress reads the current coverstory field.
        feedbackLayout.sendPendingFeedback(oldStory);
        reportProgress();
        coverstory = newStory;

        if (coverstory != null) {
            // Seeds the size from the display video's original dimensions so onMeasure can shape
            // the texture before the decoder reports a size; without photo info the previous size
            // stays.
            PhotoInfo photo = coverstory.getVideoForDisplay().photo;
            if (photo != null) {
                videoWidth = photo.originalWidth;
                videoHeight = photo.originalHeight;
            }
        }
        load(filePath, seeking);
    }

    @Override
    public void load(String url, boolean shouldResetPlayer) {
        // Hides the video and clears the cover image until the new source is ready and a photo is
        // set again.
        textureView.setVisibility(View.INVISIBLE);
        coverImage.setImageResource(0);

        if (App.videoCache != null) {
            // Detaches the listener from the previous url so late reports for it do not overwrite
            // cachedFile.
            App.videoCache.unregisterCacheListener(cacheListener);
        }

        // For the same url the player is re-prepared without resetting position or state, while a
        // new url resets both. For example, reloading the current url after an error keeps the
        // playback position.
        boolean needsPrepare = currentUrl == null || !currentUrl.equals(url);

        // Counts time watched on the previous source before currentUrl changes, and halts progress
        // updates until the new source is ready.
        reportProgress();
        stopTimer();
        currentUrl = url;

        // Paths not starting with http (case-insensitive, so https is included) and any url when
        // no video cache exists are played directly.
        if (App.videoCache == null || !url.toLowerCase().startsWith("http")) {
            try {
                com.google.android.exoplayer2.source.MediaSource videoSource =
                        new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
                player.prepare(videoSource, needsPrepare, needsPrepare);
            } catch (Throwable ex) {
                // A failure to build or prepare the source is reported to the error listener, and
                // playback is not started.
                Logger.error(ex);
                if (errorListener != null) {
                    errorListener.onError(null, 0, 0);
                }
                return;
            }
        } else {
            try {
                // Plays through the cache proxy. The listener is registered for the original url
                // held in currentUrl, which is what onPlayerError later matches against
                // cachedFile.
                url = App.videoCache.getProxyUrl(url, false);
                com.google.android.exoplayer2.source.MediaSource videoSource =
                        new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));

                App.videoCache.registerCacheListener(cacheListener, currentUrl);
                player.prepare(videoSource, needsPrepare, needsPrepare);
            } catch (Throwable ex) {
                Logger.error(ex);
                if (errorListener != null) {
                    errorListener.onError(null, 0, 0);
                }
                return;
            }
        }
        // Reached only when preparing succeeded, because both failure paths return early.
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured normally first; then only the texture is re-measured to the
        // video's aspect ratio inside the largest square that fits this view. For example, a
        // 1080x1920 view and a 720x1280 video give a ratio of 0.5625 and a 607x1080 texture, while
        // a 1920x1080 video gives 1080x607. Without a known size the texture keeps its full size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (videoWidth > 0 && videoHeight > 0) {
            float ratio = (float) videoWidth / (float) videoHeight;
            int width, height;
            if (ratio < 1) {
                width = (int) (desiredSize * ratio);
                height = desiredSize;
            } else {
                width = desiredSize;
                height = (int) (width / ratio);
            }
            textureView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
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
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    @Override
    public void pause() {
        // Records watched time before pausing.
        reportProgress();
        player.setPlayWhenReady(false);
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
        // State 3 is ExoPlayer's READY. When the player is already ready, the progress timer
        // restarts here; startTimer does nothing if a timer is running.
        if (player.getPlaybackState() == 3) {
            startTimer();
        }
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    public void setVideoScalingMode(int videoScalingMode) {
        player.setVideoScalingMode(videoScalingMode);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Sends pending feedback and clears the story. The player is then stopped but not released
        // (release() does that), with stop failures only logged.
        super.onDetachedFromWindow();
        feedbackLayout.sendPendingFeedback(coverstory);
        coverstory = null;

        if (App.videoCache != null) {
            App.videoCache.unregisterCacheListener(cacheListener);
        }

        try {
            player.stop();
        } catch (Throwable ex) {
            Logger.error(ex);
        }
        stopTimer();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Every state change cancels the progress timer. Only reaching READY while set to play
        // restarts it, so updates stop during buffering, idle and end.
        stopTimer();
        playerState = playbackState;

        switch (playbackState) {
            // State 4 is ENDED: completion is reported, then the player seeks back to its default
            // position.
            case 4:
                if (completionListener != null) {
                    completionListener.onCompletion(null);
                }
                player.seekToDefaultPosition();
                break;
            // READY fires the info listener every time. While set to play, it also shows the
            // texture, requests layout for the current video size, starts the timer, marks the
            // story played and clears the owner's new-story flag.
            case 3:
                if (infoListener != null) {
                    infoListener.onInfo(null, 0, 0);
                }
                if (playWhenReady) {
                    textureView.setVisibility(View.VISIBLE);
                    requestLayout();
                    startTimer();

                    if (coverstory != null) {
                        coverstory.played = true;
                        CoverstoryManager.getInstance().addPlayed(coverstory);
                        User user = UserModel.getInstance().get(coverstory.userId);
                        if (user != null && user.hasNewStory()) {
                            CoverstoryManager.getInstance().setHasNewStory(user, false);
                        }
                    }
                }
                // Resets the view-time baseline, so the position reached before this point, for
                // example after a seek, is not counted.
                lastPosition = player.getCurrentPosition();
                break;
            // 1 is IDLE and is only logged. 2 is BUFFERING, which is where the prepared listener
            // is called.
            case 1:
                Logger.log("# InlineVideo Player.STATE_IDLE");
                break;
            case 2:
                if (preparedListener != null) {
                    preparedListener.onPrepared(null);
                }
                break;
            default:
                break;
        }
    }

    void reportProgress() {
        // Reports the forward distance played since lastPosition as view time for the current
        // story. For example, a baseline of 2000 and a position of 5000 track 3000 ms and move the
        // baseline to 5000. A position of zero, or at or before the baseline, reports nothing.
        long now = player.getCurrentPosition();
        if (now > 0 && now > lastPosition) {
            CoverstoryManager.getInstance().trackView(coverstory, (now - lastPosition), "coverstory_page");
            lastPosition = now;
        }
    }

    void startTimer() {
        // At most one timer exists at a time. Its task runs at once and then every 30 ms on the
        // Timer's own thread.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new ProgressTimerTask(this), 0, 30);
        }
    }

    void stopTimer() {
        if (timer != null) {
            // The cancelled timer is dropped so the next startTimer builds a new one, since a
            // cancelled java.util.Timer cannot schedule again.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    Integer getProgress() {
        // Maps position to degrees of a full circle, rounded. For example, 15000 ms of 60000 ms
        // gives 0.25 × 360 = 90. A duration of zero or below gives 0, including ExoPlayer's unset
        // duration, which is negative.
        long duration = player.getDuration();
        if (duration > 0) {
            long realDurationMillis = player.getCurrentPosition();
            return (int) Math.round(((double) realDurationMillis / (double) duration) * 360d);
        } else {
            return 0;
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelWidthHeightRatio) {
        // Only a real size change triggers a layout pass, which re-runs onMeasure with the
        // decoder's dimensions.
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    @Override
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void prepare() {
        try {
            player.stop();
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    @Override
    public void release() {
        // Reads the position for view time while the player still exists, then unregisters the
        // cache listener and releases the player.
        reportProgress();
        if (App.videoCache != null) {
            App.videoCache.unregisterCacheListener(cacheListener);
        }
        player.release();
    }

    @Override
    public void setPhoto(PhotoInfo photo) {
        // Square photos load the medium image directly. Other photos get a blurred small
        // thumbnail, built on the computation scheduler and applied on the main thread.
        if (photo.originalWidth != photo.originalHeight) {
            Observable.fromCallable(() -> loadBlurredBitmap(photo))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((io.reactivex.functions.Consumer<Optional>) optBitmap -> showBlurredBitmap(optBitmap), ErrorRetry.logError);
        } else {
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(coverImage, photo.getMediumUrl());
        }
    }

    private Optional loadBlurredBitmap(PhotoInfo photo) {
        // Runs off the main thread. It loads the small thumbnail synchronously, box-blurs it with
        // GPUImage and frees the filter's image; an empty Optional means the thumbnail did not
        // load.
        Bitmap smallthumb = HttpCachedImageLoader.getImageloader().loadImageSync(photo.getSmallThumbUrl());
        Bitmap blurredBitmap = null;

        if (smallthumb != null) {
            GPUImage filter = new GPUImage(getContext());
            filter.setImage(smallthumb);
            filter.setFilter(new jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter(0.5f));

            blurredBitmap = filter.getBitmapWithFilterApplied();
            filter.deleteImage();
        }

        return Optional.ofNullable(blurredBitmap);
    }

    private void showBlurredBitmap(Optional optionalBitmap) {
        Bitmap bitmap = null;
        if (optionalBitmap.isPresent()) {
            bitmap = (Bitmap) optionalBitmap.get();
        }
        // An empty result clears the cover image rather than keeping the previous one.
        coverImage.setImageBitmap(bitmap);
    }

    @Override
    public Coverstory getCoverstory() {
        return coverstory;
    }

    @Override
    public void showEmotion(StoryEmotionType emotionType) {
        feedbackLayout.addLoveEmotion(emotionType);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Every player error is reported first; the two cases below then try to recover by
        // reloading.
        if (errorListener != null) {
            errorListener.onError(null, 0, 0);
        }

        if (error != null && error.getCause() instanceof UnrecognizedInputFormatException) {
            // The media could not be parsed, and the cached file for the current url still exists,
            // so the file is deleted and the url loaded again. currentUrl is unchanged, so load
            // re-prepares without resetting position.
            if (cachedFile != null &&
                    cachedFile.first != null && cachedFile.second != null && cachedFile.first.equals(currentUrl) &&
                    cachedFile.second.exists()) {

                // drop the cached file for this url and load it again
                cachedFile.second.delete();
                cachedFile = null;
                load(currentUrl, true);
            }
        } else if (error != null && error.getCause() instanceof Loader.UnexpectedLoaderException
                && error.getCause().getCause() instanceof IllegalArgumentException) {
            // retry a limited number of times per url
            Integer retryCount = retryCounts.get(currentUrl);
            // An IllegalArgumentException inside the loader triggers a reload while the url's
            // recorded count is below 3, and the count grows by one on each reload.
            if (retryCount < 3) {
                retryCounts.put(currentUrl, retryCount + 1);
                load(currentUrl, true);
            }
        }
    }

    /**
     * The remaining callbacks are required by the two listener interfaces and do nothing.
     */
    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
    }

    @Override
    public void onVideoEnabled(com.google.android.exoplayer2.decoder.DecoderCounters counters) {
    }

    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters format) {
    }

    @Override
    public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onVideoInputFormatChanged(com.google.android.exoplayer2.Format playbackParameters) {
    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPositionDiscontinuity(int repeatMode) {
    }

    @Override
    public void onVideoDisabled(com.google.android.exoplayer2.decoder.DecoderCounters counters) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

}
