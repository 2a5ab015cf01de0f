/*
 * Looks up the popup's bubble, headline and subheadline once from the given root view and keeps
 * them together with a reusable two-int buffer. The ids must exist in the root's layout, or the
 * fields end up null.
 */
package com.path.util;

import android.view.View;
import android.widget.TextView;

import com.path.R;

public class WorkoutPopupViews {
    final View bubble;
    final View rootView;
    final TextView headline;
    final TextView subheadline;
    /**
     * Allocated once per holder so it can be reused.
     */
    final int[] location;

    public WorkoutPopupViews(View rootView) {
        this.rootView = rootView;
        this.bubble = rootView.findViewById(R.id.workout_popup_bubble);
        this.headline = (TextView) rootView.findViewById(R.id.workout_popup_headline);
        this.subheadline = (TextView) rootView.findViewById(R.id.workout_popup_subheadline);
        this.location = new int[2];
    }
}
