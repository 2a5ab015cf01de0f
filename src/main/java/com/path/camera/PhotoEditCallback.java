package com.path.camera;

import android.view.View;

/**
 * Photo edit session hooks: closing clears the title and hides the effect picker, a selected
 * effect hides cancel and next, clearing it shows them again.
 */
class PhotoEditCallback implements CameraSessionListener {

        final CameraClickListener clickListener;
        PhotoEditCallback(CameraClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClose() {
            clickListener.activity.titleView.setText("");
            clickListener.activity.hideWithSlide(clickListener.activity.photoEffectPicker, clickListener.activity.bottomControllers);
        }

        @Override
        public void onEffectSelected() {
            clickListener.activity.cancelButton.setVisibility(View.GONE);
            clickListener.activity.nextButton.setVisibility(View.GONE);
        }

        @Override
        public void onEffectCleared() {
            clickListener.activity.cancelButton.setVisibility(View.VISIBLE);
            clickListener.activity.nextButton.setVisibility(View.VISIBLE);
        }
    }
