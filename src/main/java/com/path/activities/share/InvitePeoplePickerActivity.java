/*
 * Lets the user choose people to invite and builds an Invite object for each chosen destination.
 * When the user is done, the whole invite list goes to a composer activity. Rows come from the
 * device's contacts. Depending on the fetched Features and the Facebook connection, a second
 * section holds either Facebook friends or family/friend contacts. Selecting a row either adds an
 * invite at once or opens a dialog whose callback adds it. Deselecting a row removes whatever
 * invite findInvite matches to it. The features listener is added in onCreate and removed in
 * onDestroy, and it may offer a Facebook connect dialog whose success reloads the people. An OK
 * result from the composer is passed back and this picker finishes.
 */
package com.path.activities.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;
import com.path.KirbyWebServiceClient;
import com.path.R;
import com.path.base.App;
import com.path.base.controllers.ContactAccessController;
import com.path.activities.PeoplePickerBaseActivity;
import com.path.dialogs.EnterContactMethodDialog;
import com.path.base.dialogs.SafeDialog;
import com.path.facebook.FacebookHandler;
import com.path.server.facebook.model.FacebookUser;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Person;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.Invite;
import com.path.tasks.GetSupportedFeaturesPrefetcher;
import com.path.util.AnalyticsReporter.Event;
import com.path.base.util.ContactsAccessor;
import com.path.util.PersonUtil;
import com.path.base.util.ThreadUtil;
import com.path.util.Validator;
import com.path.common.util.guava.Lists;
import com.path.util.network.WebServicePrefetcher;
import com.path.base.views.bubbleview.PeopleBubbleView;

import java.util.Collections;
import java.util.List;

import roboguice.util.Strings;

public class InvitePeoplePickerActivity extends PeoplePickerBaseActivity {
    /**
     * Request code for the composer. onActivityResult finishes this picker only when this code
     * comes back with RESULT_OK and the Facebook handler has not consumed the result.
     */
    private static final int REQUEST_COMPOSER = 2;

    @Inject private ContactsAccessor contactsAccessor;
    @Inject protected FacebookHandler facebookHandler;

    /**
     * Created in getInitialSections. getInitialPeople, onDestroy and updateInviteAllLabel
     * dereference these, so they depend on the sections having been built first.
     */
    PeopleFilterAdapter inviteAdapter;
    PeopleSection inviteSection;
    private PeopleFilterAdapter topFriendsAdapter;
    private PeopleSection topFriendsSection;
    Dialog authErrorDialog;
    Dialog facebookConnectDialog;
    /**
     * Holds one entry per invited destination. findInvite maps rows back to entries here, and
     * onDone sends the whole list, not the selected rows, to the composer.
     */
    List<Invite> invites = Lists.newArrayList();

    /**
     * The connect dialog is offered only when features arrived, Facebook friend finding is
     * enabled, and the user is not yet connected. A null result does nothing.
     */
    private final WebServicePrefetcher.PrefetchListener<Features> featuresListener = new WebServicePrefetcher.PrefetchListener<Features>() {
        @Override
        public void onResult(WebServicePrefetcher<Features> prefetcher, Features features) {
            if (null != features && features.getFriendFinder().isFacebookEnabled() && !facebookHandler.isFacebookConnected()) {
                SafeDialog.show(facebookConnectDialog);
            }
        }
    };

    /**
     * Posted by getInitialPeople through ThreadUtil.runOnBackground to fill the top-friends
     * adapter with the rows built there.
     */
    private static class UpdateTopFriendsRunner implements Runnable {
        final InvitePeoplePickerActivity activity;
        private final List<RowModel> topFriends;

        UpdateTopFriendsRunner(InvitePeoplePickerActivity activity, List<RowModel> topFrirnds) {
            this.activity = activity;
            this.topFriends = topFrirnds;
        }

        @Override
        public void run() {
            activity.populateSection(topFriends, activity.topFriendsAdapter);
        }
    }

    /**
     * Passed to facebookHandler.connect. On success it reloads the initial people so Facebook
     * friends can appear; on failure it shows the prebuilt auth error dialog.
     */
    private class MyAuthDialogListener extends FacebookHandler.SaveToPathCallback {
        final InvitePeoplePickerActivity activity;

        public MyAuthDialogListener(InvitePeoplePickerActivity activity) {
            super(activity, activity.getHelper());
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
            activity.fetchInitialSet();
        }

