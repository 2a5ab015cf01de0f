/*
 * Video editing panel that plays a clip and switches between a trim tool and a cover-picking tool.
 * The constructor stacks, from top to bottom, the video area, a horizontal trim timeline, a hidden
 * cover list and a confirm/cancel bar. setConfirmMode then shows one tool or hides both, and
 * rebinds the two bar buttons to that tool's handlers. Trim bounds are kept as ratios plus
 * trimOffset and are converted by getTrimStart and getTrimEnd, which feed playback positions and
 * the callback. MediaPlayer events restart a PlaybackPositionThread, flash the play icon and
 * record the cover position after each seek.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ImageUtils;
import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;
import com.path.views.widget.TextureVideoView;

import java.util.concurrent.Future;

public class VideoTrimView
    extends LinearLayout
    implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    final TextureVideoView videoView;
    Float aspectRatio;
    boolean showing = true;

    /**
     * Set when restoreCover or resetCover repositions the cover list; cleared on entering the trim
     * tool and on leaving confirm mode.
     */
    boolean coverChanged;
    /**
     * The last seek position minus the trim start, set in onSeekComplete; applyCover copies it
     * into confirmedCoverMills.
     */
    private long currentCoverMills;
    /**
     * The cover picker position. confirmCover saves it into savedCoverRatio, and restoreCover
     * loads it back from there.
     */
    double currentCoverRatio;
    private int toolType;
    private VideoTrimCallback callback;

    public VideoTrimView(Context context) {
        this(context, null);
    }

    public VideoTrimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Child order matters in this vertical LinearLayout: the video area takes all remaining height
     * (weight 1), and the two lists get fixed heights derived from their paddings.
     */
    public VideoTrimView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setBackgroundColor(ContextCompat.getColor(context, R.color.camera_controllers_normal));
        setOrientation(VERTICAL);

        FrameLayout videoLayout = new FrameLayout(context);
        videoView = new TextureVideoView(context);
        videoView.setOverrideBufferSize(true);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);
        videoLayout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        playIcon = new ImageView(getContext());
        playIcon.setImageResource(R.drawable.ico_play_selector);
        playIcon.setSelected(true);
        playIcon.setAlpha(0f);
        videoLayout.addView(playIcon, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Taps anywhere on the video area go to togglePlayback, which acts only in the trim tool.
        videoLayout.setOnClickListener(this::togglePlayback);

        addView(videoLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        toolbarHeight = BaseViewUtils.dpToPx(52);
        expandedHeight = BaseViewUtils.dpToPx(62);
        handleWidth = BaseViewUtils.dpToPx(2);
        handlePadding = BaseViewUtils.dpToPx(4);
        thumbSpacing = BaseViewUtils.dpToPx(6);
        topPadding = BaseViewUtils.dpToPx(8);
        smallPadding = BaseViewUtils.dpToPx(10);
        labelPadding = BaseViewUtils.dpToPx(12);
        largePadding = BaseViewUtils.dpToPx(20);
        bottomPadding = BaseViewUtils.dpToPx(30);
        thumbSize = BaseViewUtils.dpToPx(10);
        handleRadius = BaseViewUtils.dpToPx(10);
        lineWidth = BaseViewUtils.dpToPx(1);
        screenWidth = BaseViewUtils.getScreenWidth(context);
        screenHeight = BaseViewUtils.getScreenHeight(context);

        timeTextPaint.setStyle(Paint.Style.FILL);
        timeTextPaint.setAntiAlias(true);
        timeTextPaint.setDither(true);
        timeTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                                                            12, getResources().getDisplayMetrics()));


        dimPaint.setStyle(Paint.Style.FILL);
        dimPaint.setAntiAlias(true);
        dimPaint.setDither(true);
        dimPaint.setColor(0x7F232323);

        strokePaint.setColor(ContextCompat.getColor(context, R.color.path_red_50));
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        coverFrameDrawable = ContextCompat.getDrawable(context, R.drawable.video_img_edit_frame);
        timeDrawable = ContextCompat.getDrawable(context, R.drawable.video_div_time);
        focusDrawable = ContextCompat.getDrawable(context, R.drawable.video_div_focus);
        indicatorDrawable = ContextCompat.getDrawable(context, R.drawable.video_cover_indicator);
        timeBgDrawable = ContextCompat.getDrawable(context, R.drawable.video_bg_time);
        handleHalfWidth = focusDrawable.getIntrinsicWidth() / 2f;

        thumbList = new TimelineView(this, context);
        thumbList.setClipToPadding(false);
        int horizontalPadding = BaseViewUtils.dpToPx(23);
        // The bottom padding is 30 + 23 dp and the top padding is 23 + 8 dp, so the timeline is
        // about 52 + 31 + 53 = 136 dp tall.
        int paddingVertical = BaseViewUtils.dpToPx(30) + horizontalPadding;
        thumbList.setPadding(horizontalPadding, horizontalPadding + topPadding, horizontalPadding, paddingVertical);
        // thumbTop is about 31 + 52 + 1 + 4 = 88 dp from the list's top, and thumbBottom adds the
        // intrinsic height of the time divider drawable.
        thumbTop = thumbList.getPaddingTop() + toolbarHeight + lineWidth + handlePadding;
        thumbBottom = thumbTop + timeDrawable.getIntrinsicHeight();
        thumbList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(thumbList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, toolbarHeight + thumbList.getPaddingTop() + thumbList.getPaddingBottom()));

        thumbAdapter = new FrameAdapter(this, context);
        thumbList.setAdapter(thumbAdapter);

        coverList = new ThumbnailView(this, context);
        coverList.setClipToPadding(false);
        coverList.setPadding(smallPadding + horizontalPadding, largePadding + horizontalPadding, smallPadding + horizontalPadding, paddingVertical);
        coverList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(coverList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, toolbarHeight + coverList.getPaddingTop() + coverList.getPaddingBottom()));

        coverAdapter = new TimelineFrameAdapter(this, context);
        coverList.setAdapter(coverAdapter);
        // The cover list starts hidden; setConfirmMode shows it only for TOOL_COVERS.
        coverList.setVisibility(GONE);

        confirmView = LayoutInflater.from(context).inflate(R.layout.camera_confirm_tools, this, false);
        addView(confirmView);
        confirmView.findViewById(R.id.confirm_cancel).setOnClickListener(this::cancelEdit);
        // These two bindings hold until setConfirmMode rebinds the buttons for the chosen tool.
        confirmView.findViewById(R.id.confirm_apply).setOnClickListener(this::applyTrim);
    }

    /**
     * Pauses or resumes only while the trim tool is active, and swallows player exceptions. A
     * position thread is started only if none exists.
     */
    private void togglePlayback(View unused) {
        if (toolType == TOOL_TRIM) {
            try {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    flashPlayIcon(true);
                } else {
                    videoView.start();
                    if (progressThread == null) startProgressThread();
                    flashPlayIcon(false);
                }
            } catch (Throwable ignored) { }
        }
    }

    private void cancelEdit(View v) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void applyTrim(View v) {
        if (callback != null) {
            callback.onApply(getTrimStart(), getTrimEnd());
        }
    }

    public void setCallback(VideoTrimCallback callback) {
        this.callback = callback;
    }

    /**
     * Acts only when confirmMode differs from the current state, so toolType changes only on such
     * a switch. showing starts true, so a first call with true does nothing until a call with
     * false has run.
     */
    public void setConfirmMode(boolean confirmMode, int toolType) {
        if (showing != confirmMode) {
            this.toolType = toolType;
            showing = confirmMode;
            final View confirmTools = confirmView;
            if (confirmMode) {
                confirmTools.setVisibility(VISIBLE);
                if (toolType == TOOL_COVERS) {
                    coverList.setVisibility(VISIBLE);
                    thumbList.setVisibility(GONE);
                    try {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                    } catch (Throwable ignored) {}
                    // Posted so that the cover list seeks on a later pass of the UI loop, after it
                    // has been made visible.
                    coverList.post(this::restoreCover);
                    // In the cover tool, the apply button saves the current frame as the cover,
                    // and the cancel button runs confirmCover.
                    confirmTools.findViewById(R.id.confirm_apply).setOnClickListener(this::applyCover);
                    confirmTools.findViewById(R.id.confirm_cancel).setOnClickListener(this::confirmCover);
                } else {
                    // The ratios at entry are captured so that the cancel handler bound below can
                    // put them back.
                    double start = trimStartRatio;
                    double end = trimEndRatio;
                    coverChanged = false;
                    thumbList.setVisibility(VISIBLE);
                    coverList.setVisibility(GONE);
                    startProgressThread();
                    // run is called directly, so the seek happens synchronously on this thread.
                    // The true here, like the false used when leaving, is the same flag
                    // onCompletion passes.
                    new SeekTask(this, true).run();
                    confirmTools.findViewById(R.id.confirm_apply).setOnClickListener(this::resetCover);
                    confirmTools.findViewById(R.id.confirm_cancel).setOnClickListener(v -> applyTrimRange(start, end, v));
                }
            } else {
                coverChanged = false;
                confirmTools.setVisibility(GONE);
                thumbList.setVisibility(GONE);
                coverList.setVisibility(GONE);
                stopProgressThread();
                // Timeline children keep their Futures under R.id.tag_worker; each one is
                // cancelled with interruption and its tag cleared.
                int childCount = thumbList.getChildCount();
                if (childCount > 0) {
                    for (int i = 0; i < childCount; i++) {
                        View v = thumbList.getChildAt(i);
                        Object tag = v.getTag(R.id.tag_worker);
                        if (tag instanceof Future) {
                            ((Future<?>) tag).cancel(true);
                            v.setTag(R.id.tag_worker, null);
                        }
                    }
                }
                new SeekTask(this, false).run();
            }
        }
    }

    private void restoreCover() {
        coverChanged = true;
        // currentCoverRatio goes back to the last confirmed cover position before the list seeks
        // there.
        currentCoverRatio = savedCoverRatio;
        ((ThumbnailView) coverList).seekToPosition(savedCoverRatio);
    }

    private void applyCover(View unused) {
        // The frame on the texture right now becomes the cover image; a null result skips
        // onCoverSelected.
        ManagedTempFile tmp = videoView != null ? ImageUtils.saveVideoThumbnail(videoView.getBitmap()) : null;
        // currentCoverMills is relative to the trim start, so playback goes to trim start plus
        // that offset. For example, 2000 + 1500 = 3500.
        confirmedCoverMills = currentCoverMills;
        videoView.setPlaybackPosition((int) (getTrimStart() + getConfirmedCoverMills()), (int) getTrimStart());
        flashPlayIcon(true);
        if (callback != null) {
            // onCancel is sent before onCoverSelected.
            callback.onCancel();
            if (tmp != null) {
                callback.onCoverSelected(tmp);
            }
        }
    }

    private void confirmCover(View unused) {
        // Keeps the current picker position as the saved cover ratio that restoreCover returns to,
        // without grabbing a frame.
        savedCoverRatio = currentCoverRatio;
        flashPlayIcon(true);
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * Bound to the apply button in the trim tool. It reports the trim, and if a reset is pending,
     * it reloads the cover frames, moves the cover picker and playback back to the trim start, and
     * shows a toast when a cover had been confirmed. confirmedCoverMills itself is left unchanged,
     * and resetPending is cleared either way.
     */
    private void resetCover(View unused) {
        if (callback != null) {
            callback.onApply(getTrimStart(), getTrimEnd());
        }
        flashPlayIcon(true);
        if (resetPending) {
            coverAdapter.reload();
            coverChanged = true;
            ((ThumbnailView) coverList).seekToPosition(0);
            videoView.setPlaybackPosition((int) getTrimStart(), (int) getTrimStart());
            if (confirmedCoverMills > 0) {
                Toast.makeText(getContext(), R.string.reset_video_cover_image, Toast.LENGTH_LONG).show();
            }
        }
        resetPending = false;
    }

    /**
     * Bound to the cancel button in the trim tool with the ratios captured on entry; they are
     * restored only when a callback is set.
     */
    private void applyTrimRange(double start, double end, View unused) {
        flashPlayIcon(true);
        if (callback != null) {
            trimStartRatio = start;
            trimEndRatio = end;
            callback.onCancel();
        }
    }

    private final ImageView playIcon;

    /**
     * Cancelling first makes repeated calls restart the fade. The icon shows at full alpha, waits
     * 1 s, then fades out over 600 ms; show only picks the selected state.
     */
    private void flashPlayIcon(boolean show) {
        playIcon.setSelected(show);
        playIcon.animate().cancel();
        playIcon.setAlpha(1f);
        playIcon.animate()
            .alpha(0).setDuration(600).setStartDelay(1000).start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Outside the cover tool the SeekTask gets true, and in the cover tool it gets false.
        boolean cutRange = toolType != TOOL_COVERS;
        new SeekTask(this, cutRange).run();
        flashPlayIcon(true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        flashPlayIcon(true);
        // Returning false leaves the error unhandled, which for a MediaPlayer means its completion
        // listener is called next.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Any info event restarts the position thread, replacing one that is running.
        startProgressThread();
        flashPlayIcon(false);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The seek listener is attached to the prepared player, then playback starts at once.
        mp.setOnSeekCompleteListener(this);
        mp.start();
    }

    private PlaybackPositionThread progressThread;

    /**
     * The previous thread is interrupted before it is replaced, so the old one is told to stop.
     */
    private void startProgressThread() {
        if (progressThread != null) {
            progressThread.interrupt();
        }
        progressThread = new PlaybackPositionThread(this);
        progressThread.start();
    }

    private void stopProgressThread() {
        if (progressThread != null) {
            progressThread.interrupt();
        }
        // Null lets togglePlayback start a fresh thread later.
        progressThread = null;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Stored relative to the trim start. For example, position 3500 with trim start 2000 gives
        // 1500.
        currentCoverMills = mp.getCurrentPosition() - getTrimStart();
        // resumeAfterSeek is one-shot: it is cleared before playback restarts.
        if (resumeAfterSeek) {
            resumeAfterSeek = false;
            try {
                if (!videoView.isPlaying()) {
                    videoView.start();
                }
            } catch (Throwable ignored) {}
        }
    }

    public void setAspectRatio(float ratio) {
        getTextureView().aspectRatio = ratio;
        aspectRatio = ratio;
    }

    final RecyclerView getRecyclerByToolType() {
        return toolType == TOOL_COVERS ? coverList : thumbList;
    }

    public long getCoverMillsInTotalVideo() {
        // The cover offset within the clip plus the trim start gives the position in the whole
        // video.
        return coverOffsetMillis + getTrimStart();
    }

    int toolbarHeight;
    int expandedHeight;
    final int handleWidth;
    // tool types passed to setConfirmMode
    static final int TOOL_TRIM = 1 << 14;
    static final int TOOL_COVERS = 1 << 17;
    boolean touchScrolling;
    boolean seeking;
    double scrollOffset;
    final int handlePadding;
    double trimStartRatio;
    public long getTrimEnd() {
        // The ratio plus trimOffset, divided by durationMs / 1000. For example, (500 + 100) /
        // (2000 / 1000) = 300. getTrimStart uses the same conversion.
        return Math.round((trimEndRatio + trimOffset) / (durationMs / 1000));
    }

    public long getTrimStart() {
        return Math.round((trimStartRatio + trimOffset) / (durationMs / 1000));
    }

    public long getConfirmedCoverMills() {
        return confirmedCoverMills;
    }

    int trimOffset;
    final int thumbSpacing;
    final int topPadding;
    double trimEndRatio;
    private final View confirmView;
    final int smallPadding;
    private final int labelPadding;
    final int largePadding;
    final int bottomPadding;
    final int thumbSize;
    int handleRadius;
    int lineWidth;
    int screenWidth;
    int screenHeight;

    final RectF leftHandleRect = new RectF();
    final RectF rightHandleRect = new RectF();
    final Rect leftHandleBounds = new Rect();
    final Rect topBounds = new Rect();
    final Rect bottomBounds = new Rect();
    final TextPaint timeTextPaint = new TextPaint();
    final Rect coverBounds = new Rect();
    private final Paint strokePaint = new Paint();
    final Paint dimPaint = new Paint();
    /**
     * The cover offset from the trim start that applyCover accepted; seek(true) and the reset
     * toast read it.
     */
    long confirmedCoverMills;

    Drawable coverFrameDrawable;

    double savedCoverRatio;
    final Drawable timeDrawable;
    final Drawable focusDrawable;
    final Drawable indicatorDrawable;
    final Drawable timeBgDrawable;
    double durationMs;

    double coverWidth;
    double coverHeight;
    double frameWidthPx;
    double frameHeightPx;
    double frameDuration;
    int frameCount;
    int thumbCount;
    final Rect thumbRect = new Rect();
    final double handleHalfWidth;
    int visibleFrames;

    final RecyclerView thumbList;

    int thumbTop;
    int thumbBottom;
    boolean paused;
    private FrameAdapter thumbAdapter;
    final RecyclerView coverList;
    /**
     * When set, onSeekComplete restarts playback once and then clears it.
     */
    boolean resumeAfterSeek;
    private TimelineFrameAdapter coverAdapter;
    int coverOffsetMillis;
    /**
     * Position of the cover picker in the cover list, in px from its start.
     */
    double coverSeconds;

    /**
     * Moves playback to the confirmed cover (toCover) or to the trim start; loops stay inside the
     * trimmed clip.
     */
    void seek(boolean toCover) {
        int trimStart = (int) getTrimStart();
        videoView.setPlaybackPosition(toCover ? (int) (trimStart + getConfirmedCoverMills()) : trimStart, trimStart);
    }
    /**
     * Read and cleared by resetCover; the cover is reset only when it is true.
     */
    boolean resetPending;
    public final Matrix matrix = new Matrix();

    public void setVideo(Uri uri, Integer rotation) {
        // Both adapters and the player load the same uri and rotation, and looping is turned off
        // before the player loads.
        thumbAdapter.loadVideo(uri, rotation);
        coverAdapter.loadVideo(uri, rotation);
        videoView.shouldLoop = false;
        videoView.setVideo(uri, rotation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow removes the cover adapter, so it is put back when the view is
        // attached again.
        if (coverList.getAdapter() == null) {
            coverList.setAdapter(coverAdapter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the thread here keeps it from outliving the window.
        stopProgressThread();
        // Detaching the adapter shuts down its frame loaders and releases its extractor.
        coverList.setAdapter(null);
    }

    public TextureVideoView getTextureView() {
        return videoView;
    }
}
