/*
 * Helpers for a search UI: toggling between a search button and a search box, and comparing a text
 * view's content with a string after trimming.
 */
package com.path.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.path.R;

import javax.annotation.Nullable;

import roboguice.util.Strings;

public class SearchBoxUtils {

    /**
     * Acts only when the button is in the opposite visibility state, so repeated calls with the
     * same flag neither flicker nor restart the slide animation. Null views are ignored.
     */
    public static void swapViews(boolean showSearch, @Nullable View button, @Nullable View box) {
        if (button == null || box == null) return;
        if (showSearch) {
            if (button.getVisibility() == View.VISIBLE) {
                button.setVisibility(View.GONE);
                box.setVisibility(View.VISIBLE);
                box.startAnimation(loadSlideAnimation(button.getContext()));
            }
        } else {
            if (button.getVisibility() == View.GONE) {
                button.setVisibility(View.VISIBLE);
                box.setVisibility(View.GONE);
                box.clearAnimation();
            }
        }
    }

    public static boolean textEquals(TextView textView, @Nullable String text2) {
        return Strings.toString(textView.getText()).trim().equals(Strings.toString(text2).trim());
    }

    /**
     * Loaded once from the application context and then shared by every search box that slides in.
     */
    private static Animation slideAnimation;

    private static Animation loadSlideAnimation(Context context) {
        if (slideAnimation == null) {
            slideAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slide_left);
        }
        return slideAnimation;
    }
}
