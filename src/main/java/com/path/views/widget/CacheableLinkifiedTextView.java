/*
 * A text view with clickable spans in its text that passes taps and long presses outside the links
 * on to itself or an ancestor. A shared link movement method handles the touches: a down on a link
 * selects its text, an up on a link runs the span's click, and other events go to this view's
 * gesture detector and then to the platform's touch scrolling. A confirmed single tap or a long
 * press walks up the parent chain until some view accepts the click. Turning touches off removes
 * the movement method.
 */
package com.path.views.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import javax.annotation.Nullable;

public class CacheableLinkifiedTextView extends CacheableTextView {
    private GestureDetector gestureDetector;
    private MyLinkMovementMethod movementMethod;

    /**
     * Read by the gesture callbacks and by onTextChanged; set through setShouldListenToTouches.
     */
    boolean listenToTouches = true;

    public CacheableLinkifiedTextView(Context context) {
        super(context);
        init();
    }

    public CacheableLinkifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CacheableLinkifiedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        movementMethod = MyLinkMovementMethod.getInstance();
        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (listenToTouches) {
                    longClickViewOrAncestor(CacheableLinkifiedTextView.this);
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listenToTouches) {
                    clickViewOrAncestor(CacheableLinkifiedTextView.this);
                    return true;
                }
                return false;
            }
        });
    }

    public void setShouldListenToTouches(boolean shouldListenToTouches) {
        listenToTouches = shouldListenToTouches;
        if (shouldListenToTouches) {
            setMovementMethod(movementMethod);
        } else {
            setMovementMethod(null);
        }
    }

    public boolean handleTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * While touches are on, the movement method is set again after each text change.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (listenToTouches) {
            setMovementMethod(movementMethod);
        }
    }

    /**
     * Calls performClick on the view and, while it returns false, moves up to the parent view; the
     * walk stops at a view that handles the click or at a parent that is not a View.
     */
    static void clickViewOrAncestor(@Nullable View view) {
        if (view != null && !view.performClick()) {
            clickViewOrAncestor(getParentView(view));
        }
    }

    /**
     * Same walk for long clicks, but it also stops at a view with no parent, so a root view is
     * never long-clicked.
     */
    static void longClickViewOrAncestor(@Nullable View view) {
        if (view != null && view.getParent() != null && !view.performLongClick()) {
            longClickViewOrAncestor(getParentView(view));
        }
    }

    @Nullable
    private static View getParentView(View view) {
        ViewParent parent = view.getParent();
        return (parent instanceof View) ? (View) parent : null;
    }

    static class MyLinkMovementMethod extends LinkMovementMethod {
        private static MyLinkMovementMethod instance;

        private MyLinkMovementMethod() {
        }

        /**
         * Lazily creates one instance that every view of this class shares.
         */
        public static MyLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new MyLinkMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            boolean consumed = false;

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                // Turns the touch point into text coordinates by removing the padding and adding
                // the scroll; for example x 50 with left padding 10 and scroll 0 gives 40, which
                // picks the character offset on that line.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

                if (links.length != 0) {
                    consumed = true;
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                    } else {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(links[0]),
                                buffer.getSpanEnd(links[0]));
                    }
                } else {
                    Selection.removeSelection(buffer);
                }
            }

            // Events a link did not use go to this view's gesture detector; if the detector does
            // not consume them, or the widget is some other text view, Touch handles scrolling.
            return (!consumed && (widget instanceof CacheableLinkifiedTextView) && ((CacheableLinkifiedTextView) widget).handleTouchEvent(event)) || Touch.onTouchEvent(widget, buffer, event);
        }
    }
}
