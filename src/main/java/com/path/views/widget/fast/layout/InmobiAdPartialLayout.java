/*
 * Shows one native ad from an InMobiNative object as a feed card: a media area in a 1.91:1 box
 * above an info block holding an icon, title, subtitle, body text and action button. setAdData
 * records the server Ad and moment id. bindNativeAd later supplies the native ad object, and it is
 * accepted only when its Ad id matches the recorded one; it is then rendered through updateContent
 * and populateViews. onMeasure and onLayout stack the media above the info block, and onLayout
 * also hands the media bounds to the corner helper that dispatchDraw paints over the children. A
 * tap on the ad mark offers a hide action, and taps on the other registered views report an ad
 * click and queue click feedback.
 */
package com.path.views.widget.fast.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inmobi.ads.InMobiNative;
import com.path.R;
import com.path.base.dialog.DialogBuilder;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.RoundedCornersImageView;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.common.cache2.ContextCache;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.common.util.view.Recyclable;
import com.path.events.moment.MomentDeletedEvent;
import com.path.jobs.NormalJobManager;
import com.path.jobs.ad.AdFeedBackJob;
import com.path.model.ActionItem;
import com.path.model.AdCardCache;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdFeedbackType;
import com.path.server.path.model2.Moment;
import com.path.util.NativeAdManager;

import de.greenrobot.event.EventBus;

public class InmobiAdPartialLayout extends FrameLayout implements View.OnClickListener, Recyclable, FastMomentView {
    /**
     * Every instance shares this cache. The constructor reuses the stored entry when it belongs to
     * the same context, and otherwise builds a fresh one and stores it, so the dimension lookups
     * run once per context.
     */
    static ContextCache<PhotoPaddingDimensAlt> dimensCache = new ContextCache<>();
    FrameLayout mediaWrapper;
    public RelativeLayout infoLayout;
    RoundedCornersImageView iconView;
    ImageView adMarkView;
    TextView titleView;
    TextView subtitleView;
    TextView contentsView;
    TextView actionButtonView;

    /**
     * Only bindNativeAd sets this, and recycle clears it; while it is null, updateContent renders
     * nothing.
     */
    InMobiNative nativeAd;
    Ad ad;
    String momentId;

    /**
     * onLayout writes these media bounds, and the same values go into clipRect.
     */
    int contentLeft;
    int contentTop;
    int contentRight;
    int contentBottom;

    /**
     * Holds the media bounds, which serve both as the corner helper's bounds and as the clip in
     * dispatchDraw.
     */
    final RectF clipRect = new RectF();
    final PhotoPaddingDimensAlt dimens;
    final RoundCornersHelper cornerHelper;

    public InmobiAdPartialLayout(Context context) {
        this(context, null, 0);
    }

    public InmobiAdPartialLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InmobiAdPartialLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        PhotoPaddingDimensAlt cachedDimens = dimensCache.getIfSameContext(getContext());
        if (cachedDimens == null) {
            dimens = new PhotoPaddingDimensAlt(getContext());
            dimensCache.put(getContext(), dimens);
        } else {
            dimens = cachedDimens;
        }

        // The helper gets the feed photo corner radius and the beige color here; its bounds are
        // set later in onLayout.
        cornerHelper = RoundCornersHelper.create(this, null, 0);
        cornerHelper.setRadius(getResources().getDimensionPixelSize(R.dimen.corners_radius_feed_photo));
        cornerHelper.setColor(ContextCompat.getColor(context, R.color.beige));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int actualHeight = getPaddingTop() + getPaddingBottom();
        
        // The media width is the content width minus photo margin and photo padding on both sides,
        // and the height keeps a 1.91:1 ratio. With content width 1080, photoMargin 10 and
        // photoPadding 5, the media is 1050 wide and round(1050 / 1.91) = 550 high.
        int mediaWidth = contentWidth - dimens.photoMargin * 2 - dimens.photoPadding * 2;
        int mediaHeight = Math.round((float)mediaWidth / 1.91F);
        
        mediaWrapper.measure(MeasureSpec.makeMeasureSpec(mediaWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mediaHeight, MeasureSpec.EXACTLY));
        actualHeight += mediaWrapper.getMeasuredHeight();

        ViewGroup.MarginLayoutParams infoLayoutParams = (ViewGroup.MarginLayoutParams)infoLayout.getLayoutParams();
        int infoLayoutWidth = contentWidth - infoLayoutParams.leftMargin - infoLayoutParams.rightMargin;
        // The info block gets an exact width that leaves out its side margins, but it receives the
        // parent's height spec unchanged, so its height follows its own content.
        infoLayout.measure(MeasureSpec.makeMeasureSpec(infoLayoutWidth, MeasureSpec.EXACTLY), heightMeasureSpec);

