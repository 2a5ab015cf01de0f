/*
 * Routes touches on clickable spans in a TextView: a press records the span and time, highlights
 * it and selects its text, and a quick release on the same span calls its onClick. Moving onto
 * another span, any other action, or a touch outside every span clears the highlight, the
 * selection and the stored press. Touches outside spans may first go to a
 * CacheableLinkifiedTextView's own handler. Every other path ends in Touch.onTouchEvent, so
 * scrolling still works.
 */
package com.path.base.views.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.lang.ref.WeakReference;

class ClickableSpanMovementMethod extends LinkMovementMethod {

    /**
     * Created lazily and shared by every TextView that uses this method, so the press state below
     * is shared too.
     */
    private static ClickableSpanMovementMethod instance;

    /**
     * Held weakly, so the shared instance does not keep a span alive after its text is gone.
     */
    private WeakReference<ClickableSpan> pressedSpan;
    private long pressTime;

    private ClickableSpanMovementMethod() {}

    public static ClickableSpanMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableSpanMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled;
        int action = event.getAction();

        // Looks the span up again on every event, so a finger that drifts off a span lands in the
        // reset branch below.
        ClickableSpan pressedSpan = findClickableSpan(widget, buffer, event);
        if (pressedSpan != null) {
            handled = true;
            if (action == MotionEvent.ACTION_UP) {
                long pressTime = event.getEventTime() - this.pressTime;
                // Clicks only if the span matches the one pressed on ACTION_DOWN and the hold was
                // shorter than the long-press timeout. For example, with a down at 1000 ms, an up
                // at 1300 ms and a 500 ms timeout, the 300 ms hold clicks.
                if (pressedSpan == getPressedSpan() && pressTime < ViewConfiguration.getLongPressTimeout()) {
                    pressedSpan.onClick(widget);
                }

                if (getPressedSpan() instanceof HighlightClickableSpan) {
                    ((HighlightClickableSpan) getPressedSpan()).setHighlighted(false, widget);
                }

                Selection.removeSelection(buffer);
                this.pressTime = 0;
                this.pressedSpan = null;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // The old highlight is cleared only when the old span is a HighlightClickableSpan.
                // The stored press is reset inside that same check.
                if (pressedSpan != getPressedSpan()) {
                    if (getPressedSpan() instanceof HighlightClickableSpan) {
                        ((HighlightClickableSpan) getPressedSpan()).setHighlighted(false, widget);
                        this.pressedSpan = null;
                        pressTime = 0L;
                        Selection.removeSelection(buffer);

                    }
                    handled = true;
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                pressTime = event.getEventTime();
                this.pressedSpan = new WeakReference<>(pressedSpan);

                if (pressedSpan instanceof HighlightClickableSpan) {
                    ((HighlightClickableSpan) pressedSpan).setHighlighted(true, widget);
                }

                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
            } else {
                if (getPressedSpan() instanceof HighlightClickableSpan) {
                    ((HighlightClickableSpan) getPressedSpan()).setHighlighted(false, widget);
                }

                Selection.removeSelection(buffer);
                this.pressTime = 0;
                this.pressedSpan = null;
                handled = true;
            }
        } else {
            // Leaves handled false, so the widget's own handleTouch can take the event below.
            handled = false;
            if (getPressedSpan() instanceof HighlightClickableSpan) {
                ((HighlightClickableSpan) getPressedSpan()).setHighlighted(false, widget);
            }

            Selection.removeSelection(buffer);
            this.pressTime = 0;
            this.pressedSpan = null;
        }

        if (!handled && widget instanceof CacheableLinkifiedTextView
                && ((CacheableLinkifiedTextView) widget).handleTouch(event)) {
            return true;
        }

        // The return value comes from Touch, not from handled.
        return Touch.onTouchEvent(widget, buffer, event);
    }

    private ClickableSpan getPressedSpan() {
        return pressedSpan != null ? pressedSpan.get() : null;
    }

    /**
     * Maps the touch into layout coordinates. For example, x=50 with 10 px of left padding and
     * scrollX 0 gives 40. getOffsetForHorizontal returns the nearest character offset. The first
     * span at that offset is returned, or null when no span covers it.
     */
    private ClickableSpan findClickableSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
        return link.length > 0 ? link[0] : null;
    }
}
