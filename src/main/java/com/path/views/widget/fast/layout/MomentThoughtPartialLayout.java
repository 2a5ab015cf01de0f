/*
 * Lays out one thought moment in a feed row: an optional sticker or headline on the left, an
 * emotion comment button pinned top-right, and an optional URL preview and comments list stacked
 * below. onMeasure sizes each visible child and sums a running top offset, storing where the
 * comments start in commentsTop. onLayout places the children from the same constants, so it
 * relies on a measure pass having run first. setMomentType and setFastScrollingMode reset child
 * visibility and drop the sticker provider, so setSticker must be called again before a sticker is
 * measured.
 */
package com.path.views.widget.fast.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.path.R;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ImageUtils;
import com.path.base.views.UrlPreviewLayout;
import com.path.common.cache2.ContextCache;
import com.path.common.stickers.StickerProvider;
import com.path.server.path.model2.Moment;
import com.path.views.EmotionButton;
import com.path.views.widget.FeedCommentsLayout;
import com.path.views.widget.fast.MomentThoughtHeadlineTextView;

import java.lang.ref.WeakReference;

public class MomentThoughtPartialLayout extends CustomViewGroupLayout implements FastMomentView {
    /**
     * Metrics are shared per context, so every row built for the same context reuses one
     * MomentMediaDimensWide instead of building its own.
     */
    private static ContextCache<MomentMediaDimensWide> metricsCache = new ContextCache<>();
    /**
     * Pixel sizes are read once from the application resources when the class loads, so all
     * instances share them whatever their own context.
     */
    private static final int bubbleVerticalPadding = App.getInstance().getResources().getDimensionPixelSize(R.dimen.thought_bubble_vertical_padding);
    private static final int maxStickerWidth = App.getInstance().getResources().getDimensionPixelSize(R.dimen.thought_feed_max_sticker_width);
    private static final int feedTopMargin = App.getInstance().getResources().getDimensionPixelSize(R.dimen.thought_feed_top_margin);
    /**
     * Extra height added below the main area when the sticker is kept but the headline is hidden.
     */
    private static final int stickerOffset = feedTopMargin + bubbleVerticalPadding + 0;
    private static final int stickerMargin = feedTopMargin;
    private static final int emotionHorizontalMargin = App.getInstance().getResources().getDimensionPixelSize(R.dimen.thought_feed_emotion_horizontal_margin);
    private static final int bubbleSpacing = bubbleVerticalPadding;
    private static final int headlineRightMargin = App.getInstance().getResources().getDimensionPixelSize(R.dimen.thought_feed_headline_right_margin);
    private ImageView sticker;
    private MomentThoughtHeadlineTextView headline;
    public UrlPreviewLayout urlPreview;
    private EmotionButton commentButton;
    private FeedCommentsLayout comments;
    private MomentMediaDimensWide metrics;
    private boolean fastScrolling;
    /**
     * Written by onMeasure and read by onLayout, so the comments are placed where the last measure
     * pass put them.
     */
    private int commentsTop;
    private Moment.MomentType momentType;

    /**
     * Held weakly so the row does not keep the provider alive; once it is collected, the sticker
     * is neither measured nor laid out.
     */
    private WeakReference<StickerProvider> stickerProvider;

    public MomentThoughtPartialLayout(Context context) {
        super(context);
        loadMetrics();
    }

