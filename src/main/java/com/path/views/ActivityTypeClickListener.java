/*
 * Routes a click on an activity row to the owner adapter's callbacks by activity type. Friend
 * requests and joins act on the actor, and friend suggestions act on the target user. An incoming
 * request is accepted, any other user is opened, and a null user makes the click do nothing. Other
 * activities that have a book, movie or music, or a sticker moment, go to onActivityClick with the
 * view; the rest open the detail.
 */
package com.path.views;

import android.view.View;

import com.path.common.util.ViewTags;
import com.path.server.path.model2.Activity;
import com.path.server.path.model2.Moment;

class ActivityTypeClickListener implements View.OnClickListener {

    final ActivityListAdapter owner;

    ActivityTypeClickListener(ActivityListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The clicked view must carry its Activity as its tag.
        Activity activity = (Activity) ViewTags.getTag(view);
        switch (activity.type) {
            case FRIEND_REQUEST:
            case FRIEND_JOINED:
                if (activity.getActor() != null) {
                    if (activity.getActor().isIncomingRequest()) {
                        owner.callbacks.acceptUserRequest(activity.getActor());
                    } else {
                        owner.callbacks.openUser(activity.getActor());
                    }
                }
                break;
            case FRIEND_SUGGESTION:
                if (activity.getTargetUser() != null) {
                    if (activity.getTargetUser().isIncomingRequest()) {
                        owner.callbacks.acceptUserRequest(activity.getTargetUser());
                    } else {
                        owner.callbacks.openUser(activity.getTargetUser());
                    }
                }
                break;
            default:
                if (activity.getBook() != null || activity.getMovie() != null || activity.getMusic() != null || activity.momentType == Moment.MomentType.sticker) {

                    owner.callbacks.onActivityClick(view, activity);

                } else {
                    owner.callbacks.openActivityDetail(activity);
                }
        }
    }
}
