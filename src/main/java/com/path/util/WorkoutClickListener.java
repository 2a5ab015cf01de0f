/*
 * Handles clicks on workout views. The best-result view shows the owner's popup for the tagged
 * moment's best value. Views tagged with a WorkoutUserHolder post that user's internal URI and
 * record a person view. Clicks on any other view do nothing.
 */
package com.path.util;

import android.view.View;

import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.common.util.ViewTags;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;

class WorkoutClickListener implements View.OnClickListener {
    final WorkoutMapFactory owner;

    WorkoutClickListener(WorkoutMapFactory owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        // The id is checked first, so the best-result view must carry a Moment tag or the cast
        // fails.
        if (v.getId() == R.id.workout_best) {
            this.owner.popup.show(((Moment) ViewTags.getTag(v)).workout.best, v);
        } else if (ViewTags.getTag(v) instanceof WorkoutUserHolder) {
            User user = ((WorkoutUserHolder) ViewTags.getTag(v)).user;
            NavigationBus.postInternalUriEvent((UserUri.createFor(user)));
            // The analytics source string is the same workout_view for every user click.
            AnalyticsReporter.getInstance().trackPersonView(user.getId(), "workout_view");
        }
    }
}
