/*
 * Measures, lays out and binds a feed ad card: a photo on top and an info block below with icon,
 * ad mark, title, subtitle, description and action button, indented to line up with feed content.
 * Callers set the ad identity with setAd, then deliver content through setInHouseAd,
 * setFailOverShown and setPhotoBitmap, each of which drops data whose ad id differs from the
 * current ad, so late results meant for an earlier ad are ignored. refreshAdState chooses the mark
 * icon and binds either the fail-over or the in-house ad. reset clears state and cancels image
 * loads before reuse.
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
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.RoundedCornersImageView;
import com.path.common.util.CommonsViewUtils;
import com.path.common.view.widget.ContextBoundCache;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.jobs.NormalJobManager;
import com.path.jobs.ad.AdFeedBackJob;
import com.path.events.moment.MomentDeletedEvent;
import com.path.model.ActionItem;
import com.path.model.AdCardCache;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdFeedbackType;
import com.path.server.path.model2.InHouseAd;
import com.path.server.path.model2.Moment;

import org.apache.commons.lang3.StringUtils;
import de.greenrobot.event.EventBus;

public class MomentAdPartialLayout extends CustomViewGroupLayout implements View.OnClickListener,
        FastScrollable, FastMomentView {

    /**
     * Identity used to filter incoming content by id; while it is null every setter that takes an
     * Ad returns early.
     */
    Ad ad;
    /**
     * Carried in the MomentDeletedEvent posted when the ad is hidden; hiding does nothing while it
     * is null.
     */
    String sourceTag;
    private InHouseAd inHouseAd;
    /**
     * Bound instead of inHouseAd while failOverShown is true.
     */
    private InHouseAd failOverAd;

    private RoundedCornersImageView photoView;
    private RelativeLayout infoLayout;
    private RoundedCornersImageView iconView;
    private ImageView adMarkView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView contentsView;
    private TextView actionButtonView;
    /**
     * Last dspId and fail-over combination whose icon was applied, so the mark resource is reset
     * only when the combination changes; reset does not clear it.
     */
    private String lastMarkKey;
    private boolean failOverShown;

    private final AdLayoutDimensions dimensions;
    /**
     * Static and keyed by context, so every card created in the same context reuses one set of
     * pixel sizes.
     */
    private static ContextBoundCache<AdLayoutDimensions> dimensionsCache = new ContextBoundCache<>();
    private final int screenWidth;

    private boolean fastScrolling;

    public MomentAdPartialLayout(Context context) {
        this(context, null, 0);
    }

    public MomentAdPartialLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomentAdPartialLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenWidth = CommonsViewUtils.getScreenWidth(context);
        // Dimension lookups run once per context; later cards built in that context reuse the
        // stored object.
        AdLayoutDimensions storedDimensions = dimensionsCache.getValue(getContext());
        if (storedDimensions == null) {
            dimensions = new AdLayoutDimensions(getContext());
            dimensionsCache.put(getContext(), dimensions);
        } else {
            dimensions = storedDimensions;
        }
    }

    @Override
    public void setMomentType(Moment.MomentType momentType) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        widthSize = widthSize - horizontalPadding;
        // Example: width 1080, no padding, photoMargin 16 and photoPadding 4 give w = 1080 - 32 -
        // 8 = 1040 and h = round(1040 / 1.91) = 545.
        int w = widthSize - dimensions.photoMargin * 2 - dimensions.photoPadding*2;
        // ad photo uses a 1.91:1 aspect ratio
        int h = Math.round(w / 1.91f);

        photoView.setExpectedSize(w, h);
        photoView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));

        int heightSize = photoView.getMeasuredHeight() + verticalPadding;

        MarginLayoutParams layoutParams = ((MarginLayoutParams)infoLayout.getLayoutParams());
        // The info block gets an exact width inside its side margins but receives the parent's
        // height spec unchanged, so its height comes from its own content.
        infoLayout.measure(MeasureSpec.makeMeasureSpec(widthSize - layoutParams.leftMargin - layoutParams.rightMargin, MeasureSpec.EXACTLY),
                heightMeasureSpec);

        // Total height is vertical padding plus photo height, photoPadding on both sides of the
        // photo, bottomMargin, the info block's height and its top and bottom margins.
        heightSize+=dimensions.bottomMargin + dimensions.photoPadding*2 + infoLayout.getMeasuredHeight() + layoutParams.topMargin;
        heightSize+=layoutParams.bottomMargin;

        // Padding is added back so the reported width equals the spec size.
        setMeasuredDimension(widthSize+horizontalPadding, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();

        int top = getPaddingTop() + dimensions.photoPadding;

        // Matches the margin and padding subtracted from the width in onMeasure, so the photo sits
        // inside the same space it was measured for.
        int photoViewLeft = paddingLeft + dimensions.photoMargin + dimensions.photoPadding;

        photoView.layout(photoViewLeft, top, photoViewLeft + photoView.getMeasuredWidth(), top + photoView.getMeasuredHeight());
        // Moves past the photo, its lower padding and photoMargin to reach the top edge of the
        // info block.
        top+=photoView.getMeasuredHeight() + dimensions.photoPadding + dimensions.photoMargin;

        if(infoLayout.getVisibility() == View.VISIBLE) {
            MarginLayoutParams params = (MarginLayoutParams) infoLayout.getLayoutParams();
            infoLayout.layout(paddingLeft + params.leftMargin, top,
                    paddingLeft + params.leftMargin+infoLayout.getMeasuredWidth(),
                    top+infoLayout.getMeasuredHeight());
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
        actionButtonView = (TextView) infoLayout.findViewById(R.id.action_button);
        // Only the mark and the action button take clicks, and both are handled by this view's
        // onClick.
        adMarkView.setOnClickListener(this);
        actionButtonView.setOnClickListener(this);

        Resources r = getResources();
        MarginLayoutParams p = (MarginLayoutParams) infoLayout.getLayoutParams();
        // Indents the info block by the sum of the feed's author left margin, comment left margin
        // and author width.
        p.leftMargin = r.getDimensionPixelSize(R.dimen.feed_author_left_margin) +
                r.getDimensionPixelSize(R.dimen.feed_comments_left_margin) +
                r.getDimensionPixelSize(R.dimen.feed_author_width);
        p.rightMargin = r.getDimensionPixelSize(R.dimen.bubble_margin_right);
        infoLayout.setLayoutParams(p);

        // Binds any content that arrived before inflation, when refreshAdState returned early.
        refreshAdState();
    }

    @Override
    public void setFastScrollingMode(boolean value) {
        fastScrolling = value;
    }

    public void reset() {
        inHouseAd = null;
        ad = null;
        sourceTag = null;
        failOverAd = null;
        failOverShown = false;
        clearImages();
    }

    private void clearImages() {
        HttpCachedImageLoader.getImageloader().cancelDisplayTask(iconView);
        HttpCachedImageLoader.getImageloader().cancelDisplayTask(photoView);

        HttpCachedImageLoader.clearTag(iconView);
        HttpCachedImageLoader.clearTag(photoView);

        iconView.setImageDrawable(null);
        photoView.setImageDrawable(null);
    }

    public void setInHouseAd(InHouseAd inHouseAd, Ad ad) {
        // Content for an ad other than the current one, or arriving while no ad is set, is
        // dropped.
        if (this.ad == null || !this.ad.id.equals(ad.id)) {
            return;
        }
        this.inHouseAd = inHouseAd;
        refreshAdState();
    }

    private void refreshAdState()
    {
        // The views are not inflated yet; setupViews calls this again afterwards.
        if (actionButtonView == null) {
            return;
        }

        // Example: dspId "facebook_an" with failOverShown false forms
        // "facebook_an_notShowFailOver" and gets the ad mark icon; the same dsp with fail-over
        // shown, or any other dspId, gets the admore icon.
        if (ad != null && ad.dspId != null) {
            String markKey = ad.dspId + (failOverShown ? "_showFailOver" : "_notShowFailOver");
            if (!markKey.equals(lastMarkKey)) {
                lastMarkKey = markKey;
                switch (markKey) {
                    case "facebook_an_notShowFailOver":
                        adMarkView.setImageResource(R.drawable.timeline_admark_icon);
                        break;
                    default:
                        adMarkView.setImageResource(R.drawable.timeline_admore_icon);
                        break;
                }
            }
        }

        // Fail-over content wins only when the flag is set and a fail-over ad exists; if neither
        // branch applies, the views keep their previous content.
        if (failOverShown && failOverAd != null) {
            bindInHouseAd(failOverAd);
        } else if (inHouseAd != null) {
            bindInHouseAd(inHouseAd);
        }
    }

    private void bindInHouseAd(InHouseAd ad) {
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(iconView, ad.iconUrl);
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(photoView, ad.imageUrl);
        titleView.setText(ad.title);
        subtitleView.setText(ad.sponsoredText);
        contentsView.setText(ad.description);
        actionButtonView.setText(ad.buttonText);
        contentsView.requestLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_mark: {
                Context context = v.getContext();
                // The dialog needs an Activity, and the hide option is offered only while an ad is
                // set.
                if (context instanceof Activity && ad != null) {
                    DialogBuilder menu = new DialogBuilder((Activity)context);
                    menu.addItem(new ActionItem(R.drawable.action_hide_icon, context.getString(R.string.ad_hide_this)), () -> hideAd());
                    menu.show();
                }
                break;
            }
            case R.id.action_button: {
                // Same precedence as refreshAdState; the click is reported for the ad even when no
                // target is opened.
                if (failOverShown && failOverAd != null) {
                    openAdTarget(v.getContext(), failOverAd.targetUrl);
                } else if (inHouseAd != null && StringUtils.isNotEmpty(inHouseAd.targetUrl)) {
                    openAdTarget(v.getContext(), inHouseAd.targetUrl);
                }

                if (ad != null) {
                    NormalJobManager.getInstance().addJob(new AdFeedBackJob(ad, AdFeedbackType.CLICK, null));
                }
                break;
            }
        }
    }

    private void hideAd() {
        // Hiding sends HIDE feedback, removes the ad from the card cache and posts a deletion
        // event carrying sourceTag, in that order.
        if (ad != null && sourceTag != null) {
            NormalJobManager.getInstance().addJob(new AdFeedBackJob(ad, AdFeedbackType.HIDE, null));
            AdCardCache.getInstance().removeByAd(ad);
            EventBus.getDefault().post(new MomentDeletedEvent(sourceTag));
        }
    }

    private static void openAdTarget(Context context, String targetUrl) {
        // Internal URIs go through the navigation bus; anything else is opened with ACTION_VIEW,
        // and a failure to start an activity is caught, so the tap then has no visible effect.
        InternalUriProvider internalUri = InternalUri.parse(targetUrl);
        if (internalUri != null) {
            NavigationBus.postInternalUriEvent(internalUri);
        } else {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
            } catch (Exception e) {}
        }
    }

    public void setFailOverShown(boolean failOverShown, Ad ad) {
        // Repeating the current flag value is ignored, which avoids rebinding the same content.
        if (this.failOverShown == failOverShown || this.ad == null || !this.ad.id.equals(ad.id)) {
            return;
        }
        this.failOverShown = failOverShown;
        refreshAdState();
    }

    public void setPhotoBitmap(Bitmap bitmap, Ad ad) {
        if (this.ad == null || !this.ad.id.equals(ad.id)) {
            return;
        }
        // Sets the bitmap directly on the photo view, only for the current ad.
        this.photoView.setImageBitmap(bitmap);
    }

    /**
     * Only stores identity and fail-over content; nothing is bound until setInHouseAd or
     * setFailOverShown runs refreshAdState, and an in-house ad from an earlier ad stays until
     * reset clears it.
     */
    public void setAd(Ad ad, String sourceTag, InHouseAd failOverAd) {
        this.ad = ad;
        this.sourceTag = sourceTag;
        this.failOverAd = failOverAd;
    }

    /**
     * Pixel sizes for the photo margin, photo padding and bottom margin, read from resources once
     * when the object is built.
     */
    private static class AdLayoutDimensions{
        private int photoMargin;
        private int bottomMargin;
        private final int photoPadding;

        public AdLayoutDimensions(Context context) {
            Resources res = context.getResources();
            photoPadding = res.getDimensionPixelSize(R.dimen.feed_photo_padding);
            bottomMargin = res.getDimensionPixelSize(R.dimen.bubble_margin_bottom);
            photoMargin = res.getDimensionPixelSize(R.dimen.feed_photo_margin);
        }
    }
}
