/*
 * Playback control overlay for an ExoPlayer. It inflates a layout, wires the play/pause,
 * previous/next, rewind/fast-forward buttons and the seek bar to one shared listener, and mirrors
 * the player's state in them. show fades the overlay in and arms an auto-hide timer; hide fades it
 * out. While the overlay is visible and attached, updateProgress reposts itself as long as the
 * player is neither idle nor ended. Seeks go through a replaceable SeekDispatcher. hideAtMs keeps
 * the hide deadline as an absolute uptime, so a timer armed while detached is resumed in
 * onAttachedToWindow.
 */
package com.path.views;

import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.android.exoplayer2.C;

import com.path.R;
import com.path.Styleables;

import java.util.Formatter;
import java.util.Locale;

public class PathVideoControlView extends FrameLayout {
    /**
     * Calls player.seekTo and returns true, so seekTo below skips its immediate progress refresh.
     */
    public static final SeekDispatcher DEFAULT_SEEK_DISPATCHER =
            (player, windowIndex, positionMs) -> dispatchSeekDefault(player, windowIndex, positionMs);
    public final View seekbarContainer;
    /**
     * Scratch window reused by every timeline lookup so that no Window is allocated per update.
     */
    private final com.google.android.exoplayer2.Timeline.Window period;
    /**
     * Backs formatter; stringForTime clears it before each use.
     */
    private final StringBuilder formatBuilder;
    private final Formatter formatter;
    private final VideoControlListener componentListener;
    private final Runnable updateProgressAction;
    final Runnable hideAction;
    final TextView exoPositionBig;
    final AnimatorListenerAdapter exoFadeOutListener;
    com.google.android.exoplayer2.ExoPlayer player;
    private OnPositionChangedListener visibilityListener;
    private SeekDispatcher seekDispatcher;
    private int rewindIncrementMs;
    private int fastForwardIncrementMs;
    private int showTimeoutMs;
    private boolean attachedToWindow;
    /**
     * While true, position text and seek bar progress are left alone by updateProgress, and the
     * play/pause buttons give way to exoPositionBig if that view exists.
     */
    public boolean dragging;
    public boolean visible;
    /**
     * Uptime in ms at which the overlay should hide, or C.TIME_UNSET when no hide is pending.
     */
    private long hideAtMs;
    final View playButton;
    final View pauseButton;
    final View prevButton;
    final View nextButton;
    final View rewButton;
    final View ffwdButton;
    private final TextView durationView;
    final TextView positionView;
    private final SeekBar seekBar;
    public final View fullscreenButton;

    public PathVideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.updateProgressAction = this::runUpdateProgress;
        this.hideAction = this::runHide;
        this.exoFadeOutListener = new HideOnAnimationEndListener(this);

        // These defaults hold unless the XML attributes below override them.
        int playbackControlParams = R.layout.exo_playback_control_view;
        this.rewindIncrementMs = 5000;
        this.fastForwardIncrementMs = 15000;
        this.showTimeoutMs = 5000;

        if (attrs != null) {
            // Attributes are read by index from the PlayerControlView styleable; any that are
            // absent keep the defaults, and recycle runs in finally even if a read throws.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.PlayerControlView, 0, 0);
            try {
                this.rewindIncrementMs = a.getInt(3, this.rewindIncrementMs);
                this.fastForwardIncrementMs = a.getInt(1, this.fastForwardIncrementMs);
                this.showTimeoutMs = a.getInt(5, this.showTimeoutMs);
                playbackControlParams = a.getResourceId(0, playbackControlParams);
            } finally {
                a.recycle();
            }
        }

        this.period = new com.google.android.exoplayer2.Timeline.Window();
        this.formatBuilder = new StringBuilder();
        this.formatter = new Formatter(this.formatBuilder, Locale.getDefault());
        this.componentListener = new VideoControlListener(this);
        this.seekDispatcher = DEFAULT_SEEK_DISPATCHER;
        // Inflates into this view, which the lookups below depend on; any id missing from the
        // layout leaves its field null, and each use checks for that.
        LayoutInflater.from(context).inflate(playbackControlParams, this);
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        this.durationView = (TextView)this.findViewById(R.id.exo_duration);
        this.positionView = (TextView)this.findViewById(R.id.exo_position);
        this.exoPositionBig = (TextView)this.findViewById(R.id.exo_position_big);
        this.seekBar = (SeekBar)this.findViewById(R.id.exo_progress);
        this.fullscreenButton = this.findViewById(R.id.fullscreen_button);

