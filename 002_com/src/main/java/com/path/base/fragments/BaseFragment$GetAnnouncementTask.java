package com.path.base.fragments;

import android.app.Fragment;

import com.path.base.controllers.AnnouncementController;
import com.path.base.events.bus.NavigationBus;
import com.path.base.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.internaluri.providers.AnnouncementUri;
import com.path.server.path.model2.Announcement;
import com.path.server.path.model2.Announcement$Card;
import com.path.server.path.model2.Announcement$Domain;

/**
 * Looks up an announcement for a domain and, if one exists, navigates to it.
 */
class BaseFragment$GetAnnouncementTask extends SafeBackgroundTaskWithoutNetwork<Announcement> {

    private final AnnouncementController announcementController;
    private final Announcement$Domain domain;

    public BaseFragment$GetAnnouncementTask(final Fragment fragment, final AnnouncementController announcementController, final Announcement$Domain domain) {
        super(fragment);
        this.domain = domain;
        this.announcementController = announcementController;
    }

    @Override
    protected void onFailure(final Throwable error) {
    }

    @Override
    protected void onSuccess(final Announcement announcement) {
        if (announcement != null) {
            // Only the first card's type picks the destination, so getCards() must not be empty
            // here.
            NavigationBus.postInternalUriEvent(new AnnouncementUri(((Announcement$Card) announcement.getCards().get(0)).getType()));
        }
    }

    @Override
    public Announcement call() {
        return announcementController.getAnnouncement(domain);
    }
}
