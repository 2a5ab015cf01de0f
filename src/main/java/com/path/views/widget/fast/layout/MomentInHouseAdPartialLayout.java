/*
 * Renders a sponsored feed card made of a wide photo above an info block with an icon, title,
 * sponsor line, description, action button and ad mark, and handles taps on it. A caller first
 * binds the ad, its moment id and an optional alternate creative through setAd. Later calls to
 * setInHouseAd, setAlternate and setPhoto take effect only when their ad id matches the stored
 * one, so results meant for a card that has since been rebound are dropped. refreshAd chooses the
 * creative to show, and bindAd copies its fields into the child views. recycle clears all per-ad
 * state and pending image loads before the view is reused.
 */
package com.path.views.widget.fast.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;
import com.path.base.dialog.DialogBuilder;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.UrlPreviewHelper;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.RoundedCornersImageView;
import com.path.common.cache2.ContextCache;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.view.Recyclable;
import com.path.events.moment.MomentDeletedEvent;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.ExternalURLUri;
import com.path.jobs.NormalJobManager;
import com.path.jobs.ad.AdFeedBackJob;
import com.path.model.ActionItem;
import com.path.model.AdCardCache;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdFeedbackType;
import com.path.server.path.model2.InHouseAd;
import com.path.server.path.model2.Moment;

import org.apache.commons.lang3.StringUtils;

public class MomentInHouseAdPartialLayout extends CustomViewGroupLayout implements View.OnClickListener, Recyclable, FastMomentView {
    /**
     * Dimension sets are shared by every instance created with the same context, so only the first
     * card per context reads them from resources.
     */
    private static ContextCache<PhotoPaddingDimensOther> viewCache = new ContextCache<PhotoPaddingDimensOther>();
    private final PhotoPaddingDimensOther metrics;
    private RoundedCornersImageView photoView;
    private RelativeLayout infoLayout;
    private RoundedCornersImageView iconView;
    private TextView titleView, contentsView, subtitleView;
    private TextView actionButton;
    private ImageView adMarkView;
    private final int gutter;

    private InHouseAd inHouseAd, alternateAd;
    private boolean fastScrolling, useAlternate;
    private Ad ad;
    private String momentId;

    public MomentInHouseAdPartialLayout(Context context) {
        this(context, null);
    }

    public MomentInHouseAdPartialLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MomentInHouseAdPartialLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        gutter = CommonsViewUtils.getScreenWidth(context);

