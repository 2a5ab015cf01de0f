/*
 * Renders a Google native ad, either app-install or content, as a feed card. A wide image or a
 * video media view sits under rounded corners, above an info block holding an icon, title,
 * subtitle, body text and a call-to-action. setAd records the Ad and its moment id, and bindAd
 * then accepts a NativeAd only when its Ad id matches. An ad without images is dropped instead: it
 * leaves the AdCardCache and the ad manager, and a MomentDeletedEvent is posted. Binding to the
 * views waits until inflation has found them. Tapping the ad mark opens a dialog whose hide action
 * sends feedback and removes the card the same way. recycle clears the ad state so the view can be
 * reused.
 */
package com.path.views.widget.fast.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.path.R;
import com.path.base.dialog.DialogBuilder;
import com.path.base.views.RoundedCornersImageView;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.common.cache2.ContextCache;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.view.Recyclable;
import com.path.events.moment.MomentDeletedEvent;
import com.path.jobs.NormalJobManager;
import com.path.jobs.ad.AdFeedBackJob;
import com.path.model.ActionItem;
import com.path.model.AdCardCache;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdFeedbackType;
import com.path.server.path.model2.Moment;
import com.path.util.GoogleNativeAdManager;

import de.greenrobot.event.EventBus;

public class GoogleAdPartialLayout extends FrameLayout implements View.OnClickListener, Recyclable, FastMomentView {

    public RelativeLayout infoLayout;

    private ImageView adImage;
    private RoundedCornersImageView iconView;
    private ImageView adMarkView;
    private TextView titleView, subtitleView, bodyView;
    private TextView actionButton;
    private MediaView mediaView;

    private Ad ad;
    private NativeAd nativeAd;
    private String momentId;

    /**
     * Padding and margin dimensions shared with other cards of the same context through
     * styleCache.
     */
    private final PhotoPaddingDimens style;
    private final RoundCornersHelper cornerHelper;

    private static ContextCache<PhotoPaddingDimens> styleCache = new ContextCache<>();
    /**
     * Set to the image bounds in onLayout and read in dispatchDraw, so the rounded corners follow
     * the latest layout.
     */
    private final RectF clipRect = new RectF();

    /**
     * The image or video rectangle computed in onLayout.
     */
    private int contentLeft, contentTop, contentRight, contentBottom;

    public GoogleAdPartialLayout(Context context) {
        this(context, null, 0);
    }

    public GoogleAdPartialLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The corner helper uses the feed-photo corner radius and the beige colour. dispatchDraw
     * paints it over the image rectangle.
     */
    public GoogleAdPartialLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        PhotoPaddingDimens style = styleCache.getIfSameContext(getContext());
        if (style == null) {
            this.style = new PhotoPaddingDimens(getContext());
            styleCache.put(getContext(), this.style);
        } else {
            this.style = style;
        }

        this.cornerHelper = RoundCornersHelper.create(this, null, 0);
        this.cornerHelper.setRadius(getResources().getDimensionPixelSize(R.dimen.corners_radius_feed_photo));
        this.cornerHelper.setColor(ContextCompat.getColor(context, R.color.beige));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int windowWidth = MeasureSpec.getSize(widthMeasureSpec);

        int maxContentWidth = windowWidth - getPaddingLeft() - getPaddingRight();
        int maxContentHeight = getPaddingTop() + getPaddingBottom();
        // The media is as wide as the content minus a margin and a padding on each side, at an
        // aspect ratio of 1.91:1. Example: 1080 content width, photoMargin 20 and photoPadding 10
        // give 1080 - 40 - 20 = 1020 wide and round(1020 / 1.91) = 534 high.
        int maxPhotoWidth = maxContentWidth - (style.photoMargin * 2) - (style.photoPadding * 2);
        int maxPhotoHeight = Math.round(maxPhotoWidth / 1.91f);

