/*
 * Handles taps on the buttons of an announcement card. It reads the button model stored as the
 * tapped view's tag, reports the tap to analytics when the popover holds an announcement, and then
 * acts on the button type. Dismiss buttons close the popover. Link buttons first try to parse the
 * URL as an announcement URI provider, which is stored on the popover so its later activity
 * results reach it; otherwise the URL is tried as a general internal URI, posted on the navigation
 * bus, and the popover is dismissed.
 */
package com.path.base.activities.announcements;

import android.view.View;

import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.common.util.ViewTags;
import com.path.internaluri.AnnouncementsInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.server.path.model2.Announcement;

class AnnouncementButtonClickListener implements View.OnClickListener {

    final BaseAnnouncementsPopover popover;

    AnnouncementButtonClickListener(BaseAnnouncementsPopover popover) {
        this.popover = popover;
    }

    @Override
    public void onClick(View v) {
        // BasicAnnouncementPopover sets this tag on each button it builds; views without one are
        // ignored.
        Announcement.Card.Button button = ViewTags.getTag(v);
        if (button == null) {
            return;
        }

        if (popover.announcement != null) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.AnnouncementButtonWasTapped, "announcement_id", popover.announcement.id, "announcement_button_type", button.type.toString(), "announcement_button_title", button.title);
        }

        switch (button.type) {
            case dismiss:
                popover.dismiss();
                break;
            case link:
                popover.uriProvider = InternalUri.safeParse(button.url, AnnouncementsInternalUriProvider.class);
                if (popover.uriProvider == null) {
                    InternalUriProvider internalUriProvider = InternalUri.safeParse(button.url, InternalUriProvider.class);
                    if (internalUriProvider != null) {
                        NavigationBus.postInternalUriEvent(internalUriProvider);
                    }
                    popover.dismiss();
                } else {
                    popover.uriProvider.handleButtonClick(popover);
                }
                break;
        }
    }
}
