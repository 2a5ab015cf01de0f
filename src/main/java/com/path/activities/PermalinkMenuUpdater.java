/*
 * Builds the permalink overflow popup on the first run that finds an overflow action item, and
 * handles taps on its items. Item id 5 toggles mute and id 6 starts a repath. The repath item is
 * added only for a photo or video moment, or a place moment with a photo, that another user posted
 * and that is friends-visible or open. The mute state is read from the moment again on each tap.
 */
package com.path.activities;

import android.view.MenuItem;

import com.path.R;
import com.path.activities.composers.ShareMomentActivity;
import com.path.base.UserSession;
import com.path.common.util.Logger;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.MuteMomentJob;
import com.path.server.path.model2.Moment;

class PermalinkMenuUpdater implements Runnable {
    final PermalinkFragment permalink;

    PermalinkMenuUpdater(PermalinkFragment permalink) {
        this.permalink = permalink;
    }

    @Override
    public void run() {
        // Runs only while no popup exists, so later runs keep the first menu, including its mute
        // label and any repath item.
        if (permalink.popupMenu == null && permalink.overflowActionItem != null) {
            permalink.popupMenu = new PermalinkPopupMenu(this, permalink.overflowActionItem.getContext(),
                    permalink.overflowActionItem.getImageView());
            permalink.popupMenu.setOnMenuItemClickListener(this::handleMenuItem);
            if (permalink.moment != null && Boolean.TRUE.equals(permalink.moment.muted)) {
                // The mute entry is added first, so it sits at index 0, which handleMenuItem
                // relies on when it changes the entry's title.
                permalink.popupMenu.getMenu().add(0, 5, 0, R.string.unmute_moment_feed);
            } else {
                permalink.popupMenu.getMenu().add(0, 5, 0, R.string.mute_moment_feed);
            }

            if (permalink.moment != null) {
                if ((permalink.moment.type == Moment.MomentType.photo || permalink.moment.type == Moment.MomentType.video
                        || (permalink.moment.type == Moment.MomentType.place && permalink.moment.getPhotoForDisplay() != null))
                        && !permalink.moment.userId.equals(UserSession.getInstance().getUserId())
                        && (Moment.VisibilityType.FRIENDS.equals(permalink.moment.getVisibilityType()) || permalink.moment.isOpenMoment())) {
                    permalink.popupMenu.getMenu().add(0, 6, 0, R.string.dialog_repath);
                }
            }
        }
    }

    private boolean handleMenuItem(MenuItem item) {
            switch (item.getItemId()) {
                case 5:
                    if (permalink.moment != null) {
                        boolean muted = Boolean.TRUE.equals(permalink.moment.muted);
                        try {
                            // Queues the job with the opposite of the current flag; for example,
                            // muted true queues an unmute. If queuing fails it is only logged, and
                            // the label is still flipped below.
                            NormalJobManager.getInstance().addJob(new MuteMomentJob(permalink.moment, !muted));
                        } catch (Throwable t) {
                            Logger.log(t, "error while mute/unmute moment", new Object[0]);
                        }

                        if (muted) {
                            permalink.popupMenu.getMenu().getItem(0).setTitle(R.string.mute_moment_feed);
                        } else {
                            permalink.popupMenu.getMenu().getItem(0).setTitle(R.string.unmute_moment_feed);
                        }
                    }
                    break;
                case 6:
                    // repath
                    if (permalink.moment != null) {
                        ShareMomentActivity.startRepath(permalink.getActivity(),
                                permalink.moment, "3dot_permalink");
                    }
                    break;
            }
        // Every click is reported as handled, including unknown ids.
        return true;
    }
}
