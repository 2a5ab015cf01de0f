/*
 * Forwards one page's editing events to its view and to the editor's shared toolbar. View changes
 * such as filters, labels and refresh happen only in photo editing mode. The title and button
 * selection change only when this holder's view is the adapter's current view, so events from
 * pages off screen leave the toolbar as it is.
 */
package com.path.camera;

import com.path.R;
import com.path.camera.effects.PhotoEffect;

class PhotoPageEventListener implements CaptureListener {
    final PhotoPageHolder holder;
    final PhotoPagerAdapter adapter;

    PhotoPageEventListener(PhotoPageHolder holder, PhotoPagerAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onEffectChanged(PhotoEffect effect) {
        if(holder.adapter.activity.uiMode == MultiPhotoEditActivity.UiMode.PhotoEditing) {
            // applyFilter's result tells whether an effect is now applied, and it sets the edit
            // button's selected state for the current page.
            boolean applied = holder.view.applyFilter(effect);
            if(holder.adapter.currentView == holder.view) {
                holder.adapter.activity.photoEditButton.setSelected(applied);
            }
        }
    }

    @Override
    public void onSeekStart(PhotoEffect effect) {
        if(holder.adapter.activity.uiMode == MultiPhotoEditActivity.UiMode.PhotoEditing) {
            // Null effects are ignored for both seek start and stop.
            if(effect != null) {
                holder.view.showLabel(effect);
            }
        }
    }

    @Override
    public void onSeekStop(PhotoEffect effect) {
        if(holder.adapter.activity.uiMode == MultiPhotoEditActivity.UiMode.PhotoEditing) {
            if(effect != null) {
                holder.view.extendLabel(effect);
            }
        }
    }

    @Override
    public void onEffectShown(PhotoEffect effect) {
        // The title shows the effect's title only for the current page, and only for a non-null
        // effect.
        if(holder.adapter.currentView == holder.view) {
            if(effect != null) {
                holder.adapter.activity.titleView.setText(effect.getTitle());
            }
        }
    }

    @Override
    public void onEffectHidden(PhotoEffect effect) {
        if(holder.adapter.currentView == holder.view) {
            holder.adapter.activity.titleView.setText(R.string.camera_edit);
            // The title goes back to camera_edit whenever the current page hides an effect, but
            // the label is hidden only in editing mode.
            if(holder.adapter.activity.uiMode == MultiPhotoEditActivity.UiMode.PhotoEditing) {
                holder.view.hideLabel();
            }
        }
    }

    @Override
    public void onEffectsUpdated() {
        // Any effect update clears the edit button's selected state for the current page.
        if(holder.adapter.currentView == holder.view) {
            holder.adapter.activity.photoEditButton.setSelected(false);
        }
    }

    @Override
    public void onFilterChanged(com.kakao.fotocell.corinne.core.FilterGraph graph) {
        if(holder.adapter.activity.uiMode == MultiPhotoEditActivity.UiMode.PhotoEditing) {
            holder.view.refresh();
        }
        if(holder.adapter.currentView == holder.view) {
            // The filter button is selected unless the graph is the default filter.
            boolean applied = !FilterManager.getInstance().isDefaultFilter(graph);
            holder.adapter.activity.photoFilterButton.setSelected(applied);
        }
    }

    @Override
    public void onItemsChanged(int oldLength, int newLength) {
        if(holder.adapter.currentView == holder.view) {
            if(holder.adapter.activity.uiMode == MultiPhotoEditActivity.UiMode.PhotoEditing) {
                // Any sticker left on the page marks the sticker button.
                holder.adapter.activity.photoStickerButton.setSelected(newLength != 0);
            }
        }
    }
}
