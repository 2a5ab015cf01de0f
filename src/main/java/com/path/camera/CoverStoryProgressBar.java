/*
 * Draws recorded video clips as a row of bars scaled to a 20-second budget, and tracks clip
 * boundaries. savedClips holds the cumulative end time of each finished clip, and currentClip
 * holds the end time of the clip in progress. startRecording starts a timer for the remaining
 * time; stopRecording or finishClip moves currentClip into savedClips and tells the listener.
 * markForDelete removes the last clip in two steps, and the first step only highlights it.
 */
package com.path.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.path.base.util.BaseViewUtils;
import com.path.common.util.Logger;
import com.path.util.CountDownTimer2;

import java.util.ArrayList;

public class CoverStoryProgressBar extends View {
    /**
     * Pixel inset, applied above and below, between the bars and the view's edges.
     */
    private int verticalPadding;
    /**
     * Horizontal pixel gap drawn between adjacent clip bars.
     */
    private int clipGap;
    private Paint paint;
    private CountDownTimer2 timer;

    /**
     * End time in milliseconds, measured from the start of the first clip, of the clip being
     * recorded; 0 means no clip is in progress.
     */
    long currentClip = 0;
    /**
     * Cumulative end times in milliseconds, appended in recording order; each clip's length is the
     * difference from the previous entry.
     */
    private ArrayList<Long> savedClips = new ArrayList<Long>();
    /**
     * True while the last clip is highlighted and awaiting a confirming delete.
     */
    private boolean previewing = false;
    /**
     * Set when finishClip rejects a clip shorter than 300 ms.
     */
    boolean clipTooShort = false;

    ProgressListener listener;

    public CoverStoryProgressBar(Context context) {
        super(context);
        init();
    }

    public CoverStoryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoverStoryProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Skips pixel conversion and paint setup in the layout editor.
        if (isInEditMode()) return;
        verticalPadding = BaseViewUtils.dpToPx(1.0F);
        clipGap = BaseViewUtils.dpToPx(2.0F);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffca34e7);
        paint.setStyle(Paint.Style.FILL);
        setBackgroundColor(0xff191919);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Shifts the drawing down by the padding; height below subtracts the padding twice, once
        // for the top and once for the bottom.
        canvas.translate(0, verticalPadding);

        // Counts the bars to draw, including the clip in progress, so that the gaps between them
        // can be subtracted from the width.
        int savedSize = savedClips.size() + (currentClip > 0 ? 1 : 0);
        float totalGap = clipGap * (savedSize - 1);
        float width = canvas.getWidth() - totalGap;
        float height = canvas.getHeight() - verticalPadding*2;
        // maximum total recording length in milliseconds
        int duration = 20000;
        // Pixels per millisecond. For example, with a 1000 px canvas, a 4 px gap and three bars,
        // width is 992 and unit is 0.0496, so a 4000 ms clip is about 198 px wide.
        float unit = width / duration;
        long lastTime = 0;
        int savedClipsSize1 = savedClips.size();
        for (int i = 0; i < savedClipsSize1; i++) {
            long time = savedClips.get(i);
            long curr = time - lastTime;

            // Highlights the last saved bar only when a delete is pending and no clip is in
            // progress.
            if (previewing && currentClip <= 0 && i + 1 == savedClipsSize1) {
                paint.setColor(0xffe52a12);
            } else {
                paint.setColor(0xffca34e7);
            }

            canvas.drawRect(0, 0, curr * unit, height, paint);
            // Moves the origin past this bar and its gap, so every bar can be drawn starting at x
            // = 0.
            canvas.translate(curr * unit + clipGap, 0);

            lastTime = time;
        }

        if (currentClip > 0) {
            long curr = currentClip - lastTime;

            if (previewing) {
                paint.setColor(0xffe52a12);
            } else {
                paint.setColor(0xffca34e7);
            }
            // lastTime now holds the end of the last saved clip, so this bar shows only the time
            // recorded in the current clip.
            canvas.drawRect(0, 0, curr * unit, height, paint);
        }
    }

    /**
     * Cancels any earlier timer before starting a new one for the remaining time. For example,
     * with saved clips ending at 12000 ms, until is 8000.
     */
    void startRecording() {
        if (timer != null) {
            timer.cancel();
        }
        long lastClip = getLastSavedClip();
        long until = 20000L - lastClip;
        timer = new CoverStoryProgressTimer(this, until, 10, until, lastClip);
        timer.start();
    }

    void stopRecording() {
        finishClip(true);
    }

    final void finishClip(boolean checkLength) {
        // Rejects clips under 300 ms, for example 5200 against a last saved end of 5000. The
        // return comes before the timer is cancelled, so the timer is not stopped on this path.
        if (checkLength && currentClip - getLastSavedClip() < 300) {
            clipTooShort = true;
            return;
        } else {
            clipTooShort = false;
        }

        if (timer != null) {
            timer.cancel();
        }

        // Rounds a nearly full recording up to the full budget; for example, 19800 becomes 20000.
        if (20000L - currentClip < 300) {
            Logger.log("remaining time is not sufficient : %d ms", 20000L - currentClip);
            currentClip = 20000L;
        }

        long clip = currentClip;
        // currentClip is saved even when it is 0, for example when finishClip(false) is called
        // with no clip in progress.
        savedClips.add(currentClip);
        currentClip = 0;

        invalidate();
        if (listener != null) {
            listener.onReset(clip);
        }
    }

    /**
     * Returns false with no change when there is nothing to delete. Otherwise the first non-forced
     * call only highlights the last bar and returns true. A second call, or a forced call, removes
     * the clip in progress (or else the last saved clip), seeks the listener to the new last end,
     * and returns false.
     */
    boolean markForDelete(boolean force) {
        if (currentClip <= 0 && savedClips.size() == 0) {
            return false;
        } else {
            // do delete when we are previewing
            if (force || previewing) {
                if (currentClip > 0) {
                    currentClip = 0;
                } else if (savedClips.size() > 0) {
                    savedClips.remove(savedClips.size() - 1);
                }
                if (listener != null) {
                    listener.onSeek(getLastSavedClip());
                }
                previewing = false;
                invalidate();
            } else {
                previewing = true;
                invalidate();
            }
            return previewing;
        }
    }

    /**
     * Clears a pending highlight and reports whether one existed.
     */
    boolean cancelDelete() {
        if (previewing) {
            previewing = false;
            invalidate();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the end time of the last saved clip, or 0 when there are no saved clips.
     */
    long getLastSavedClip() {
        return savedClips.size() > 0 ? savedClips.get(savedClips.size() - 1) : 0;
    }

    void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the clip in progress when there is one; for example, a last saved end of 20000 means no
     * time is left.
     */
    boolean hasTimeLeft() {
        long time = currentClip > 0 ? currentClip : getLastSavedClip();
        return time < 20000L;
    }
}
