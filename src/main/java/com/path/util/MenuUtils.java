package com.path.util;

import android.view.View;
import android.view.animation.Animation;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.path.R;

/**
 * Menu helpers of the Sherlock action bar screens.
 */
public class MenuUtils {
    /**
     * While refreshing, the refresh item is disabled and its view spins with the given animation; otherwise it is
     * enabled again and the animation stops. Menus without the refresh item are left alone.
     */
    public static void updateRefreshItem(Menu menu, Animation refreshAnimation, boolean refreshing) {
        MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
        if (refreshItem == null) {
            return;
        }
        refreshItem.setEnabled(!refreshing);
        View actionView = refreshItem.getActionView();
        if (actionView != null) {
            if (refreshing && refreshAnimation != null) {
                actionView.startAnimation(refreshAnimation);
            } else {
                actionView.clearAnimation();
            }
        }
    }
}
