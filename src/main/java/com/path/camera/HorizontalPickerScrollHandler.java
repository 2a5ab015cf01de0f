/*
 * Drives a marquee-style offset for a picker's text layout through Handler messages. start sets up
 * the distances and posts message 1 after 1200 ms, which enters the scrolling state; each message
 * 2 then adds direction to offset every 33 ms until the maximum is reached, after which message 3
 * arrives 1200 ms later and restarts the run with one fewer repeat. The picker and layout are
 * weakly held, so scrolling stalls once either is gone.
 */
package com.path.camera;

import android.os.Handler;
import android.os.Message;
import android.text.Layout;

import java.lang.ref.WeakReference;

final class HorizontalPickerScrollHandler extends Handler {
    private final float direction;
    private int index;
    private float maxOffset;
    private float offset;
    private final WeakReference<HorizontalPicker> pickerRef;
    private final WeakReference<Layout> layoutRef;
    private boolean reversed;
    private float stepSize;
    private float threshold;
    private float totalWidth;
    private float baseOffset;
    // 0 = idle, 1 = started, 2 = scrolling
    private byte state = (byte) 0;

    HorizontalPickerScrollHandler(HorizontalPicker picker, Layout layout, boolean reversed) {
        float density = picker.getContext().getResources().getDisplayMetrics().density;
        // Pixels per 33 ms step; at density 2 it is about 1.82, roughly 55 pixels per second.
        float speed = (density * 30.0f) / 33.0f;
        if (reversed) {
            this.direction = -speed;
        } else {
            this.direction = speed;
        }
        this.pickerRef = new WeakReference<>(picker);
        this.layoutRef = new WeakReference<>(layout);
        this.reversed = reversed;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1: begin scrolling, 2: next scroll step, 3: end of text reached
        switch (msg.what) {
            case 1:
                this.state = (byte) 2;
                advance();
                return;
            case 2:
                advance();
                return;
            case 3:
                if (this.state == (byte) 2) {
                    // index counts the remaining runs: start(3) gives three runs, as 2, 1 and then
                    // 0 are passed and start(0) stops. A negative index never reaches 0, so the
                    // scroll repeats until stop is called.
                    if (this.index >= 0) {
                        this.index--;
                    }
                    start(this.index);
                    return;
                }
                return;
            default:
                return;
        }
    }

    void advance() {
        if (this.state == (byte) 2) {
            removeMessages(2);
            HorizontalPicker picker = this.pickerRef.get();
            Layout layout = this.layoutRef.get();
            // No further step is scheduled while the picker is neither focused nor selected, so
            // the offset stays put until start is called again.
            if (picker != null && layout != null && (picker.isFocused() || picker.isSelected())) {
                this.offset += this.direction;
                // Reaching the limit clamps the offset to maxOffset, negated when reversed, and
                // schedules the restart instead of another step.
                if (Math.abs(this.offset) > this.maxOffset) {
                    this.offset = this.maxOffset;
                    if (this.reversed) {
                        this.offset *= -1.0f;
                    }
                    sendEmptyMessageDelayed(3, 1200);
                } else {
                    sendEmptyMessageDelayed(2, 33);
                }
                picker.invalidate();
            }
        }
    }

    void stop() {
        this.state = (byte) 0;
        removeMessages(1);
        removeMessages(3);
        removeMessages(2);
        resetOffset();
    }

    private void resetOffset() {
        this.offset = 0.0f;
        HorizontalPicker picker = this.pickerRef.get();
        if (picker != null) {
            picker.invalidate();
        }
    }

    void start(int index) {
        // Zero means no runs remain, so it stops and resets the offset instead.
        if (index == 0) {
            stop();
            return;
        }
        this.index = index;
        HorizontalPicker picker = this.pickerRef.get();
        Layout layout = this.layoutRef.get();
        if (picker != null && layout != null) {
            this.state = (byte) 1;
            this.offset = 0.0f;
            float visibleWidth = (float) picker.itemWidth;
            float firstLineWidth = layout.getLineWidth(0);
            // Example: a visible width of 90 and a first line of 150 give threshold 90, maxOffset
            // 180 and stepSize 180, negated when reversed.
            this.threshold = (firstLineWidth - visibleWidth) + (visibleWidth / 3.0f);
            this.maxOffset = this.threshold + visibleWidth;
            this.stepSize = firstLineWidth + (visibleWidth / 3.0f);
            this.baseOffset = (visibleWidth / 6.0f) + firstLineWidth;
            this.totalWidth = (this.threshold + firstLineWidth) + firstLineWidth;
            if (this.reversed) {
                this.stepSize *= -1.0f;
            }
            picker.invalidate();
            sendEmptyMessageDelayed(1, 1200);
        }
    }

    float getStepOffset() {
        return this.stepSize;
    }

    float getOffset() {
        return this.offset;
    }

    boolean isScrolling() {
        // True only in the scrolling state, once the offset has passed threshold.
        return this.state == (byte) 2 && Math.abs(this.offset) > this.threshold;
    }
}
