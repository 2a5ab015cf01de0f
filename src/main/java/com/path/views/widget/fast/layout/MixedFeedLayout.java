/*
 * Feed row that adds a reaction-capable author photo to the base feed layout. It sizes the photo
 * with 2 dp of extra room for its overlay and makes the row at least as tall as the photo plus its
 * margins. It places the photo at offsets taken from dotHolder before the base layout positions
 * everything else.
 */
package com.path.views.widget.fast.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.path.R;
import com.path.common.util.CommonsViewUtils;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

public class MixedFeedLayout extends FeedLayout {

    private CacheableProfilePhotoWithReaction authorPhoto;
    private int overlayMargin = CommonsViewUtils.dpToPx(2);

    public MixedFeedLayout(Context context) {
        this(context, null);
    }

    public MixedFeedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MixedFeedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        authorPhoto = (CacheableProfilePhotoWithReaction) findViewById(R.id.mixed_feed_author_photo);
        // The overlay margin set here matches the extra size that onMeasure grants the photo.
        authorPhoto.setOverlayMargin(overlayMargin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adding overlayMargin to a packed MeasureSpec raises its size field by 2 dp and keeps its
        // mode, so the photo can grow by the overlay margin in each direction.
        authorPhoto.measure(dotHolder.authorWidthSpec + overlayMargin, dotHolder.authorHeightSpec + overlayMargin);
        ViewGroup.MarginLayoutParams authorPhotoLayoutParams = (ViewGroup.MarginLayoutParams)authorPhoto.getLayoutParams();

        int minimalHeight = authorPhotoLayoutParams.topMargin + authorPhotoLayoutParams.bottomMargin + authorPhoto.getMeasuredHeight();
        // The row's minimum height is the larger of two values: the photo with its vertical
        // margins, or dotHolder.minHeight.
        super.measureContent(widthMeasureSpec, heightMeasureSpec, Math.max(minimalHeight, dotHolder.minHeight));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();

        // A timehop photo is shifted further right and down by the timehop margins, on both its
        // start and end edges.
        boolean isTimehop = authorPhoto.isTimehop();
        authorPhoto.layout(
                left + dotHolder.authorLeftMargin + (isTimehop ? dotHolder.timehopMarginLeft : 0),
                top + dotHolder.authorTopMargin + (isTimehop ? dotHolder.timehopMarginTop : 0),
                left + dotHolder.authorLeftMargin + authorPhoto.getMeasuredWidth() + (isTimehop ? dotHolder.timehopMarginLeft : 0),
                top + dotHolder.authorTopMargin + authorPhoto.getMeasuredHeight() + (isTimehop ? dotHolder.timehopMarginTop : 0));

        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void setFastScrollingMode(boolean fastScrolling) {
        // authorPhoto is null until setupViews runs. Before the mode is forwarded, the photo is
        // told whether the body is a media or sleep layout.
        if (authorPhoto != null) {
            boolean overPhotoBackground = getBody() instanceof MomentMediaPartialLayout || getBody() instanceof MomentSleepPartialLayout;
            authorPhoto.setOverPhotoBackGround(overPhotoBackground);
            authorPhoto.setFastScrollingMode(fastScrolling);
        }

        super.setFastScrollingMode(fastScrolling);
    }
}
