/*
 * Animator listener that toggles map visibility around an animation: a showing animation makes the
 * map visible as it starts, and a hiding one sets it to GONE only when it ends, so the map stays
 * on screen while it animates out.
 */
package com.path.base.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.path.base.activities.support.MapController;

class VisibilityAnimatorListener extends AnimatorListenerAdapter {

    final BasePlaceSearchMapFragment fragment;
    final boolean visible;
    final MapController callback;

    VisibilityAnimatorListener(BasePlaceSearchMapFragment fragment, boolean visible, MapController callback) {
        this.fragment = fragment;
        this.visible = visible;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if(!visible) {
            callback.setMapVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if(visible) {
            callback.setMapVisibility(View.VISIBLE);
        }
    }
}
