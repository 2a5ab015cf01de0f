/*
 * Callback told which user a profile view was tapped for; ProfileClickUtil calls it before
 * navigating.
 */
package com.path.base.views.listeners;

import android.view.View;

import com.path.server.path.model2.User;

public interface UserClickListener {
    public void onUserClick(View view, User user);
}
