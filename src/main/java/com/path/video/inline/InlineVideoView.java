/*
 * Plays one inline feed or coverstory video in a TextureView through ExoPlayer, optionally under a
 * PathVideoControlView. A parent PlaybackHolder calls startPlayback, which goes through
 * loadAndPlay and prepareSource. The player's state callbacks then move videoStatus from loading
 * to playing in onPlaybackStarted and loop the video at its end. Positions are kept per URL in the
 * static resumePositions map, keyed by the URL stored as the texture view's video_path tag, so a
 * video continues where it stopped. Pausing and stopping send a videoplayed analytics event
 * through reportPlayback, and coverstory viewing time goes out through reportProgress.
 */
package com.path.video.inline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.danikula.videocache.CacheListener;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.path.R;
import com.path.activities.feed.MomentFeedAdapter;
import com.path.base.App;
import com.path.base.activities.BaseActivity;
import com.path.base.util.ActivityLifecycle;
import com.path.base.util.LimitedHashMap;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.ConnectionUtil;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.common.util.Logger;
import com.path.controllers.CoverstoryManager;
import com.path.controllers.MomentController;
import com.path.model.UserModel;
import com.path.server.path.model2.Coverstory;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;
import com.path.server.path.response2.AutoPlayMode;
import com.path.util.AttrMap;
import com.path.util.ProgressListener;
import com.path.views.PathVideoControlView;
import com.path.views.cover.PlaybackRelativeLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Registers itself as player event listener, video renderer listener and activity lifecycle
 * listener, so the callbacks below drive both playback state and pausing when the host activity
 * changes state.
 */
