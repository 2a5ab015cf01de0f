/*
 * Builds a video trimming bar: a player on top with a fading play/pause icon, a horizontally
 * scrolling strip of video thumbnails with a time ruler, trim frame and playhead drawn over it,
 * and confirm/cancel tools below. The trim range is kept in pixels relative to the strip's scroll
 * offset and converted to milliseconds through pxPerSecond. A polling thread samples the playback
 * position every 50 ms, redraws the strip and rewinds to the trim start once the trim end is
 * passed. When scrolling or touching stops, a debounced seek jumps to the trim start, and
 * seekPending lets onSeekComplete resume playback. FrameAdapter extracts thumbnails on a thread
 * pool, caches them by URI and time, and posts each one back only if its view still wants that
 * time.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.Logger;
import com.path.video.utils.VideoFrameExtractor;
import com.path.views.widget.TextureVideoView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoFramesBar extends LinearLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    /**
     * Replaced by startPositionThread after the previous poller is interrupted, and set to null by
     * stopPositionThread.
     */
    PositionPoller positionPoller;
    /**
     * Playback position in milliseconds; written by the poller thread and read by dispatchDraw for
     * the playhead and its label.
     */
    private long currentPosition;
    Callback callback;
    // When set, playback resumes once the pending seek completes.
    private boolean seekPending;
    /**
     * Screen width and height, not the measured view size; dispatchDraw uses them as the drawing
     * and clipping bounds.
     */
    private int viewWidth;
    private int viewHeight;

    // Polls the playback position, redraws the playhead and rewinds once the trim end is reached.
    class PositionPoller extends Thread {
        @Override
        public void run() {
            // Interrupting the thread makes sleep throw, and the catch below ends the loop; any
            // exception from the player also ends polling.
            while (!interrupted()) {
                try {
                    currentPosition = videoView.getCurrentPosition();
                    frameList.postInvalidate();
                    if (currentPosition >= getTrimEnd()) {
                        // Posted to the strip so that the seek runs on the UI thread rather than
                        // on the poller thread.
                        frameList.post(new Runnable() {
                            @Override
                            public void run() {
                                // A seek that will resume playback is in flight; a non-resuming
                                // seek here would clear seekPending and leave the video paused.
                                // The poller keeps posting every 50 ms until the position drops
                                // below the trim end.
                                if (!seekPending) {
                                    new TrimSeekTask(false).run();
                                }
                            }
                        });
                    }
                    sleep(50);
                } catch (Throwable t) {
                    return;
                }
            }
        }
    }

    public interface Callback {
        public void onTrimChanged(long trimStart, long trimEnd);
        public void onTrimReleased();
    }

    class TrimRecyclerView extends RecyclerView {
        final Rect frameRect = new Rect();
        private final GestureDetector gestureDetector;
        private Runnable seekRunnable;
        private int topBound, bottomBound, leftBound, rightBound;
        private boolean wasScrolling;

        public TrimRecyclerView(Context context) {
            this(context, null, 0);
        }

        public TrimRecyclerView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            gestureDetector = new GestureDetector(context, new TrimGestureListener(this, VideoFramesBar.this));
        }

        @Override
        public void onScrolled(int deltaX, int deltaY) {
            // scrollOffset accumulates horizontal scroll in pixels. trimEndPx is then clamped to
            // no more than maxTrimEndPx or the video's end, and to no less than the minimum width
            // past the start. Example: durationPx 300, scrollOffset 250, maxTrimEndPx 150,
            // trimStartPx 0, minTrimWidthPx 18 gives min(150, 50) = 50, then max(50, 18) = 50.
            scrollOffset += deltaX;
            trimEndPx = Math.max(Math.min(trimEndPx, Math.min(maxTrimEndPx, durationPx - scrollOffset)), trimStartPx + minTrimWidthPx);
            frameList.invalidate();
        }

        @Override
        public void onScrollStateChanged(int state) {
            super.onScrollStateChanged(state);
            // The first non-idle state sets wasScrolling, and the flag stays set; after that,
            // every return to SCROLL_STATE_IDLE (0) schedules a seek to the new trim start.
            if (wasScrolling || state == 0) {
                if (wasScrolling && state == 0) {
                    scheduleSeek();
                }
            } else {
                wasScrolling = true;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean result;
            // The event is consumed if the gesture detector takes it or a frame or trim drag is
            // under way. Only then is the end of the touch handled here: the drags are cleared,
            // the strip is redrawn and a seek is scheduled.
            if (gestureDetector.onTouchEvent(event) || draggingFrames || draggingTrim) {
                result = true;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        draggingFrames = false;
                        draggingTrim = false;
                        invalidate();
                        scheduleSeek();
                }
            } else {
                result = super.onTouchEvent(event);
            }
            return result;
        }

        /**
         * Debounces seeks. Any pending task is removed and a new resuming seek is posted 300 ms
         * later, so a burst of scroll and touch endings triggers a single seek.
         */
        private void scheduleSeek() {
            if (seekRunnable != null) {
                removeCallbacks(seekRunnable);
            }
            postDelayed(seekRunnable = new TrimSeekTask(true), 300);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Bounds of the trim frame in strip coordinates. Vertically they reach frameMargin
            // beyond the thumbnail row. Horizontally they reach one handleWidth outside the
            // trimmed range on each side. Example: paddingLeft 69 and handleWidth 30 give
            // leftBound 39 and rightBound 99.
            topBound = frameList.getPaddingTop() - frameMargin;
            bottomBound = frameList.getPaddingTop() + frameHeight + frameMargin;
            leftBound = frameList.getPaddingLeft() - handleWidth;
            rightBound = leftBound + 2 * handleWidth;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Drawn after the children, so the overlays sit on top of the thumbnails.
            super.dispatchDraw(canvas);
            if (controllersVisible) {
                int deltaX = scrollOffset;

                // x position where time 0 would be. Each divider tile is frameWidth wide and
                // stands for 10 seconds.
                int startOffset = -deltaX + frameList.getPaddingLeft();

                // Label of the first tile that intersects the screen. Example: frameWidth 90,
                // paddingLeft 69, scroll 300 gives startOffset -231. The tiles at -231 and -141
                // are off screen, the one at -51 is the first visible, and 231 / 90 = 2 gives 20
                // seconds.
                int sec = (int) (Math.floor(Math.abs(startOffset) / frameWidth) * 10);
                String text;

                timeTextPaint.setColor(0xFF6D6D6D);
                // sec only advances for tiles that are drawn, which matches the label computed
                // above for the first visible tile.
                for (int trace = 0; startOffset + trace < viewWidth; trace += frameWidth) {
                    frameRect.set(startOffset + trace, frameTop, startOffset + trace + frameWidth, frameBottom);
                    if (frameRect.intersects(0, 0, viewWidth, viewHeight)) {
                        timeDividerDrawable.setBounds(frameRect);
                        timeDividerDrawable.draw(canvas);

                        // Labels use m:ss once past a minute and :ss before it, so 70 gives "1:10"
                        // and 20 gives ":20". Each label is centered on the tile's left edge and
                        // sits below the ruler.
                        int m = sec / 60;
                        if (m > 0) {
                            text = String.format("%d:%02d", m, sec % 60);
                        } else {
                            text = String.format(":%02d", sec % 60);
                        }
                        canvas.drawText(text, startOffset + trace - timeTextPaint.measureText(text) / 2, frameBottom + textPadding + tinyPadding, timeTextPaint);
                        sec += 10;
                    }
                }

                int startLeft = (int) Math.round(leftBound + trimStartPx);
                // right = paddingLeft + handleWidth + trimEndPx, so the two handles lie just
                // outside the trimmed pixels. Example: trimStartPx 0 and trimEndPx 300 with the
                // bounds above give a frame from 39 to 399.
                trimRect.set(startLeft, topBound, (int) Math.round(rightBound + trimEndPx), bottomBound);
                trimFrameDrawable.setBounds(trimRect);

                // Handle rectangles are enlarged by handlePadding on every side. They are rebuilt
                // on each draw so they follow the frame, but only while the controllers are
                // visible.
                leftHandleRect.set(trimRect.left - handlePadding, trimRect.top - handlePadding, trimRect.left + handleWidth + handlePadding, trimRect.bottom + handlePadding);
                rightHandleRect.set(trimRect.right - handlePadding - handleWidth, trimRect.top - handlePadding, trimRect.right + handlePadding, trimRect.bottom + handlePadding);
                trimFrameDrawable.draw(canvas);

                // Dims the thumbnail row outside the trim frame on both sides; the ruler row is
                // left undimmed.
                canvas.drawRect(0, frameList.getPaddingTop(), trimRect.left, frameList.getPaddingTop() + frameHeight, dimPaint);
                canvas.drawRect(trimRect.right, frameList.getPaddingTop(), viewWidth, frameList.getPaddingTop() + frameHeight, dimPaint);

                double trimPosition = currentPosition / 1000D;
                // Centers the playhead marker on the playback time in strip coordinates. Example:
                // pxPerSecond 9, 12.5 s, paddingLeft 69, focusHalfWidth 5 and no scroll give 112.5
                // + 64 = 176.5, which rounds to 177.
                int left = (int) Math.round(pxPerSecond * trimPosition + (frameList.getPaddingLeft() - focusHalfWidth) - deltaX);

                playheadRect.set(left, topBound - tinyPadding, left + focusDividerDrawable.getIntrinsicWidth(), topBound + focusDividerDrawable.getIntrinsicHeight());
                focusDividerDrawable.setBounds(playheadRect);
                focusDividerDrawable.draw(canvas);

                // Whole seconds elapsed since the trim start, truncated and never negative.
                // Example: trim start at 20 s and position 27.9 s give "7 sec".
                text = String.format("%d sec", Math.max(0, (int) (trimPosition - (trimStartPx + deltaX) / pxPerSecond)));
                timeTextPaint.setColor(Color.WHITE);
                timeTextPaint.getTextBounds(text, 0, text.length(), timeTextRect);
                // Moves the text bounds so the label sits centered above the playhead, then
                // enlarges them to form the background bubble behind the text.
                timeTextRect.offsetTo(playheadRect.centerX() - timeTextRect.centerX() - textPadding, playheadRect.top - timeBgDrawable.getIntrinsicHeight() - framePadding);
                timeTextRect.right += labelWidthPadding;
                timeTextRect.bottom += labelPadding;
                timeBgDrawable.setBounds(timeTextRect);
                timeBgDrawable.draw(canvas);

                canvas.drawText(text, timeTextRect.left + textPadding, timeTextRect.bottom - framePadding, timeTextPaint);
            }
        }
    }

    private class TrimSeekTask implements Runnable {
        /**
         * Copied into seekPending, so onSeekComplete restarts playback only for seeks created with
         * true.
         */
        private final boolean playing;

        public TrimSeekTask(boolean playing) {
            this.playing = playing;
        }

        @Override
        public void run() {
            // Does nothing while the strip is dragged or flinging; the idle transition schedules a
            // later seek instead.
            if (frameList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                int ms = (int) getTrimStart();

                try {
                    // The player is paused before seeking, so after a non-resuming seek it stays
                    // paused at the trim start. Exceptions from the player are swallowed.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    seekPending = playing;
                    videoView.seekTo(ms);
                } catch (Throwable t) {}
            }
        }
    }
    /**
     * Set while a trim handle or the frames are being dragged; both are cleared when the touch
     * ends.
     */
    boolean draggingTrim;
    boolean draggingFrames;

    /**
     * Full video length in strip pixels, taken from the adapter in setVideo.
     */
    double durationPx;
    /**
     * At least 2 seconds of pixels, or the whole video if it is shorter.
     */
    double minTrimWidthPx;
    /**
     * Upper limit for trimEndPx: 30 seconds, or the video length if shorter.
     */
    double maxTrimEndPx;
    /**
     * Trim edges in pixels measured from the strip's padding edge; adding scrollOffset gives a
     * position in the video, as in getTrimStart and getTrimEnd.
     */
    double trimStartPx;
    double trimEndPx;
    double trimWidthPx;
    int scrollOffset;
    /**
     * One divider tile spans 10 seconds, so this is the tile width divided by 10.
     */
    private final double pxPerSecond;
    private int frameHeight;

    private boolean controllersVisible = true;

    private final Rect trimRect = new Rect();
    final RectF leftHandleRect = new RectF();
    final RectF rightHandleRect = new RectF();
    private final Rect playheadRect = new Rect();
    private final Rect timeTextRect = new Rect();

    private Drawable trimFrameDrawable;
    private final Drawable timeDividerDrawable;
    private final Drawable focusDividerDrawable;
    private final Drawable timeBgDrawable;

    private final ImageView playIcon;

    final TextureVideoView videoView;
    final RecyclerView frameList;
    private FrameAdapter frameAdapter;

    private final TextPaint timeTextPaint = new TextPaint();
    private final Paint selectionPaint = new Paint();
    private final Paint dimPaint = new Paint();

    private final View controlsView;

    private int frameWidth;
    private int frameTop;
    private int frameBottom;

    private final int tinyPadding;
    private final int framePadding;
    private final int labelPadding;
    private final int textPadding;
    private final int labelWidthPadding;
    private final int handlePadding;
    private final double focusHalfWidth;
    private int handleWidth;
    private int frameMargin;

    private Float aspectRatio;

    public VideoFramesBar(Context context) {
        this(context, null, 0);
    }

    public VideoFramesBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFramesBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Children stack vertically: the player container takes the remaining height through
        // weight 1, then the strip with a fixed height, then the inflated tools.
        setBackgroundColor(ContextCompat.getColor(context, R.color.camera_controllers_normal));
        setOrientation(VERTICAL);

        FrameLayout playerViewContainer = new FrameLayout(context);

        videoView = new TextureVideoView(context);

        videoView.setOverrideBufferSize(true);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);

        playerViewContainer.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        playIcon = new ImageView(getContext());
        playIcon.setImageResource(R.drawable.ico_play_selector);
        playIcon.setSelected(true);
        playIcon.setAlpha(0f);

        playerViewContainer.addView(playIcon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A tap anywhere on the player area, including the icon, goes to the play/pause listener.
        playerViewContainer.setOnClickListener(new PlayPauseClickListener(this));

        addView(playerViewContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        frameHeight = BaseViewUtils.dipToPx(context, 52);
        tinyPadding = BaseViewUtils.dipToPx(context, 2);
        framePadding = BaseViewUtils.dipToPx(context, 4);
        labelPadding = BaseViewUtils.dipToPx(context, 8);
        textPadding = BaseViewUtils.dipToPx(context, 10);
        labelWidthPadding = BaseViewUtils.dipToPx(context, 20);
        handlePadding = BaseViewUtils.dipToPx(context, 10);
        handleWidth = BaseViewUtils.dipToPx(context, 10);
        frameMargin = BaseViewUtils.dipToPx(context, 1);
        viewWidth = BaseViewUtils.getScreenWidth(context);
        viewHeight = BaseViewUtils.getScreenHeight(context);

        timeTextPaint.setStyle(Paint.Style.FILL);
        timeTextPaint.setAntiAlias(true);
        timeTextPaint.setDither(true);
        timeTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

        dimPaint.setStyle(Paint.Style.FILL);
        dimPaint.setAntiAlias(true);
        dimPaint.setDither(true);
        dimPaint.setColor(0x7F232323);

        selectionPaint.setColor(ContextCompat.getColor(context, R.color.path_red_50));
        selectionPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        trimFrameDrawable = ContextCompat.getDrawable(context, R.drawable.video_img_edit_frame);
        timeDividerDrawable = ContextCompat.getDrawable(context, R.drawable.video_div_time);
        focusDividerDrawable = ContextCompat.getDrawable(context, R.drawable.video_div_focus);
        timeBgDrawable = ContextCompat.getDrawable(context, R.drawable.video_bg_time);

        focusHalfWidth = focusDividerDrawable.getIntrinsicWidth() / 2f;

        frameList = new TrimRecyclerView(context);
        frameList.setClipToPadding(false);
        int padding = BaseViewUtils.dipToPx(context, 23);
        // With clipToPadding false the thumbnails still draw under the padding. The right padding
        // leaves three divider tiles (30 s) of content width, so the end of the video can scroll
        // left up to the trim window. max(0, ...) guards narrow screens.
        frameList.setPadding(padding, labelPadding + padding, Math.max(0, viewWidth - padding - timeDividerDrawable.getIntrinsicWidth() * 3), BaseViewUtils.dipToPx(context, 30) + padding);

        frameWidth = timeDividerDrawable.getIntrinsicWidth();
        pxPerSecond = frameWidth / 10D;
        // The ruler row sits below the thumbnails, separated by frameMargin plus framePadding.
        frameTop = frameList.getPaddingTop() + frameHeight + frameMargin + framePadding;
        frameBottom = frameTop + timeDividerDrawable.getIntrinsicHeight();

        frameList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(frameList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, frameHeight + frameList.getPaddingTop() + frameList.getPaddingBottom()));
        frameAdapter = new FrameAdapter(context);
        frameList.setAdapter(frameAdapter);

        controlsView = LayoutInflater.from(context).inflate(R.layout.camera_confirm_tools, this, false);
        addView(controlsView);
        controlsView.findViewById(R.id.confirm_cancel).setOnClickListener(new CancelClickListener(this));
        controlsView.findViewById(R.id.confirm_apply).setOnClickListener(new ApplyClickListener(this));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setControllersVisible(boolean controllersVisible) {
        if (this.controllersVisible != controllersVisible) {
            this.controllersVisible = controllersVisible;
            // Showing restarts the poller and seeks to the trim start with playback resuming.
            // Hiding stops the poller, interrupts the loaders tagged on bound thumbnails and seeks
            // to the trim start without resuming.
            if (this.controllersVisible) {
                controlsView.setVisibility(VISIBLE);
                frameList.setVisibility(VISIBLE);
                startPositionThread();
                new TrimSeekTask(true).run();
            } else {
                controlsView.setVisibility(GONE);
                frameList.setVisibility(GONE);
                stopPositionThread();

                int children = frameList.getChildCount();
                if (children > 0) {
                    for (int x = 0; x < children; x++) {
                        View child = frameList.getChildAt(x);
                        Object worker = child.getTag(R.id.tag_worker);
                        if (worker instanceof FrameAdapter.FrameLoader) {
                            ((FrameAdapter.FrameLoader) worker).interrupt();
                            child.setTag(R.id.tag_worker, null);
                        }
                    }
                }
                new TrimSeekTask(false).run();
            }
        }
    }

    /**
     * Shows the icon at full opacity and fades it out over 600 ms after a 1 s delay. Any previous
     * fade is cancelled first, so repeated taps restart the animation.
     */
    final void animatePlayIcon(boolean play) {
        playIcon.setSelected(play);
        playIcon.animate().cancel();
        playIcon.setAlpha(1f);
        playIcon.animate().alpha(0).setDuration(600).setStartDelay(1000).start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback does not loop, so on completion the player returns to the trim start paused and
        // shows the play icon.
        new TrimSeekTask(false).run();
        animatePlayIcon(true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        animatePlayIcon(true);
        // Returning false makes MediaPlayer call the completion listener as well.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Any info event restarts the poller and switches the icon to its playing state.
        startPositionThread();
        animatePlayIcon(false);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The seek listener is registered on the prepared player itself, not through videoView as
        // in the constructor.
        mp.setOnSeekCompleteListener(this);
        mp.start();
    }

    /**
     * The old poller is interrupted before a new one starts, so only one poller stays referenced;
     * the old one stops at its next sleep.
     */
    final void startPositionThread() {
        if (positionPoller != null) {
            positionPoller.interrupt();
        }
        positionPoller = new PositionPoller();
        positionPoller.start();
    }

    private void stopPositionThread() {
        if (positionPoller != null) {
            positionPoller.interrupt();
        }
        positionPoller = null;
    }

    @Override
    public void onSeekComplete(MediaPlayer mLocalPlayer) {
        // The flag is cleared first so that the poller's rewind check no longer holds back, and
        // playback is started only if it is not already running.
        if (seekPending) {
            seekPending = false;
            try {
                if (!videoView.isPlaying()) {
                    videoView.start();
                }
            } catch (Throwable t) {}
        }
    }

    /**
     * Must be called before setVideo to affect thumbnails, because FrameAdapter.loadVideo reads
     * aspectRatio when it sizes frames and builds the matrix.
     */
    public void setAspectRatio(float aspectRatio) {
        getTextureView().aspectRatio = aspectRatio;
        this.aspectRatio = aspectRatio;
    }

    public long getTrimEnd() {
        // Pixels become milliseconds by dividing by pxPerSecond. Example: trimEndPx 270,
        // scrollOffset 0, pxPerSecond 9 give 30000 ms.
        return Math.round((trimEndPx + scrollOffset) / pxPerSecond * 1000);
    }

    public long getTrimStart() {
        // Example: trimStartPx 0 with scrollOffset 180 at 9 px/s gives 20000 ms.
        return Math.round((trimStartPx + scrollOffset) / pxPerSecond * 1000);
    }

    public void setVideo(Uri videoUri, Integer previewRotation) {
        // Must run first: durationPx is read from the adapter after it has loaded the video.
        frameAdapter.loadVideo(videoUri, previewRotation);

        // Looping is off; the poller and onCompletion handle rewinding to the trim start instead.
        videoView.shouldLoop = false;
        videoView.setVideo(videoUri, previewRotation);

        durationPx = frameAdapter.durationPx;
        // trimStartPx is left as it was. Example: a 12 s video at 9 px/s gives durationPx 108,
        // minTrimWidthPx 18, and trimEndPx and maxTrimEndPx both 108.
        minTrimWidthPx = Math.min(pxPerSecond * 2, durationPx);
        trimEndPx = Math.min(pxPerSecond * 30, durationPx);
        trimWidthPx = trimEndPx - minTrimWidthPx;
        maxTrimEndPx = trimEndPx;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // release() on detach shuts the pool down. On reattach, a known video is reloaded, which
        // creates a new extractor and pool; otherwise only the pool is recreated.
        if (frameAdapter.executor.isShutdown()) {
            if (frameAdapter.videoUri != null) {
                frameAdapter.loadVideo(frameAdapter.videoUri, frameAdapter.previewRotation);
            } else {
                frameAdapter.executor = Executors.newFixedThreadPool(20);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPositionThread();
        frameAdapter.release();
    }

    public TextureVideoView getTextureView() {
        return videoView;
    }

    class FrameAdapter extends RecyclerView.Adapter {
        private final Context context;
        /**
         * Created on the thread that builds the adapter, which is the view's constructor thread,
         * so posted results run there.
         */
        private final Handler handler = new Handler();
        private VideoFrameExtractor frameExtractor;
        private int frameCount;
        /**
         * Width of each thumbnail; it shadows the outer frameWidth, which is the width of a ruler
         * tile.
         */
        private int frameWidth;
        private int rotation;
        private String cacheKeyPrefix = "";
        /**
         * Time between thumbnails. Each sample is taken startOffsetUs (a fifth of the interval)
         * into its slice instead of at its boundary.
         */
        private long frameIntervalUs;
        private long startOffsetUs;
        private final Matrix frameMatrix = new Matrix();
        private double durationPx;
        private ExecutorService executor = Executors.newFixedThreadPool(20);
        private Object currentTag;
        private Uri videoUri;
        private Integer previewRotation;

        public FrameAdapter(Context context) {
            this.context = context;
        }

        public void loadVideo(Uri videoUri, Integer previewRotation) {
            this.videoUri = videoUri;
            this.previewRotation = previewRotation;
            try {
                if (frameExtractor != null) {
                    frameExtractor.release();
                }

                // Clears the shared image cache and drops pending posts and the old pool, so
                // results for the previous video are not shown.
                HttpCachedImageLoader.getInstance().clear();

                frameMatrix.reset();
                handler.removeCallbacksAndMessages(null);
                executor.shutdownNow();
                executor = Executors.newFixedThreadPool(20);

                frameExtractor = new VideoFrameExtractor(getContext(), videoUri);
                this.cacheKeyPrefix = videoUri.toString() + "_frame_at_";
                long durationMs = frameExtractor.getDurationMs();
                double videoWidth = frameExtractor.getWidth();
                double videoHeight = frameExtractor.getHeight();
                if (previewRotation != null) {
                    this.rotation = previewRotation;
                } else {
                    this.rotation = frameExtractor.getRotation();
                }
                this.durationPx = durationMs / 1000d * pxPerSecond;
                int baseFrameWidth;
                if (aspectRatio == null) {
                    double ratio = videoWidth / videoHeight;
                    // Without a fixed aspect ratio, thumbnail width follows the video ratio at
                    // frameHeight, inverted for 90/270 rotation. Example: 1920x1080 rotated 90
                    // with frameHeight 156 gives 156 / 1.778 ≈ 88.
                    baseFrameWidth = (int) Math.round(this.rotation != 90 && this.rotation != 270 ? ratio * frameHeight : frameHeight / ratio);
                } else {
                    baseFrameWidth = (int) Math.round((double) aspectRatio.floatValue() * frameHeight);
                    frameMatrix.preRotate(rotation);
                }
                // The scale is applied after any rotation, bringing the source height down to
                // frameHeight.
                float scale = (float) frameHeight / (float) videoHeight;
                frameMatrix.postScale(scale, scale);
                // The count is rounded up, and the width is then spread so thumbnails tile
                // durationPx. Example: 12000 ms at 9 px/s gives 108 px; with base width 88 the
                // count is 2 and the width 54. The interval is 6000000 us and the offset 1200000
                // us, so samples fall at 1.2 s and 7.2 s.
                int frameCount = (int) Math.ceil((durationMs / 1000d) * pxPerSecond / baseFrameWidth);
                int frameWidth = (int) Math.round(durationPx / frameCount);
                long frameIntervalUs = (long) ((durationMs * 1000) / frameCount);
                long startOffsetUs = Math.round(frameIntervalUs / 5f);

                this.frameWidth = frameWidth;
                this.frameCount = frameCount;
                this.frameIntervalUs = frameIntervalUs;
                this.startOffsetUs = startOffsetUs;
            } catch (Throwable t) {
                // On a zero-length video the count is 0 and the interval division throws, so the
                // list ends up empty. Any extractor failure ends up empty the same way.
                frameCount = 0;
            }
            notifyDataSetChanged();
        }

        private void release() {
            handler.removeCallbacksAndMessages(null);
            executor.shutdownNow();
            if (frameExtractor != null) {
                frameExtractor.release();
                frameExtractor = null;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            ImageView imageView = new ImageView(context);
            // Width starts at 0 and is set on bind; the grey background shows until a thumbnail
            // arrives.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(0, frameHeight));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setAdjustViewBounds(false);
            imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.path_grey_dark_40));
            return new FrameViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final ImageView imageView = (ImageView) viewHolder.itemView;
            final long timeUs = startOffsetUs + position * frameIntervalUs;
            // Tagged with the target time first, so any result that an earlier loader posts for
            // another time is ignored.
            imageView.setTag(R.id.tag_target_time, timeUs);
            currentTag = imageView.getTag(R.id.tag_worker);
            if (currentTag instanceof FrameLoader) {
                ((FrameLoader) currentTag).interrupt();
                imageView.setTag(R.id.tag_worker, null);
            }
            imageView.getLayoutParams().width = frameWidth;
            imageView.requestLayout();

            // A memory cache hit is shown at once; otherwise the image is cleared and a loader is
            // queued and tagged on the view.
            Bitmap bitmap = HttpCachedImageLoader.getMemCachedBitmap(cacheKeyPrefix + timeUs);
            if (bitmap == null) {
                imageView.setImageDrawable(null);
                FrameLoader worker = new FrameLoader(imageView, timeUs);
                executor.execute(worker);
                imageView.setTag(R.id.tag_worker, worker);
            } else {
                imageView.setImageBitmap(bitmap);
                Logger.debug("loaded bitmap " + position + " from memcache");
            }
        }

        @Override
        public int getItemCount() {
            return frameCount;
        }

        /**
         * Runs as a Runnable on the adapter's pool. The interrupted() checks read the pool
         * thread's status, which shutdownNow sets, so work stops before caching or posting.
         */
        public class FrameLoader extends Thread {
            final ImageView imageView;
            final long timeUs;

            public FrameLoader(ImageView imageView, long timeUs) {
                this.imageView = imageView;
                this.timeUs = timeUs;
            }

            @Override
            public void run() {
                if (interrupted()) {
                    return;
                }

                // Copied to a local because release() may set the field to null from the UI thread
                // at any time.
                VideoFrameExtractor extractor = frameExtractor;
                if (extractor == null) {
                    return;
                }
                Bitmap frame = extractor.getFrameAt(timeUs);
                if (interrupted()
                        || frame == null) {
                    return;
                }

                // Rotates and scales through the shared frameMatrix, then recycles the full-size
                // source frame.
                final Bitmap bitmap = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), frameMatrix, false);
                frame.recycle();
                if (interrupted()) {
                    return;
                }

                // Cached before posting, so rebinding to the same time is served from the memory
                // cache.
                HttpCachedImageLoader.getInstance().putBitmapToCache(cacheKeyPrefix + timeUs, bitmap);
                if (interrupted()) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been recycled for another position; the bitmap is set
                        // only if the view still targets this time.
                        if (Long.valueOf(timeUs).equals(imageView.getTag(R.id.tag_target_time))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }

    private class FrameViewHolder extends RecyclerView.ViewHolder {
        public FrameViewHolder(View view) {
            super(view);
        }
    }
}
