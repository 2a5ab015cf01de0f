/*
 * Base for a feed cover cell that inflates a layout and finds its cover image and info view. In
 * the constructor, the subclass sizes the info view through applyLayoutParams. setCover,
 * setFeedMode and onStart all refresh the image through updateUI. onStart and onStop resume and
 * pause the image when it is a CoverImageView.
 */
package com.path.views.cover;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.path.activities.feed.FeedMode;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.ServerProcessingState;
import com.path.views.CoverImageView;

public abstract class CoverView {
    private final Context appContext;
    private final View view;
    private final ImageView image;
    private final View infoView;
    private final boolean highResSupported;
    private final HttpCachedImageLoader imageLoader;

    private Cover cover;

    private FeedMode feedMode;

    private View.OnClickListener clickListener;

    public CoverView(ViewGroup parent, int layoutId, int infoViewId, int imageId, FeedMode feedMode) {
        appContext = parent.getContext().getApplicationContext();
        // Inflated with attachToRoot false, so the caller must add getView() to a parent itself.
        view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        image = (ImageView)view.findViewById(imageId);
        infoView = view.findViewById(infoViewId);
        highResSupported = BaseViewUtils.supportsHighRes(appContext);
        imageLoader = App.get(HttpCachedImageLoader.class);
        this.feedMode = feedMode;
        // Runs during the base constructor, before any subclass field is assigned, so overrides
        // may only use state set above, such as the application context.
        applyLayoutParams(infoView.getLayoutParams());
    }

    public void setCover(Cover source) {
        this.cover = source;
        updateUI();
    }

    protected abstract void applyLayoutParams(ViewGroup.LayoutParams layoutParams);

    public Cover getCover() {
        return cover;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // A null listener makes the image unclickable as well as removing the listener.
        image.setClickable(clickListener != null);
        image.setOnClickListener(clickListener);
    }

    public View getView() {
        return this.view;
    }

    public void setFeedMode(FeedMode mode, boolean showToastOnResume) {
        this.feedMode = mode;
        updateUI();
    }

    public void onStart() {
        if (image instanceof CoverImageView) {
            ((CoverImageView)image).resume();
        }
        updateUI();
    }

    public void onStop() {
        if (image instanceof CoverImageView) {
            ((CoverImageView)image).pause();
        }
    }

    public void destroy() {
    }

    public View getInfoView() {
        return infoView;
    }

    /**
     * The view whose height applyLayoutParams sets; resizing it resizes the cover.
     */
    public View getCoverContainer() {
        return infoView;
    }

    protected Context getApplicationContext() {
        return appContext;
    }

    protected HttpCachedImageLoader getImageLoader() {
        return imageLoader;
    }

    private void updateUI() {
        // A missing cover or one whose state is not live shows the fixed drawable resource without
        // a network load.
        if (cover == null || cover.state != ServerProcessingState.live) {
            image.setImageResource(2131492927);
        } else {
            // High-res devices load the medium URL and others the small one; the same drawable
            // resource is passed as the loader's fallback.
            String url = highResSupported ? cover.mediumUrl : cover.smallUrl;
            imageLoader.setDrawableOnImageView(image, url, 2131492927);
        }
        // Only a plain ImageView gets the darkening color filter; a CoverImageView is left
        // unfiltered.
        if (!(image instanceof CoverImageView)) {
            image.setColorFilter(App.getContext().getResources().getColor(2131493015), PorterDuff.Mode.DARKEN);
        }
        infoView.setVisibility(View.VISIBLE);
    }

}
