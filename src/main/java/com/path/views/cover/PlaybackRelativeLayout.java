/*
 * Hosts inline video for a list of cover stories on top of an image view that serves as the video
 * area. A playback view is taken from its previous parent and inserted below the image, with a
 * translucent dark overlay between them; fading the image's alpha reveals or hides the video. The
 * video host asks for the current story and URL through getUrl and getCurrentCoverstory.
 * nextCoverstory steps through the list and wraps back to the start. videoAreaView must be set
 * before a playback view is attached, because insertion uses its index and layout params.
 */
package com.path.views.cover;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.path.R;
import com.path.common.util.Logger;
import com.path.server.path.model2.Coverstory;
import com.path.server.path.model2.Moment;
import com.path.util.ProgressListener;
import com.path.video.inline.CoverstoryVideoView;
import com.path.video.inline.InlineVideoHost;
import com.path.video.inline.PlaybackHolder;
import com.path.views.widget.fast.layout.MomentMediaPartialLayout;

import java.util.List;

public class PlaybackRelativeLayout extends RelativeLayout implements CoverstoryVideoView {
    List<Coverstory> coverstories;
    int coverstoryIndex;
    public ProgressListener progressListener;
    public ImageView videoAreaView;
    View playbackView;
    View overlayView;

    /**
     * Set whenever playback is started from here, so that the next onPlaybackResume leaves the
     * image alone instead of fading it back in.
     */
    boolean skipNextFade;

    public PlaybackRelativeLayout(Context context) {
        super(context);
        initOverlay();
    }