        if (this.seekBar != null) {
            this.seekBar.setOnSeekBarChangeListener(this.componentListener);
            // Progress runs from 0 to 1000, meaning thousandths of the duration;
            // getProgressForPosition and getPositionForProgress use the same scale.
            this.seekBar.setMax(1000);
        }

        this.playButton = this.findViewById(R.id.exo_play);
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this.componentListener);
        }

        this.pauseButton = this.findViewById(R.id.exo_pause);
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this.componentListener);
        }

        this.prevButton = this.findViewById(R.id.exo_prev);
        if (this.prevButton != null) {
            this.prevButton.setOnClickListener(this.componentListener);
        }

        this.nextButton = this.findViewById(R.id.exo_next);
        if (this.nextButton != null) {
            this.nextButton.setOnClickListener(this.componentListener);
        }

        this.rewButton = this.findViewById(R.id.exo_rew);
        if (this.rewButton != null) {
            this.rewButton.setOnClickListener(this.componentListener);
        }

        this.ffwdButton = this.findViewById(R.id.exo_ffwd);
        if (this.ffwdButton != null) {
            this.ffwdButton.setOnClickListener(this.componentListener);
        }

        this.seekbarContainer = this.findViewById(R.id.seekbar_container);
    }

    private void runUpdateProgress() {
        this.updateProgress();
    }

    private void runHide() {
        this.hide();
    }

    private static boolean dispatchSeekDefault(com.google.android.exoplayer2.ExoPlayer player, int windowIndex, long positionMs) {
        player.seekTo(windowIndex, positionMs);
        return true;
    }

    public PathVideoControlView(Context context) {
        this(context, null);
    }

    public PathVideoControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public com.google.android.exoplayer2.ExoPlayer getPlayer() {
        return this.player;
    }

    public void setPlayer(com.google.android.exoplayer2.ExoPlayer player) {
        // Setting the same player does nothing; otherwise the shared listener moves from the old
        // player to the new one before the controls refresh.
        if(this.player != player) {
            if(this.player != null) {
                this.player.removeListener(this.componentListener);
            }

            this.player = player;
            if(player != null) {
                player.addListener(this.componentListener);
            }

            this.updateAll();
        }
    }

    public void setVisibilityListener(OnPositionChangedListener listener) {
        this.visibilityListener = listener;
    }

    public void setSeekDispatcher(SeekDispatcher seekDispatcher) {
        // Passing null restores the default dispatcher.
        this.seekDispatcher = seekDispatcher == null?DEFAULT_SEEK_DISPATCHER:seekDispatcher;
    }

    public void setRewindIncrementMs(int rewindMs) {
        this.rewindIncrementMs = rewindMs;
        // The rewind button's enabled state depends on this increment being positive.
        this.updateNavigationButtons();
    }

    public void setFastForwardIncrementMs(int fastForwardMs) {
        this.fastForwardIncrementMs = fastForwardMs;
        this.updateNavigationButtons();
    }

    public int getShowTimeoutMs() {
        return this.showTimeoutMs;
    }

    public void setShowTimeoutMs(int showTimeoutMs) {
        // Only affects timers armed later by resetHideTimer, not one already posted.
        this.showTimeoutMs = showTimeoutMs;
    }

    public void show() {
        // Only the first call while hidden animates and refreshes; every call, including repeats
        // while shown, restarts the hide timer below.
        if(!this.visible) {
            this.visible = true;
            // A pending hide from an earlier timer must not fire while fading in.
            this.removeCallbacks(this.hideAction);
            this.animate().cancel();
            this.animate().alpha(1.0F).setDuration(400L).setListener(null).start();
            this.setVisibility(View.VISIBLE);
            if(this.visibilityListener != null) {
                this.visibilityListener.onPositionChanged(this.getVisibility());
            }

            this.updateAll();
            this.requestPlayPauseFocus();
        }

        this.resetHideTimer();
    }

    public void hide() {
        if(this.visible) {
            this.visible = false;
            this.removeCallbacks(this.hideAction);
            this.removeCallbacks(this.updateProgressAction);
            this.animate().cancel();
            // The visibility is not changed here; this method only hands the fade to
            // exoFadeOutListener, which is passed as the animation listener.
            this.animate().alpha(0.0F).setDuration(400L).setListener(this.exoFadeOutListener).start();
            if(this.visibilityListener != null) {
                this.visibilityListener.onPositionChanged(this.getVisibility());
            }

            // Cleared so that a later attach does not schedule another hide.
            this.hideAtMs = C.TIME_UNSET;
        }

    }

    /**
     * Reads the real View visibility rather than the visible flag, and the update methods gate on
     * this.
     */
    public boolean isVisible() {
        return this.getVisibility() == View.VISIBLE;
    }

    /**
     * A showTimeoutMs of zero or less turns auto-hide off. For example, a 5000 ms timeout at
     * uptime 10000 sets hideAtMs to 15000. When detached only the deadline is recorded, and
     * onAttachedToWindow posts the remaining delay.
     */
    final void resetHideTimer() {
        this.removeCallbacks(this.hideAction);
        if(this.showTimeoutMs > 0) {
            this.hideAtMs = SystemClock.uptimeMillis() + (long)this.showTimeoutMs;
            if(this.attachedToWindow) {
                this.postDelayed(this.hideAction, (long)this.showTimeoutMs);
            }
        } else {
            this.hideAtMs = C.TIME_UNSET;
        }

    }

    private void updateAll() {
        this.updatePlayPauseButton();
        this.updateNavigationButtons();
        this.updateProgress();
    }

    final void updatePlayPauseButton() {
        if(this.isVisible() && this.attachedToWindow) {
            boolean playing = this.player != null && this.player.getPlayWhenReady();
            boolean requestFocus = false;

            if(this.exoPositionBig != null) {
                // 0 and 4 are View.VISIBLE and View.INVISIBLE; the big position label shows only
                // while dragging.
                this.exoPositionBig.setVisibility(this.dragging ? 0 : 4);
            }

            if(this.playButton != null) {
                // If the focused button is about to be hidden, focus is moved to the button that
                // stays visible.
                requestFocus |= playing && this.playButton.isFocused();
                // Play shows when paused, pause shows when playing, and both hide while dragging
                // if the big label exists.
                this.playButton.setVisibility(!playing && (!this.dragging || this.exoPositionBig == null) ? 0 : 4);
            }

            if(this.pauseButton != null) {
                requestFocus |= !playing && this.pauseButton.isFocused();
                this.pauseButton.setVisibility(playing && (!this.dragging || this.exoPositionBig == null) ? 0 : 4);
            }

            if(requestFocus) {
                this.requestPlayPauseFocus();
            }

            this.postInvalidate();
        }

    }

    final void updateNavigationButtons() {
        if(this.isVisible() && this.attachedToWindow) {
            com.google.android.exoplayer2.Timeline timeline = this.player != null? this.player.getCurrentTimeline():null;
            boolean haveNonEmptyTimeline = timeline != null && !timeline.isEmpty();
            boolean isSeekable = false;
            boolean enablePrevious = false;
            boolean enableNext = false;
            if(haveNonEmptyTimeline) {
                int windowIndex = this.player.getCurrentWindowIndex();
                timeline.getWindow(windowIndex, this.period);
                isSeekable = this.period.isSeekable;
                // Previous stays usable in the first window whenever it can restart the window: if
                // it is seekable or not dynamic.
                enablePrevious = windowIndex > 0 || isSeekable || !this.period.isDynamic;
                // Next is allowed before the last window, or in a dynamic window, where next()
                // seeks to its default position.
                enableNext = windowIndex < timeline.getWindowCount() - 1 || this.period.isDynamic;
            }

            this.setButtonEnabled(enablePrevious, this.prevButton);
            this.setButtonEnabled(enableNext, this.nextButton);
            // Fast-forward and rewind each need a positive increment and a seekable current
            // window.
            this.setButtonEnabled(this.fastForwardIncrementMs > 0 && isSeekable, this.ffwdButton);
            this.setButtonEnabled(this.rewindIncrementMs > 0 && isSeekable, this.rewButton);
            if(this.seekBar != null) {
                this.seekBar.setEnabled(isSeekable);
            }

        }
    }

    final void updateProgress() {
        if(this.isVisible() && this.attachedToWindow) {
            // With no player both values are 0, so the labels read 00:00.
            long duration = this.player == null?0L:this.player.getDuration();
            long position = this.player == null?0L:this.player.getCurrentPosition();
            if(this.durationView != null) {
                this.durationView.setText(this.stringForTime(duration));
            }

            // While dragging, the listener owns the position text and progress, so updates do not
            // fight the user's thumb.
            if(this.positionView != null && !this.dragging) {
                this.positionView.setText(this.stringForTime(position));
            }

            if(this.seekBar != null) {
                if(!this.dragging) {
                    this.seekBar.setProgress(this.getProgressForPosition(position));
                }

                long bufferedPosition = this.player != null?this.player.getBufferedPosition():0L;
                this.seekBar.setSecondaryProgress(this.getProgressForPosition(bufferedPosition));
            }

            // Drops any pending update so there is never more than one scheduled.
            this.removeCallbacks(this.updateProgressAction);
            // 1 and 4 are ExoPlayer's idle and ended states, and 3 is ready; a missing player
            // counts as idle, so no further update is scheduled.
            int playbackState = this.player == null?1:this.player.getPlaybackState();
            if(playbackState != 1 && playbackState != 4) {
                long delayMs = 1000L;
                // While playing, schedule the next update near the next whole second of media time.
                if(this.player.getPlayWhenReady() && playbackState == 3) {
                    // For example, position 12345 gives 655 ms, while position 12900 gives 100,
                    // which is below 200 and becomes 1100, skipping a near-immediate second tick.
                    long mediaTimeDelayMs = 1000L - position % 1000L;
                    if(mediaTimeDelayMs < 200L) {
                        mediaTimeDelayMs += 1000L;
                    }

                    delayMs = mediaTimeDelayMs;
                }

                this.postDelayed(this.updateProgressAction, delayMs);
            }

        }
    }

    private void requestPlayPauseFocus() {
        boolean playing = this.player != null && this.player.getPlayWhenReady();
        if(!playing && this.playButton != null) {
            this.playButton.requestFocus();
        } else if(playing && this.pauseButton != null) {
            this.pauseButton.requestFocus();
        }

    }

    private void setButtonEnabled(boolean enabled, View view) {
        if(view != null) {
            view.setEnabled(enabled);
            // On API 11 and later a disabled button stays visible at 30% alpha; earlier versions
            // hide it.
            if(com.google.android.exoplayer2.util.Util.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.setViewAlpha(view, enabled?1.0F:0.3F);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(enabled?0:4);
            }

        }
    }

    @TargetApi(11)
    private void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    String stringForTime(long timeMs) {
        if(timeMs == C.TIME_UNSET) {
            timeMs = 0L;
        }

        // Adding 500 rounds to the nearest second; for example, 3725400 ms gives 3725 s, printed
        // as "1:02:05", and 65499 ms gives "01:05".
        long totalSeconds = (timeMs + 500L) / 1000L;
        long seconds = totalSeconds % 60L;
        long minutes = totalSeconds / 60L % 60L;
        long hours = totalSeconds / 3600L;
        // formatter appends to formatBuilder, so the builder is emptied first or the old text
        // would stay in front.
        this.formatBuilder.setLength(0);
        return hours > 0L?this.formatter.format("%d:%02d:%02d", new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}).toString():this.formatter.format("%02d:%02d", new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}).toString();
    }

    private int getProgressForPosition(long position) {
        long duration = this.player == null?C.TIME_UNSET:this.player.getDuration();
        // Scales to the 0 to 1000 range; for example, position 50000 with duration 200000 gives
        // 250. An unknown or zero duration gives 0.
        return duration != C.TIME_UNSET && duration != 0L?(int)(position * 1000L / duration):0;
    }

    long getPositionForProgress(int progress) {
        long duration = this.player == null?C.TIME_UNSET:this.player.getDuration();
        // Inverse of the mapping above: progress 250 with duration 200000 gives 50000. An unknown
        // duration gives 0.
        return duration == C.TIME_UNSET?0L:(long)progress * duration / 1000L;
    }

    /**
     * Expects a non-null player.
     */
    final void previous() {
        com.google.android.exoplayer2.Timeline timeline = this.player.getCurrentTimeline();
        if(!timeline.isEmpty()) {
            int windowIndex = this.player.getCurrentWindowIndex();
            timeline.getWindow(windowIndex, this.period);
            // Restarts the current window when it is the first one, or when more than 3 s have
            // played and the window is not a live window without seeking; otherwise it moves to
            // the previous window's default position.
            if(windowIndex <= 0 || this.player.getCurrentPosition() > 3000L && (!this.period.isDynamic || this.period.isSeekable)) {
                this.seekToPosition(0L);
            } else {
                this.seekTo(windowIndex - 1, C.TIME_UNSET);
            }
        }

    }

    final void next() {
        com.google.android.exoplayer2.Timeline timeline = this.player.getCurrentTimeline();
        if(!timeline.isEmpty()) {
            int windowIndex = this.player.getCurrentWindowIndex();
            if(windowIndex < timeline.getWindowCount() - 1) {
                this.seekTo(windowIndex + 1, C.TIME_UNSET);
            } else if(timeline.getWindow(windowIndex, this.period, false).isDynamic) {
                this.seekTo(windowIndex, C.TIME_UNSET);
            }

        }
    }

    final void rewind() {
        if(this.rewindIncrementMs > 0) {
            // Clamped at 0; for example, position 3000 with a 5000 ms step seeks to 0.
            this.seekToPosition(Math.max(this.player.getCurrentPosition() - (long)this.rewindIncrementMs, 0L));
        }

    }

    final void fastForward() {
        if(this.fastForwardIncrementMs > 0) {
            // Capped at player.getDuration(), the value used as the duration everywhere else in this class.
            long durationMs = this.player.getDuration();
            long seekPositionMs = this.player.getCurrentPosition() + (long)this.fastForwardIncrementMs;
            if(durationMs != C.TIME_UNSET) {
                // For example, duration 60000, position 50000 and a 15000 ms step seek to 60000.
                seekPositionMs = Math.min(seekPositionMs, durationMs);
            }
            this.seekToPosition(seekPositionMs);
        }

    }

    final void seekToPosition(long position) {
        this.seekTo(this.player.getCurrentWindowIndex(), position);
    }

    private void seekTo(int windowIndex, long positionMs) {
        // If the dispatcher reports the seek as not dispatched, progress is refreshed at once so
        // the seek bar snaps back.
        if(!this.seekDispatcher.dispatchSeek(this.player, windowIndex, positionMs)) {
            this.updateProgress();
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attachedToWindow = true;
        // Resumes a hide armed while detached, firing at once if the deadline has passed, so the
        // overlay stays up no longer than the timeout.
        if(this.hideAtMs != C.TIME_UNSET) {
            long delayMs = this.hideAtMs - SystemClock.uptimeMillis();
            if(delayMs <= 0L) {
                this.hide();
            } else {
                this.postDelayed(this.hideAction, delayMs);
            }
        }
        this.updateAll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Callbacks are removed so nothing runs while detached; hideAtMs is kept so the hide can
        // resume on reattach.
        this.attachedToWindow = false;
        this.removeCallbacks(this.updateProgressAction);
        this.removeCallbacks(this.hideAction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key handled here or by a child shows the controls and restarts the hide timer.
        boolean handled = this.handleKeyEvent(event) || super.dispatchKeyEvent(event);
        if(handled) {
            this.show();
        }

        return handled;
    }

    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // With no player, media keys are left to the rest of the view tree.
        if(this.player != null && isMediaKey(keyCode)) {
            // Both key down and key up are consumed, but actions run only on down, so each press
            // acts once.
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                switch(keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        this.player.setPlayWhenReady(!this.player.getPlayWhenReady());
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        this.next();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        this.previous();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                        this.rewind();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        this.fastForward();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        this.player.setPlayWhenReady(true);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        this.player.setPlayWhenReady(false);
                }
            }

            this.show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // When inflated from XML the overlay starts hidden and transparent, and visible=false lets
        // the first show() run its fade-in.
        this.visible = false;
        this.hideAtMs = C.TIME_UNSET;
        this.setAlpha(0.0F);
    }

    private static boolean isMediaKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS;
    }
}
