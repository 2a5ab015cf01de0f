/*
 * Fills the composer's photo list with thumbnails of the moment's photos. The count and each
 * position are read from the moment data's photos list every time they are needed.
 */
package com.path.activities.composers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.util.NativeAdViewHolder;

class MultiPhotoAdapter extends RecyclerView.Adapter {
    final ShareMomentActivity activity;

    MultiPhotoAdapter(ShareMomentActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated item root is later cast to ImageView in onBindViewHolder, so this layout's
        // root view must be an ImageView.
        return new NativeAdViewHolder(LayoutInflater.from(activity.getContext2()).inflate(R.layout.multi_photo_item_view_for_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each position maps directly to the same index in photos, and the medium thumbnail is
        // loaded through the cached image loader.
        String mediumThumbUrl = activity.composer.getMomentData().photos.get(position).getMediumThumbUrl();
        HttpCachedImageLoader.getInstance().setDrawableOnImageView((ImageView) holder.itemView, mediumThumbUrl);
    }

    @Override
    public int getItemCount() {
        return activity.composer.getMomentData().photos.size();
    }
}