    public PlaybackRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOverlay();
    }

    public PlaybackRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOverlay();
    }

    @TargetApi(21)
    public PlaybackRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initOverlay();
    }

    void initOverlay() {
        overlayView = new View(getContext());
        // The ARGB value is black with alpha 0x66, about 40 percent, and it dims the video shown
        // beneath the image.
        overlayView.setBackgroundColor(0x66000000);
    }

    @Override
    public List<Coverstory> getCoverstories() {
        return coverstories;
    }

    public void setCoverstories(List<Coverstory> coverstories) {
        this.coverstories = coverstories;
        // A new list always restarts at the first story. Playback only starts when an inline host
        // is attached and the list is nonempty.
        this.coverstoryIndex = 0;
        if (playbackView instanceof InlineVideoHost && this.coverstories != null && this.coverstories.size() > 0) {
            ((InlineVideoHost) playbackView).startPlayback(this);
            skipNextFade = true;
        }
    }

    @Override
    public Coverstory getCurrentCoverstory() {
        // Returns null for a missing list or an index past its end; otherwise it writes the
        // current index onto the story object before returning it.
        if (coverstories == null || coverstories.size() <= coverstoryIndex) {
            return null;
        }
        Coverstory current = coverstories.get(coverstoryIndex);
        current.index = coverstoryIndex;
        return current;
    }

    @Override
    public String getUrl() {
        if (coverstories != null && coverstories.size() > 0) {
            // An index past the end is reset to 0 here, so this getter can change playback state.
            if (coverstoryIndex >= coverstories.size()) {
                coverstoryIndex = 0;
            }

            Coverstory coverstory = coverstories.get(coverstoryIndex);
            // A valid local video file path is preferred; otherwise the display video's remote URL
            // is returned.
            Moment.VideoWithPhoto videoWithPhoto = coverstory.getLocalVideoIfValid();
            if (videoWithPhoto != null) {
                return videoWithPhoto.video.getLocalFilePath();
            } else {
                return coverstory.getVideoForDisplay().video.getUrl();
            }
        } else {
            return null;
        }
    }

    @Override
    public void removeView(View view) {
        // Only the child with id video_view counts as the playback view. It is paused, the field
        // is cleared and the image fades back in before the real removal.
        if (view.getId() == R.id.video_view) {
            if (view instanceof InlineVideoHost) {
                Logger.debug("# pause video by removed from outside!");
                ((InlineVideoHost) view).pausePlayback();
            }

            this.playbackView = null;
            fadeInVideoArea();
        }
        super.removeView(view);
    }

    @Override
    public void attachPlaybackView(View playbackView) {
        if (playbackView == null) {
            return;
        }
        // The view is first taken from its old parent. A MomentMediaPartialLayout also shows its
        // play button again, a PlaybackHolder is asked to detach, and any other ViewGroup simply
        // removes it.
        if (playbackView.getParent() instanceof MomentMediaPartialLayout) {
            ((MomentMediaPartialLayout) playbackView.getParent()).setPlayButtonVisible(View.VISIBLE);
            ((MomentMediaPartialLayout) playbackView.getParent()).removeView(playbackView);
        } else if (playbackView.getParent() instanceof PlaybackHolder) {
            ((PlaybackHolder) playbackView.getParent()).detachPlayback();
        } else if (playbackView.getParent() instanceof ViewGroup){
            ((ViewGroup) playbackView.getParent()).removeView(playbackView);
        }
        this.playbackView = playbackView;

        // On the first attach, the playback view and then the overlay are each inserted at the
        // image's index, giving the order playback, overlay, image. Later attaches insert the
        // playback view just below the overlay that is already there.
        if (overlayView.getParent() != this) {
            addView(playbackView, indexOfChild(videoAreaView), videoAreaView.getLayoutParams());
            addView(overlayView, indexOfChild(videoAreaView), videoAreaView.getLayoutParams());
        } else {
            addView(playbackView, indexOfChild(overlayView), videoAreaView.getLayoutParams());
        }
        Logger.debug("# playbackview added");
        fadeInVideoArea();
    }

    @Override
    public void detachPlayback() {
        fadeInVideoArea();
        // removeView goes through the override above, so a playback view with id video_view is
        // also paused there.
        if (playbackView != null && playbackView.getParent() == this) {
            removeView(playbackView);
            playbackView = null;
        }
    }

    @Override
    public void onPlaybackResume() {
        // Consumes the flag set when playback was started from here, so only that one resume skips
        // the fade.
        if (skipNextFade) {
            skipNextFade = false;
        } else {
            fadeInVideoArea();
        }
    }

    @Override
    public void onPlaybackStop() {

    }

    @Override
    public Moment getMoment() {
        return null;
    }

    @Override
    public PlaybackHolder getPlaybackHolder() {
        return this;
    }

    @Override
    public Moment getPlayingVideoMoment() {
        return null;
    }

    @Override
    public void setTimehop(boolean isTimehop) {

    }

    @Override
    public ViewGroup getPlaybackParent() {
        return this;
    }

    @Override
    public String getVideoMomentId() {
        return null;
    }

    @Override
    public void nextCoverstory() {
        if (coverstories != null && playbackView instanceof InlineVideoHost) {
            coverstoryIndex++;
            // Wraps around: with 3 stories, index 2 goes to 3 and is reset to 0.
            if (coverstories.size() <= coverstoryIndex) {
                coverstoryIndex = 0;
            }

            ((InlineVideoHost) playbackView).startPlayback(this);
            skipNextFade = true;
        }
    }

    @Override public void fadeOutVideoArea() {
        // Does nothing when the image is already fully transparent. Otherwise it cancels any
        // running fade, including a fade in, and animates to 0 over 400 ms.
        if (videoAreaView != null && videoAreaView.getAlpha() != 0) {
            videoAreaView.animate().cancel();
            videoAreaView.animate().alpha(0).setDuration(400).start();
        }
    }

    @Override public void fadeInVideoArea() {
        // Mirrors the fade out: skipped when alpha is already 1, otherwise any running fade is
        // cancelled before animating to 1.
        if (videoAreaView != null && videoAreaView.getAlpha() != 1) {
            videoAreaView.animate().cancel();
            videoAreaView.animate().alpha(1).setDuration(400).start();
        }
    }

    @Override public void togglePlayback() {
        if (playbackView instanceof InlineVideoHost) {
            InlineVideoHost videoHost = (InlineVideoHost) playbackView;
            // A true result from isAutoPlayAllowed(false) leads to a pause, and any other result
            // resumes playback.
            if (videoHost.isAutoPlayAllowed(false)) {
                videoHost.pausePlayback();
            } else {
                videoHost.resumePlayback();
            }
        }
    }

    @Override
    public View getVideoAreaView() {
        return videoAreaView;
    }

    public View getPlaybackView() { return playbackView; }

    @Override
    public void onProgressChanged(int progress) {
        // Progress is dropped when no listener is set.
        if (progressListener != null) {
            progressListener.onProgressChanged(progress);
        }
    }
}
