package com.path.util;

import android.view.View;
import android.view.animation.Animation;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.path.R;

/**
 * Action bar menu helpers for the Sherlock screens.
 */
public class MenuUtils {
    /**
     * While refreshing, the refresh item shows a spinning progress view in place of its title;
     * otherwise the view is stopped and taken off. Menus without the item are left alone.
     */
    public static void updateRefreshItem(Menu menu, Animation refreshAnimation, boolean refreshing) {
        MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
        if (refreshItem == null) {
            return;
        }
        if (refreshing && refreshAnimation != null) {
            if (refreshItem.getActionView() == null) {
                refreshItem.setActionView(R.layout.menu_refresh_progress);
            }
            refreshItem.getActionView().startAnimation(refreshAnimation);
        } else {
            View actionView = refreshItem.getActionView();
            if (actionView != null) {
                actionView.clearAnimation();
                refreshItem.setActionView(null);
            }
        }
    }
}
