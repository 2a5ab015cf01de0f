/*
 * Shows a comment's feed-style relative time text through the BaseFastTextView rendering path,
 * storing each rendered StaticLayout on the Comment itself, keyed by width. setComment assigns the
 * field before it hands the text to the base class, because the layout hooks below read that
 * field. All instances share one static TextView cache.
 */
package com.path.views.widget.fast;

import android.content.Context;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.path.common.cache2.ContextCache;
import com.path.server.path.model2.Comment;

public class CommentTimeAgoView extends BaseFastTextView {
    private static ContextCache<TextView> viewCache = new ContextCache<TextView>();

    private Comment comment;

    public CommentTimeAgoView(Context context) {
        super(context);
    }

    public CommentTimeAgoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTimeAgoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCharSequence(CharSequence charSequence) {
        Comment updateCommentTruncated = comment;
        super.setCharSequence(charSequence);
    }

    @Override
    protected StaticLayout getCachedLayout(int width) {
        // With no comment bound, nothing is returned from the cache, so the base class has no
        // stored layout to reuse.
        return comment == null ? null : comment.getCachedFeedTimeAgoLayout(width);
    }

    @Override
    protected void cacheLayoutForWidth(int width, StaticLayout staticLayout) {
        // Without a comment the freshly built layout is simply not stored.
        if (comment != null)
            comment.setCachedFeedTimeAgoLayout(width, staticLayout);
    }

    @Override
    protected ContextCache<TextView> getTextViewCache() {
        return viewCache;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
        // A null comment clears the text by passing null instead of dereferencing it.
        super.setCharSequence(comment == null ? null : comment.getTimeAgoForFeed());
    }

    @Override
    protected void clearCachedLayout(int width) {
        // Clearing stores null for this width on the bound comment, so the next getCachedLayout
        // for that width finds nothing.
        if (comment != null) comment.setCachedFeedTimeAgoLayout(width, null);
    }

}
