package com.path.fragments.nux;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.activities.share.ContactsSyncTask;
import com.path.activities.support.InvitesAndRequestsModel;
import com.path.activities.support.PostNuxSession;
import com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson;
import com.path.server.path.response.SearchContactsResponse;
import com.path.util.NuxInviteHelper;

import java.util.List;

/**
 * The address book row of the find-friends card: the people are the contact requests, found by
 * matching the device's contacts on the server. It never consumes an activity result.
 */
class ContactsSection extends InviteNetworkSection {
    final NuxFindFriendsCardFragment fragment;
    final Activity activity;

    public ContactsSection(NuxFindFriendsCardFragment fragment, Activity activity, PostNuxSession session) {
        super(activity, fragment.list, session, R.drawable.vert_book_icon, R.string.invite_contacts);
        this.fragment = fragment;
        this.activity = activity;
        actionLabel = (TextView) row.findViewById(R.id.select_all_btn);
        actionLabel.setOnClickListener(fragment.rowClickListener);
    }

    @Override
    public boolean handleResult(int responseCode, Intent data) {
        return false;
    }

    @Override
    public int getType() {
        return 102;
    }

    @Override
    public String getNetworkName() {
        return InvitesAndRequestsModel.CONTACTS;
    }

    @Override
    public List<NuxInvitePerson> getPeople() {
        return InvitesAndRequestsModel.getInstance().getContactRequests();
    }

    @Override
    public boolean isImported() {
        return InvitesAndRequestsModel.getInstance().isRequestsImported(getNetworkName());
    }

    @Override
    public void onClick(View v) {
        final InvitesAndRequestsModel model = InvitesAndRequestsModel.getInstance();
        // Only the untouched placeholder list means the contacts were never searched.
        if (model.getContactRequests() == model.notYetImportedContacts) {
            new ContactsSyncTask(activity, activity.getString(R.string.loading_contacts), true, true) {
                @Override
                public void onContactsFound(SearchContactsResponse response) {
                    NuxInviteHelper.populateNuxResults(response, getNetworkName(), false);
                    model.setRequestsImported(getNetworkName(), true);
                    fragment.onSectionImported();
                }

                @Override
                public void dispatchStart() {
                }

                @Override
                public boolean shouldFilterPhones() {
                    return false;
                }
            }.execute();
        } else {
            model.setRequestsImported(getNetworkName(), true);
            fragment.onSectionImported();
        }
    }
}
