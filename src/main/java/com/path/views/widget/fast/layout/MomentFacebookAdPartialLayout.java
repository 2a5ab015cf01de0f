/*
 * Renders a com.facebook.ads NativeAd as a feed card: a MediaView in a 1.91:1 box above an info
 * block with an icon, title, subtitle, body and action button. setAdData stores the server Ad and
 * moment id. bindNativeAd accepts a native ad only when its Ad id matches, and unregisters any
 * previous ad first. populateViews then fills the texts, starts an off-thread icon load, and hands
 * the media view and clickable views to the SDK. Measuring stacks the media above the info block,
 * and dispatchDraw paints rounded corners over the media bounds; the ad mark opens a hide dialog
 * here.
 */
package com.path.views.widget.fast.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAd.Image;
import com.path.R;
import com.path.base.dialog.DialogBuilder;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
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
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdFeedbackType;
import com.path.server.path.model2.Moment;
import com.path.util.NativeAdManager;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import java.util.ArrayList;

import java8.util.Optional;
import java8.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;

public class MomentFacebookAdPartialLayout extends FrameLayout implements View.OnClickListener, Recyclable,
        FastMomentView {
    /**
     * Every instance shares this cache. An entry is reused only for the same context; otherwise
     * the constructor builds one and stores it.
     */
    private static ContextCache<PhotoPaddingDimensExtra> dimensCache = new ContextCache<>();
    private MediaView mediaView;
    private RelativeLayout infoLayout;
    private RoundedCornersImageView iconView;
    private ImageView adMarkView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView contentsView;
    private TextView actionButtonView;

    private NativeAd nativeAd;
    private Ad ad;
    private String momentId;

    private int contentLeft;
    private int contentTop;
    private int contentRight;
    private int contentBottom;
    private boolean fastScrolling;
    /**
     * Holds the pending icon load. It is disposed before each new load and on recycle, so a late
     * result cannot land on a reused view.
     */
    private io.reactivex.disposables.Disposable imageSubscription;

    private final RectF clipRect = new RectF();
    /**
     * Holds the media view, info block and action button. It is filled once in onFinishInflate and
     * handed to the SDK on every populateViews, so the SDK handles their clicks.
     */
    private final ArrayList<View> clickableViews = new ArrayList<>();
    private final int cornerInset = BaseViewUtils.dpToPx(7.0f);
    private final int screenWidth;
    private final PhotoPaddingDimensExtra dimens;
    private final RoundCornersHelper cornerHelper;

    public MomentFacebookAdPartialLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The screen width is read once here. The dimensions come from the shared per-context
        // cache, and the corners use the feed photo radius and the beige color.
        screenWidth = CommonsViewUtils.getScreenWidth(context);
        PhotoPaddingDimensExtra cachedDimens = dimensCache.getIfSameContext(getContext());
        if (cachedDimens == null) {
            dimens = new PhotoPaddingDimensExtra(getContext());
            dimensCache.put(getContext(), dimens);
        } else {
            dimens = cachedDimens;
        }

        cornerHelper = RoundCornersHelper.create(this, null, 0);
        cornerHelper.setRadius(getResources().getDimensionPixelSize(R.dimen.corners_radius_feed_photo));
        cornerHelper.setColor(ContextCompat.getColor(context, R.color.beige));
    }

    public MomentFacebookAdPartialLayout(Context context) {
        this(context, null, 0);
    }

    public MomentFacebookAdPartialLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int actualHeight = getPaddingTop() + getPaddingBottom();

        int mediaWidth = contentWidth - dimens.photoMargin * 2 - dimens.photoPadding * 2;
        // The media width leaves out photo margin and padding on both sides, and the height keeps
        // 1.91:1: a 764 px wide media box gets round(764 / 1.91) = 400 px of height.
        int mediaHeight = Math.round((float)mediaWidth / 1.91F);

        mediaView.measure(MeasureSpec.makeMeasureSpec(mediaWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mediaHeight, MeasureSpec.EXACTLY));
        actualHeight += mediaView.getMeasuredHeight();

        ViewGroup.MarginLayoutParams infoLayoutParams = (ViewGroup.MarginLayoutParams)infoLayout.getLayoutParams();
        int infoLayoutWidth = contentWidth - infoLayoutParams.leftMargin - infoLayoutParams.rightMargin;
        // The info block is measured at an exact width without its side margins, while the
        // parent's height spec passes through unchanged.
        infoLayout.measure(MeasureSpec.makeMeasureSpec(infoLayoutWidth, MeasureSpec.EXACTLY), heightMeasureSpec);

        // The height adds the padding, the media, one photo padding above and one below the media,
        // the bubble bottom margin, and the info block with its vertical margins.
        actualHeight += dimens.bubbleMarginBottom;
        actualHeight += dimens.photoPadding * 2;
        actualHeight += infoLayout.getMeasuredHeight() + infoLayoutParams.topMargin + infoLayoutParams.bottomMargin;
        setMeasuredDimension(widthSize, actualHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + dimens.photoPadding;
        // The media sits photo margin plus photo padding in from the left, and photo padding down
        // from the top.
        contentLeft = left + dimens.photoMargin + dimens.photoPadding;
        contentTop = top;
        contentRight = contentLeft + mediaView.getMeasuredWidth();
        contentBottom = contentTop + mediaView.getMeasuredHeight();

        mediaView.layout(contentLeft, contentTop, contentRight, contentBottom);

        clipRect.set(contentLeft, contentTop, contentRight, contentBottom);
        cornerHelper.setBounds(clipRect);

        // The info block starts one photo padding and one photo margin below the media, and is
        // skipped when hidden.
        top += mediaView.getMeasuredHeight() + dimens.photoPadding;
        top += dimens.photoMargin;
        if(infoLayout.getVisibility() == View.VISIBLE) {
            int infoLayoutLeft = left + ((ViewGroup.MarginLayoutParams)infoLayout.getLayoutParams()).leftMargin;
            infoLayout.layout(infoLayoutLeft, top, infoLayoutLeft + infoLayout.getMeasuredWidth(), top + infoLayout.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first; the clip then limits the corner helper to the media bounds it
        // received in onLayout.
        super.dispatchDraw(canvas);
        canvas.clipRect(clipRect);
        cornerHelper.draw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mediaView = (MediaView)findViewById(R.id.media);
        // Video plays on its own except on a mobile connection, and a white background shows
        // behind the media.
        mediaView.setAutoplay(true);
        mediaView.setAutoplayOnMobile(false);
        mediaView.setBackgroundColor(Color.WHITE);

        infoLayout = (RelativeLayout)findViewById(R.id.info_layout);
        iconView = (RoundedCornersImageView)infoLayout.findViewById(R.id.icon);
        adMarkView = (ImageView)infoLayout.findViewById(R.id.ad_mark);
        titleView = (TextView)infoLayout.findViewById(R.id.title);
        subtitleView = (TextView)infoLayout.findViewById(R.id.subtitle);
        contentsView = (TextView)infoLayout.findViewById(R.id.contents);
        actionButtonView = (TextView)infoLayout.findViewById(R.id.action_button);

        // Only the ad mark gets a listener here; the three views in clickableViews get their
        // clicks through registerViewForInteraction.
        adMarkView.setOnClickListener(this);
        clickableViews.add(mediaView);
        clickableViews.add(infoLayout);
        clickableViews.add(actionButtonView);

        Resources res = getResources();
        ViewGroup.MarginLayoutParams infoLayout = (ViewGroup.MarginLayoutParams)this.infoLayout.getLayoutParams();
        // The left margin sums the feed comment margin, the author margin and the author width,
        // and the right margin is the bubble margin; measuring and layout read them back.
        infoLayout.leftMargin = res.getDimensionPixelSize(R.dimen.feed_comments_left_margin) + res.getDimensionPixelSize(R.dimen.feed_author_left_margin) + res.getDimensionPixelSize(R.dimen.feed_author_width);
        infoLayout.rightMargin = res.getDimensionPixelSize(R.dimen.bubble_margin);
        this.infoLayout.setLayoutParams(infoLayout);

        // Renders right away if a native ad was bound before inflation finished.
        updateContent();
    }

    @Override
    public void setMomentType(Moment.MomentType type) {

    }

    @Override
    public void setFastScrollingMode(boolean fastScrolling) {
        this.fastScrolling = fastScrolling;
    }

    @Override
    public void recycle() {
        // Unregisters this view from the SDK before the ad reference is dropped, then clears the
        // ids so a late bindNativeAd for the old ad is rejected.
        if (nativeAd != null) nativeAd.unregisterView();
        nativeAd = null;
        ad = null;
        momentId = null;
        clearIcon();
    }

    private void clearIcon() {
        // Stops both the Rx icon load and any image-loader display task tied to iconView, so no
        // bitmap arrives after the drawable is cleared.
        cancelImageLoad();
        HttpCachedImageLoader.getImageloader().cancelDisplayTask(iconView);
        HttpCachedImageLoader.clearTag(iconView);
        iconView.setImageDrawable(null);
    }

    public void bindNativeAd(NativeAd nativeAd, Ad ad) {
        // Accepts the native ad only if it belongs to the Ad stored by setAdData. The previous
        // native ad is unregistered first, so it no longer holds this view.
        if (this.ad == null || !this.ad.id.equals(ad.id)) return;
        if (this.nativeAd != null) this.nativeAd.unregisterView();
        this.nativeAd = nativeAd;
        updateContent();
    }

    private void updateContent() {
        if (actionButtonView == null || nativeAd == null) return;
        populateViews(nativeAd);
    }

    private void populateViews(NativeAd adData) {

        // Cancels an earlier icon load, so its bitmap cannot replace the new ad's icon.
        cancelImageLoad();

        String displayInfo = adData.getAdSocialContext();
        // A non-empty sponsored text is placed in front of the social context, joined by a
        // full-width bar: "Sponsored" and "Games" give "Sponsored｜Games".
        if (ad != null && StringUtils.isNotEmpty(ad.sponsoredText)) {
            displayInfo = ad.sponsoredText + "｜" + displayInfo;
        }

        subtitleView.setText(displayInfo);
        actionButtonView.setText(adData.getAdCallToAction());
        titleView.setText(adData.getAdTitle());
        contentsView.setText(adData.getAdBody());

        Image icon = adData.getAdIcon();
        // The icon is fetched synchronously on the io scheduler and retried up to two more times
        // after an error. The result is delivered on the main thread, and a final error is only
        // logged.
        if (icon != null && icon.getUrl() != null) {
            imageSubscription = Observable
                .fromCallable(() -> fetchBitmap(icon))
                .retry(2L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Optional>) this::onBitmapLoaded, ErrorRetry.logError);

        }

        // The tag records which NativeAd the media view already shows, so binding the same ad
        // again only redraws instead of downloading and setting the media again.
        if(mediaView.getTag(R.id.native_ad) != adData) {
            adData.downloadMedia();
            mediaView.setNativeAd(adData);
            mediaView.setTag(R.id.native_ad, adData);
        } else {
            mediaView.invalidate();
        }
        // This runs on every populate, so the SDK receives this card and its clickable views each
        // time an ad is bound.
        adData.registerViewForInteraction(this, clickableViews);
        contentsView.requestLayout();
    }

    /**
     * Returns an Optional because an RxJava 2 callable may not return null; a null image becomes
     * an empty Optional rather than an error.
     */
    private static Optional fetchBitmap(Image icon) {
        return Optional.ofNullable(HttpCachedImageLoader.getImageloader().loadImageSync(icon.getUrl()));
    }

    private void onBitmapLoaded(Optional bitmapOptional) {
        bitmapOptional.ifPresent((Consumer<Bitmap>) this::setIconBitmap);
    }

    /**
     * Skips the set when the view already shows this exact bitmap; iconView is null only before
     * inflation.
     */
    private void setIconBitmap(Bitmap bitmap) {
        if (iconView != null) {
            Drawable currentDrawable = iconView.getDrawable();
            boolean shouldBlockSet = currentDrawable instanceof BitmapDrawable && ((BitmapDrawable)currentDrawable).getBitmap() == bitmap;
            if (!shouldBlockSet) iconView.setImageBitmap(bitmap);
        }
    }

    private void cancelImageLoad() {
        // Disposing a subscription that has already finished or been disposed does nothing, so the
        // field is left as is.
        if (imageSubscription != null)   imageSubscription.dispose();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the tag makes the next populateViews after reattachment set the media again,
        // instead of only invalidating it.
        mediaView.setTag(R.id.native_ad, null);
    }

    @Override
    public void onClick(View v) {
        // Only the ad mark is given this listener; taps on the other views go to the SDK.
        if (v.getId() != R.id.ad_mark) {
            return;
        }
        // The hide menu needs an Activity context and a stored Ad; without both, the tap does
        // nothing.
        if (v.getContext() instanceof Activity) {
            if (ad == null) {
                return;
            }
            DialogBuilder dialog = new DialogBuilder((Activity)v.getContext());
            dialog.addItem(new ActionItem(R.drawable.action_hide_icon, v.getContext().getString(R.string.ad_hide_this)), () -> hideAd());
            dialog.show();
        }
    }

    private void hideAd() {
        // Needs both ids from setAdData. It then queues HIDE feedback, removes the ad from the
        // card cache, posts a deletion event for the moment, and drops the ad from the native ad
        // manager.
        if (ad == null || momentId == null) {
            return;
        }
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
}
