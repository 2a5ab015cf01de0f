/*
 * Embeds a TextureVideoView inside a feed item and runs inline autoplay of a moment's video.
 * bindViewHolder picks a local file or server URL, moves this view into the holder's media layout,
 * and starts, resumes or retries playback according to the integer status. The MediaPlayer
 * callbacks onPrepared, onCompletion and onError then advance that status, while playback
 * positions are saved per URL so a paused, detached or rebound video seeks back to where it was.
 * The static finishedVideoUrls and errorRetryCounts are shared by every instance, and all per-URL
 * state is keyed on the URL tag that startPlayback sets. EventBus events and activity lifecycle
 * callbacks pause, mute or release the video, and each pause or completion sends an analytics
 * event.
 */
package com.path.video.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.danikula.videocache.HttpProxyCacheServer;
import com.path.R;
import com.path.activities.feed.FeedConnectionType;
import com.path.base.App;
import com.path.base.activities.BaseActivity;
import com.path.base.util.ActivityHelper;
import com.path.base.util.ActivityLifecycle;
import com.path.base.util.network.ConnectionUtil;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.server.path.model2.Moment;
import com.path.util.AttrMap;
import com.path.views.holders.MomentFeedViewHolder;
import com.path.views.widget.TextureVideoView;
import com.path.views.widget.fast.layout.MomentMediaPartialLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

public class InlineVideoManagerLayout extends ViewGroup implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        ActivityLifecycle, VideoPlaybackListener {

    /**
     * Shared by all instances. It stays null when there is no app instance, when free cache space
     * is 256 MiB or less, or when building fails; startPlayback then hands remote URLs to the
     * player directly.
     */
    public static HttpProxyCacheServer proxyCache = null;

    private final Rect videoBounds = new Rect();
    /**
     * Millisecond positions keyed by the original URL, read by onPrepared and resumeFromPosition
     * to seek back.
     */
    private Map<String, Integer> resumePositions = new HashMap<>();
    /**
     * Static, so a URL finished in one instance is skipped by bindViewHolder in all of them and
     * has no position saved; only a click on a completed video removes an entry.
     */
    private static final List<String> finishedVideoUrls = new ArrayList<>();
    // 0 idle, 1 buffering, 2 playing, 3 paused, 4 completed, 5 error, 6 finished by event
    private volatile int videoStatus = 0;
    /**
     * Static per-URL retry counter. Tracing bindViewHolder case 5: counts go null→1, 1→2 and 2→3
     * with a restart each time, and on a count of 3 it returns, so a URL gets three retries.
     */
    private static Map<String, Integer> errorRetryCounts = new HashMap<>();
    private final TextureVideoView videoView;
    private final RoundCornersHelper cornersHelper;
    private Rect visibleRect = new Rect();
    private MediaPlayer mediaPlayer;

    private String momentId;
    /**
     * Start in ms of the current analytics segment; Integer.MAX_VALUE means no open segment,
     * because no end position can exceed it and sendPlaybackAnalytics then tracks nothing.
     */
    private int startPosition = Integer.MAX_VALUE;


    static {
        if (App.getInstance() != null) {
            try {
                File cacheDir = App.getInstance().getCacheDir();
                if (cacheDir != null) {
                    long freeSpace = cacheDir.getFreeSpace();
                    // Cache size is a third of free space, capped at 512 MiB: 1.2 GiB free gives
                    // about 400 MiB, 3 GiB free gives 512 MiB; both products fit in an int.
                    if (freeSpace > 256 * 1024 * 1024) {
                        int min = Math.min(512 * 1024 * 1024, Math.round(freeSpace / 3f));
                        Logger.debug("# cacheSize %d", min);
                        proxyCache = new HttpProxyCacheServer.Builder(App.getInstance()).maxCacheSize(min).build();

                    }
                }
            } catch (Exception e) {
                ErrorReporting.report(e);
            }
        }
    }

