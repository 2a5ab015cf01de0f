/*
 * Action-bar fragment base that switches its action bar into the refreshing state as soon as it
 * attaches to an activity, when an action bar is present.
 */
package com.path.base.activities;

import android.app.Activity;

import com.path.base.fragments.ActionBarFragment;

public abstract class MainFragment extends ActionBarFragment {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (actionBar != null) {
            actionBar.setRefreshing(true);
        }
    }
}
