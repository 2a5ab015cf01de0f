/*
 * Callbacks that activity row click listeners use to open an activity, its detail or a user,
 * accept a request, or handle a media click.
 */
package com.path.views;

import android.view.View;

import com.path.server.path.model2.Activity;
import com.path.server.path.model2.User;

public interface ActivityActionListener {
    void openActivity(Activity activity);

    void openActivityDetail(Activity activity);

    void openUser(User user);

    void acceptActivityRequest(Activity activity);

    void acceptUserRequest(User user);

    void onActivityClick(View view, Activity activity);
}
