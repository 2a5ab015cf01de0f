/*
 * Text view for linkified text that routes touches two ways. The shared
 * ClickableSpanMovementMethod instance handles link spans while touch listening is on, and
 * handleTouch feeds events to a GestureDetector built around a LinkedTextGestureListener for this
 * view. Each text change reapplies the movement method unless listening has been switched off, in
 * which case setShouldListenToTouches has cleared it. The static helpers clickAncestors and
 * longClickAncestors pass a click up the view tree until some view handles it.
 */
package com.path.base.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class CacheableLinkifiedTextView extends CacheableTextView {

    private ClickableSpanMovementMethod linkMovement;
    private GestureDetector gestureDetector;

    boolean shouldListenToTouches = true;
    boolean shouldBubbleUpLongClicks = true;

    public CacheableLinkifiedTextView(Context context) {
        super(context);
        initTouchHandling();
    }

    public CacheableLinkifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchHandling();
    }

    public CacheableLinkifiedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchHandling();
    }

    private void initTouchHandling() {
        linkMovement = ClickableSpanMovementMethod.getInstance();
        gestureDetector = new GestureDetector(new LinkedTextGestureListener(this));
    }

    public void setShouldListenToTouches(boolean enabled) {
        shouldListenToTouches = enabled;
        if (enabled) {
            setMovementMethod(linkMovement);
        } else {
            setMovementMethod(null);
        }
    }

    public void setShouldBubbleUpLongClicks(boolean bubbleUpLongClicks) {
        shouldBubbleUpLongClicks = bubbleUpLongClicks;
    }

    public boolean handleTouch(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // While listening is on, the link movement method is set again on every text change; while
        // it is off nothing is set, so the cleared movement method stays.
        if (shouldListenToTouches) {
            setMovementMethod(linkMovement);
        }
    }

    static void clickAncestors(View view) {
        if (view == null) {
            return;
        }

        // performClick returns false when no listener took the click, so the next parent gets it;
        // the walk stops once the parent is not a View.
        if (!view.performClick()) {
            clickAncestors(getParentView(view));
        }
    }

    static void longClickAncestors(View view) {
        if (view == null) {
            return;
        }

        // A view with no parent is never long-clicked, so the walk ends at the root without acting
        // on it.
        if (view.getParent() != null) {
            if (!view.performLongClick()) {
                longClickAncestors(getParentView(view));
            }
        }
    }

    private static View getParentView(View view) {
        return view.getParent() instanceof View
            ? (View) view.getParent()
            : null;
    }
}
