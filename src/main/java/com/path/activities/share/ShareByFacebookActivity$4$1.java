/*
 * Second background step of the Facebook share screen. It splits the loaded friends into those
 * with a pathUser and Facebook-only ones, then installs the resulting section adapter on the
 * activity. call builds the adapter through computeSections, and onResult hands it to setAdapter.
 */
package com.path.activities.share;

import android.app.Activity;

import com.path.base.tasks.BackgroundTask;
import com.path.base.views.SectionAdapter;
import com.path.common.util.guava.Lists;
import com.path.server.facebook.model.FacebookUser;
import com.path.server.path.model2.User;

import java.util.List;

class ShareByFacebookActivity$4$1 extends BackgroundTask {
    final ShareByFacebookActivity$4 task;
    final List friends;

    ShareByFacebookActivity$4$1(ShareByFacebookActivity$4 outerTask, Activity activity1, List list) {
        super(activity1);
        task = outerTask;
        friends = list;
    }

    @Override
    public Object call() {
        return computeSections();
    }

    @Override
    public void onResult(Object result) {
        showAdapter((SectionAdapter)result);
    }

    public void showAdapter(SectionAdapter adapter) {
        task.activity.setAdapter(adapter);
    }

    public SectionAdapter computeSections() {
        List<FacebookUser> facebookOnly = Lists.newLinkedList();
        List<User> pathUsers = Lists.newLinkedList();
        // Split friends into those already on Path and the rest
        for (FacebookUser facebookUser : (List<FacebookUser>) friends) {
            // A flag that is already true is kept. Otherwise it becomes true when the friend's id
            // is a key in the shared-ids map built by start. For example, id X in the session's
            // shared Facebook ids with the flag false becomes sharing.
            if (!facebookUser.isSharingWith()) {
                facebookUser.setSharingWith(task.map.containsKey(facebookUser.getId()));
            }
            // A friend with a pathUser is listed as that User in the first section; all others
            // stay as FacebookUser entries in the second.
            if (facebookUser.getPathUser() != null) {
                pathUsers.add(facebookUser.getPathUser());
            } else {
                facebookOnly.add(facebookUser);
            }
        }
        return task.activity.createSectionAdapter(pathUsers, facebookOnly);
    }
}
