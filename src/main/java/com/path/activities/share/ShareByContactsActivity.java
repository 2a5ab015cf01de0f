package com.path.activities.share;

import android.os.Bundle;
import android.view.ViewStub;

import com.path.R;
import com.path.base.UserSession;
import com.path.base.dialog.InvitePromptDialog;
import com.path.base.util.AnalyticsReporter;
import com.path.base.views.SectionAdapter;
import com.path.base.views.SectionedAdapter;
import com.path.common.util.guava.Maps;
import com.path.controllers.KirbyContactAccessController;
import com.path.server.path.model.Contact;
import com.path.server.path.model2.User;

import java.util.List;
import java.util.Map;

/**
 * Friend finder for the phone's address book: the contacts already on Path get a friend request
 * button, the others an invite by e-mail or SMS. Contacts already asked or invited are left out.
 */
public class ShareByContactsActivity extends FriendFinderBaseActivity {
    ViewStub emptyView;
    KirbyContactAccessController contactAccessController;

    @Override
    protected int getLayoutResId() {
        return R.layout.share_by_contacts_activity;
    }

    @Override
    SectionAdapter createAdapter() {
        // Empty until the contacts are matched; loadContacts then replaces it.
        return new SectionAdapter(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setScreenTitle(R.string.invite_tool_contacts_title);
        analyticsReporter.track(AnalyticsReporter.Event.FriendFinderMethodVisited, "method", "contacts");
        // An accepted prompt syncs the address book afresh; a declined one shows what was synced
        // before.
        InvitePromptDialog.showIfNeeded(this, new ShareByContactsListener(this));
    }

    void loadContacts(boolean forceSync) {
        // Keyed by the contact ids already invited; the values are never read.
        Map inviteeMap = Maps.newHashMap();
        for (String id : UserSession.getInstance().getContactInvitees()) {
            inviteeMap.put(id, null);
        }
        new ContactsInviteTask(this, this, getString(R.string.friend_finder_contacts_loading), forceSync, inviteeMap).execute();
    }

    /**
     * Runs on the background thread of ContactsMatchTask.
     */
    SectionedAdapter buildSections(List<User> matched, List<Contact> notMatched) {
        FriendFinderAdapter pathAdapter = new FriendFinderAdapter(this, shareButtonListener, true);
        pathAdapter.addUsers(matched);
        FriendFinderAdapter contactsAdapter = new FriendFinderAdapter(this, shareButtonListener, true);
        contactsAdapter.addContacts(notMatched);
        SectionedAdapter sections = new SectionedAdapter(this);
        sections.addSection(new AlphabeticUsersSection<>(getString(R.string.friend_finder_contacts_on_path), false, pathAdapter));
        sections.addSection(new AlphabeticUsersSection<>(getString(R.string.friend_finder_contacts_to_invite), true, contactsAdapter));
        return sections;
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.friend_finder_contacts_empty);
    }

    @Override
    protected void onRefresh() {
        loadContacts(true);
    }

    @Override
    protected String getName() {
        return getString(R.string.invite_tool_contacts_title);
    }
}
