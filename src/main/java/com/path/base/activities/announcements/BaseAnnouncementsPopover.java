/*
 * Base activity for announcement popovers: on creation it takes the controller's current
 * announcement, finishing at once when there is none and marking it read otherwise, then plays the
 * announcement sound. It also holds the URI provider that a link button may set, and routes
 * activity results to that provider instead of the default handling.
 */
package com.path.base.activities.announcements;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.path.R;
import com.path.base.activities.PopoverActivity;
import com.path.base.controllers.AnnouncementController;
import com.path.base.util.Sounds;
import com.path.internaluri.AnnouncementsInternalUriProvider;
import com.path.server.path.model2.Announcement;

public abstract class BaseAnnouncementsPopover extends PopoverActivity {
    private static final int[] announcementSounds = new int[] { R.raw.announcement };

    AnnouncementsInternalUriProvider uriProvider;
    Announcement announcement;

    protected final View.OnClickListener buttonClickListener = new AnnouncementButtonClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        announcement = AnnouncementController.getInstance().getCurrentAnnouncement();
        if (announcement == null) {
            finish();
        } else {
            AnnouncementController.getInstance().markAsRead(announcement.id);
        }
        new Sounds(this, announcementSounds).play(R.raw.announcement);
    }

    /**
     * True when no announcement was loaded; subclasses check it after super.onCreate to skip
     * building their views.
     */
    boolean onExitAnimationEnd() {
        return announcement == null;
    }

    Announcement getAnnouncement() {
        return announcement;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (uriProvider != null) {
            uriProvider.onActivityResult(requestCode, resultCode, data, this);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