    public InlineVideoManagerLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.inline_video_layout, this, true);
        videoView = (TextureVideoView)findViewById(R.id.video_view);
        // Corners are painted over the children in dispatchDraw, so the video's edges look
        // rounded.
        cornersHelper = RoundCornersHelper.create(this, null, 0);
        cornersHelper.setRadius(getResources().getDimensionPixelSize(R.dimen.corners_radius_feed_photo));
        cornersHelper.setColor(getResources().getColor(R.color.path_beige_background));
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        // Only logs; returning true reports each info event as handled.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Logger.debug("# mp : %d %d", what, extra);
                return true;
            }
        });
        videoView.setOnSurfaceListener(new TextureVideoView.OnSurfaceListener() {
            @Override
            public void onSurfaceDraw() {
            }

            @Override
            public void onSurfaceChanged() {
                Logger.debug("# onSurfaceChanged");
            }

            @Override
            public boolean onSurfaceDestroyed() {
                Logger.debug("# onSurfaceDestroyed");
                return true;
            }

            @Override
            public void onSurfaceCreated() {
                Logger.debug("# onSurfaceCreated");
            }

        });
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).getHelper().addLifecycleListener((ActivityLifecycle) this);
        }
        // Clicking a completed video (status 4) forgets its finished flag and saved position and
        // goes idle, so the next bind for that URL plays it from the start; the click is then
        // passed to the parent's toggle.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getVideoStatus() == 4) {
                    if (finishedVideoUrls.contains(getVideoPathTag())) {
                        finishedVideoUrls.remove(getVideoPathTag());
                    }
                    if (resumePositions.containsKey(getVideoPathTag())) {
                        resumePositions.remove(getVideoPathTag());
                    }
                    setVideoStatus(0);
                }
                if (getParent() instanceof VideoParentView) {
                    ((VideoParentView) getParent()).toggle();
                }

            }
        });

        // Registration happens in the constructor; unregistering happens when a BaseActivity host is
        // destroyed.
        EventBus.getDefault().register(this, PlaybackResultEvent.class, InlineVideoEvent.class);
    }

    @Override
    public int getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    /**
     * A finished result sets status 6, which makes bindViewHolder return early and isPlayable
     * return true, and adds the URL to the finished list; any other result marks the video as
     * playing.
     */
    public void onEventMainThread(PlaybackResultEvent event) {
        if (event.finished) {
            setVideoStatus(6);
            if (getParent() instanceof VideoParentView) {
                ((VideoParentView) getParent()).releaseVideo();
            }
            finishedVideoUrls.add(event.videoUrl);
        } else {
            setVideoStatus(2);
        }
    }

    /**
     * Any running player is muted first; mediaPlayer is only set once onPrepared has run. The
     * video is then released from its parent for event type 3, or for type 1 when Wi-Fi is not
     * connected.
     */
    public void onEventMainThread(InlineVideoEvent event) {
        if (videoView.isPlaying()) {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0, 0);
            }
        }
        boolean toggle = event.type == 1 && !ConnectionUtil.isWifiConnected();
        toggle = toggle || event.type == 3;
        if (toggle) {
            if (getParent() instanceof VideoParentView) {
                ((VideoParentView) getParent()).releaseVideo();
            }
        }
    }

    @Override
    public void onHighVelocity() {
        Logger.debug("# InlineVideo onHighVelocity");
        // Only buffering (1) or playing (2) videos are paused; other statuses are left as they
        // are.
        switch (getVideoStatus()) {
            case 1:
            case 2: {
                Logger.debug("# pause video by high velocity!");
                pauseVideo();
                break;
            }
        }
    }

    @Override
    public boolean isPlayable(boolean autoPlay) {
        // Status 6 is always playable. Playing counts only when autoPlay is false or the view is
        // mostly visible; every other status, including a playing one that fails that check,
        // returns false.
        switch (getVideoStatus()) {
            case 6:
                return true;
            case 2:
                if (!autoPlay || isVideoMostlyVisible()) {
                    return true;
                }
        }
        return false;
    }

    private boolean isVideoMostlyVisible() {
        videoView.getGlobalVisibleRect(visibleRect);
        // More than 70% of the height must be on screen, e.g. a 400px view needs over 280 visible
        // px; a zero-height view is never mostly visible.
        return videoView.getHeight() > 0 && visibleRect.height() > (videoView.getHeight() * 0.7f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Object videoPathTag = getVideoPathTag();
        final int pos = videoView.getCurrentPosition();
        // The position is saved unless it is zero or the URL is finished, and the status becomes
        // idle, so a later bind with the same URL restarts through case 0 and onPrepared seeks
        // back.
        if (pos != 0 && (videoPathTag instanceof String) && !finishedVideoUrls.contains(videoPathTag)) {
            resumePositions.put((String) videoPathTag, pos);
        }
        videoView.stopPlayback();
        setVideoStatus(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces the video view to exactly fill this layout's measured size.
        videoView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Relayout and a corner resize happen only when the bounds change; the child is placed at
        // 0,0 in this view's own coordinates.
        if (videoBounds.left != l || videoBounds.top != t || videoBounds.right != r || videoBounds.bottom != b) {
            videoBounds.set(l, t, r, b);
            videoView.layout(0, 0, videoBounds.width(), videoBounds.height());
            int centerX = videoBounds.centerX();
            int centerY = videoBounds.centerY();
            cornersHelper.onSizeChanged(videoBounds.width(), videoBounds.height(), 0, 0);
        }
    }

    @Override
    public void bindViewHolder(MomentFeedViewHolder holder) {
        // Status 6 ignores all binds until something resets the status, for example a detach from
        // the window.
        if (getVideoStatus() == 6) {
            return;
        }
        if (!(holder.mediaLayout instanceof VideoParentView)) {
            return;
        }
        if (holder.getMoment() == null){
            return;
        }
        // Continues only if the moment has a non-empty server URL or a valid local video.
        if (!(holder.getMoment().serverVideoData != null
                && holder.getMoment().serverVideoData.video != null && (StringUtils.isNotEmpty(holder.getMoment().serverVideoData.video.getUrl()))
                || holder.getMoment().getLocalVideoIfValid() != null)) {
            return;
        }
        final Moment.VideoWithPhoto video = holder.getMoment().getLocalVideoIfValid();
        String hlsUrl;
        if (video != null && video.video != null && StringUtils.isNotEmpty(video.video.getLocalFilePath())) {
            hlsUrl = video.video.getLocalFilePath();
            if (!hlsUrl.startsWith("file://")) {
                hlsUrl = "file://" + hlsUrl;
            }
        } else {
            hlsUrl = holder.getMoment().serverVideoData.video.getUrl();
        }

        if (finishedVideoUrls.contains(hlsUrl)) {
            // player have finished its job, so don't care
            return;
        }
        // Moving to a new holder: the old URL's position is saved, its playback stopped and the
        // old parent released before the new video starts and this view is attached to the new
        // layout.
        if (getParent() != holder.mediaLayout) {
            Logger.debug("# InlineVideo START NEW url=%s", hlsUrl);
            Object videoPathTag = getVideoPathTag();
            int pos = videoView.getCurrentPosition();
            if ((videoPathTag instanceof String) && pos > 0 && !finishedVideoUrls.contains(videoPathTag)) {
                resumePositions.put((String)videoPathTag, pos);
            }
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            if (getParent() instanceof VideoParentView) {
                // free old parent
                ((VideoParentView) getParent()).releaseVideo();
            }
            startPlayback(hlsUrl, holder);
            ((MomentMediaPartialLayout)holder.mediaLayout).attachVideoView(this);
        } else {
            // Same parent: the action depends on status, and only when the tagged URL equals the
            // holder's URL.
            Object videoPathTag = getVideoPathTag();
            if (videoPathTag instanceof String) {
                String urlWeTryToResumePlayback = (String) videoPathTag;
                switch (getVideoStatus()) {
                    // After counting the retry, case 5 falls through into case 0 and restarts
                    // playback like an idle video.
                    case 5: {
                        Integer count = errorRetryCounts.get(urlWeTryToResumePlayback);
                        if (count != null && count > 2) {
                            return;
                        }
                        errorRetryCounts.put(urlWeTryToResumePlayback, count == null ? 1 : (count + 1));
                    }
                    case 0:  {
                        if (urlWeTryToResumePlayback.equals(hlsUrl)) {
                            Logger.debug("# InlineVideo RESUME FROM IDLE OR ERROR url=%s", hlsUrl);
                            startPlayback(hlsUrl, holder);
                        }
                        break;
                    }
                    case 3: {
                        if (urlWeTryToResumePlayback.equals(hlsUrl)) {
                            Logger.debug("# InlineVideo RESUME FROM PAUSED url=%s", hlsUrl);
                            // Paused: continue from the saved position without preparing the
                            // source again.
                            resumeFromPosition();
                        }
                        break;
                    }
                    case 1:
                    case 2:
                    default: {
                        // no need to make some action on this state
                    }
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the corner overlay covers the video.
        super.dispatchDraw(canvas);
        cornersHelper.draw(canvas);
    }

    @Override
    public View getPlaybackView() {
        return videoView;
    }

    @Override
    public void pauseVideo() {
        // Pausing saves the position, lets the parent refresh, and closes the analytics segment as
        // not completed.
        videoView.pause();
        setVideoStatus(3);
        Object videoPathTag = getVideoPathTag();
        final int pos = videoView.getCurrentPosition();
        if (pos != 0 && (videoPathTag instanceof String) && !finishedVideoUrls.contains(videoPathTag)) {
            resumePositions.put((String) videoPathTag, pos);
        }
        if (getParent() instanceof VideoParentView) {
            ((VideoParentView) getParent()).refreshVideoState();
        }
        sendPlaybackAnalytics(pos, false);
    }


    private void sendPlaybackAnalytics(int endPos, boolean completed) {
        int start = startPosition;
        // startPosition is reset before the comparison, so each segment is reported at most once.
        // Example: start 3000 ms and end 12400 ms give Start 3 and Timestamp 12.
        startPosition = Integer.MAX_VALUE;
        if (endPos > start) {
            AttrMap behaviorAttributes = new AttrMap(8);
            behaviorAttributes.put("AutoPlayed", true);
            behaviorAttributes.put("Start", Integer.valueOf(Math.round(start / 1000f)));
            behaviorAttributes.put("Timestamp", Integer.valueOf(Math.round(endPos / 1000f)));
            behaviorAttributes.put("FullScreen", false);
            behaviorAttributes.put("Sound", "Off");
            // Connection is added only for values 100 and 101; for any other value the key is
            // omitted.
            switch (FeedConnectionType.current) {
                case 100: {
                    behaviorAttributes.put("Connection", "Wi-Fi");
                    break;
                }
                case 101: {
                    behaviorAttributes.put("Connection", "Data");
                    break;
                }
            }
            behaviorAttributes.put("Moment_Id", momentId);
            behaviorAttributes.put("Completed", completed);
            App.coordinator.track("videoplayed", behaviorAttributes);
        }
    }

    /**
     * Used after an activity resume: no seek, since the player still holds its position, which is
     * read after start as the segment start.
     */
    private void resumePlayback() {
        videoView.start();
        startPosition = videoView.getCurrentPosition();
        setVideoStatus(2);
        if (getParent() instanceof VideoParentView) {
            ((VideoParentView) getParent()).onVideoStarted();
        }
    }

    private Object getVideoPathTag() {
        return videoView.getTag(R.id.video_path);
    }


    /**
     * Seeks to a saved position if one exists; without one, playback continues where the player is
     * and the segment starts at 0.
     */
    private void resumeFromPosition() {
        Object videoPathTag = getVideoPathTag();
        startPosition = 0;
        if ((videoPathTag instanceof String) && resumePositions.containsKey(videoPathTag)) {
            Integer currentPos = resumePositions.get(videoPathTag);
            videoView.seekTo(currentPos);
            Logger.debug("# seekTo %d", currentPos);
            startPosition = currentPos;
        }
        videoView.start();
        setVideoStatus(2);
        if (getParent() instanceof VideoParentView) {
            ((VideoParentView) getParent()).onVideoStarted();
        }
    }


    private void startPlayback(String hlsUrl, MomentFeedViewHolder holder) {
        // Cleared so events do not mute the previous player; onPrepared supplies the new one.
        mediaPlayer = null;
        // Remote URLs go through the proxy cache when one exists. On failure, status 5 lets the
        // next bind retry through case 5.
        if (proxyCache != null && !hlsUrl.startsWith("file://")) {
            try {
                videoView.setVideoPath(proxyCache.getProxyUrl(hlsUrl), false);
            } catch (Throwable t) {
                // If setting the path fails, the tag is set to the new URL and the status to error,
                // so the view does not keep the previous video's state.
                videoView.setTag(R.id.video_path, hlsUrl);
                setVideoStatus(5);
                return;
            }
        } else {
            try {
                videoView.setVideoPath(hlsUrl, false);
            } catch (Throwable t) {
                videoView.setTag(R.id.video_path, hlsUrl);
                setVideoStatus(5);
                return;
            }
        }
        // On success the tag is set here. Resume, error-retry and completion
        // logic all key on this original URL, not on the proxy URL.
        videoView.setTag(R.id.video_path, hlsUrl);
        // Status 1 means buffering; playback actually begins in onPrepared.
        momentId = holder.getMoment().id;
        ((MomentMediaPartialLayout)holder.mediaLayout).onVideoStarting();
        setVideoStatus(1);
        if (getParent() instanceof VideoParentView) {
            ((VideoParentView) getParent()).refreshVideoState();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Logger.debug("# InlineVideo onError what=%d, extra=%d", what, extra);
        setVideoStatus(5);
        if (getParent() instanceof VideoParentView) {
            // failed
            ((VideoParentView) getParent()).refreshVideoState();
        }
        // Returning true marks the error as handled; the status is set before the parent refresh
        // so the parent sees the failure.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Logger.debug("# InlineVideo onCompletion");
        // The duration is read before stop and becomes the analytics end position, so a full play
        // is reported from its segment start to the end.
        int duration = mediaPlayer.getDuration();
        mediaPlayer.stop();
        if (getVideoPathTag() instanceof String) {
            String url = (String)getVideoPathTag();
            finishedVideoUrls.add(url);
            resumePositions.remove(url);
        }
        if (momentId != null) {
            com.path.controllers.VideoController.getInstance().markVideoWatched(momentId);
        }
        if (getParent() instanceof VideoParentView) {
            // notify status changed
            ((VideoParentView) getParent()).onVideoCompleted();
        }
        if (getParent() instanceof VideoParentView) {
            ((VideoParentView) getParent()).refreshVideoState();
        }
        // Status 4 is set after the parent callbacks, so during refreshVideoState the parent still
        // sees the previous status.
        setVideoStatus(4);
        sendPlaybackAnalytics(duration, true);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Logger.debug("# InlineVideo onPrepared");
        // The player is kept for muting by InlineVideoEvent; saved positions are applied here
        // because seeking needs a prepared player.
        this.mediaPlayer = mediaPlayer;
        Object videoPathTag = getVideoPathTag();
        startPosition = 0;
        if ((videoPathTag instanceof String) && resumePositions.containsKey(videoPathTag)) {
            Integer currentPos = resumePositions.get(videoPathTag);
            mediaPlayer.seekTo(currentPos);
            Logger.debug("# seekTo %d", currentPos);
            startPosition = currentPos;
        }
        mediaPlayer.start();
        setVideoStatus(2);
    }

    @Override
    public void onVideoDetached() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveState(Bundle outState) {
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted() {
    }

    @Override
    public void onActivityStopped() {
    }

    @Override
    public void onActivityDestroyed() {
        // Ends the EventBus registration made in the constructor.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityPaused() {
        // Pauses only while buffering or playing.
        switch (getVideoStatus()) {
            case 1:
            case 2: {
                Logger.debug("# pause video by activity pause!");
                pauseVideo();
                break;
            }
        }
    }

    @Override
    public void onActivityResumed() {
        // A paused video resumes only when the parent still shows the same moment id as the one
        // that started it.
        switch (getVideoStatus()) {
            case 3: {
                if (getParent() instanceof VideoParentView
                        && ((VideoParentView) getParent()).getVideoMomentId() != null
                        && ((VideoParentView) getParent()).getVideoMomentId().equals(momentId)) {
                    resumePlayback();
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResultReceived(int requestCode, int resultCode, Intent data) {
    }
}
