/*
 * Turns FilterManager results into filter picker items. Each filtered bitmap is posted through
 * ThreadUtil.post2, inflated into a filter_item row in picker.container, tagged with a
 * FilterItemViewHolder and registered in picker.filterViews by description; tapping it selects
 * that filter on the picker. cancel stops both the FilterManager loop, which polls isCancelled,
 * and any thumbnails already posted but not yet added.
 */
package com.path.camera;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.kakao.fotocell.corinne.core.FilterGraph;
import com.path.R;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Logger;

class FilterThumbnailCallback implements FilterCallback {
    private boolean cancelled;
    private boolean loaded;
    final FilterPicker picker;

    FilterThumbnailCallback(FilterPicker picker) {
        this.loaded = false;
        this.cancelled = false;
        this.picker = picker;
    }

    @Override
    public void onFilterApplied(final int index, final FilterGraph filter, final Bitmap bitmap) {
        ThreadUtil.post2(() -> {
            if (!cancelled) {
                addThumbnail(filter, bitmap);
            }
        });
    }

    private void addThumbnail(final FilterGraph filter, Bitmap bitmap) {
        final View itemView = LayoutInflater.from(picker.getContext()).inflate(R.layout.filter_item, picker.container, false);
        FilterItemViewHolder holder = new FilterItemViewHolder(picker, filter, itemView);
        holder.thumbnail.setImageBitmap(bitmap);
        holder.nameView.setText(filter.getDescription());
        itemView.setTag(holder);
        picker.container.addView(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onItemClick(filter, v);
            }
        });
        picker.filterViews.put(filter.getDescription(), itemView);
    }

    private void onItemClick(FilterGraph filter, View itemView) {
        picker.setSelectedFilter(filter, true);
    }

    @Override
    public void onComplete() {
        // Set once FilterManager finishes for any reason, including errors and cancellation.
        this.loaded = true;
    }

    @Override
    public void onError(Throwable throwable) {
        // Errors are only logged; thumbnails added before the error stay in the picker.
        Logger.error(throwable);
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isLoaded() {
        return this.loaded;
    }
}
