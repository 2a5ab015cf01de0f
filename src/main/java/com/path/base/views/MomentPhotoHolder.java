/*
 * A RecyclerView holder that binds a moment's thumbnail and its count or "more" label into a
 * ThumbnailOverlayView. Any other kind of item view is left untouched.
 */
package com.path.base.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.BaseViewUtils.Thumbnail;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.server.path.model2.Moment;

class MomentPhotoHolder extends RecyclerView.ViewHolder {

    /**
     * Passed to getSizedThumbnail to choose which thumbnail size to load.
     */
    boolean compact = false;

    /**
     * Shared by all holders: a 200 ms fade-in, with light_gray shown while loading, when loading
     * fails and when the URI is empty.
     */
    private static final DisplayImageOptions displayOptions = HttpCachedImageLoader.getDefaultDisplayOptionsBuilder()
            .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
            .showImageOnLoading(R.drawable.light_gray)
            .showImageOnFail(R.drawable.light_gray)
            .showImageForEmptyUri(R.drawable.light_gray)
            .build();

    MomentPhotoHolder(View itemView, boolean compact) {
        super(itemView);
        this.compact = compact;
    }

    /**
     * The tags on the image view carry showMore and the moment to the adapter's click handler.
     * With no moment or no thumbnail, the image and the more tag are cleared so a reused view
     * shows no stale photo, but the moment tag is still set. The count changes only when the
     * moment is non-null.
     */
    void bindMoment(Moment moment, boolean showMore) {
        if (itemView instanceof ThumbnailOverlayView) {
            ThumbnailOverlayView itemView = (ThumbnailOverlayView) this.itemView;
            CircularImageView imageView = itemView.photo;

            boolean noPhoto = true;
            if (moment != null) {
                Thumbnail thumbnail = BaseViewUtils.getSizedThumbnail(moment, compact);
                if (thumbnail != null) {
                    HttpCachedImageLoader.getInstance().setDrawableOnImageView(imageView, thumbnail.getUrl(), R.drawable.light_gray, null, null, displayOptions);
                    imageView.setTag(R.id.more_item, showMore);
                    imageView.setTag(R.id.tag_moment, moment);
                    noPhoto = false;
                }

                itemView.updateCount(showMore, moment.reactionScore);
            }

            if (noPhoto) {
                imageView.setImageDrawable(null);
                imageView.setTag(R.id.more_item, null);
                imageView.setTag(R.id.tag_moment, moment);
            }
        }
    }
}
