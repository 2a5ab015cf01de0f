/*
 * Contacts sync task for the find-friends step. When contacts are found, it stores the results
 * through NuxInviteHelper under "contacts" and marks that source imported in the model. It then
 * reloads the fragment's list, records the display event and hides the progress indicator that
 * ContactsInviteSource.loadContacts showed.
 */
package com.path.base.nux2;

import android.app.Activity;

import com.path.activities.share.ContactsSyncTask;
import com.path.activities.support.InvitesAndRequestsModel;
import com.path.server.path.response.SearchContactsResponse;
import com.path.util.NuxInviteHelper;

import static com.path.base.util.AnalyticsReporter.Event.NUXMomentsContactsDisplayed;

class ContactsSearchTask extends ContactsSyncTask {
    final ContactsInviteSource parent;
    final InvitesAndRequestsModel model;

    @Override
    public boolean shouldFilterPhones() {
        // Phone numbers are kept rather than filtered out.
        return false;
    }

    ContactsSearchTask(ContactsInviteSource parent, Activity activity, String pageKey, boolean forceUpload, boolean fetchPhones, InvitesAndRequestsModel model) {
        super(activity, pageKey, forceUpload, fetchPhones);
        this.parent = parent;
        this.model = model;
    }

    @Override
    public void onContactsFound(SearchContactsResponse response) {
        NuxInviteHelper.populateNuxResults(response, "contacts", false);
        // The imported flag is set before the fragment reloads its people.
        model.setRequestsImported(parent.getName(), true);
        parent.fragment.loadImportedPeople(false);
        parent.fragment.trackFriendsShown(NUXMomentsContactsDisplayed);
        parent.fragment.hideProgress();
    }

    @Override
    public void dispatchStart() {
        // Progress is hidden when dispatch starts as well as when contacts arrive.
        parent.fragment.hideProgress();
    }
}
