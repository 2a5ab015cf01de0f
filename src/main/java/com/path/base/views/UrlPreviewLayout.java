/*
 * Shows a link preview card with an image, a title line built from the preview's title and
 * description, and the domain. bindPreview hides the card for null data. Otherwise setLayout gives
 * the container and image one of four shapes, chosen by whether the domain matches youtube.com or
 * youtu.be and by containerType, and then the text and image URL are filled in. A tap opens the
 * URL through UrlPreviewHelper and reports an analytics event, and a long press copies the URL to
 * the clipboard. containerType comes from the styled attribute or setContainerType and is read at
 * bind time.
 */
package com.path.base.views;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;
import com.path.Styleables;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.UrlPreviewHelper;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.text.UrlMatcher;
import com.path.server.path.model2.UrlPreview;

public class UrlPreviewLayout extends RelativeLayout {

    public TextView titleView;
    public TextView domainView;
    public LinearLayout textContainer;

    public ForegroundImageView image;
    public View container;
    public RelativeLayout previewLayout;
    // 1 is a moment preview, any other value a comment preview
    public int containerType;

    public UrlPreviewLayout(Context context) {
        super(context);
        init(context, null);
    }

    public UrlPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UrlPreviewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Pixel sizes for fixed dp values, filled in once by init; each name gives its dp amount, so
     * dp52 is 52dp converted by CommonsViewUtils.dpToPx.
     */
    public int dp244, dp196, dp138, dp60, dp52, dp50, dp44, dp43, dp42, dp41, dp5, dp4, dp2, dp1;

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.UrlPreviewLayout);
            // Reads index 0 of the UrlPreviewLayout styleable, and an absent value falls back to
            // 1, a moment preview; with no attrs at all containerType stays 0, a comment preview.
            containerType = a.getInt(0, 1);
            a.recycle();
        }

        // dp52 is still 0 until these conversions run, so it marks whether the block has run for
        // this instance.
        if(dp52 == 0){
            dp244 = CommonsViewUtils.dpToPx(244f);
            dp196 = CommonsViewUtils.dpToPx(196f);
            dp138 = CommonsViewUtils.dpToPx(138f);
            dp60 = CommonsViewUtils.dpToPx(60f);
            dp52 = CommonsViewUtils.dpToPx(52f);
            dp50 = CommonsViewUtils.dpToPx(50f);
            dp44 = CommonsViewUtils.dpToPx(44f);
            dp43 = CommonsViewUtils.dpToPx(43f);
            dp42 = CommonsViewUtils.dpToPx(42f);
            dp41 = CommonsViewUtils.dpToPx(41f);
            dp5 = CommonsViewUtils.dpToPx(5f);
            dp4 = CommonsViewUtils.dpToPx(4f);
            dp2 = CommonsViewUtils.dpToPx(2f);
            dp1 = CommonsViewUtils.dpToPx(1f);
        }

        // inflate with attachToRoot true returns the root, which is this view, so previewLayout is
        // this layout and hiding it hides the whole card.
        previewLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.url_preview_layout, this, true);
        container = findViewById(R.id.url_preview_container);
        image = (ForegroundImageView) previewLayout.findViewById(R.id.url_preview_container_image);
        textContainer = (LinearLayout) previewLayout.findViewById(R.id.url_preview_container_text);
        titleView = (TextView) previewLayout.findViewById(R.id.url_preview_container_title);
        domainView = (TextView) previewLayout.findViewById(R.id.url_preview_container_domain);

        container.setBackgroundResource(R.drawable.url_preview_border_selector);

        titleView.setTextSize(12.0f);
        domainView.setTextSize(11.0f);
    }

    /**
     * Each branch first compares the container height with its own target (196, 60, 52 or 50 dp)
     * and returns when they are equal, so the height acts as a record of the last shape applied
     * and rebinding the same shape leaves the params alone. Rules added in one branch are removed
     * in the others with addRule(rule, 0), because the LayoutParams keep rules from earlier binds.
     */
    private void setLayout(String domain){
        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
        RelativeLayout.LayoutParams textContainerLayoutParams = (RelativeLayout.LayoutParams) textContainer.getLayoutParams();
        // YouTube moment previews become a 196dp card with a 138dp image across the top and text
        // below; YouTube comment previews become a 60dp card with a 50dp square image on the left.
        if(UrlMatcher.contains(domain, "youtube.com") || UrlMatcher.contains(domain, "youtu.be")){
            if(containerType == 1){
                if(container.getLayoutParams().height == dp196) return;

                container.getLayoutParams().height = dp196;
                imageLayoutParams.topMargin = 0;
                imageLayoutParams.bottomMargin = 0;
                imageLayoutParams.leftMargin = 0;
                imageLayoutParams.rightMargin = 0;
                image.setCornerRadius(dp4, dp4, 0f, 0f);
                // Copies the container's layout width, which may be a pixel size or a
                // MATCH_PARENT/WRAP_CONTENT constant.
                imageLayoutParams.width = container.getLayoutParams().width;
                imageLayoutParams.height = dp138;

                // Removes the left-alignment and right-of rules used by the side-by-side shapes,
                // so the image sits on top and the text goes below it.
                imageLayoutParams.addRule(ALIGN_PARENT_LEFT, 0);
                imageLayoutParams.addRule(ALIGN_PARENT_TOP);
                textContainerLayoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                textContainerLayoutParams.addRule(RelativeLayout.BELOW, R.id.url_preview_container_image);
                requestLayout();
            } else {
                if(container.getLayoutParams().height == dp60) return;

                container.getLayoutParams().height = dp60;
                image.setCornerRadius(dp4);
                imageLayoutParams.width = dp50;
                imageLayoutParams.height = dp50;
                imageLayoutParams.topMargin = dp5;
                imageLayoutParams.bottomMargin = dp5;
                imageLayoutParams.leftMargin = dp4;
                imageLayoutParams.rightMargin = dp1;

                imageLayoutParams.addRule(ALIGN_PARENT_TOP, 0);
                imageLayoutParams.addRule(ALIGN_PARENT_LEFT);
                textContainerLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.url_preview_container_image);
                textContainerLayoutParams.addRule(RelativeLayout.BELOW, 0);
                requestLayout();
            }
        } else {
            // Other domains keep the image on the left: 43x44dp in a 52dp moment card, or 41x42dp
            // in a 50dp comment card.
            if(containerType == 1){
                if(container.getLayoutParams().height == dp52) return;
                container.getLayoutParams().height = dp52;
                image.setCornerRadius(dp4);
                imageLayoutParams.width = dp43;
                imageLayoutParams.height = dp44;
                imageLayoutParams.topMargin = dp4;
                imageLayoutParams.bottomMargin = dp4;
                imageLayoutParams.leftMargin = dp4;
                imageLayoutParams.rightMargin = dp1;

                imageLayoutParams.addRule(ALIGN_PARENT_TOP, 0);
                imageLayoutParams.addRule(ALIGN_PARENT_LEFT);
                textContainerLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.url_preview_container_image);
                textContainerLayoutParams.addRule(RelativeLayout.BELOW, 0);
                requestLayout();
            } else {
                if(container.getLayoutParams().height == dp50) return;
                container.getLayoutParams().height = dp50;
                image.setCornerRadius(dp4);
                imageLayoutParams.width = dp41;
                imageLayoutParams.height = dp42;
                imageLayoutParams.topMargin = dp4;
                imageLayoutParams.bottomMargin = dp4;
                imageLayoutParams.leftMargin = dp4;
                imageLayoutParams.rightMargin = dp1;

                imageLayoutParams.addRule(ALIGN_PARENT_TOP, 0);
                imageLayoutParams.addRule(ALIGN_PARENT_LEFT);
                textContainerLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.url_preview_container_image);
                textContainerLayoutParams.addRule(RelativeLayout.BELOW, 0);
                requestLayout();
            }
            // Clears the image's foreground only for non-YouTube domains, and only when the shape
            // actually changed, since the early returns above skip this line.
            image.setForegroundDrawable(null, 0, 0);
        }
    }

    public void setUrlPreview(UrlPreview urlPreviewData){
        // Binds as not bookmarked, so a tap reports source "list".
        bindPreview(urlPreviewData, false);
    }

    /**
     * isBookmarked only selects the analytics source, "detail" when true; the listeners are set
     * again on every bind so they capture the current data.
     */
    public void bindPreview(final UrlPreview urlPreviewData, final boolean isBookmarked){
        if (urlPreviewData == null) {
            previewLayout.setVisibility(View.GONE);
            return;
        }

        setLayout(urlPreviewData.getDomain());

        previewLayout.setVisibility(View.VISIBLE);

        previewLayout.setOnClickListener((View v) -> onPreviewClick(urlPreviewData, isBookmarked, v));
        previewLayout.setOnLongClickListener((View v) -> onPreviewLongClick(urlPreviewData, v));

        String previewText = urlPreviewData.getTitle() != null ? urlPreviewData.getTitle() : "";
        // A colon goes in only when both parts are non-empty, e.g. "Title" and "Desc" give
        // "Title:Desc". A null part is left out.
        if (urlPreviewData.getTitle() != null && urlPreviewData.getTitle().length() > 0 && urlPreviewData.getDescription() != null && urlPreviewData.getDescription().length() > 0) {
            previewText += ":";
        }
        if (urlPreviewData.getDescription() != null) {
            previewText += urlPreviewData.getDescription();
        }

        titleView.setText(previewText);
        domainView.setText(urlPreviewData.getDomain());

        // YouTube moment previews load the xxlarge thumbnail for the full-width image, and all
        // others load large; with no thumbnails the image view is hidden and nothing is loaded.
        String imageUrl = null;
        if (urlPreviewData.getThumbnails() != null){
            if((UrlMatcher.contains(urlPreviewData.getDomain(), "youtube.com") || UrlMatcher.contains(urlPreviewData.getDomain(), "youtu.be")) && containerType == 1){
                imageUrl = urlPreviewData.getThumbnails().getXxlarge();
            } else {
                imageUrl = urlPreviewData.getThumbnails().getLarge();
            }
            image.setVisibility(View.VISIBLE);
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(image, imageUrl);
        } else {
            image.setVisibility(GONE);
        }

    }

    private void onPreviewClick(UrlPreview detail, boolean isBookmarked, View view) {
        // The parsed uri is used only for its host in the analytics event; openUrl gets the full
        // URL string and the helper's session.
        Uri uri = Uri.parse(detail.getUrl());
        // The cast requires this view to be created with an Activity context.
        Activity activity = (Activity) getContext();
        UrlPreviewHelper.getInstance().openUrl(activity, detail.getUrl(), UrlPreviewHelper.getInstance().session);
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.URLPreviewTap,
                "type", this.containerType==1?"moment":"comment",
                "source", isBookmarked?"detail":"list",
                "url", uri.getHost());
    }

    /**
     * Copies the URL as plain text, using the URL as the clip label too, shows a toast, and
     * returns true so the long press is consumed and no click follows it.
     */
    private static boolean onPreviewLongClick(UrlPreview detail, View v) {
        ClipboardManager clipboard = (ClipboardManager)
                v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(detail.getUrl(), detail.getUrl());
        clipboard.setPrimaryClip(clip);
        ToastHelper.showResource(R.string.copied_url_to_clipboard);
        return true;
    }

    /**
     * Only stores the value; the card's shape changes on the next bindPreview.
     */
    public void setContainerType(int containerType) {
        this.containerType = containerType;
    }
}
