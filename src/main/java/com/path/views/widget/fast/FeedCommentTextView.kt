/*
 * Shows a comment's headline body and turns touches on its clickable spans into clicks. A press
 * records the time and a weak reference to the span under the finger, then highlights and selects
 * that span. A release on the same span within the long-press timeout clicks it. A release, a
 * cancel or a touch off every span clears that state. Per-width layout caching is disabled.
 */
package com.path.views.widget.fast

import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.text.StaticLayout
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import com.path.base.views.widget.HighlightClickableSpan
import com.path.common.cache2.ContextCache
import com.path.server.path.model2.Comment
import java.lang.ref.WeakReference

class FeedCommentTextView : BaseFastTextView {
    companion object {
        /**
         * Shared by all instances through the companion object and returned by getTextViewCache.
         */
        private val textViewCache = ContextCache<TextView>()
    }

    constructor(context:Context) : super(context)
    constructor(context:Context, attrs:AttributeSet) : super(context, attrs)
    constructor(context:Context, attrs:AttributeSet, defStyle:Int) : super(context, attrs, defStyle)

    private var comment: Comment? = null
    override fun setCharSequence(text:CharSequence) {
        // The stored comment is read here but does not affect the text.
        comment?.let { it }
        super.setCharSequence(text)
    }

    override fun getTextViewCache()= Companion.textViewCache
    fun setComment(comment: Comment?) {
        this.comment = comment
        // Calls the superclass directly, bypassing this class's setCharSequence override.
        super.setCharSequence(comment?.getBodyForHeadline())
    }

    override fun handleLinkTouch(event: MotionEvent, spannableString: Spannable) : Boolean  {
        val action = event.action;
        var handled:Boolean;
        val view = this;
        val link = view.findClickableSpan(view, spannableString, event);
        if (link != null) {
            handled = true;
            if (action == MotionEvent.ACTION_UP) {
                // With a 400 ms timeout, a press at 1000 ms released at 1300 ms gives 300 and
                // clicks; a release at 1500 ms gives 500 and does not click.
                val touchDuration = event.getEventTime() - this.touchTime;
                // Identity check against the span recorded on ACTION_DOWN, so sliding from one
                // link to another and lifting fires neither.
                if (link === view.getTouchedSpan() && touchDuration < ViewConfiguration.getLongPressTimeout()) {
                    link.onClick(view);
                };
                val prevLink = view.getTouchedSpan();
                if (prevLink is HighlightClickableSpan) {
                    prevLink.setHighlighted(false, view);
                };
                Selection.removeSelection(spannableString);
                view.touchTime = 0L;
                view.touchedSpanRef = null;
            } else if (action == MotionEvent.ACTION_MOVE) {
                val prevLink = view.getTouchedSpan();
                // Moving off the pressed span resets state only for a HighlightClickableSpan; a
                // plain ClickableSpan stays recorded and can still click if the finger returns.
                if (link !== prevLink && prevLink is HighlightClickableSpan) {
                    prevLink.setHighlighted(false, view);
                    view.touchedSpanRef = null;
                    view.touchTime = 0L;
                    Selection.removeSelection(spannableString);
                };
            } else if (action == MotionEvent.ACTION_DOWN) {
                view.touchTime = event.getEventTime();
                view.touchedSpanRef = WeakReference(link);
                if (link is HighlightClickableSpan) {
                    link.setHighlighted(true, view);
                };
                Selection.setSelection(spannableString, spannableString.getSpanStart(link as Any?), spannableString.getSpanEnd(link as Any?));
            } else {
                // Any other action, such as ACTION_CANCEL, ends the gesture like a release without
                // a click.
                val prevLink = view.getTouchedSpan();
                if (prevLink is HighlightClickableSpan) {
                    prevLink.setHighlighted(false, view);
                };
                Selection.removeSelection(spannableString);
                view.touchTime = 0L;
                view.touchedSpanRef = null;
            };
        } else {
            // A touch outside every span is left unhandled and drops any press in progress.
            handled = false;
            val prevLink = view.getTouchedSpan();
            if (prevLink is HighlightClickableSpan) {
                prevLink.setHighlighted(false, view);
            };
            Selection.removeSelection(spannableString);
            view.touchTime = 0L;
            view.touchedSpanRef = null;
        };
        return handled    }

    private fun findClickableSpan(view:View, spannable:Spannable, event:MotionEvent) : ClickableSpan? {
        val x = event.x.toInt();
        val y = event.y.toInt();

        // Converts touch points to text coordinates, e.g. x=50 with paddingLeft 10 and scrollX 0
        // gives 40.
        val x2 = x - view.paddingLeft;
        val y2 = y - view.paddingTop;

        val x3 = x2 + view.scrollX;
        val y3 = y2 + view.scrollY;

        val line = layout.getLineForVertical(y3);
        val off = layout.getOffsetForHorizontal(line, x3.toFloat());

        // A zero-length query at the offset matches spans covering that character; if several
        // overlap, the first one returned wins.
        val spans = spannable.getSpans(off, off, ClickableSpan::class.java);
        return if(spans.isNotEmpty()) spans[0] else null;
    }
    override fun getTouchedSpan() = this.touchedSpanRef?.get();

    /**
     * These three overrides keep no layouts, so getCachedLayout always misses.
     */
    override fun clearCachedLayout(maxWidth: Int) {

    }

    override fun cacheLayoutForWidth(width:Int, layout:StaticLayout) {

    }

    override fun getCachedLayout(width:Int): StaticLayout? = null;
}