        @Override
        protected void onFailure(Throwable e) {
            SafeDialog.show(authErrorDialog);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both dialogs are built once here and shown later through SafeDialog from listeners, not
        // created on demand.
        authErrorDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.facebook_default_error_title)
                .setMessage(R.string.facebook_default_error_message)
                .setPositiveButton(R.string.ok, null)
                .create();

        // Not cancelable, so it closes only through its buttons. The positive button starts the
        // Facebook connect flow and records the analytics event.
        facebookConnectDialog =
                new AlertDialog.Builder(this)
                    .setTitle(R.string.facebook_connect_title)
                    .setMessage(R.string.facebook_connect_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.facebook_connect_cta, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            facebookHandler.connect(
                                InvitePeoplePickerActivity.this,
                                new MyAuthDialogListener(InvitePeoplePickerActivity.this)
                            );
                            getHelper().getAnalytics().track(Event.PeopleFacebookPressed);
                        }
                    })
                    .setNegativeButton(R.string.facebook_connect_close, null)
                    .create();

        getHelper().getAnalytics().track(Event.InvitePeoplePickerDisplayed);
        // The listener is added and the prefetch started here; onDestroy removes the same listener
        // instance.
        GetSupportedFeaturesPrefetcher.getInstance().addListener(featuresListener);
        GetSupportedFeaturesPrefetcher.getInstance().prefetch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GetSupportedFeaturesPrefetcher.getInstance().removeListener(featuresListener);
        inviteAdapter.clear();
        topFriendsAdapter.clear();
        inviteSection = null;
        topFriendsSection = null;
    }

    @Override
    protected RowModel createRowModel(String name) {
        RowModel row;
        if (Validator.isPhoneNumber(name)) {
            row = RowModel.create(name);
            row.displayName = name;
            row.phones = Lists.newArrayList(name);
        } else if (Validator.isEmail(name)) {
            row = RowModel.create(name);
            row.displayName = name;
            row.emails = Lists.newArrayList(name);
        } else {
            row = super.createRowModel(name);
        }
        return row;
    }

    @Override
    protected void onNextClicked() {
        getHelper().getAnalytics().track(Event.InvitePeoplePickerNextButton);
        super.onNextClicked();
    }

    @Override
    protected void onRowDeselected(RowModel row) {
        // Removes the invite matched to this row. If none matches, for example after a choice
        // dialog was closed without a pick, the list is unchanged.
        super.onRowDeselected(row);
        Invite invite = findInvite(row);
        if (null != invite)
            invites.remove(invite);
    }

    @Override
    protected boolean onRowSelected(final RowModel row) {
        // True only when an invite was added immediately. False means a dialog was opened, and its
        // callback adds the invite and makes the bubble.
        boolean done = false;
        // A row with both a Facebook user and a Facebook id becomes an invite built from that
        // Facebook user.
        if (null != row.facebookUser && null != row.facebookId) {
            invites.add(Invite.fromPerson(row.facebookUser));
            done = true;
        } else {
            // A row without a Contact gets one built from its phones, emails and names, giving
            // Invite.fromPerson a person to work from.
            if (null == row.contact) {
                row.contact = new Contact();
                if (null != row.phones) {
                    for (String phone : row.phones) {
                        row.contact.addPhone(phone);
                    }
                }
                if (null != row.emails) {
                    for (String email : row.emails) {
                        row.contact.addEmail(email);
                    }
                }

                row.contact.setFirstName(row.firstName);
                row.contact.setLastName(row.lastName);
            }

            // Exactly one email and no phones gives an email invite; exactly one phone and no
            // emails gives an sms invite. One email plus one phone goes to the choices dialog. No
            // address at all asks the user to type one.
            if (null != row.emails && row.emails.size() == 1 && (null == row.phones || row.phones.size() == 0)) {
                Invite invite = Invite.fromPerson(row.contact);
                invite.setDestination(row.emails.get(0));
                invite.setMethod(Invite.Method.email);
                invites.add(invite);
                done = true;
            } else if (null != row.phones && row.phones.size() == 1 && (null == row.emails || row.emails.size() == 0)) {
                Invite invite = Invite.fromPerson(row.contact);
                invite.setDestination(row.phones.get(0));
                invite.setMethod(Invite.Method.sms);
                invites.add(invite);
                done = true;
            } else if ((null != row.phones && row.phones.size() != 0) || (null != row.emails && row.emails.size() != 0)) {
                showChoicesDialog(row);
            } else {
                showEnterContactMethodDialog(row);
            }
        }
        return done;
    }

    @Override
    protected PeopleBubbleView createBubbleView(RowModel row) {
        PeopleBubbleView view = super.createBubbleView(row);
        if (null != view) {
            Invite invite = findInvite(row);
            // The bubble type follows the invite's method. Both Facebook methods map to FACEBOOK
            // and both sms methods map to PHONE.
            switch (invite.getMethod()) {
                case email:
                    view.setContactType(PeopleBubbleView.ContactType.EMAIL);
                    break;
                case facebook_xmpp:
                case facebook_apprequest:
                    view.setContactType(PeopleBubbleView.ContactType.FACEBOOK);
                    break;
                case sms:
                case sms_native:
                    view.setContactType(PeopleBubbleView.ContactType.PHONE);
                    break;
            }
        }
        return view;
    }

    @Override
    protected void onRowUpdated(RowModel row) {
        // Keeps the section's select-all/select-none label in step with each change of selection.
        super.onRowUpdated(row);
        updateInviteAllLabel();
    }


    /**
     * Invites without an id match on their contact's email list or phone list equalling the row's.
     * Invites with an id match the row's Facebook id, row id or contact id. The first match in
     * list order is returned, or null if none matches.
     */
    private Invite findInvite(RowModel row) {
        for (Invite invite : invites) {
            if (invite.getId() == null && (row.emails != null && row.emails.equals(invite.getContact().getEmails())
                    || row.phones != null && row.phones.equals(invite.getContact().getPhones())) ||
                    invite.getId() != null && (invite.getId().equals(row.facebookId) || invite.getId().equals(row.id)
                    || row.contact != null && invite.getId().equals(row.contact.getId())))
                return invite;
        }
        return null;
    }

    private void showEnterContactMethodDialog(final RowModel row) {
        // A valid typed email or phone replaces the row's list of that kind. Clearing contact
        // makes onRowSelected rebuild it from the new value, so a single address is invited
        // directly. The bubble is made here because the first selection returned false.
        EnterContactMethodDialog.showContactMethodDialog(row.toString(), this, false, new EnterContactMethodDialog.OnDismissListener() {
            @Override
            public void onContactMethodEntered(String result) {
                if (Validator.isEmail(result))
                    row.emails = Lists.newArrayList(result);
                else if (Validator.isPhoneNumber(result))
                    row.phones = Lists.newArrayList(result);

                row.contact = null;
                onRowSelected(row);
                createBubbleView(row);
            }
        });
    }

    private void showChoicesDialog(final RowModel row) {
        // Emails are listed before phones, so an index below the email count means email. For
        // example, with two emails and one phone, indexes 0 and 1 are email and index 2 is sms.
        final List<String> items = Lists.newArrayList();
        if (row.emails != null)
            items.addAll(row.emails);
        if (row.phones != null)
            items.addAll(row.phones);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Invite invite = Invite.fromPerson(row.contact);
                if (row.emails != null && which < row.emails.size())
                    invite.setMethod(Invite.Method.email);
                else
                    invite.setMethod(Invite.Method.sms);
                invite.setDestination(items.get(which));
                invites.add(invite);
                createBubbleView(row);
                SafeDialog.dismiss((Dialog) dialog);
            }
        });
        // The question title is formatted with the row's first name.
        builder.setTitle(String.format(getString(R.string.invite_people_choice_question), row.firstName));
        SafeDialog.show(builder.create());
    }

    @Override
    protected String getHintText() {
        return getString(R.string.invite_people_filter_hint);
    }

    @Override
    protected String getName() {
        return getString(R.string.invite_people_custom_section);
    }

    @Override
    protected String getEmptyStateText() {
        return getString(R.string.people_filter_invite_no_results);
    }

    @Override
    protected void onDone(List<RowModel> selected) {
        // Only the accumulated invites are passed; the selected rows argument is not used.
        startActivityForResult( InviteComposerActivity.intentFor(this, invites),
                                REQUEST_COMPOSER);
    }

    @Override
    protected List<Person> getInitialPeople() {
        List<Person> invites = Lists.newArrayList();

        // The device's contacts, not searched on the server, are all offered for invite.
        invites.addAll(ContactAccessController.getInstance().getLocalContacts());

        Features features = GetSupportedFeaturesPrefetcher.getFeatures2();
        List<RowModel> topFriends = Lists.newArrayList();
        // Facebook enabled and connected: matched Facebook friends join the invite list and every
        // Facebook friend becomes a top-friend row. Enabled but not connected: neither is added.
        // Disabled: the invite section stops loading, and top friends come from family/friend
        // contacts sorted with FIRST_NETWORK_COMPARATOR. Rows that convert to null are skipped.
        if (features.getFriendFinder().isFacebookEnabled() && facebookHandler.isFacebookConnected()) {
            invites.addAll(GetFacebookFriendsTask.markMatchedFriends(App.get(KirbyWebServiceClient.class)));
            for (FacebookUser user : FacebookHandler.getFriends().getData()) {
                RowModel rowModel = RowModel.fromFacebookUser(user);
                if (rowModel != null)
                    topFriends.add(rowModel);
            }
        } else if (!features.getFriendFinder().isFacebookEnabled()) {
            inviteSection.setLoading(false);
            List<Person> familyFriends = Lists.newArrayList();
            familyFriends.addAll(contactsAccessor.getFamilyFriendContacts());
            Collections.sort(familyFriends, PersonUtil.FIRST_NETWORK_COMPARATOR);
            for (Person person : familyFriends) {
                RowModel rowModel = RowModel.fromPerson(person);
                if (rowModel != null) {
                    topFriends.add(rowModel);
                }
            }
        }
        // Top-friend rows go to the other adapter through the runner, while the person list is
        // returned for the invite section.
        ThreadUtil.runOnBackground(new UpdateTopFriendsRunner(InvitePeoplePickerActivity.this, topFriends));

        return invites;
    }

    @Override
    protected void updateTopFriends(List<RowModel> people) {
        // Despite the method's name, rows passed here fill the invite adapter, not the top-friends
        // adapter.
        populateSection(people, inviteAdapter);
    }

    @Override
    protected List<Person> searchPeople(String query) {
        // Search yields no people for any query.
        return Collections.emptyList();
    }

    @Override
    protected List<PeopleSection> getInitialSections() {
        inviteAdapter = new PeopleFilterAdapter(this, null);
        topFriendsAdapter = new PeopleFilterAdapter(this);
        topFriendsSection = new PeopleSection(getString(R.string.people_section_ss), true, topFriendsAdapter);
        // The invite section is listed first. Its action button toggles selection for every row in
        // the invite adapter.
        inviteSection = new PeopleSection(getString(R.string.people_filter_invite_all_section), true, inviteAdapter,
                getString(R.string.invite_people_select_all), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label decides the mode. If it reads select-all, every unselected row
                // is selected; otherwise every selected row is deselected.
                boolean isSelectAll = getString(R.string.invite_people_select_all).equals(inviteSection.getActionLabel());
                for (RowModel rowModel : inviteAdapter.getItems()) {
                    if (isSelectAll && !rowModel.selected) {
                        rowModel.selected = true;
                        // Selecting a row may open a dialog per row when its destination is
                        // ambiguous; that dialog then makes the row's bubble.
                        if (onRowSelected(rowModel))
                            createBubbleView(rowModel);
                    } else if (!isSelectAll && rowModel.selected) {
                        rowModel.selected = false;
                        onRowDeselected(rowModel);
                    }
                }
            }
        });
        List<PeopleSection> sections = Lists.newArrayList();
        sections.add(inviteSection);
        sections.add(topFriendsSection);
        return sections;
    }

    @Override
    protected boolean onEmptySearch(String query) {
        // Hides both the invite list and the top-friends section; clearDataSource shows them
        // again.
        inviteAdapter.hide();
        topFriendsSection.setVisible(false);
        return false;
    }

    @Override
    protected void onSearchResults(String query, List<RowModel> results) {
    }

    @Override
    protected void clearDataSource() {
        inviteAdapter.show();
        topFriendsSection.setVisible(true);
    }

    @Override
    protected boolean shouldShowResults(String query, List<RowModel> results) {
        // Results are shown for any non-empty query, or for an empty query that still has results.
        return !Strings.isEmpty(query) || !results.isEmpty();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook handler gets the result first. Only a result it does not consume is checked
        // against the composer request.
        if (!facebookHandler.onActivityResult(this, requestCode, resultCode, data)) {
            if (requestCode == REQUEST_COMPOSER && resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Shows select-none when every row in the invite adapter is selected, otherwise select-all.
     * For example, three rows with two selected give select-all. With no rows at all, the label is
     * left as it was.
     */
    private void updateInviteAllLabel() {
        boolean allSelected = true;
        if (inviteAdapter.getAllCount() == 0)
            return;
        for (RowModel rowModel : inviteAdapter.getItems())
            if (!rowModel.selected) {
                allSelected = false;
                break;
            }

        inviteSection.setActionText(getString(allSelected ?
                R.string.invite_people_select_none : R.string.invite_people_select_all));
    }
}
