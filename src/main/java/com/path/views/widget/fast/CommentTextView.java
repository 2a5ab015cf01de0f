/*
 * Renders a comment's feed body and handles taps on links inside it. setComment binds the Comment
 * and its text; the layout hooks then read and write that Comment's per-width feed layout, so the
 * layout follows the model across rebinding. handleLinkTouch tracks a press over a ClickableSpan
 * from DOWN to UP, highlighting it and selecting its range while pressed, and fires onClick only
 * for a short tap on the same span. findClickableSpan maps touch coordinates to a text offset
 * through the current layout.
 */
package com.path.views.widget.fast;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.path.base.views.widget.HighlightClickableSpan;
import com.path.common.cache2.ContextCache;
import com.path.server.path.model2.Comment;

import java.lang.ref.WeakReference;

public class CommentTextView extends BaseFastTextView {

    /**
     * Model that owns the cached layouts; while it is null nothing is cached and every build is
     * fresh.
     */
    private Comment comment;

    public CommentTextView(Context context) {
        super(context);
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCharSequence(CharSequence text) {
        Comment comment = this.comment;
        super.setCharSequence(text);
    }

    @Override
    protected StaticLayout getCachedLayout(int width) {
        Comment comment = this.comment;
        // With no comment bound there is nothing to read, so null forces a build.
        return comment == null ? null : comment.getCachedFeedLayout(width);
    }

    @Override
    protected void cacheLayoutForWidth(int width, StaticLayout layout) {
        Comment comment = this.comment;
        if (comment != null) {
            comment.setCachedFeedLayout(width, layout);
        }
    }

    @Override
    protected ContextCache<TextView> getTextViewCache() {
        return textViewCache;
    }
    
    /**
     * One static cache for this class, so CommentTextView instances share helper TextViews only
     * with each other.
     */
    private static ContextCache<TextView> textViewCache = new ContextCache<TextView>();

    public void setComment(Comment comment) {
        // The comment is stored before the text is set, so if setting the text leads to a layout
        // build, the hooks already cache it on the new comment.
        this.comment = comment;
        super.setCharSequence(comment == null ? null : comment.getBodyForFeed());
    }

    @Override
    protected void clearCachedLayout(int width) {
        Comment comment = this.comment;
        if (comment != null) {
            comment.setCachedFeedLayout(width, null);
        }
    }
    
    @Override
    public boolean handleLinkTouch(MotionEvent event, Spannable text) {
        // Returns true only while the touch is over a clickable span; off every span the tracked
        // press is dropped and false lets the caller handle the event.
        int action = event.getAction();
        ClickableSpan touchedSpan = findClickableSpan(this, text, event);
        if (touchedSpan != null) {
            // touched a URL
            if (action == MotionEvent.ACTION_UP) {
                // the user tapped on the URL
                long duration = event.getEventTime() - touchTime;
                // Clicks only if the lift lands on the span recorded at DOWN within the long-press
                // timeout; with a 500 ms timeout, DOWN at 1000 and UP at 1300 gives 300 and
                // clicks, while UP at 1600 does not.
                if ((touchedSpan == getTouchedSpan()) && (duration < ViewConfiguration.getLongPressTimeout())) {
                    touchedSpan.onClick(this);
                }
                // The highlight is cleared on the recorded span, which may not be the one under
                // the finger.
                if (getTouchedSpan() instanceof HighlightClickableSpan) {
                    ((HighlightClickableSpan)getTouchedSpan()).setHighlighted(false, this);
                }
                Selection.removeSelection(text);
                touchTime = 0;
                touchedSpanRef = null;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // moving while pressing a link, drop any tap
                if ((touchedSpan != getTouchedSpan()) && (getTouchedSpan() instanceof HighlightClickableSpan)) {
                    ((HighlightClickableSpan)getTouchedSpan()).setHighlighted(false, this);
                    // The press is reset only when the finger is over a different span and the
                    // recorded one is a HighlightClickableSpan; over a different plain
                    // ClickableSpan the recorded press is kept, and the UP check then blocks the
                    // click.
                    touchedSpanRef = null;
                    touchTime = 0;
                    Selection.removeSelection(text);
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                // initial press. record the link being pressed and when we started pressing it.
                touchTime = event.getEventTime();
                // Held weakly so the view does not keep the span alive; getTouchedSpan returns
                // null once it is collected.
                touchedSpanRef = new WeakReference<ClickableSpan>(touchedSpan);
                if (touchedSpan instanceof HighlightClickableSpan) {
                    ((HighlightClickableSpan)touchedSpan).setHighlighted(true, this);
                }
                // Selecting the span's range marks it as pressed in the text.
                Selection.setSelection(text, text.getSpanStart(touchedSpan), text.getSpanEnd(touchedSpan));
            } else {
                // any other action resets and clears everything.
                if (getTouchedSpan() instanceof HighlightClickableSpan) {
                    ((HighlightClickableSpan)getTouchedSpan()).setHighlighted(false, this);
                }
                Selection.removeSelection(text);
                touchTime = 0;
                touchedSpanRef = null;
            }
            return true;
        } else {
            // Off any span the press is cancelled, so a finger that slides off a link and lifts
            // does not click it.
            if (getTouchedSpan() instanceof HighlightClickableSpan) {
                ((HighlightClickableSpan)getTouchedSpan()).setHighlighted(false, this);
            }
            Selection.removeSelection(text);
            touchTime = 0;
            touchedSpanRef = null;  
        }
        return false;
    }
    
    private ClickableSpan findClickableSpan(View v, Spannable text, MotionEvent event) {
        // Converts view coordinates to layout coordinates by subtracting padding and adding
        // scroll; a touch at x 50 with left padding 10 and no scroll gives 40.
        int x = (int)event.getX();
        int y = (int)event.getY();
        x -= v.getPaddingLeft();
        y -= v.getPaddingTop();
        x += v.getScrollX();
        y += v.getScrollY();

        int line = layout.getLineForVertical(y);
        int off1 = layout.getOffsetForHorizontal(line, x);

        // A zero-length query returns spans covering or touching that offset; when several match,
        // the first returned is used.
        ClickableSpan[] links = text.getSpans(off1, off1, ClickableSpan.class);
        if (links.length > 0) {
            return links[0];
        } else {
            return null;
        }
    }
    
    @Override
    public ClickableSpan getTouchedSpan() {
        WeakReference<ClickableSpan> reference = this.touchedSpanRef;
        return reference != null ? reference.get() : null;
    }
}
