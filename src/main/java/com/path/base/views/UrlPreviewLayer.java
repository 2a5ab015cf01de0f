/*
 * Link preview strip with an image, a title, a loading area and a close button. setup inflates the
 * layout and picks a full or top-and-bottom border from an attribute. showPreview runs a height
 * animation and starts a task that loads the preview for a URL. hidePreview runs the reverse
 * animation, but only when the preview is marked shown. The listener classes and the load task
 * receive this view so they can update it.
 */
package com.path.base.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;
import com.path.Styleables;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.HeightAnimation;
import com.path.common.util.CommonsViewUtils;
import com.path.server.path.model2.UrlPreview;

public class UrlPreviewLayer extends RelativeLayout {

    RelativeLayout previewLayer;
    private LinearLayout loadingLayer;
    RoundedCornersImageView previewImage;
    TextView titleView;
    TextView loadingText;
    private ImageView closeButton;
    private int borderStyle;
    LinearLayout innerLoadingLayer;

    /**
     * Read by hidePreview; nothing in this class sets it.
     */
    public boolean shown;
    public UrlPreview urlPreview;

    public UrlPreviewLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public UrlPreviewLayer(Context context) {
        super(context);
        setup(context, null);
    }

    public UrlPreviewLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        //parse attributes
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.UrlPreviewLayer);
            // An XML-inflated view without the attribute gets 1, a full border; a view built in
            // code has no attributes, keeps the field default 0 and gets the top-and-bottom
            // border.
            borderStyle = a.getInt(0, 1);
            a.recycle();
        }

        // init layout
        LayoutInflater.from(context).inflate(R.layout.url_preview_layer, this, true);
        previewLayer = (RelativeLayout)findViewById(R.id.url_preview_layer);
        loadingLayer = (LinearLayout)findViewById(R.id.url_preview_loading_layer);
        // The image, close button, title, loading text and inner loading layer are looked up
        // inside previewLayer rather than in the whole inflated tree.
        previewImage = (RoundedCornersImageView)previewLayer.findViewById(R.id.url_preview_image);
        closeButton = (ImageView)previewLayer.findViewById(R.id.url_preview_close);
        previewImage.setShaderCornersMode(true);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams)previewImage.getLayoutParams();
        titleView = (TextView)previewLayer.findViewById(R.id.url_preview_title);
        loadingText = (TextView)previewLayer.findViewById(R.id.url_preview_loading);
        innerLoadingLayer = (LinearLayout)previewLayer.findViewById(R.id.url_preview_loading_layer);

        int bigPadding = CommonsViewUtils.dpToPx(10);
        int smallPadding = CommonsViewUtils.dpToPx(5);
        if (borderStyle == 1) {
            previewLayer.setBackgroundResource(R.drawable.url_preview_border);
            loadingLayer.setBackgroundResource(R.drawable.url_preview_border);
            // Border style 1 puts the image 5 dp from the left; any other value uses 10 dp.
            layoutParams.leftMargin = smallPadding;
        } else {
            previewLayer.setBackgroundResource(R.drawable.url_preview_border_topbottom);
            loadingLayer.setBackgroundResource(R.drawable.url_preview_border_topbottom);
            layoutParams.leftMargin = bigPadding;
        }

        closeButton.setOnClickListener((v) -> onCloseClicked(v));

    }

    private void onCloseClicked(View v) {
        hidePreview();
    }

    public void showPreview(String url) {
        // Animates between 40 dp and 0 over 500 ms; hiding uses the same two values swapped, over
        // 300 ms.
        HeightAnimation animation = new HeightAnimation(this, BaseViewUtils.dpToPx(40.0F), 0);
        animation.setDuration(500);
        animation.setAnimationListener(new UrlPreviewShowListener(this));
        startAnimation(animation);

        // The context is cast to Activity, so the cast throws unless this view sits in an Activity
        // context.
        new UrlPreviewLoadTask(this, (Activity)getContext(), url).execute();
    }

    public void hidePreview() {
        if (shown) {
            HeightAnimation animation = new HeightAnimation(this, 0, BaseViewUtils.dpToPx(40.0F));
            animation.setDuration(300);
            animation.setAnimationListener(new UrlPreviewHideListener(this));
            startAnimation(animation);
        }
    }
}
