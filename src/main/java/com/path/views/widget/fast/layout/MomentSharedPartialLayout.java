/*
 * Measures and positions a moment row by hand: a header text block on the left, an optional media
 * view and a comment button on the right, an optional button text under the header, and a comments
 * list below all of them. onMeasure works out the header's top offset, the tallest of the header,
 * media and comment button, and the total row height. It stores headerTop and measuredHeight in
 * fields that onLayout then reads, so each layout depends on the measure pass before it.
 * setFastScrollingMode hides parts of the row and makes onMeasure report a fixed minimum height
 * instead.
 */
package com.path.views.widget.fast.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.path.R;
import com.path.base.views.MediaView;
import com.path.common.cache2.ContextCache;
import com.path.server.path.model2.Moment;
import com.path.views.EmotionButton;
import com.path.views.widget.FeedCommentsLayout;
import com.path.views.widget.fast.MomentButtonTextView;

public class MomentSharedPartialLayout extends CustomViewGroupLayout implements FastMomentView {
    /**
     * Dimension sets shared by all instances; recycle() reuses the stored entry only when it
     * belongs to the same context, and otherwise builds a new one and stores it.
     */
    private static ContextCache<SharedPartialDimens> cache = new ContextCache<SharedPartialDimens>();

    private MediaView mediaView;
    private LinearLayout headerContainer;
    private MomentButtonTextView buttonText;
    private FeedCommentsLayout commentsLayout;
    private EmotionButton commentButton;

    private SharedPartialDimens metrics;
    /**
     * When true, onMeasure reports feedMinHeight instead of the computed height, and onLayout
     * places the comment button even if it is not VISIBLE.
     */
    private boolean fastScrolling;

    /**
     * Distance from the view's top edge, padding included, to the end of the button text plus the
     * tallest of header, media and comment button; onLayout starts the comments list from here.
     */
    private int measuredHeight = 0;

    /**
     * Header's top edge with the top padding already added; computed in onMeasure and used
     * unchanged by onLayout.
     */
    private int headerTop;

    @Override
    protected void setupViews() {
      // all your binding goes here
        mediaView = (MediaView) findViewById(R.id.media_view);
        commentsLayout = (FeedCommentsLayout) findViewById(R.id.feed_comments);
        commentButton = (EmotionButton) findViewById(R.id.comment_button);
        headerContainer = (LinearLayout) findViewById(R.id.header_text_container);
        buttonText = (MomentButtonTextView) findViewById(R.id.button);
    }

    public MomentSharedPartialLayout(Context context) {
        super(context);
        recycle();
    }