        // Reuses the cached metrics when they were built for this same context; otherwise builds a
        // new set and stores it for the next instance.
        PhotoPaddingDimensOther cached = viewCache.getIfSameContext(getContext());
        if (cached == null) {
            metrics = new PhotoPaddingDimensOther(getContext());
            viewCache.put(getContext(), metrics);
        } else {
            metrics = cached;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = 0;
        // Height is built up as the padding, the photo, and the info block with its margins; the
        // width is taken from the spec as is, whatever its mode.
        int innerWidth = specWidth - getPaddingLeft() - getPaddingRight();
        specHeight += getPaddingTop() + getPaddingBottom();

        /* photo dimensions */
        int photoWidth = innerWidth - 2 * metrics.photoMargin - 2 * metrics.photoPadding;
        // The photo spans the inner width minus margin and padding on both sides, at a 1.91:1
        // ratio; for example, 1000 px wide gives 1000 / 1.91 = 523.56, rounded to 524 px high.
        int photoHeight = Math.round((photoWidth / 1.91f));
        photoView.setExpectedSize(photoWidth, photoHeight);
        photoView.measure(MeasureSpec.makeMeasureSpec(photoWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(photoHeight, MeasureSpec.EXACTLY));
        specHeight += photoView.getMeasuredHeight();
        /* end photo dimensions */

        int infoLayoutMarginLeft = ((MarginLayoutParams) infoLayout.getLayoutParams()).leftMargin;
        int infoLayoutMarginRight = ((MarginLayoutParams) infoLayout.getLayoutParams()).rightMargin;

        int infoLayoutWidth = innerWidth - infoLayoutMarginLeft - infoLayoutMarginRight;
        // The info block gets an exact width but the parent's own height spec, so its content
        // decides its height.
        infoLayout.measure(MeasureSpec.makeMeasureSpec(infoLayoutWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        // Adds the bubble bottom margin, photo padding above and below the photo, and the info
        // block with its top and bottom margins.
        specHeight += metrics.bubbleMarginBottom + 2 * metrics.photoPadding + infoLayout.getMeasuredHeight()
                + ((MarginLayoutParams) infoLayout.getLayoutParams()).topMargin
                + ((MarginLayoutParams) infoLayout.getLayoutParams()).bottomMargin;

        setMeasuredDimension(specWidth, specHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // The photo is inset by photoMargin plus photoPadding from the left and by photoPadding
        // from the top, which matches the width taken off in onMeasure.
        top += metrics.photoPadding;
        left += metrics.photoMargin + metrics.photoPadding;
        photoView.layout(left, top, left + photoView.getMeasuredWidth(), top + photoView.getMeasuredHeight());

        // The info block starts below the photo, after its padding and margin.
        top += photoView.getMeasuredHeight();
        top += metrics.photoPadding;
        top += metrics.photoMargin;

        // Only a visible info block is positioned, and its left edge uses the margin set in
        // setupViews rather than the photo inset.
        if (infoLayout.getVisibility() == View.VISIBLE) {
            int marginLeft = ((MarginLayoutParams) infoLayout.getLayoutParams()).leftMargin;
            left = getPaddingLeft() + marginLeft;
            infoLayout.layout(left, top, left + infoLayout.getMeasuredWidth(), top + infoLayout.getMeasuredHeight());
        }
    }

    @Override
    protected void setupViews() {
        photoView = (RoundedCornersImageView) findViewById(R.id.photo);
        infoLayout = (RelativeLayout) findViewById(R.id.info_layout);
        iconView = (RoundedCornersImageView) infoLayout.findViewById(R.id.icon);
        adMarkView = (ImageView) infoLayout.findViewById(R.id.ad_mark);
        titleView = (TextView) infoLayout.findViewById(R.id.title);
        subtitleView = (TextView) infoLayout.findViewById(R.id.subtitle);
        contentsView = (TextView) infoLayout.findViewById(R.id.contents);
        actionButton = (TextView) infoLayout.findViewById(R.id.action_button);

        // All four tappable views share this listener, and onClick tells them apart by view id.
        adMarkView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        photoView.setOnClickListener(this);

        Resources res = getResources();
        MarginLayoutParams params = (MarginLayoutParams) infoLayout.getLayoutParams();
        // The left margin is the sum of three feed dimensions, which lines the info block up with
        // other feed content to the right of the author column.
        params.leftMargin =
            res.getDimensionPixelSize(R.dimen.feed_comments_left_margin)
            + res.getDimensionPixelSize(R.dimen.feed_author_left_margin)
            + res.getDimensionPixelSize(R.dimen.feed_author_width);
        params.rightMargin = res.getDimensionPixelSize(R.dimen.bubble_margin);
        infoLayout.setLayoutParams(params);

        // Shows any creative that was set before the child views existed.
        refreshAd();
    }

    @Override
    public void setFastScrollingMode(boolean fastScrolling) {
        this.fastScrolling = fastScrolling;
    }

    @Override
    public void recycle() {
        // With ad back to null, the id checks in setInHouseAd, setAlternate and setPhoto reject
        // any late result for the previous ad.
        inHouseAd = null;
        ad = null;
        momentId = null;
        alternateAd = null;
        useAlternate = false;

        clearImages();
    }

    private void clearImages() {
        // Pending loads are cancelled and their tags cleared before the drawables are emptied, so
        // an in-flight load for the old ad cannot land on the reused view.
        HttpCachedImageLoader.getImageloader().cancelDisplayTask(iconView);
        HttpCachedImageLoader.getImageloader().cancelDisplayTask(photoView);
        HttpCachedImageLoader.clearTag(iconView);
        HttpCachedImageLoader.clearTag(photoView);

        iconView.setImageDrawable(null);
        photoView.setImageDrawable(null);
    }

    public void setInHouseAd(InHouseAd inHouseAd, Ad ad) {
        // Ignores the creative unless it belongs to the ad currently bound; for example, a load
        // started for ad A that returns after the view was rebound to ad B is dropped.
        if (this.ad == null || !this.ad.id.equals(ad.id)) {
            return;
        }

        this.inHouseAd = inHouseAd;
        refreshAd();
    }

    private void refreshAd() {
        // actionButton stays null until setupViews runs, so this check means the children are not
        // inflated yet.
        if (actionButton == null) {
            return;
        }

        // The alternate creative wins only when the flag is on and one was supplied; otherwise the
        // main creative is shown, and when there is none the views keep their current content.
        if (useAlternate && alternateAd != null) {
            bindAd(alternateAd);
        } else {
            if (inHouseAd != null) {
                bindAd(inHouseAd);
            }
        }
    }

    private void bindAd(InHouseAd ad) {
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(iconView, ad.iconUrl);
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(photoView, ad.imageUrl);

        titleView.setText(ad.title);
        subtitleView.setText(ad.sponsoredText);
        contentsView.setText(ad.description);
        actionButton.setText(ad.buttonText);
        // The description's new text may change its height, so it asks for a fresh layout.
        contentsView.requestLayout();
    }

    @Override
    public void setMomentType(Moment.MomentType momentType) {
        // no op
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_button:
            case R.id.info_layout:
            case R.id.photo:
                // The alternate creative's link takes priority; the main creative's link is opened
                // only when it is non-empty.
                if (useAlternate && alternateAd != null) {
                    openLink(v.getContext(), alternateAd.targetUrl);
                } else if (inHouseAd != null && StringUtils.isNotEmpty(inHouseAd.targetUrl)) {
                    openLink(v.getContext(), inHouseAd.targetUrl);
                }
                // Click feedback is queued whenever an ad is bound, even when no link was opened.
                if (ad != null) {
                    NormalJobManager.getInstance().addJob(new AdFeedBackJob(ad, AdFeedbackType.CLICK, null));
                }
                break;
            case R.id.ad_mark:
                // The hide dialog needs an Activity context and a bound ad; otherwise tapping the
                // ad mark does nothing.
                if (v.getContext() instanceof Activity && ad != null) {
                    DialogBuilder builder = new DialogBuilder((Activity) v.getContext());
                    builder.addItem(new ActionItem(R.drawable.action_hide_icon, v.getContext().getString(R.string.ad_hide_this)), () -> {
                        hideAd();
                    });
                    builder.show();
                }
                break;
        }
    }

    private void hideAd() {
        // Hiding needs both the ad and its moment id; it queues hide feedback, removes the ad from
        // the card cache and posts a deletion event carrying the moment id.
        if (ad == null || momentId == null) {
            return;
        }

        NormalJobManager.getInstance().addJob(new AdFeedBackJob(ad, AdFeedbackType.HIDE, null));
        AdCardCache.getInstance().removeByAd(ad);
        de.greenrobot.event.EventBus.getDefault().post(new MomentDeletedEvent(momentId));
    }

    private static void openLink(Context context, String url) {
        // Links that do not parse as internal, or parse as external URLs, go to the in-app URL
        // preview. Any exception there, including a failed cast of a non-Activity context, falls
        // back to an ACTION_VIEW intent, and a failure of that intent is swallowed. Internal URIs
        // are posted to the navigation bus instead.
        InternalUriProvider uri = InternalUri.parse(url);
        if (uri == null || uri instanceof ExternalURLUri) {
            try {
                UrlPreviewHelper.getInstance().openUrl((Activity) context, url, UrlPreviewHelper.getInstance().secondarySession);
            } catch (Exception e) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception ex) {
                }
            }
        } else {
            NavigationBus.postInternalUriEvent(uri);
        }
    }

    public void setAlternate(boolean alternate, Ad ad) {
        // Does nothing when the flag is unchanged or the ad id does not match the bound ad;
        // otherwise it rebinds with the newly chosen creative.
        if (this.useAlternate == alternate || this.ad == null || !this.ad.id.equals(ad.id)) {
            return;
        }

        this.useAlternate = alternate;
        refreshAd();
    }

    public void setPhoto(Bitmap bmp, Ad ad) {
        // Uses the same ad-id guard, then sets the bitmap directly without going through the image
        // loader.
        if (this.ad == null || !this.ad.id.equals(ad.id)) {
            return;
        }

        photoView.setImageBitmap(bmp);
    }

    public void setAd(Ad ad, String momentId, InHouseAd alternateAd) {
        // Only stores the values; the views change once setInHouseAd, setAlternate or setupViews
        // calls refreshAd, so the alternate creative stays hidden until setAlternate(true).
        this.ad = ad;
        this.momentId = momentId;
        this.alternateAd = alternateAd;
    }
}
