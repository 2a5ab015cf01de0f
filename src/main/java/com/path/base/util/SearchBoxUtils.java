package com.path.base.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.path.base.App;
import com.path.base.R;

/**
 * A single spinner Animation, loaded lazily from the app context, is shared by every caller.
 */
public class SearchBoxUtils {
    private static Animation spinnerAnimation;

    /**
     * Shows the spinner in place of the search button, or the search button in place of the spinner.
     *
     * @param showSpinner
     *                  true to show the spinner, false to show the search button
     * @param searchButton
     *                  the search button
     * @param searchSpinner
     *                  the view that runs the spinner animation
     */
    public static void toggleSpinner(boolean showSpinner, View searchButton,
            View searchSpinner) {
        // Does nothing unless both views are non-null.
        if (searchButton != null && searchSpinner != null) {
            if (showSpinner) {
                // Switches only from the opposite state, so repeated calls do not restart the
                // animation. A button that is INVISIBLE matches neither branch.
                if (searchButton.getVisibility() == View.VISIBLE) {
                    searchButton.setVisibility(View.GONE);
                    searchSpinner.setVisibility(View.VISIBLE);
                    searchSpinner.startAnimation(getSpinnerAnimation());
                }
            } else {
                if (searchButton.getVisibility() == View.GONE) {
                    searchButton.setVisibility(View.VISIBLE);
                    searchSpinner.setVisibility(View.GONE);
                    searchSpinner.clearAnimation();
                }
            }
        }
    }

    /**
     * Resets the animation for the search spinner.
     */
    public static void resetSpinner(View searchSpinner) {
        if (searchSpinner != null) {
            searchSpinner.clearAnimation();
            // The animation is shared, so resetting it rewinds every spinner that is using it.
            getSpinnerAnimation().reset();
        }
    }

    private static Animation getSpinnerAnimation() {
        if (spinnerAnimation == null) {
            spinnerAnimation = AnimationUtils.loadAnimation(App.getAppContext(), R.anim.search_spinner_rotate);
        }
        return spinnerAnimation;
    }
}
