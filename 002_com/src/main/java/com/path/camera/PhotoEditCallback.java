package com.path.camera;

import android.view.View;

/**
 * Photo edit session hooks: start clears the title and hides the effect picker, stop hides cancel
 * and next, reset shows them again.
 */
class PhotoEditCallback implements CameraSessionListener {

        final CameraClickListener clickListener;
        PhotoEditCallback(CameraClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onStart() {
            clickListener.activity.titleView.setText("");
            clickListener.activity.hideWithSlide(clickListener.activity.photoEffectPicker, clickListener.activity.bottomControllers);
        }

        @Override
        public void onStop() {
            clickListener.activity.cancelButton.setVisibility(View.GONE);
            clickListener.activity.nextButton.setVisibility(View.GONE);
        }

        @Override
        public void onReset() {
            clickListener.activity.cancelButton.setVisibility(View.VISIBLE);
            clickListener.activity.nextButton.setVisibility(View.VISIBLE);
        }
    }