    public MomentSharedPartialLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recycle();
    }

    public MomentSharedPartialLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        recycle();
    }

    /**
     * Every constructor calls this, so metrics is set before any measure pass reads it.
     */
    private void recycle(){
        metrics = cache.getIfSameContext(getContext());
        if (metrics == null) {
            metrics = new SharedPartialDimens(getContext(), contextType);
            cache.put(getContext(), metrics);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int myWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Inner width between the horizontal paddings; the header and the comments list are both
        // sized from it.
        int width = myWidth - getPaddingLeft() - getPaddingRight();
        int headerLeft = metrics.headerLeftMargin;
        int headerRight = metrics.headerRightMargin;

        int top = getPaddingTop();
        // When media is shown, the header's right margin grows by the media width plus its left
        // gap, so the header text stops short of the media column.
        if(mediaView.getVisibility()!=View.GONE){
            mediaView.measure(metrics.mediaWidthSpec, metrics.mediaHeightSpec);
            headerRight += mediaView.getMeasuredWidth() + metrics.mediaLeftMargin;
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width - headerLeft - headerRight, MeasureSpec.EXACTLY);
        headerContainer.measure(widthMeasureSpec, heightMeasureSpec);

        // The header is centred on the dot (dotOffset) but never placed above dotMarginTop. For example,
        // with center 40, min 10 and header height 50, top = max(10, 40 - 25) = 15. A header of 80
        // or more falls to headerMinTop.
        if (headerContainer.getMeasuredHeight()/2 < metrics.dotOffset) {
            headerTop = Math.max(metrics.dotMarginTop, metrics.dotOffset - headerContainer.getMeasuredHeight()/2);
        } else {
            headerTop = metrics.dotMarginTop;
        }

        // Header bottom measured from the top padding; the media and comment button bottoms below
        // replace it when taller, so the upper part is as tall as its tallest block.
        int verticalPlaceholdersHeight = headerTop + headerContainer.getMeasuredHeight();
        // Padding is added only after the height above is taken, because that height is later
        // added to top, which already starts at the top padding.
        headerTop += getPaddingTop();

        if(mediaView.getVisibility() != View.GONE) {
            int mediaHeight = metrics.mediaTopMargin + mediaView.getMeasuredHeight();
            if (mediaHeight > verticalPlaceholdersHeight)
                verticalPlaceholdersHeight = mediaHeight;
        }

        int buttonBottom = 0;

        // The comment button is measured only when VISIBLE; otherwise buttonBottom stays 0 and the
        // no-comments minimum below has no effect.
        int commentButtonVisibility = commentButton.getVisibility();
        int commentButtonLeftMargin = 0;
        if(commentButtonVisibility == View.VISIBLE){
            commentButton.measure(metrics.emotionButtonWidthSpec, metrics.emotionButtonHeightSpec);

            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) commentButton.getLayoutParams();
            commentButtonLeftMargin = params.leftMargin;
            int mediaHeight = params.topMargin + commentButton.getMeasuredHeight();
            if (mediaHeight > verticalPlaceholdersHeight) {
                verticalPlaceholdersHeight = mediaHeight;
            }
            buttonBottom = mediaHeight + params.bottomMargin;
        }

        // tricky part :)
        if (buttonText.getVisibility()!=View.GONE) {
            // The button text width is the header width plus the comment button width and its left
            // margin, minus the text's own left margin, so it can run under the comment button
            // column.
            int width2 = headerContainer.getMeasuredWidth() + commentButton.getMeasuredWidth() + commentButtonLeftMargin - ((ViewGroup.MarginLayoutParams) buttonText.getLayoutParams()).leftMargin;
            buttonText.measure(MeasureSpec.makeMeasureSpec(width2, MeasureSpec.EXACTLY), metrics.buttonHeightSpec);
            // For example, with top padding 8, a button text 30 high with margins 4 and 4, and a
            // tallest block of 70, top becomes 8 + 38 + 70 = 116, which is kept as measuredHeight.
            top += buttonText.getMeasuredHeight() + ((ViewGroup.MarginLayoutParams) buttonText.getLayoutParams()).topMargin + ((ViewGroup.MarginLayoutParams) buttonText.getLayoutParams()).bottomMargin;
        }
        top += verticalPlaceholdersHeight;
        measuredHeight = top;

        int height;
        int commentsVisibility = commentsLayout.getVisibility();
        if (commentsVisibility != View.GONE) {
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) commentsLayout.getLayoutParams();
            // Comments get the full inner width less their side margins; their share of the height
            // adds both margins and bubbleMarginBottom.
            commentsLayout.measure(MeasureSpec.makeMeasureSpec(width - params.leftMargin - params.rightMargin, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = params.topMargin + metrics.bubbleMarginBottom + commentsLayout.getMeasuredHeight() + params.bottomMargin;
            top += height;
        } else {
            // Without comments, the row ends noCommentBottomMargin below the content, but never
            // above the comment button's bottom edge including its bottom margin, so the button is
            // not clipped.
            top += metrics.noCommentBottomMargin;
            if(top < getPaddingTop() + buttonBottom){
                top = getPaddingTop() + buttonBottom;
            }
        }

        height = top + getPaddingBottom();

        // Children are still measured above, so onLayout has sizes, but the row itself reports
        // feedMinHeight while fast scrolling.
        if(fastScrolling) {
          setMeasuredDimension(myWidth, feedMinHeight);
        } else {
          setMeasuredDimension(myWidth, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int width;
        int left;
        int top;
        // Right edge of the content area in this view's own coordinates; the media and the comment
        // button are right-aligned against it.
        int width2 = r - l - getPaddingRight();
        int width3;

        // Media sits headerRightMargin in from the right edge, the same space that onMeasure took
        // away from the header.
        if (mediaView.getVisibility() == View.VISIBLE) {
            width3 = width2 - metrics.headerRightMargin;
            left = width3 - mediaView.getMeasuredWidth();
            top = paddingTop + metrics.mediaTopMargin;
            int height3 = top + mediaView.getMeasuredHeight();
            mediaView.layout(left, top, width3, height3);
        }

        left = paddingLeft + metrics.headerLeftMargin;
        width = left + headerContainer.getMeasuredWidth();
        top = headerTop;
        top += headerContainer.getMeasuredHeight();
        // The header must be laid out before the button text, which reads the header's left and
        // bottom to place itself.
        headerContainer.layout(left, headerTop, width, top);

        if (buttonText.getVisibility() != View.GONE) {
            left = headerContainer.getLeft() + ((ViewGroup.MarginLayoutParams) buttonText.getLayoutParams()).leftMargin;
            top = headerContainer.getBottom() + ((ViewGroup.MarginLayoutParams) buttonText.getLayoutParams()).topMargin;
            buttonText.layout(left, top, left + buttonText.getMeasuredWidth(), top + buttonText.getMeasuredHeight());
        }

        final int commentButtonVisibility = commentButton.getVisibility();
        // While fast scrolling the button is placed even when not VISIBLE, using whatever size it
        // last measured.
        if (commentButtonVisibility == View.VISIBLE || fastScrolling) {
            final ViewGroup.MarginLayoutParams commentButtonParams = (ViewGroup.MarginLayoutParams)commentButton.getLayoutParams();
            width3 = width2 - commentButtonParams.rightMargin;
            left = width3 - commentButton.getMeasuredWidth();
            top = paddingTop + commentButtonParams.topMargin;
            int height3 = top + commentButton.getMeasuredHeight();
            commentButton.layout(left, top, width3, height3);
        }

        int commentsLayoutVisibility = commentsLayout.getVisibility();
        if (commentsLayoutVisibility == View.VISIBLE) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) commentsLayout.getLayoutParams();
            width3 = paddingLeft + params.leftMargin;
            left = width3 + commentsLayout.getMeasuredWidth();
            // Comments start below measuredHeight from the latest onMeasure, so they clear the
            // button text and the tallest upper block.
            top = measuredHeight + params.topMargin;
            int height3 = top + commentsLayout.getMeasuredHeight();
            commentsLayout.layout(width3, top, left, height3);
        }
    }

    @Override
    public void setFastScrollingMode(boolean fastScroll) {
      fastScrolling = fastScroll;
      if(fastScroll) {
          mediaView.setVisibility(View.GONE);
          commentsLayout.setVisibility(View.GONE);
          headerContainer.setVisibility(View.INVISIBLE);
      } else {
          headerContainer.setVisibility(View.VISIBLE);
      }
      commentButton.setFastScrollingMode(fastScroll);
    }

    @Override
    public void setMomentType(Moment.MomentType momentType) {
        // Nothing for now.
    }
}
