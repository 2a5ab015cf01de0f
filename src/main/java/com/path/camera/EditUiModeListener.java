/*
 * Reacts to the photo effect picker. While an effect is selected, the cancel and next buttons are
 * hidden; they are shown again when it is cleared. Closing the picker clears the title and slides
 * the picker out of the bottom controls.
 */
package com.path.camera;

import android.view.View;

class EditUiModeListener implements PhotoEffectCallback {
    final MultiPhotoEditActivity activity;

    EditUiModeListener(MultiPhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEffectSelected() {
        activity.cancelButton.setVisibility(View.GONE);
        activity.nextButton.setVisibility(View.GONE);
    }

    @Override
    public void onEffectCleared() {
        activity.cancelButton.setVisibility(View.VISIBLE);
        activity.nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClose() {
        activity.titleView.setText("");
        activity.hideWithSlide(activity.photoEffectPicker2, activity.bottomControllers);
    }
}
