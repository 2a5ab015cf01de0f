/*
 * Handles a click on the action bar's up control by getting the ActivityHelper for the helper's
 * activity and asking it to navigate up.
 */
package com.path.base.views.helpers;

import android.content.Context;
import android.view.View;

import com.path.base.util.ActivityHelper;

class ActionBarUpClickListener implements View.OnClickListener {
    final ActionBarHelper helper;

    ActionBarUpClickListener(ActionBarHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        ActivityHelper.getHelper((Context) helper.activity).navigateUp();
    }
}
