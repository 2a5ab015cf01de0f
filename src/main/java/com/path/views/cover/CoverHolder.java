/*
 * Inflates a cover layout, registers its image view as the video area of the
 * PlaybackRelativeLayout inside it, and shows a cover's image there. Setting a cover, changing the
 * feed mode and resuming all lead to updateImage. updateImage loads the medium URL on large
 * screens and the small URL elsewhere, and uses dark gray as the placeholder. Subclasses size the
 * playback layout through applyLayoutParams. The constructor calls it, so an override runs before
 * the subclass's own field initializers.
 */
package com.path.views.cover;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.path.R;
import com.path.activities.feed.FeedMode;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.ServerProcessingState;
import com.path.views.CoverImageView;

public abstract class CoverHolder {

    final View rootView;
    final Context appContext;
    final protected PlaybackRelativeLayout playbackLayout;
    protected final ImageView imageView;
    protected final boolean useMediumImage;
    protected Cover cover;
    FeedMode feedMode;
    View.OnClickListener clickListener;

    public CoverHolder(final ViewGroup root, final int layoutId, final int playbackLayoutId, final int imageViewId, FeedMode feedMode) {
        this.appContext = root.getContext().getApplicationContext();
        // attachToRoot is false, so the inflated view is returned without a parent and the caller
        // must add getRootView() somewhere.
        this.rootView = LayoutInflater.from(root.getContext()).inflate(layoutId, root, false);
        this.imageView = (ImageView) rootView.findViewById(imageViewId);

        playbackLayout = (PlaybackRelativeLayout) rootView.findViewById(playbackLayoutId);
        // The playback layout uses this image as its video area: it fades it and inserts playback
        // views at its position and with its layout params.
        playbackLayout.videoAreaView = imageView;
        this.useMediumImage = BaseViewUtils.isLargeScreen(appContext);
        this.feedMode = feedMode;
        // This virtual call happens inside the base constructor, so subclass fields still hold
        // their default values while it runs.
        applyLayoutParams(playbackLayout.getLayoutParams());
    }

    public void setCover(Cover cover) {
        this.cover = cover;
        updateImage();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // A null listener also makes the image non-clickable rather than leaving it clickable with
        // no action.
        imageView.setClickable(clickListener != null);
        imageView.setOnClickListener(clickListener);
    }

    public View getRootView() {
        return rootView;
    }

    protected FeedMode getFeedMode() {
        return feedMode;
    }

    /**
     * The animate flag has no effect here; the mode is stored and the image is redrawn at once.
     */
    public void setFeedMode(FeedMode feedMode, boolean animate) {
        this.feedMode = feedMode;
        updateImage();
    }

    public void resumeImage() {
        if (imageView instanceof CoverImageView) {
            ((CoverImageView) imageView).resume();
        }
        updateImage();
    }

    public void pauseImage() {
        if (imageView instanceof CoverImageView) {
            ((CoverImageView) imageView).pause();
        }
    }

    public PlaybackRelativeLayout getPlaybackLayout() {
        return playbackLayout;
    }

    protected ImageView getImageView() {
        return imageView;
    }

    protected Context getAppContext() {
        return appContext;
    }

    protected void updateImage() {
        // With no cover, or a cover whose state is not live, no URL is requested and only the
        // placeholder color is set.
        if (cover == null || cover.state != ServerProcessingState.live) {
            imageView.setImageResource(R.color.dark_gray);
        } else {
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(imageView, useMediumImage ? cover.mediumUrl : cover.smallUrl, R.color.dark_gray);
        }

        // Plain image views get a darkening tint, while CoverImageView instances are left
        // untinted.
        if (!(imageView instanceof CoverImageView)) {
            imageView.setColorFilter(App.getContext().getResources().getColor(R.color.path_black_20), PorterDuff.Mode.DARKEN);
        }
        // Each refresh makes the playback layout visible again, whatever visibility it had before.
        playbackLayout.setVisibility(View.VISIBLE);
    }

    protected abstract void applyLayoutParams(ViewGroup.LayoutParams layoutParams);

    public void onRecycle() {}
}
