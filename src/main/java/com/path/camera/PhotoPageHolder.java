/*
 * Builds and keeps one pager page: a PhotoView2 centred in a FrameLayout, plus a CapturedMedia
 * whose events go to a PhotoPageEventListener. The constructor loads the photo URI, sets the
 * default filter, restores any sticker layer, and then applies either the saved crop or the
 * editor's aspect ratio. A global layout listener realigns the crop button whenever this page's
 * view lays out while it is the current page.
 */
package com.path.camera;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.path.base.views.LocalMediaInfo;

class PhotoPageHolder {
    final PhotoPagerAdapter adapter;
    CapturedMedia context;
    PhotoView2 view;
    LocalMediaInfo photoItem;
    FrameLayout container;

    public PhotoPageHolder(PhotoPagerAdapter adapter, int fileNameSuffix, EditablePhoto item) {
        this.adapter = adapter;
        this.photoItem = item.mediaInfo;
        view = new PhotoView2(adapter.activity);
        context = new CapturedMedia(adapter.activity, new PhotoPageEventListener(this, adapter));
        container = new FrameLayout(adapter.activity);
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        PhotoPageHolder self = this;
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> self.onLayoutChanged());
        context.setFileSuffix(fileNameSuffix);

        // If setting the URI fails, the exception is printed and construction continues with the
        // rest of the setup.
        try {
            context.setLibraryUri(photoItem.getUri());
        } catch (Exception e) {
            e.printStackTrace();
        }

        context.setFilter(FilterManager.getInstance().getDefaultFilter());
        if (item.overlay != null) {
            context.setCropState(item.overlay);
        }

        if (item.editState != null) {
            context.setStickerLayer(item.editState);
            item.editState.refresh();
        }

        // A saved crop is kept only when its ratio matches the editor's current ratio; otherwise
        // the page takes the editor's ratio.
        if (item.overlay != null && item.overlay.aspectRatio == adapter.activity.getAspectRatio()) {
            context.setCropState(item.overlay);
        } else {
            context.setCropAspectRatio(adapter.activity.getAspectRatio());
        }
    }

    private void onLayoutChanged() {
        // Layout passes from pages that are not current are ignored.
        if (view == adapter.currentView) {
            adapter.updateCropButtonPosition(adapter.currentView);
        }
    }
}
