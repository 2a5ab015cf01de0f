package com.path.views.helpers;

import android.app.Activity;

import com.actionbarsherlock.app.ActionBar;

/**
 * Title, home icon and up arrow of an ActionBarSherlock action bar, for the screens of the old
 * version (store, conversations). Each setter is kept and applied again by refreshActionBar, so
 * a screen that shares the bar with others can put its own state back (on resume, after its menu
 * is built).
 */
public class ActionBarHelper {
    private final Activity activity;
    private final ActionBar actionBar;
    private String title;
    private boolean homeVisible = true;
    private boolean backEnabled = true;

    public ActionBarHelper(Activity activity, ActionBar actionBar) {
        this.activity = activity;
        this.actionBar = actionBar;
    }

    public void setHomeVisible(boolean homeVisible) {
        this.homeVisible = homeVisible;
        refreshActionBar();
    }

    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
        refreshActionBar();
    }

    /**
     * A null title hides the title area.
     */
    public void setTitle(String title) {
        this.title = title;
        refreshActionBar();
    }

    public void refreshActionBar() {
        if (actionBar == null || activity.isFinishing()) {
            return;
        }
        actionBar.setDisplayShowHomeEnabled(homeVisible);
        actionBar.setDisplayHomeAsUpEnabled(backEnabled);
        actionBar.setHomeButtonEnabled(backEnabled);
        actionBar.setDisplayShowTitleEnabled(title != null);
        actionBar.setTitle(title);
    }

    public void onResume() {
        refreshActionBar();
    }

    /**
     * Nothing to release: the helper holds no listeners; the state is applied again on resume.
     */
    public void onPause() {
    }
}