        // The total height adds the padding, the media height, one photo padding above and one
        // below the media, the bubble bottom margin, and the info block with its vertical margins.
        // The width is always the given size.
        actualHeight += dimens.bubbleMarginBottom;
        actualHeight += dimens.photoPadding * 2;
        actualHeight += infoLayout.getMeasuredHeight() + infoLayoutParams.topMargin + infoLayoutParams.bottomMargin;
        setMeasuredDimension(widthSize, actualHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + dimens.photoPadding;
        // The media is inset from the left by photo margin plus photo padding, and from the top by
        // photo padding.
        contentLeft = left + dimens.photoMargin + dimens.photoPadding;
        contentTop = top;
        contentRight = contentLeft + mediaWrapper.getMeasuredWidth();
        contentBottom = contentTop + mediaWrapper.getMeasuredHeight();

        mediaWrapper.layout(contentLeft, contentTop, contentRight, contentBottom);

        clipRect.set(contentLeft, contentTop, contentRight, contentBottom);
        cornerHelper.setBounds(clipRect);

        // The info block starts below the media, after one photo padding and one photo margin.
        top += mediaWrapper.getMeasuredHeight() + dimens.photoPadding;
        top += dimens.photoMargin;
        // A hidden info block keeps its old position and is not laid out again.
        if(infoLayout.getVisibility() == View.VISIBLE) {
            int infoLayoutLeft = left + ((ViewGroup.MarginLayoutParams)infoLayout.getLayoutParams()).leftMargin;
            infoLayout.layout(infoLayoutLeft, top, infoLayoutLeft + infoLayout.getMeasuredWidth(), top + infoLayout.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first. The canvas is then clipped to the media bounds and the corner
        // helper paints on top, so only the media area is touched.
        super.dispatchDraw(canvas);
        canvas.clipRect(clipRect);
        cornerHelper.draw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mediaWrapper = (FrameLayout)findViewById(R.id.media_wrapper);

        infoLayout = (RelativeLayout)findViewById(R.id.info_layout);
        iconView = (RoundedCornersImageView)infoLayout.findViewById(R.id.icon);
        adMarkView = (ImageView)infoLayout.findViewById(R.id.ad_mark);
        titleView = (TextView)infoLayout.findViewById(R.id.title);
        subtitleView = (TextView)infoLayout.findViewById(R.id.subtitle);
        contentsView = (TextView)infoLayout.findViewById(R.id.contents);
        actionButtonView = (TextView)infoLayout.findViewById(R.id.action_button);

        // The ad mark, media wrapper, info block and action button all route to onClick, which
        // tells them apart by id.
        adMarkView.setOnClickListener(this);

        mediaWrapper.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        actionButtonView.setOnClickListener(this);

        Resources res = getResources();
        ViewGroup.MarginLayoutParams infoLayout = (ViewGroup.MarginLayoutParams)this.infoLayout.getLayoutParams();
        // The left margin is the sum of the feed comment margin, the author margin and the author
        // width, and the right margin is the bubble margin; onMeasure and onLayout read these
        // values back.
        infoLayout.leftMargin = res.getDimensionPixelSize(R.dimen.feed_comments_left_margin) + res.getDimensionPixelSize(R.dimen.feed_author_left_margin) + res.getDimensionPixelSize(R.dimen.feed_author_width);
        infoLayout.rightMargin = res.getDimensionPixelSize(R.dimen.bubble_margin);
        this.infoLayout.setLayoutParams(infoLayout);

        // Renders right away if a native ad was bound before inflation finished.
        updateContent();
    }

    @Override
    public void recycle() {
        // Drops the ad references so that a late bindNativeAd for the old ad is ignored, then
        // clears the icon and the primary ad view before the view is reused.
        nativeAd = null;
        ad = null;
        momentId = null;

        iconView.setImageDrawable(null);
        mediaWrapper.removeAllViews();
    }

    public void bindNativeAd(InMobiNative nativeAd, Ad ad) {
        // The native ad is accepted only when setAdData has already stored an Ad with the same id,
        // so a result for an ad this view no longer shows is discarded.
        if (this.ad != null && this.ad.id.equals(ad.id)) {
            this.nativeAd = nativeAd;
            updateContent();
        }
    }

    void updateContent() {
        // actionButtonView stays null until onFinishInflate runs, so this check also waits for
        // inflation.
        if (actionButtonView != null && nativeAd != null) {
            populateViews(nativeAd);
        }
    }

    void populateViews(InMobiNative adData) {
        View mainImageView = null;
        try {
        titleView.setText(adData.getAdTitle());
        subtitleView.setText("Sponsored");
        contentsView.setText(adData.getAdDescription());
        actionButtonView.setText(adData.getAdCtaText());

        loadIcon(adData.getAdIconUrl());

        // The current primary view is kept so it can be removed if a different view comes back.
        // Its first child is also offered for reuse, along with the wrapper's measured width.
        if (mediaWrapper.getChildCount() > 0) mainImageView = mediaWrapper.getChildAt(0);
        View newAdPrimaryView = adData.getPrimaryViewOfWidth(getContext(), mediaWrapper.getChildAt(0), mediaWrapper, mediaWrapper.getMeasuredWidth());

        // Move the primary view into the media wrapper, replacing the previous one
        if (newAdPrimaryView.getParent() != mediaWrapper) {
            // A view still attached to another parent is detached first, because a view can have
            // only one parent and addView would throw.
            if (newAdPrimaryView.getParent() instanceof ViewGroup) {
                ((ViewGroup) newAdPrimaryView.getParent()).removeView(newAdPrimaryView);
            }

            if (mainImageView != null) mediaWrapper.removeView(mainImageView);
            mediaWrapper.addView(newAdPrimaryView);
        } else {
            // The existing child was reused, so a layout pass is enough to pick up the new
            // content.
            requestLayout();
        }
    } catch (Throwable t) {
    // Any failure while filling the views is logged, and the card keeps whatever was already set.
    Logger.error(t);
} finally {
        // This runs even after a failure, so the body text is measured again.
        contentsView.requestLayout();
        }
    }

    void loadIcon(String iconUrl) {
        // When there is an icon, its slot is 34 dp wide with a 10 dp right margin; without one,
        // the slot shrinks to zero width with a 4 dp margin.
        if (iconUrl != null) {
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(iconView, iconUrl);
            iconView.getLayoutParams().width = CommonsViewUtils.dpToPx(34);
            ((ViewGroup.MarginLayoutParams) iconView.getLayoutParams()).rightMargin = CommonsViewUtils.dpToPx(10);
            iconView.requestLayout();
        } else {
            iconView.setImageDrawable(null);
            iconView.getLayoutParams().width = 0;
            ((ViewGroup.MarginLayoutParams) iconView.getLayoutParams()).rightMargin = CommonsViewUtils.dpToPx(4);
            iconView.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ad_mark) {
            // The hide menu needs an Activity context and a stored Ad; without both, the tap does
            // nothing.
            if (v.getContext() instanceof Activity) {
                if (ad == null) {
                    return;
                }
                DialogBuilder dialog = new DialogBuilder((Activity) v.getContext());
                dialog.addItem(new ActionItem(R.drawable.action_hide_icon, v.getContext().getString(R.string.ad_hide_this)), () -> hideAd());
                dialog.show();
            }
        } else if (viewId == R.id.action_button || viewId == R.id.info_layout || viewId == R.id.photo || viewId == R.id.media_wrapper) {
            // The native ad reports the click and opens its landing page, and separately a CLICK
            // feedback job is queued for the stored Ad; each step runs only if its object is set.
            if (nativeAd != null) nativeAd.reportAdClickAndOpenLandingPage();
            if (ad != null) {
                NormalJobManager.getInstance().addJob(new AdFeedBackJob(ad, AdFeedbackType.CLICK, null));
            }
        }
    }

    private void hideAd() {
        // Needs both the Ad and the moment id from setAdData.
        if (ad == null || momentId == null) {
            return;
        }
        // Queues HIDE feedback, removes the ad from the card cache, posts a deletion event for the
        // moment, and drops the ad from the native ad manager by id.
        NormalJobManager.getInstance().addJob(new AdFeedBackJob(ad, AdFeedbackType.HIDE, null));
        AdCardCache.getInstance().removeByAd(ad);
        EventBus.getDefault().post(new MomentDeletedEvent(momentId));
        NativeAdManager.getInstance().remove(ad.id);
    }

    /**
     * Must be called before bindNativeAd, whose id check compares against the Ad stored here.
     */
    public void setAdData(Ad ad, String momentId) {
        this.ad = ad;
        this.momentId = momentId;
    }

    @Override
    public void setFastScrollingMode(boolean fastScrolling) {

    }

    @Override
    public void setMomentType(Moment.MomentType type) {

    }
}