    public MomentThoughtPartialLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMetrics();
    }

    public MomentThoughtPartialLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadMetrics();
    }

    private void loadMetrics() {
        // Reuses metrics built for this same context; otherwise builds a fresh set and stores it
        // for later instances.
        metrics = metricsCache.getIfSameContext(getContext());
        if (metrics == null) {
            metrics = new MomentMediaDimensWide(getContext());
            metricsCache.put(getContext(), metrics);
        }
    }

    public void setSticker(StickerProvider stickerProvider) {
        this.stickerProvider = new WeakReference<>(stickerProvider);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availableWidth;
        int stickerWidth;
        int mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        availableWidth = mWidth - getPaddingLeft() - getPaddingRight();
        // Running height: it starts at the top padding and grows by each stacked section.
        int currentTop = bubbleVerticalPadding;

        commentButton.measure(metrics.emotionWidthSpec, metrics.emotionHeightSpec);
        // The button column's height includes the spacing below the button.
        int commentButtonHeight = (0 + commentButton.getMeasuredHeight() + bubbleSpacing);
        int mainHeight = 0;
        boolean hasSticker = false;
        // hasSticker turns true even when the weak provider has been collected, and that still
        // removes the headline's right margin below.
        if (sticker.getVisibility() != View.GONE && stickerProvider != null) {
            hasSticker = true;
            StickerProvider provider = stickerProvider.get();
            if (provider != null) {
                int maxStickerWidth = MomentThoughtPartialLayout.maxStickerWidth + stickerMargin * 2;
                // Sticker width without its side margins, capped by both the sticker limit and the
                // row width: with limit 200, margin 10 and available 180, this is min(220, 180) -
                // 20 = 160.
                int w = Math.min(maxStickerWidth, availableWidth) - stickerMargin * 2;
                int fullWidth = provider.getScaledWidth(StickerProvider.StickerLocation.FEED);
                int stickerHeight2 = provider.getScaledHeight(StickerProvider.StickerLocation.FEED);
                // Wider stickers shrink and keep their aspect ratio: 320x240 with w 160 becomes
                // 160x120 and measures 180 wide once margins are added, while a 100x80 sticker
                // measures 120x80.
                if (fullWidth > w) {
                    stickerHeight2 = w * stickerHeight2/fullWidth;
                    stickerWidth = w + stickerMargin * 2;
                } else {
                    stickerWidth = fullWidth + stickerMargin * 2;
                }
                int stickerWidthSpec = View.MeasureSpec.makeMeasureSpec(stickerWidth, View.MeasureSpec.EXACTLY);
                int stickerHeightSpec = View.MeasureSpec.makeMeasureSpec(stickerHeight2, View.MeasureSpec.EXACTLY);
                sticker.measure(stickerWidthSpec, stickerHeightSpec);
                mainHeight += feedTopMargin;
                mainHeight += sticker.getMeasuredHeight();
            }
        }

        if (headline.getVisibility() != View.GONE) {
            // Without a sticker the headline keeps headlineRightMargin clear, and AT_MOST lets
            // short text measure narrower than this.
            int maxHeadlineWidth = mWidth - (hasSticker ? 0 : headlineRightMargin);
            int headlineWidth = maxHeadlineWidth - getPaddingLeft() - getPaddingRight();
            int paddingLeft = 0;
            int headlineWidthSpec = View.MeasureSpec.makeMeasureSpec(headlineWidth + paddingLeft, View.MeasureSpec.AT_MOST);
            headline.measure(headlineWidthSpec, heightMeasureSpec);
            int headlineTop = 0;
            mainHeight += headlineTop;
            mainHeight = mainHeight + headline.getMeasuredHeight() + headlineTop;
        }
        // The sticker and headline area sits beside the button column, so the taller one sets the
        // height: a 40 button plus 6 spacing gives 46, which a 60 headline beats.
        currentTop += Math.max(commentButtonHeight, mainHeight);
        // Only visibility is checked, so an INVISIBLE sticker kept for sticker moments adds
        // stickerOffset even without a provider.
        if (sticker.getVisibility() != View.GONE && headline.getVisibility() == View.GONE) {
            currentTop += stickerOffset;
        }

        if (urlPreview.getVisibility() != View.GONE) {
            ViewGroup.MarginLayoutParams previewLayoutParams = (ViewGroup.MarginLayoutParams) urlPreview.getLayoutParams();
            availableWidth = mWidth - getPaddingLeft() - getPaddingRight();
            int availableWidthWithinMargin = availableWidth - (previewLayoutParams.leftMargin + previewLayoutParams.rightMargin);
            int widthMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(availableWidthWithinMargin, View.MeasureSpec.EXACTLY);
            urlPreview.measure(widthMeasureSpec2, heightMeasureSpec);

            currentTop += urlPreview.getMeasuredHeight();
            currentTop += 0;
            currentTop += 0;
            // The padding is added on top of the measured height, as onLayout shifts the preview
            // down by its top padding and extends its bottom by its bottom padding.
            currentTop += (urlPreview.getPaddingTop() + urlPreview.getPaddingBottom());
            // When the button column set the height, its trailing bubbleSpacing is taken back out
            // before the preview.
            if (commentButtonHeight > mainHeight) {
                currentTop -= bubbleSpacing;
            }
        }

        if (comments.getVisibility() != View.GONE) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) comments.getLayoutParams();
            // onLayout places the comments at exactly this offset.
            commentsTop = currentTop + marginLayoutParams.topMargin;
            int availableWidthWithinMargin = mWidth - getPaddingLeft() - getPaddingRight();
            int widthMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(availableWidthWithinMargin - (marginLayoutParams.leftMargin + marginLayoutParams.rightMargin), View.MeasureSpec.EXACTLY);
            comments.measure(widthMeasureSpec2, heightMeasureSpec);
            currentTop = commentsTop + comments.getMeasuredHeight() + marginLayoutParams.bottomMargin;
        } else if (sticker.getVisibility() == View.GONE && headline.getVisibility() != View.GONE && currentTop > bubbleVerticalPadding + commentButtonHeight) { //no sticker, headline is shown and taller than the comment button
            currentTop += bubbleVerticalPadding; //add bottom padding
            currentTop += headline.getPaddingTop(); //adjust by headline's top padding
            currentTop -= headline.getPaddingBottom(); //adjust by headline's bottom padding
        }

        // In fast scrolling mode every type except sticker moments takes the fixed
        // feedMinHeight, whatever its children measured.
        if (fastScrolling && momentType != Moment.MomentType.sticker) {
            setMeasuredDimension(mWidth, feedMinHeight);
        } else {
            setMeasuredDimension(mWidth, currentTop);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int mainTop = 0;
        int leftOffset = getPaddingLeft();

        int currentTop = bubbleVerticalPadding;

        if (sticker.getVisibility() != View.GONE && stickerProvider != null) {
            StickerProvider provider = stickerProvider.get();
            // Centers the sticker in the content width by putting half of the leftover space on
            // its left.
            int extraSpace = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - sticker.getMeasuredWidth();
            int stickerLeftOffset = extraSpace / 2;
            if (provider != null) {
                int stickerTop = currentTop + feedTopMargin;
                int stickerBottom = stickerTop + sticker.getMeasuredHeight();
                sticker.layout(leftOffset + stickerLeftOffset, stickerTop, leftOffset + stickerLeftOffset + sticker.getMeasuredWidth(), stickerBottom);
                // This equals feedTopMargin plus the sticker height, matching what onMeasure added
                // to mainHeight.
                mainTop += (stickerBottom - currentTop);
                mainTop += 0;
            }
        }

        // The button is pinned to this view's right edge, inset by emotionHorizontalMargin rather
        // than the right padding.
        int buttonRight = r - l - emotionHorizontalMargin;
        int buttonTop = currentTop + 0;
        int buttonBottom = buttonTop + commentButton.getMeasuredHeight();
        commentButton.layout(buttonRight - commentButton.getMeasuredWidth(), buttonTop, buttonRight, buttonBottom);

        int headlineHeight = 0;
        // Layout checks VISIBLE while measure checks not GONE, so INVISIBLE children are measured
        // but never positioned.
        if (headline.getVisibility() == View.VISIBLE) {
            int headlineTop = currentTop + mainTop;
            int headlineBottom = headlineTop + headline.getMeasuredHeight();
            headline.layout(leftOffset + 0, headlineTop, leftOffset + 0 + headline.getMeasuredWidth(), headlineBottom);
            headlineHeight = headline.getMeasuredHeight();
        }

        if (urlPreview.getVisibility() == View.VISIBLE) {
            // The preview starts one feedTopMargin below the sticker and headline.
            int urlTop = currentTop + mainTop + headlineHeight + feedTopMargin;
            int urlBottom = urlTop + urlPreview.getMeasuredHeight() + urlPreview.getPaddingBottom();
            urlPreview.layout(leftOffset + 0, urlTop + urlPreview.getPaddingTop(), leftOffset + 0 + urlPreview.getMeasuredWidth(), urlBottom);
        }

        if (comments.getVisibility() == View.VISIBLE) {
            int commentsBottom = commentsTop + comments.getMeasuredHeight();
            comments.layout(leftOffset, commentsTop, leftOffset + comments.getMeasuredWidth(), commentsBottom);
        }
    }

    @Override
    protected void setupViews() {
        commentButton = (EmotionButton) findViewById(R.id.comment_button);
        comments = (FeedCommentsLayout) findViewById(R.id.feed_comments);
        headline = (MomentThoughtHeadlineTextView)findViewById(R.id.thought_main);
        urlPreview = (UrlPreviewLayout) findViewById(R.id.url_preview_thought);
        sticker = (ImageView) findViewById(R.id.sticker);
    }

    @Override
    public void setFastScrollingMode(boolean enabled) {
        fastScrolling = enabled;
        // Fast mode shows a clear background, hides the comments and headline, empties the sticker
        // image and drops the provider.
        if (enabled) {
            BaseViewUtils.setBackgroundCompat(this, getResources().getDrawable(R.color.clear));
            comments.setVisibility(View.GONE);
            headline.setVisibility(View.GONE);
            ImageUtils.clearImage(sticker);
            if (stickerProvider != null) {
                stickerProvider.clear();
                stickerProvider = null;
            }
            // Sticker moments keep an INVISIBLE sticker, which still counts toward stickerOffset,
            // while every other type collapses it.
            sticker.setVisibility(momentType == Moment.MomentType.sticker ? View.INVISIBLE : View.GONE);
        } else {
            // Turning fast mode off only restores the bubble background; child visibility stays as
            // it was set.
            BaseViewUtils.setBackgroundCompat(this, getResources().getDrawable(R.drawable.thought_bubble));
        }

        commentButton.setFastScrollingMode(enabled);
    }

    @Override
    public void setMomentType(Moment.MomentType momentType) {
        // Resets the row for a new moment: the headline is hidden and the provider dropped, so
        // content must be set again after this.
        ImageUtils.clearImage(sticker);
        this.momentType = momentType;
        sticker.setVisibility(this.momentType == Moment.MomentType.sticker ? View.INVISIBLE : View.GONE);
        headline.setVisibility(View.GONE);
        if (stickerProvider != null) {
            stickerProvider.clear();
            stickerProvider = null;
        }
    }

}