public class InlineVideoView extends ViewGroup implements
        Player.EventListener,
        VideoRendererEventListener,
        InlineVideoHost {
    /**
     * Retry counts per URL for videos that ended in the error status, shared by every instance;
     * startPlayback stops retrying a URL once its count exceeds 2, and this class never removes
     * entries.
     */
    static Map<String, Integer> attemptCounts = new HashMap<>();
    /**
     * Last playback position in milliseconds per video URL, static so a new view for the same URL
     * can resume; the writers in this class never store a zero position.
     */
    public static final Map<String, Long> resumePositions = new LimitedHashMap<>(100);

    private final PathVideoControlView controlView;

    final TextureView textureView;
    /**
     * Created once per view; released in releaseIfDetached and in onPlayerStateChanged while the
     * window lacks focus.
     */
    final SimpleExoPlayer player;
    /**
     * Shares the bandwidth meter with the adaptive track selection, so downloads feed its
     * bandwidth estimate.
     */
    final com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;

    final String videoKey;
    /**
     * Last bounds given to onLayout, used to skip identical layout passes.
     */
    final Rect layoutBounds = new Rect();
    // 0 idle, 1 loading, 2 playing, 3 paused, 4 finished, 5 error, 6 window without focus
    volatile int videoStatus = 0;

    /**
     * Decoded video size from onVideoSizeChanged; both stay 0 until the first report, which
     * updateTransform treats as no scaling.
     */
    int videoWidth, videoHeight;

    public final RoundCornersHelper roundedBackground;
    String momentId;
    Moment playingMoment;
    Coverstory coverstory;
    int playCount;
    boolean analyticsSent;
    /**
     * Background timer feeding ProgressTask; non-null only while the player is ready and the
     * parent listens for progress.
     */
    Timer progressTimer;
    /**
     * Player position already counted as coverstory viewing time; reportProgress only tracks the
     * part after it.
     */
    long reportedPosition;
    /**
     * Previous ExoPlayer playback state, so a transition out of ready can flush coverstory viewing
     * time.
     */
    int playerState;
    /**
     * URL last passed to the player successfully; a different URL makes prepareSource reset
     * position and state.
     */
    String currentUrl;
    /**
     * Reused by isMostlyVisible to avoid allocating a Rect on every visibility check.
     */
    Rect visibleRect = new Rect();
    /**
     * Position where the current analytics play span started; 2147483647 marks that no span is
     * open, so reportPlayback drops a second report until playback starts or resumes again.
     */
    long startPosition = 2147483647L;

    /**
     * URL and cache file last reported by the video cache, used by onPlayerError to delete a
     * cached file the extractor cannot read.
     */
    Pair<String, File> cacheEntry;

    /**
     * Builds the child views, the player and its data source once; isEnabledControlView decides
     * both whether the control overlay exists and whether audio tracks are selected.
     */
    public InlineVideoView(Context context, String videoKey, boolean isEnabledControlView) {
        super(context);
        this.videoKey = videoKey;
        textureView = new TextureView(context);
        addView(textureView);

        if (isEnabledControlView) {
            controlView = (PathVideoControlView) LayoutInflater.from(context).inflate(R.layout.path_video_control_view, this, false);
            addView(controlView);
        } else {
            controlView = null;
        }

        com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
        // Without the control view this selector picks no audio track, so those inline videos play
        // silently.
        ToggleTrackSelector selector = new ToggleTrackSelector(this, trackSelectionFactory, isEnabledControlView);
        DefaultLoadControl lc = new DefaultLoadControl();
        player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(
                new com.google.android.exoplayer2.DefaultRenderersFactory(context),
                selector,
                lc);

        player.addListener((Player.EventListener)this);
        player.addVideoDebugListener((VideoRendererEventListener)this);
        // Video frames render into textureView, whose transform updateTransform adjusts for
        // cropping.
        player.setVideoTextureView(textureView);

        if(controlView != null) {
            controlView.setPlayer(player);
        }

        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Path"), bandwidthMeter);

        // Corner helper drawn in dispatchDraw; setCornerRadius and onLayout update its radius and
        // size later.
        roundedBackground = RoundCornersHelper.create(this, null, 0);
        roundedBackground.setRadius((float) getResources().getDimensionPixelSize(R.dimen.corners_radius_feed_photo));
        roundedBackground.setColor(getResources().getColor(R.color.path_beige_background));

        // Only a BaseActivity context can deliver lifecycle callbacks, which pause, resume and
        // stop playback below.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).getHelper().addLifecycleListener((ActivityLifecycle) this);
        }

        // A click on the view is forwarded to a PlaybackHolder parent; other parents ignore it.
        setOnClickListener(this::onSelfClicked);

        // Receives only AutoPlayChangedEvent, handled on the main thread by onEventMainThread;
        // unregistering happens in releaseIfDetached and onStop.
        EventBus.getDefault().register(this, AutoPlayChangedEvent.class);
    }

    private void onSelfClicked(View v) {
        if(getParent() instanceof PlaybackHolder) {
            ((PlaybackHolder)getParent()).onVideoClicked();
        }
    }

    /**
     * Saves the position for the current URL, then defers releasing the player so a view
     * reattached within 300 ms keeps it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Object path = getVideoPathTag();
        long position = player.getCurrentPosition();
        // PlaybackRelativeLayout parents keep no resume position, and a zero position or a missing
        // URL tag stores nothing.
        if (!(getParent() instanceof PlaybackRelativeLayout) && position != 0 && path instanceof String) {
            resumePositions.put((String)path, position);
        }

        postDelayed(this::releaseIfDetached, 300);

        // An unfocused status would otherwise make startPlayback return early after reattaching,
        // so it falls back to idle.
        if (videoStatus == 6) {
            setVideoStatus(0);
        }
    }


    /**
     * Releases only if the view still has no parent after the delay; a released player cannot be
     * prepared again by this instance.
     */
    private void releaseIfDetached() {
        if(getParent() == null) {
            player.release();
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Gaining focus returns to idle and resumes only when the parent still shows this view's
     * moment; losing focus pauses and then marks status 6, which must come after pausePlayback
     * because that sets status 3.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            setVideoStatus(0);
            if (getParent() instanceof PlaybackHolder && ((PlaybackHolder)getParent()).getVideoMomentId() != null && ((PlaybackHolder)getParent()).getVideoMomentId().equals(momentId)) {
                ((PlaybackHolder)getParent()).onVideoStarted();
                resumePlayback();
            }
        } else {
            pausePlayback();
            setVideoStatus(6);
        }
    }

    @Override
    public int getVideoStatus(){
        return videoStatus;
    }

    @Override
    public Moment getPlayingVideoMoment() {
        return playingMoment;
    }

    @Override
    public void stopInParent() {
        if(getParent() instanceof PlaybackHolder) {
            ((PlaybackHolder)getParent()).stopVideo();
        }
    }

    @Override
    public void toggleControlVisibility() {
        if(controlView != null) {
            if(controlView.isVisible()) {
                controlView.hide();
            } else {
                controlView.show();
            }
        }
    }

    public void setVideoStatus(int videoStatus) {
        Logger.debug("just log");
        this.videoStatus = videoStatus;
    }

    @Override
    public void setCornerRadius(int radius) {
        roundedBackground.setRadius((float) radius);
    }

    /**
     * Stops the parent's video when the new mode is wifiOnly without a Wi-Fi connection, or never;
     * any other mode leaves playback alone.
     */
    public void onEventMainThread(AutoPlayChangedEvent event) {
        AutoPlayMode autoPlayMode = event.mode;
        boolean stop = false;
        if(autoPlayMode == AutoPlayMode.wifiOnly && !ConnectionUtil.isWifiConnected()) {
            stop = true;
        }

        if(!stop && autoPlayMode == AutoPlayMode.never) {
            stop = true;
        }

        if(stop && getParent() instanceof PlaybackHolder) {
            ((PlaybackHolder)getParent()).stopVideo();
        }
    }

    @Override
    public void pauseOnHighVelocity() {
        Logger.debug("# InlineVideo onHighVelocity");
        // Only a loading or playing video is paused; paused, finished or errored ones are left as
        // they are.
        switch (getVideoStatus()){
            case 1:
            case 2:
                Logger.debug("# pause video by high velocity!");
                pausePlayback();
                break;
        }
    }

    @Override
    public boolean isAutoPlayAllowed(boolean autoPlayAllowed){
        // While playing, returns true if the argument is false or the video is mostly visible; an
        // unfocused window (status 6) returns true; every other status returns false.
        switch (getVideoStatus()) {
            case 2:
                return !autoPlayAllowed || isMostlyVisible();
            case 6:
                return true;
        }

        return false;
    }

    /**
     * True when more than 70 percent of the texture's height is on screen: for a 400 px tall view
     * more than 280 px must be visible, and a zero-height view never qualifies.
     */
    boolean isMostlyVisible() {
        textureView.getGlobalVisibleRect(visibleRect);
        return textureView.getHeight() > 0 && visibleRect.height() > textureView.getHeight() * 0.7f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both children fill the view exactly, since the video is cropped by updateTransform
        // rather than by child sizing.
        textureView.measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));

        if(controlView != null) {
            controlView.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Identical bounds return early, skipping child layout and the transform recalculation.
        if (layoutBounds.left == l && layoutBounds.top == t && layoutBounds.right == r && layoutBounds.bottom == b) {
            return;
        }

        layoutBounds.set(l, t, r, b);
        // Children use local coordinates, so they start at 0,0 regardless of where the parent
        // placed this view.
        textureView.layout(0, 0, layoutBounds.width(), layoutBounds.height());
        if(controlView != null) {
            controlView.layout(0, 0, layoutBounds.width(), layoutBounds.height());
        }
        roundedBackground.onSizeChanged(layoutBounds.width(), layoutBounds.height(), 0, 0);
        // The view's size changed, so the crop scale must be recomputed.
        updateTransform();
    }

    /**
     * Starts or resumes the item's URL, choosing by whether this view is already attached to the
     * item's playback parent and by the current status.
     */
    @Override
    public void startPlayback(VideoItem item) {
        // Status 6 means the window lacks focus; playback waits for onWindowFocusChanged.
        if (getVideoStatus() == 6){
            return;
        }

        String url = item.getUrl();
        if(url != null) {
            playingMoment = item.getMoment();

            // A different parent means the view is taken over for a new item, so the old URL's
            // position is saved before the new source replaces the tag.
            if (getParent() != item.getPlaybackParent()) {
                Logger.debug("# InlineVideo START NEW url=%s", url);

                Object path = getVideoPathTag();
                long position = player.getCurrentPosition();
                if (!(getParent() instanceof CoverstoryVideoView) && path instanceof String && position > 0) {
                    resumePositions.put((String)path, position);
                }

                if(controlView != null) {
                    // The control view's play button restarts through the item itself, hiding the
                    // controls first.
                    controlView.findViewById(R.id.exo_play).setOnClickListener(v -> {
                        onPlayClicked(item, v);
                    });
                }

                loadAndPlay(url, item, true);

                // Registration with the item's holder comes after loadAndPlay has set the new URL
                // tag and status.
                item.getPlaybackHolder().setPlaybackView(InlineVideoView.this);
            } else {
                Object path = getVideoPathTag();
                if (path instanceof String) {
                    String settedURL = (String)path;
                    // Same parent: the stored URL tag and status decide whether to resume, reload
                    // or switch.
                    switch (getVideoStatus()){
                        case 3:
                            // Paused on the same URL resumes in place with a seek to the saved
                            // position; a coverstory with a new URL reloads instead.
                            if (settedURL.equals(url)) {
                                Logger.debug("# InlineVideo RESUME FROM PAUSED url=%s", url);
                                resumeFromPause();
                            } else if (getParent() instanceof CoverstoryVideoView) {
                                Logger.debug("# InlineVideo RESUME FROM PAUSED url=%s coverstory", url);
                                loadAndPlay(url, item, true);
                            }
                            return;
                        case 5:
                            // A URL with no count gets 1, then 2 and 3; once it is 3 further calls
                            // return here, so each URL is retried three times in total across all
                            // views.
                            Integer attemptCount = attemptCounts.get(settedURL);
                            if (attemptCount != null && attemptCount > 2) {
                                return;
                            }

                            attemptCounts.put(settedURL, attemptCount == null ? 1 : attemptCount+1);
                        // With no break above, errors continue into this idle case and reload like
                        // an idle view; the same URL reloads from scratch.
                        case 0:
                            if (settedURL.equals(url)) {
                                Logger.debug("# InlineVideo RESUME FROM IDLE OR ERROR url=%s", url);
                                loadAndPlay(url, item, true);
                            } else if (getParent() instanceof CoverstoryVideoView) {
                                Logger.debug("# InlineVideo RESUME FROM IDLE OR ERROR url=%s coverstory", url);
                                loadAndPlay(url, item, true);
                            }
                            return;
                        default:
                            // Loading, playing or finished on a coverstory with a new URL switches
                            // source with autoPlay false, so the pending refresh and parent are
                            // not reset.
                            if (getParent() instanceof CoverstoryVideoView && !url.equals(settedURL)) {
                                Logger.debug("# InlineVideo CHANGE URL WHILE PLAYING url=%s coverstory", url);
                                loadAndPlay(url, item, false);
                            }
                    }
                }
            }
        } else {
            // A null URL stops a coverstory parent; other parents keep their current state.
            if (getParent() instanceof CoverstoryVideoView) {
                Logger.debug("# InlineVideo STOP PLAY WHILE PLAYING url=%s coverstory", url);
                ((CoverstoryVideoView)getParent()).stopVideo();
            }
        }
    }

    private void onPlayClicked(VideoItem item, View v) {
        controlView.hide();
        item.play();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Coverstory parents get square edges; elsewhere the corner helper paints over the
        // children after they draw.
        if (!(getParent() instanceof CoverstoryVideoView)) {
            roundedBackground.draw(canvas);
        }
    }

    @Override
    public View getPlaybackView() {
        return textureView;
    }

    // INLINE VIDEO

    @Override
    public void resumePlayback() {
        // Re-arms the progress callback after removing any pending one, so only one parent refresh
        // is queued; startPosition marks where the analytics span begins.
        player.setPlayWhenReady(true);
        startPosition = player.getCurrentPosition();
        setVideoStatus(2);
        ThreadUtil.getHandler().removeCallbacks(progressRunnable);
        ThreadUtil.postDelayed2(progressRunnable, 50);
    }

    @Override
    public void pausePlayback() {
        // Stores the position for resuming except under coverstory parents, tells the parent it
        // stopped and closes the analytics span.
        player.setPlayWhenReady(false);
        setVideoStatus(3);

        Object path = getVideoPathTag();
        long position = player.getCurrentPosition();
        if (!(getParent() instanceof CoverstoryVideoView) && position != 0 && path instanceof String) {
            resumePositions.put((String)path, position);
        }

        ThreadUtil.getHandler().removeCallbacks(progressRunnable);

        if(getParent() instanceof PlaybackHolder) {
            ((PlaybackHolder)getParent()).onVideoStopped();
        }

        reportPlayback((int)position, (int) player.getDuration(), false);
    }

    /**
     * Builds one videoplayed event for the span from startPosition to endPosition plus any full
     * loops counted in playCount, then resets playCount and marks analytics as sent.
     */
    void reportPlayback(int endPosition, int totalDuration, boolean completed) {
        // Nothing was ever played: position 0, duration -1 (the onStop defaults) and no loops, so
        // no event is sent.
        if (endPosition == 0 && totalDuration == -1 && playCount == 0 && !completed) {
            return;
        }

        // Reading and resetting the span start together means a later call without a new start is
        // dropped unless its end is 0.
        long startPos = startPosition;
        startPosition = 2147483647L;
        if (endPosition != 0 && endPosition <= startPos) {
            return;
        }

        AttrMap attrs = new AttrMap(8);
        attrs.setAttribute("AutoPlayed", true);
        // Positions are milliseconds rounded to whole seconds: 12499 ms becomes 12 and 12500
        // becomes 13.
        attrs.setAttribute("Start", Integer.valueOf(Math.round(startPos / 1000f)));
        attrs.setAttribute("Timestamp", Integer.valueOf(Math.round(endPosition / 1000f)));
        attrs.setAttribute("FullScreen", false);
        attrs.setAttribute("Sound", "Off");

        // Status 100 is labelled Wi-Fi and 101 Data; any other value omits the Connection
        // attribute.
        switch (MomentFeedAdapter.connectionStatus) {
            case 100:
                attrs.setAttribute("Connection", "Wi-Fi");
                break;
            case 101:
                attrs.setAttribute("Connection", "Data");
                break;
        }

        attrs.setAttribute("Moment_Id", momentId);
        attrs.setAttribute("Completed", completed);
        // Watched time counts full loops plus the current position: a 10000 ms video looped twice
        // and stopped at 4500 ms reports round(24.5) = 25 seconds.
        attrs.setAttribute("Duration", Integer.valueOf(Math.round((totalDuration * playCount + endPosition) / 1000f)));
        attrs.setAttribute("Count", playCount);

        App.coordinator.trackEvent("videoplayed", attrs);
        playCount = 0;
        analyticsSent = true;
    }

    /**
     * The current URL lives as a tag on textureView, set in loadAndPlay; before any load it is
     * null, so every position save and restore is skipped.
     */
    Object getVideoPathTag(){
       return textureView.getTag(R.id.video_path);
    }



    /**
     * Restarts playback and opens an analytics span; startPosition is 0 unless a saved position
     * for the URL is found and seeking to it succeeds.
     */
    void resumeFromPause() {
        Object path = getVideoPathTag();

        startPosition = 0;
        // PlaybackRelativeLayout parents never seek; a failed seek leaves the span start at 0.
        if (!(getParent() instanceof PlaybackRelativeLayout) && path instanceof String && resumePositions.containsKey(path)) {
            Long position = resumePositions.get(path);
            try {
                player.seekTo(position.longValue());
                Logger.debug("# seekTo %d", position);
                startPosition = position;
            } catch (Exception ignored) {
            }
        }

        player.setPlayWhenReady(true);
        setVideoStatus(2);
        ThreadUtil.getHandler().removeCallbacks(progressRunnable);
        ThreadUtil.postDelayed2(progressRunnable, 50);
    }

    /**
     * One listener per view, unregistered in loadAndPlay before prepareSource registers it again
     * for the new URL, and by the listener itself once it records a cache file.
     */
    final CacheListener cacheListener = new CacheAvailabilityListener(this);

    /**
     * Switches the player to url and resets per-play state; it does not call setPlayWhenReady
     * itself, that happens in onPlaybackStarted when the player reaches buffering or ready while
     * status is 1.
     */
    void loadAndPlay(String url, VideoItem item, boolean autoPlay) {
        if (App.videoCache != null) {
            App.videoCache.unregisterCacheListener(cacheListener);
        }

        // Flush viewing time for the previous coverstory before the new source resets the position.
        reportProgress();

        // A failed prepare leaves the tag, status and moment of the previous video untouched.
        if (!prepareSource(url)) {
            return;
        }

        momentId = item.getMoment() != null ? item.getMoment().id : null;
        // Coverstory tracking applies only when the item itself is a CoverstoryVideoView;
        // otherwise coverstory is null and onPlayerStateChanged skips its coverstory steps.
        coverstory = item instanceof CoverstoryVideoView ? ((CoverstoryVideoView)item).getCurrentCoverstory() : null;
        textureView.setTag(R.id.video_path, url);
        playCount = 0;
        analyticsSent = false;
        // Status 1 lets the next buffering or ready callback run onPlaybackStarted.
        setVideoStatus(1);

        // With autoPlay the pending refresh is dropped and the parent is told it stopped until
        // playback actually starts.
        if (autoPlay) {
            ThreadUtil.getHandler().removeCallbacks(progressRunnable);
            if(getParent() instanceof PlaybackHolder) {
                ((PlaybackHolder)getParent()).onVideoStopped();
            }
        }
    }

    /**
     * Prepares a media source for url and returns false if building or preparing it throws,
     * leaving currentUrl unchanged.
     */
    private boolean prepareSource(String url) {
        boolean reset=false;
        // The same URL as before prepares without resetting position or state, so a re-prepare
        // after a cache error keeps the playhead.
        if (currentUrl == null || !currentUrl.equals(url)) {
            reset=true;
        }

        // Any URL starting with http, case-insensitively and including https, streams through the
        // local cache proxy and gets the cache listener; other URLs are read directly.
        if (App.videoCache != null && url.toLowerCase().startsWith("http")) {
            try {
                com.google.android.exoplayer2.source.MediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(App.videoCache.getProxyUrl(url, false)));
                App.videoCache.registerCacheListener(cacheListener, url);
                player.prepare(mediaSource, reset, reset);
            } catch (Throwable ignored) {
                return false;
            }
        } else {
            try {
                com.google.android.exoplayer2.source.MediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
                player.prepare(mediaSource, reset, reset);
            } catch (Throwable ignored) {
                return false;
            }
        }

        currentUrl = url;

        return true;
    }

    // ACTIVITY LIFE-CYCLE

    @Override
    public void onStart() {
        // A loading or playing video pauses when the lifecycle reports onStart, which also saves
        // its position and sends the analytics span.
        switch (getVideoStatus()){
            case 1:
            case 2:
                Logger.debug("# pause video by activity pause!");
                pausePlayback();
                break;
        }
    }

    @Override
    public void onResume() {
        // Resumes only a paused video whose moment is still the one the parent shows.
        if (getVideoStatus() == 3 && getParent() instanceof PlaybackHolder && ((PlaybackHolder)getParent()).getVideoMomentId() != null && ((PlaybackHolder)getParent()).getVideoMomentId().equals(momentId)) {
            resumePlayback();
        }
    }

    @Override
    public void onStop() {
        // Sends the pending analytics span if none went out; 0 and -1 are the no-play defaults
        // reportPlayback ignores when nothing looped.
        if (!analyticsSent) {
            long position = 0;
            long duration = -1;
            if (textureView != null) {
                try {
                    position = player.getCurrentPosition();
                    duration = player.getDuration();
                } catch (Throwable ignored) {
                }
            }

            reportPlayback((int) position, (int) duration, false);
            analyticsSent = true;
        }

        try {
            // Errors from stopping are logged and swallowed so unregistering below still runs.
            player.stop();
        } catch (Throwable t) {
            Logger.error(t);
        }
        // ActivityHelper passes this on from the activity's onDestroy: the view leaves the bus with it.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Maps ExoPlayer states 1 to 4 (idle, buffering, ready, ended) onto videoStatus and side
     * effects; the progress timer is stopped on every change and restarted only on ready.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Leaving ready flushes coverstory viewing time before the position baseline is reset.
        if (playerState == 3 && playbackState != 3 && coverstory != null) {
            reportProgress();
        }

        playerState = playbackState;
        stopProgressTimer();

        switch (playbackState) {
            case 1:
                Logger.debug("# InlineVideo Player.STATE_IDLE");
                break;
            case 2:
                Logger.debug("# InlineVideo Player.STATE_BUFFERING");
                // An unfocused window releases the player instead of starting playback.
                if(getVideoStatus() == 6){
                    player.release();
                }else{
                    onPlaybackStarted();
                }
                break;
            case 3:
                Logger.debug("# InlineVideo Player.STATE_READY");
                if(getVideoStatus() == 6){
                    player.release();
                }else{
                    // onPlaybackStarted only acts while status is 1, so repeated buffering and
                    // ready callbacks do not seek again.
                    onPlaybackStarted();
                    ThreadUtil.getHandler().removeCallbacks(progressRunnable);
                    ThreadUtil.postDelayed2(progressRunnable, 50);

                    startProgressTimer();

                    // A coverstory reaching ready counts as played and clears its author's
                    // new-story flag.
                    if (coverstory != null) {
                        CoverstoryManager.getInstance().addPlayed(coverstory);

                        User user = UserModel.getInstance().get(coverstory.userId);
                        if (user != null && user.hasNewStory()) {
                            CoverstoryManager.getInstance().setHasNewStory(user, false);
                        }
                    }

                    // Baseline for the next reportProgress delta.
                    reportedPosition = player.getCurrentPosition();
                }
                break;
            case 4:
                Logger.debug("# InlineVideo Player.STATE_ENDED");
                // Counts completed loops; only the first end records a play for the moment.
                playCount++;
                if (momentId != null && playCount <= 1) {
                    MomentController.getInstance().recordPlay(momentId);
                }

                if (getParent() instanceof CoverstoryVideoView) {
                    ((CoverstoryVideoView)getParent()).onVideoCompleted();
                }

                if (playCount > Integer.MAX_VALUE) {
                    if(getParent() instanceof PlaybackHolder) {
                        ((PlaybackHolder)getParent()).onVideoCompleted();
                    }
                    ThreadUtil.getHandler().removeCallbacks(progressRunnable);
                    if(getParent() instanceof PlaybackHolder) {
                        ((PlaybackHolder)getParent()).onVideoStopped();
                    }

                    setVideoStatus(4);
                } else {
                    // Replays from the default position with a fresh span start of 0, so the video
                    // loops and playCount carries the loops into reportPlayback.
                    player.seekToDefaultPosition();
                    startPosition = 0;
                    player.setPlayWhenReady(true);
                }
                break;
        }
    }

    /**
     * An unrecognized format on a URL whose cached file still exists deletes that file and
     * prepares the same URL again, instead of entering the error status.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if ( error != null &&
                error.getCause() instanceof UnrecognizedInputFormatException &&
                cacheEntry != null &&
                cacheEntry.first != null &&
                cacheEntry.second != null &&
                cacheEntry.first.equals(currentUrl) &&
                cacheEntry.second.exists()) {
            cacheEntry.second.delete();
            cacheEntry = null;
            prepareSource(currentUrl);
            return;
        }

        // Status 5 lets startPlayback retry this URL, limited by attemptCounts.
        setVideoStatus(5);
        ThreadUtil.getHandler().removeCallbacks(progressRunnable);
        if(getParent() instanceof PlaybackHolder) {
            ((PlaybackHolder)getParent()).onVideoStopped();
        }
    }

    /**
     * Tracks coverstory viewing time as the growth since reportedPosition: moving from 3000 ms to
     * 7500 ms reports 4500 ms; a position that is 0 or not past the baseline reports nothing.
     */
    void reportProgress() {
        long newPosition = player.getCurrentPosition();
        if (newPosition > 0 && newPosition > reportedPosition) {
            CoverstoryManager.getInstance().trackView(coverstory, newPosition - reportedPosition, videoKey);
            reportedPosition = newPosition;
        }
    }

    /**
     * Runs ProgressTask every 30 ms on the timer's own thread, only when the parent is a
     * ProgressListener and no timer is running.
     */
    void startProgressTimer() {
        if (getParent() instanceof ProgressListener && progressTimer == null) {
            progressTimer = new Timer();
            progressTimer.schedule(new ProgressTask(this), 0, 30);
        }
    }

    /**
     * Cancels and drops the timer so startProgressTimer can create a new one; does nothing when no
     * timer exists.
     */
    public void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }

    /**
     * Last progress sent to the listener, written by ProgressTask to suppress duplicates.
     */
    Integer lastProgress;

    /**
     * Progress as degrees of a full circle: 2500 ms of 10000 ms gives 0.25 × 360 = 90; a duration
     * that is not positive gives 0.
     */
    Integer getProgress() {
        long duration = player.getDuration();
        if (duration > 0) {
            double progress = player.getCurrentPosition() / (double) duration;
            return (int) Math.round(progress * 360);
        }

        return 0;
    }

    /**
     * Posted 50 ms after playback starts or resumes to ask the parent to refresh; callers remove
     * any pending copy first.
     */
    final Runnable progressRunnable = this::requestParentRefresh;

    private void requestParentRefresh() {
        if (getParent() instanceof PlaybackHolder) {
            ((PlaybackHolder)getParent()).onVideoRendering();
        }
    }



    /**
     * Stores the decoded size and recomputes the crop.
     */
    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        updateTransform();
    }

    /**
     * Center-crops the video by scaling up the axis where it falls short around the view center. A
     * 400×300 view (ratio 1.33) showing 1920×1080 video (1.78) gets scaleX 1.78 / 1.33 ≈ 1.33,
     * filling the height and trimming the sides. With no video size yet the ratio is NaN, both
     * comparisons fail and the scale stays 1.
     */
    void updateTransform() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float viewRatio = viewWidth / viewHeight;
        float videoRatio = (float) videoWidth / videoHeight;

        float scaleX = 1;
        float scaleY = 1;

        if (viewRatio > videoRatio) {
            scaleY = viewRatio / videoRatio;
        } else if (viewRatio < videoRatio) {
            scaleX = videoRatio / viewRatio;
        }

        int pivotX = (int) (viewWidth / 2);
        int pivotY = (int) (viewHeight / 2);

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);
        textureView.setTransform(matrix);
    }

    /**
     * Moves a loading video to playing once per load: notifies the parent, seeks to any saved
     * position for the URL and starts the player.
     */
    void onPlaybackStarted() {
        if (getVideoStatus() != 1) {
            return;
        }

        if(getParent() instanceof PlaybackHolder) {
            ((PlaybackHolder)getParent()).onVideoStarted();
        }

        setVideoStatus(2);

        Object path = getVideoPathTag();

        startPosition = 0;
        // PlaybackRelativeLayout parents start from the beginning; a failed seek keeps the span
        // start at 0.
        if (!(getParent() instanceof PlaybackRelativeLayout) && path instanceof String && resumePositions.containsKey(path)) {
            Long position = resumePositions.get(path);
            try {
                player.seekTo(position.longValue());
                Logger.debug("# InlineVideo seekTo %d", position);
                startPosition = position;
            } catch (Exception ignored) {
            }
        }

        player.setPlayWhenReady(true);
    }

    //DUMMY

    @Override
    public void onVideoEnabled(com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPositionDiscontinuity(int state) {
    }

    public void b() {
    }

    @Override
    public void onLoadingChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
    }

    @Override
    public void onVideoDisabled(com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void onDroppedFrames(int droppedFrames, long elapsedMs) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveState(Bundle outState) {

    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onNewIntent() {

    }
}
