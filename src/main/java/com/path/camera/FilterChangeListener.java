/*
 * Handles a filter choice on the camera screen. It passes the graph to the controller's listener
 * and flashes the filter name, entering left-to-right when forward and right-to-left otherwise.
 * The name is upper-cased with Locale.US, so the text does not vary with the device locale. A null
 * graph only clears filterAnimating; for a real graph, FilterNameAnimationListener clears the flag
 * once the name hides.
 */
package com.path.camera;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.path.R;

import java.util.Locale;

class FilterChangeListener implements FilterSelectionListener {
    final CameraGestureController activity;

    FilterChangeListener(CameraGestureController activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterSelected(com.kakao.fotocell.corinne.core.FilterGraph graph, boolean forward) {
        if(graph != null) {
            activity.filterListener.setZoomListener(graph);
            Animation animation;
            if (forward) {
                animation = AnimationUtils.loadAnimation(activity.context, R.anim.filter_name_in_ltr);
            } else {
                animation = AnimationUtils.loadAnimation(activity.context, R.anim.filter_name_in_rtl);
            }
            // The end listener is attached before the animation is set on the view, so the hide
            // step runs when the entry finishes.
            animation.setAnimationListener(new FilterNameAnimationListener(this));
            activity.filterNameView.setAnimation(animation);
            activity.filterNameView.setText(graph.getName().toUpperCase(Locale.US));
            activity.filterNameView.setVisibility(View.VISIBLE);
        } else {
            activity.filterAnimating.set(false);
        }
    }
}
