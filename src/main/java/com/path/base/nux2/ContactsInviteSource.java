/*
 * Invite source backed by the device contacts held in the InvitesAndRequestsModel singleton.
 * isEnabled and loadContacts both test by identity whether the model's contact list is still the
 * notYetImportedContacts sentinel. If it is, loadContacts shows progress and starts a
 * ContactsSearchTask, which later fills the model and calls back into the fragment. Otherwise the
 * existing list is shown at once and the source is marked imported.
 */
package com.path.base.nux2;

import android.content.Intent;

import com.path.activities.support.InvitesAndRequestsModel;
import com.path.activities.support.PostNuxSession;
import com.path.base.activities.NuxPeopleAdapter;

import java.util.List;

import static com.path.base.util.AnalyticsReporter.Event.NUXMomentsContactsDisplayed;

class ContactsInviteSource extends InviteSource {
    final Nux2FindFriendFragment fragment;
    @Override
    public boolean handleActivityResult(int requestCode, Intent data) {
        return false;
    }

    public ContactsInviteSource(Nux2FindFriendFragment fragment, PostNuxSession session) {
        super(session);
        this.fragment = fragment;
    }

    @Override
    public int getRequestCode() {
        return 102;
    }

    @Override
    public String getName() {
        return "contacts";
    }

    @Override
    public boolean isEnabled() {
        // Enabled only once the model's list is an object other than the sentinel.
        return InvitesAndRequestsModel.getInstance().getContactRequests() != InvitesAndRequestsModel.getInstance().notYetImportedContacts;
    }

    @Override
    public List<NuxPeopleAdapter.NuxInvitePerson> getPeople() {
        return InvitesAndRequestsModel.getInstance().getContactRequests();
    }

    void loadContacts(boolean forceUpload) {
        InvitesAndRequestsModel model = InvitesAndRequestsModel.getInstance();
        if(model.getContactRequests() == model.notYetImportedContacts){
            fragment.showProgress();
            // Only forceUpload varies; the page key is null and phone fetching is always on.
            new ContactsSearchTask(this, fragment.getActivity(), null, forceUpload, true, model).restoreRefreshView();
        }
        else{
            List<NuxPeopleAdapter.NuxInvitePerson> list  = model.getContactRequests();
            // Shows the already imported people, then records this source as imported under its
            // name, "contacts".
            fragment.addPeopleDisabled(list, true);
            model.setRequestsImported(getName(), true);
            fragment.trackFriendsShown(NUXMomentsContactsDisplayed);
        }
    }
}
