/*
 * Fades the PhotoView2 label out and marks it GONE; PhotoView2 schedules it from extendLabel and
 * removes it whenever the label is shown or hidden.
 */
package com.path.camera;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class HideLabelTask implements Runnable{
    final PhotoView2 view;

    HideLabelTask(PhotoView2 view){
        this.view = view;
    }

    @Override
    public void run() {
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
        view.label.setAnimation(anim);
        view.label.setVisibility(View.GONE);
    }
}
