package com.path.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewTreeObserver;

import com.path.base.PreferencesManager;

/**
 * Waits until the home tabs are laid out, then shows the navigation coachmark over them, once per
 * install (CoachmarkForNaviActivity clears the flag when it closes).
 */
class FeedRectPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final MainActivity activity;

    FeedRectPreDrawListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        if (activity.tabLayout.getHeight() == 0) {
            // Not laid out yet; asked again before the next draw.
            return true;
        }
        activity.tabLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        SharedPreferences permanentPreferences = PreferencesManager.getInstance(activity).getPermanentPreferences();
        if (permanentPreferences.getBoolean("needNaviCoachmark", true) && !activity.isFinishing()) {
            activity.startActivity(new Intent(activity, CoachmarkForNaviActivity.class));
        }
        return true;
    }
}