        // The image is always measured, even while GONE, and its height is the one added to the
        // card. mediaView shares the same size, so the total does not depend on which of the two
        // is showing.
        adImage.measure(
                MeasureSpec.makeMeasureSpec(maxPhotoWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(maxPhotoHeight, MeasureSpec.EXACTLY)
        );
        if (mediaView.getVisibility() != View.GONE) {
            mediaView.measure(
                    MeasureSpec.makeMeasureSpec(maxPhotoWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxPhotoHeight, MeasureSpec.EXACTLY)
            );
        }
        maxContentHeight += adImage.getMeasuredHeight();

        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
        int availableWidth = maxContentWidth - p.leftMargin - p.rightMargin;
        infoLayout.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        // Below the media the height adds the bubble bottom margin, both photo paddings, the info
        // block and its vertical margins.
        maxContentHeight += style.bubbleMarginBottom + (style.photoPadding * 2) + infoLayout.getMeasuredHeight() + p.topMargin + p.bottomMargin;

        setMeasuredDimension(windowWidth, maxContentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        // The top offset already includes one photo padding, so the media starts that far below
        // the padding edge.
        int paddingTop = getPaddingTop() + style.photoPadding;

        contentLeft = paddingLeft + style.photoMargin + style.photoPadding;
        contentTop = paddingTop;
        contentRight = contentLeft + adImage.getMeasuredWidth();
        contentBottom = contentTop + adImage.getMeasuredHeight();
        adImage.layout(contentLeft, contentTop, contentRight, contentBottom);
        // The video view occupies exactly the image rectangle. bindNativeAd keeps only one of the
        // two visible.
        if (mediaView.getVisibility() == View.VISIBLE) {
            mediaView.layout(contentLeft, contentTop, contentRight, contentBottom);
        }

        clipRect.set(contentLeft, contentTop, contentRight, contentBottom);
        cornerHelper.setBounds(clipRect);


        // The info block starts below the media by one photo padding and one photo margin.
        int infoLayoutTop = paddingTop + adImage.getMeasuredHeight() + style.photoPadding + style.photoMargin;
        if (infoLayout.getVisibility() == View.VISIBLE) {
            int left = paddingLeft + ((MarginLayoutParams) infoLayout.getLayoutParams()).leftMargin;
            infoLayout.layout(left, infoLayoutTop, left + infoLayout.getMeasuredWidth(), infoLayoutTop + infoLayout.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first. The canvas is then clipped to the media rectangle, so the
        // corner helper paints only over the media.
        super.dispatchDraw(canvas);
        canvas.clipRect(clipRect);
        cornerHelper.draw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // All of these lookups must succeed, because measure, layout, recycle and binding use the
        // views without null checks.
        adImage = findViewById(R.id.image);
        mediaView = findViewById(R.id.media_view);
        infoLayout = findViewById(R.id.info_layout);
        iconView = infoLayout.findViewById(R.id.icon);
        adMarkView = infoLayout.findViewById(R.id.ad_mark);
        titleView = infoLayout.findViewById(R.id.title);
        subtitleView = infoLayout.findViewById(R.id.subtitle);
        bodyView = infoLayout.findViewById(R.id.contents);
        actionButton = infoLayout.findViewById(R.id.action_button);
        adMarkView.setOnClickListener(this);


        Resources res = getResources();
        ViewGroup.MarginLayoutParams p = (MarginLayoutParams) infoLayout.getLayoutParams();
        // The info block's left margin is the sum of the feed comments left margin, the author
        // left margin and the author width. Its right margin is the bubble margin.
        p.leftMargin = res.getDimensionPixelSize(R.dimen.feed_comments_left_margin) + res.getDimensionPixelSize(R.dimen.feed_author_left_margin) + res.getDimensionPixelSize(R.dimen.feed_author_width);
        p.rightMargin = res.getDimensionPixelSize(R.dimen.bubble_margin);
        infoLayout.setLayoutParams(p);

        // Binds an ad that arrived through bindAd before inflation, when updateViews skipped
        // because actionButton was still null.
        updateViews();
    }

    /**
     * Does nothing. FeedLayout forwards the type here only because this view is a FastMomentView.
     */
    @Override
    public void setMomentType(Moment.MomentType momentType) {

    }

    @Override
    public void setFastScrollingMode(boolean fastScrollingMode) {

    }

    /**
     * Clearing the ad means any later bindAd returns early until setAd supplies a new ad. Text
     * fields keep their old values until the next bind.
     */
    @Override
    public void recycle() {
        nativeAd = null;
        this.ad = null;
        momentId = null;
        iconView.setImageDrawable(null);
        adImage.setImageDrawable(null);
    }

    public void bindAd(NativeAd nativeAd, Ad adData) {
        // Results for a different ad, or arriving after recycle, are ignored, so an ad never lands
        // in a reused card.
        if (this.ad == null || !this.ad.id.equals(adData.id)) {
            return;
        }
        if (nativeAd instanceof NativeAppInstallAd) {
            NativeAppInstallAd appInstallAd = (NativeAppInstallAd) nativeAd;
            // Images are required regardless of video content, because the non-video path of
            // bindNativeAd reads image 0. Without them the card is removed from the cache, the
            // feed is told its moment is deleted, and the manager forgets the ad. The NativeAd is
            // never stored.
            if (appInstallAd.getImages() == null || appInstallAd.getImages().isEmpty()) {
                AdCardCache.getInstance().removeByAd(adData);
                EventBus.getDefault().post(new MomentDeletedEvent(momentId));
                GoogleNativeAdManager.getInstance().remove(adData.id);
                return;
            }
        }
        if (nativeAd instanceof NativeContentAd) {
            NativeContentAd contentAd = (NativeContentAd) nativeAd;
            if (contentAd.getImages() == null || contentAd.getImages().isEmpty()) {
                AdCardCache.getInstance().removeByAd(adData);
                EventBus.getDefault().post(new MomentDeletedEvent(momentId));
                GoogleNativeAdManager.getInstance().remove(adData.id);
                return;
            }
        }

        this.nativeAd = nativeAd;
        updateViews();
    }

    private void updateViews() {
        // actionButton is null until onFinishInflate, and nativeAd is null until a bindAd
        // succeeds. Binding waits for both.
        if (actionButton != null && nativeAd != null) {
            bindNativeAd(nativeAd);
        }
    }

    private void bindNativeAd(NativeAd nativeAd) {
        if (nativeAd instanceof NativeAppInstallAd) {
            NativeAppInstallAd appInstallAd = (NativeAppInstallAd) nativeAd;

            setSubtitle(appInstallAd.getExtras());
            actionButton.setText(appInstallAd.getCallToAction());
            titleView.setText(appInstallAd.getHeadline());
            bodyView.setText(appInstallAd.getBody());
            bindIcon(appInstallAd.getIcon());

            VideoController videoController = appInstallAd.getVideoController();
            // With video, only the media view is shown. When the parent is the matching native ad
            // view, the media view is registered with it. Otherwise the first image is shown and
            // registered instead.
            if (videoController != null && videoController.hasVideoContent()) {
                adImage.setVisibility(View.GONE);
                mediaView.setVisibility(View.VISIBLE);

                if (getParent() instanceof NativeAppInstallAdView) {
                    ((NativeAppInstallAdView) getParent()).setMediaView(mediaView);
                }
            } else {
                adImage.setVisibility(View.VISIBLE);
                mediaView.setVisibility(View.GONE);

                if (getParent() instanceof NativeAppInstallAdView) {
                    ((NativeAppInstallAdView) getParent()).setImageView(adImage);
                }
                adImage.setImageDrawable(appInstallAd.getImages().get(0).getDrawable());
            }

        } else if (nativeAd instanceof NativeContentAd) {
            NativeContentAd contentAd = (NativeContentAd) nativeAd;

            setSubtitle(contentAd.getExtras());
            actionButton.setText(contentAd.getCallToAction());
            titleView.setText(contentAd.getHeadline());
            bodyView.setText(contentAd.getBody());
            bindIcon(contentAd.getLogo());

            VideoController videoController = contentAd.getVideoController();
            if (videoController != null && videoController.hasVideoContent()) {
                adImage.setVisibility(View.GONE);
                mediaView.setVisibility(View.VISIBLE);

                if (getParent() instanceof NativeContentAdView) {
                    ((NativeContentAdView) getParent()).setMediaView(mediaView);
                }
            } else {
                adImage.setVisibility(View.VISIBLE);
                mediaView.setVisibility(View.GONE);

                if (getParent() instanceof NativeContentAdView) {
                    ((NativeContentAdView) getParent()).setImageView(adImage);
                }
                adImage.setImageDrawable(contentAd.getImages().get(0).getDrawable());
            }
        }
        // The body text has changed, so its layout, and through it the card's height, is requested
        // again.
        bodyView.requestLayout();
    }

    /**
     * Reads ad.sponsoredText, which relies on ad being set. bindAd checks ad before storing
     * nativeAd, and recycle clears both together. A social_context extra is appended after a
     * separator.
     */
    private void setSubtitle(Bundle bundle) {
        if (bundle != null && bundle.containsKey("social_context")) {
            subtitleView.setText(ad.sponsoredText + "\uff5c" + bundle.get("social_context"));
        } else {
            subtitleView.setText(ad.sponsoredText);
        }
    }

    private void bindIcon(NativeAd.Image image) {
        // An icon gets a 34dp width and a 10dp gap. Without one the icon collapses to zero width
        // and keeps a 4dp gap before the text.
        if (image != null) {
            iconView.setImageDrawable(image.getDrawable());
            iconView.getLayoutParams().width = CommonsViewUtils.dpToPx(34);
            ((MarginLayoutParams) iconView.getLayoutParams()).rightMargin = CommonsViewUtils.dpToPx(10);
            iconView.requestLayout();
        } else {
            iconView.setImageDrawable(null);
            iconView.getLayoutParams().width = 0;
            ((MarginLayoutParams) iconView.getLayoutParams()).rightMargin = CommonsViewUtils.dpToPx(4);
            iconView.requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        adImage.setTag(R.id.native_ad, null);
    }

    @Override
    public void onClick(View v) {
        // Only the ad mark reacts, and only when its context is an Activity and an ad is bound,
        // because the dialog needs an Activity.
        if (v.getId() == R.id.ad_mark && v.getContext() instanceof Activity && ad != null) {
            DialogBuilder dialogBuilder = new DialogBuilder((Activity) v.getContext());
            dialogBuilder.addItem(new ActionItem(R.drawable.action_hide_icon, v.getContext().getString(R.string.ad_hide_this)),
                    () -> hideAd());
            dialogBuilder.show();
        }
    }

    private void hideAd() {
        // Queues HIDE feedback for the ad, then removes the card the same way bindAd does for
        // image-less ads. Without both an ad and a moment id nothing happens.
        if (ad!=null && momentId!=null) {
            NormalJobManager.getInstance().addJob(new AdFeedBackJob(ad, AdFeedbackType.HIDE, null));
            AdCardCache.getInstance().removeByAd(ad);
            EventBus.getDefault().post(new MomentDeletedEvent(momentId));
            GoogleNativeAdManager.getInstance().remove(ad.id);
        }
    }

    /**
     * Must be called before bindAd, which discards any NativeAd while ad is null or its id
     * differs.
     */
    public void setAd(Ad ad, String momentId) {
        this.ad = ad;
        this.momentId = momentId;
    }
}
