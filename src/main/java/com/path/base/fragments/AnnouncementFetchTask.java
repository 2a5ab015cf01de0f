/*
 * Fetches the announcement for one domain through the AnnouncementController singleton and, when
 * one exists, posts an internal navigation URI built from its first card's type. call() runs
 * loadAnnouncement(), whose result reaches onBackgroundSuccess() and then onAnnouncementLoaded();
 * a failure is dropped with no effect.
 */
package com.path.base.fragments;

import android.support.v4.app.Fragment;

import com.path.base.controllers.AnnouncementController;
import com.path.base.events.bus.NavigationBus;
import com.path.base.task.UserFragmentTask;
import com.path.internaluri.providers.AnnouncementUri;
import com.path.server.path.model2.Announcement;

class AnnouncementFetchTask extends UserFragmentTask {

    public AnnouncementFetchTask(Fragment fragment, Announcement.Domain domain) {
        super(fragment);
        this.domain = domain;
    }

    @Override
    protected void onBackgroundSuccess(Object result) {
        onAnnouncementLoaded((Announcement) result);
    }

    protected void onAnnouncementLoaded(Announcement announcement) {
        if (announcement != null) {
            // Assumes at least one card, since get(0) throws on an empty list.
            NavigationBus.postInternalUriEvent(new AnnouncementUri(announcement.cards.get(0).type));
        }
    }

    public Announcement loadAnnouncement() {
        return AnnouncementController.getInstance().getAnnouncementFor(domain);
    }

    @Override
    protected void onBackgroundFailed(Throwable throwable) {
    }

    @Override public Object call() {
        return loadAnnouncement();
    }

    private final Announcement.Domain domain;
}
