package com.path.camera;

import com.kakao.fotocell.corinne.core.FilterGraph;
import com.path.R;
import com.path.camera.effects.PhotoEffect;

/**
 * Capture events of the camera's media source: effect edits are shown on the photo view and the
 * edit buttons mark what has been applied.
 */
class MediaListener implements CaptureListener {
    final CameraActivity activity;

    MediaListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterChanged(FilterGraph filter) {
        // The photo is redrawn only while it is being edited; the filter button follows in every
        // mode.
        if (activity.uiMode == CameraActivity.UiMode.PhotoEditing) {
            activity.photoView.refresh();
        }
        activity.filterButton.setSelected(!FilterManager.getInstance().isDefaultFilter(filter));
    }

    @Override
    public void onEffectChanged(PhotoEffect effect) {
        activity.photoFilterButton.setSelected(activity.photoView.applyFilter(effect));
    }

    @Override
    public void onEffectShown(PhotoEffect effect) {
        activity.titleView.setText(effect.getTitle());
    }

    @Override
    public void onEffectHidden(PhotoEffect effect) {
        activity.titleView.setText(R.string.camera_edit);
        activity.photoView.clearEffectName();
    }

    @Override
    public void onSeekStart(PhotoEffect photoEffect) {
        activity.photoView.showEffectName(photoEffect);
    }

    @Override
    public void onSeekStop(PhotoEffect photoEffect) {
        activity.photoView.hideEffectNameLater(photoEffect);
    }

    @Override
    public void onEffectsUpdated() {
        activity.photoFilterButton.setSelected(false);
    }

    @Override
    public void onItemsChanged(int oldLength, int newLength) {
        // Any sticker left on the photo marks the sticker button.
        activity.photoStickerButton.setSelected(newLength != 0);
    }
}
