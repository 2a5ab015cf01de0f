/*
 * Toggles between a content view and a spinner. While the spinner shows, it runs one shared
 * rotation animation, loaded lazily from resources.
 */
package com.path.base.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.path.R;
import com.path.base.App;

public class SpinnerAnimator {
    private static Animation spinnerAnimation;

    public static void switchViews(boolean showSpinner, View content, View spinner) {
        if (content == null || spinner == null) {
            return;
        }
        if (showSpinner) {
            // Switches only from a VISIBLE content view. Content that is INVISIBLE is left alone
            // in both directions.
            if (content.getVisibility() == View.VISIBLE) {
                content.setVisibility(View.GONE);
                spinner.setVisibility(View.VISIBLE);
                spinner.startAnimation(getSpinnerAnimation());
            }
        } else {
            if (content.getVisibility() == View.GONE) {
                content.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                // The animation is cleared so the hidden spinner stops running it.
                spinner.clearAnimation();
            }
        }
    }

    public static void resetSpinner(View spinner) {
        if (spinner != null) {
            spinner.clearAnimation();
            // Also resets the shared animation instance, which every spinner using it shares.
            getSpinnerAnimation().reset();
        }
    }

    private static Animation getSpinnerAnimation() {
        if (spinnerAnimation == null) {
            // Loaded on first use with the application context and reused afterwards.
            spinnerAnimation = AnimationUtils.loadAnimation(App.getInstance(), R.anim.search_spinner_rotate);
        }
        return spinnerAnimation;
    }
}
