/*
 * Fades out and hides the PhotoView's caption; since it touches views, it must run on the UI
 * thread.
 */
package com.path.camera;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Hides caption view
 *
 */
class HideCaptionTask implements Runnable {
    final PhotoView view;

    HideCaptionTask(PhotoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
        // The fade-out animation is attached before the view is set to GONE.
        view.captionView.setAnimation(animation);
        view.captionView.setVisibility(View.GONE);
    }
}
