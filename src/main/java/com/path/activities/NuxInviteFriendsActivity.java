package com.path.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.path.KirbyWebServiceClient;
import com.path.R;
import com.path.abtesting.AbTestConfig;
import com.path.activities.oauth.TwitterOauthActivity;
import com.path.activities.share.GetContactsTask;
import com.path.activities.support.InvitesAndRequestsModel;
import com.path.activities.support.PostNuxSession;
import com.path.activities.support.PostNuxSession.InvitationStats;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson;
import com.path.base.dialogs.SafeDialog;
import com.path.base.dialogs.SafeToast;
import com.path.base.tasks.BackgroundTask;
import com.path.base.tasks.SafeBackgroundTask;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.json.JsonUtils;
import com.path.base.util.network.HttpResponseExceptionWithBody;
import com.path.base.views.helpers.BaseActionBarHelper;
import com.path.common.util.IntentBuilder;
import com.path.common.util.Ln;
import com.path.common.util.guava.Lists;
import com.path.controllers.NativeSMSInviteController;
import com.path.controllers.NativeSMSInviteController.NativeSMSInviteControllerEventListener;
import com.path.controllers.SettingsController;
import com.path.dialogs.IGenericDialogBuilder;
import com.path.di.library.annotations.InjectView;
import com.path.facebook.FacebookHandler;
import com.path.server.google.response.GoogleFriendsResponse;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Person;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.Invite;
import com.path.server.path.model2.PathJsonInvites;
import com.path.server.path.response.ErrorResponse;
import com.path.server.path.response.SearchContactsResponse;
import com.path.server.path.response2.InvitesResponse;
import com.path.server.path.response2.TwitterFriendsResults;
import com.path.tasks.GetTwitterFriendsTask;
import com.path.util.KirbyActivityHelper;
import com.path.util.PostNuxUtil;
import com.path.views.helpers.KirbyActionBarHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class NuxInviteFriendsActivity extends NuxAddFriendBaseActivity {
    /**
     * Read from the NUX feature settings in onCreate, or restored by ordinal in
     * onRestoreInstanceState; it sets the action bar label in refreshSelection and the dialog text
     * in showConfirmDialog, and INVITE_X makes onComplete skip the confirm dialog.
     */
    private Features.Nux.FriendFinderFlow friendFinderFlow;
    /**
     * When true, a freshly loaded source gets its checkbox checked, which selects all of its
     * invites; 301 launches still pass false to PostNuxUtil.updateResults.
     */
    boolean autoCheckInvites;
    @Inject SettingsController settingsController;
    /**
     * Shared session singleton; getGateways fetches it itself when it runs before onCreate has set
     * this field.
     */
    PostNuxSession postNuxSession;
    InvitesAndRequestsModel invitesModel;
    /**
     * Built from the session features; it turns contact invites into SMS invites and reports back
     * through smsInviteListener.
     */
    NativeSMSInviteController smsInviteController;
    /**
     * Created once on the first resume, then added on every resume and removed on every pause, so
     * callbacks only arrive while the screen is in front.
     */
    private NativeSMSInviteControllerEventListener smsInviteListener;
    /**
     * Sum of per-source selected counts across the selected sources, rebuilt from zero on each
     * refreshSelection call.
     */
    private int selectedInviteCount;
    @InjectView TextView subtitleText;
    @InjectView View bottomContainer;
    /**
     * Reused list, cleared and refilled by refreshDisplayedPeople; trackFriendsDisplayed computes
     * its displayed stats from it.
     */
    private List<NuxInvitePerson> displayedPeople = Lists.newArrayList();

    @Override
    protected void onDonePressed() {
        // Marks the invite step done in the session before moving on to the sign-up activity class
        // chosen by PostNuxUtil.
        postNuxSession.setHasCompletedInviteFriends(true);
        launchSignUp(PostNuxUtil.getSignUpActivityClass());
    }

    @Override
    protected Dialog createDialog() {
        // This screen gives the base class no dialog.
        return null;
    }

    @Override
    protected void onNextPressed() {
        // Next goes through this class's onComplete, so analytics and the skip or confirm dialogs
        // run first.
        onComplete();
    }

    /**
     * Nothing happens on skip; for origin 301 onCreate hides the skip button.
     */
    @Override
    protected void onSkipPressed() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the overrides that branch on it, such as
        // getNextButtonResId, see the real origin during base setup; with no extra the default is
        // 301.
        launchOrigin = getIntent().getIntExtra("inviteFriendsLaunchOrigin", 301);
        super.onCreate(savedInstanceState);

        friendMode = "invite";
        Features.Nux nuxFeatures = settingsController.getSettings(false).getFeatures().getNux();
        friendFinderFlow = nuxFeatures.friendFinderFlow;
        autoCheckInvites = nuxFeatures.autocheckInvitesEnabled;
        postNuxSession = PostNuxSession.getInstance();
        invitesModel = InvitesAndRequestsModel.getInstance();
        smsInviteController = NativeSMSInviteController.getInstance(postNuxSession.getFeatures());

        subtitleText.setText(getString(R.string.invite_you_can_edit));

        // Origin 301 shows the screen without padding and with the action bar as title and next
        // button, which starts disabled; the header text is hidden and the bottom container is
        // shown.
        if (launchOrigin == 301) {
            skipButton.setVisibility(View.GONE);
            contentView.setPadding(0, 0, 0, 0);
            contentView.setBackgroundColor(getResources().getColor(R.color.sandblasted));
            KirbyActionBarHelper actionBarHelper =
                    (KirbyActionBarHelper) BaseActionBarHelper.attach(this, getActionBar());
            actionBarHelper.setTitle(getString(getTitleResId()));
            setActionBarNextEnabled(false);
            headerText.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.VISIBLE);
        }
        // The flow-active flag acts once: when it is set, this launch clears it and does not fill
        // the list or gateway views here; otherwise the list is filled from the model's current
        // contents with no import request.
        if (!postNuxSession.isFlowActive()) {
            refreshDisplayedPeople(false);
            refreshGatewayViews();
        } else {
            postNuxSession.setFlowActive(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (smsInviteListener == null) {
            // Lazily created so the same listener instance can be removed in onPause.
            smsInviteListener = new NativeSMSInviteControllerEventListener() {
                @Override
                public void onInvitesReady(List<Invite> invites) {
                    // The ready invites are wrapped with an empty message and sent to the server
                    // by the task, whose completion then runs the base onComplete.
                    new SendNativeSMSInviteTask(NuxInviteFriendsActivity.this,
                            new PathJsonInvites(invites, StringUtils.EMPTY, null)).execute();
                    smsInviteController.release();
                }

                @Override
                public void onInvitesNotSent() {
                    postNuxSession.setSendingInvites(false);
                    smsInviteController.release();
                    // Calls the base onComplete directly; this class's override would show the
                    // skip or confirm dialogs again.
                    NuxInviteFriendsActivity.super.onComplete();
                }

                @Override
                public void onFeaturesReady() {
                }
            };
        }
        smsInviteController.addListener(smsInviteListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        smsInviteController.removeListener(smsInviteListener);
        // Only a finishing 301 launch resets the shared model; pauses that do not finish, and
        // every 300 launch, keep its imports and selections.
        if (isFinishing() && launchOrigin == 301) {
            invitesModel.reset();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean consumed = false;

        // Every gateway whose request code matches gets the result, and handleResult is evaluated
        // before the OR, so no matching gateway is skipped. The codes are Gmail 200, Twitter 201,
        // contacts 202 and Facebook 203; Facebook and contacts return false, so their results
        // reach the base class.
        for (AddingFriendsGateway gateway : getGateways()) {
            if (gateway.getRequestCode() == requestCode) {
                boolean handled = gateway.handleResult(resultCode, data);
                consumed = consumed || handled;
            }
        }

        if (!consumed) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onComplete() {
        // Per-channel invitation counts from the session, keyed by this screen's source keys; they
        // feed the completion analytics below.
        InvitationStats stats = PostNuxSession.getInvitationStats(getSourceKeys());
        
        JSONObject params = new JSONObject();
        JsonUtils.putSafely(params, "source", UserSession.getInstance().shouldRunNux() ? "web" : "app");
        JsonUtils.putSafely(params, "friend_mode", "invite");
        JsonUtils.putSafely(params, "friend_invitations_sent", stats.total);
        JsonUtils.putSafely(params, "email_invitations_sent", stats.email);
        JsonUtils.putSafely(params, "sms_invitations_sent", stats.sms);
        JsonUtils.putSafely(params, "facebook_invitations_sent", stats.facebook);
        JsonUtils.putSafely(params, "twitter_invitations_sent", stats.twitter);
        
        if (launchOrigin == 300) {
            // The same params object is tracked twice: NUXFriendsCompleted without the NUX key,
            // then FriendsCompleted after NUX=true is added.
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXFriendsCompleted, params);
            JsonUtils.putSafely(params, "NUX", true);
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.FriendsCompleted, params);

            // For a source that is not selected, its selected-invite list is cleared; for a source
            // never imported, its pending list is cleared. anyNetworkSelected is only ever set to
            // true here and never cleared in this class.
            for (AddingFriendsGateway gateway : getGateways()) {
                if (invitesModel.isSourceSelected(gateway.getSourceName())) {
                    anyNetworkSelected = true;
                } else {
                    List<?> deselectedList = invitesModel.getSelectedInvitesMap().get(gateway.getSourceName());
                    deselectedList.clear();
                }
                if (!invitesModel.isSourceImported(gateway.getSourceName())) {
                    List<?> unimportedList = invitesModel.getPendingInvitesMap().get(gateway.getSourceName());
                    unimportedList.clear();
                }
            }
            // Example: no source selected and 0 invites shows the skip dialog; 3 invites under
            // CONFIRM_POPUP shows the confirm dialog; 3 under INVITE_X, or a selected source with
            // 0 invites, goes straight to the base completion without proceedToNextStep.
            if (!anyNetworkSelected && selectedInviteCount < 1) {
                showSkipDialog();
            } else if (selectedInviteCount > 0 && friendFinderFlow != Features.Nux.FriendFinderFlow.INVITE_X) {
                showConfirmDialog();
            } else {
                super.onComplete();
            }
        } else if (launchOrigin == 301) {
            JsonUtils.putSafely(params, "NUX", false);
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.FriendsCompleted, params);

            // Origin 301 reports its result code and closes without dialogs; any other origin
            // closes without analytics.
            setNuxResult(301);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected boolean isInviteMode() {
        return true;
    }

    /**
     * Called after each source finishes loading, so the subtitle appears once any source has shown
     * people.
     */
    final void showSubtitleIfHidden() {
        if (subtitleText.getVisibility() == View.GONE) {
            subtitleText.setVisibility(View.VISIBLE);
        }
    }

    private void showSkipDialog() {
        // The positive button logs a "skip" response and moves on through proceedToNextStep; show
        // and dismiss are empty because SafeDialog.show displays the built dialog.
        SafeDialog.show(buildGenericDialog(new IGenericDialogBuilder() {
            @Override
            public void onPositiveClicked() {
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.AddFriendsModal,
                        "source", UserSession.getInstance().shouldRunNux() ? "web" : "app",
                        "friend_mode", "invite", "response", "skip");
                proceedToNextStep();
            }

            @Override
            public int getTitleResId() {
                return R.string.add_friends_modal;
            }

            @Override
            public int getMessageResId() {
                return R.string.you_might_not_find_friends_at_all;
            }

            @Override
            public int getPositiveResId() {
                return R.string.add_friends;
            }

            @Override
            public int getNegativeResId() {
                // This logs the cancel response whenever the builder asks for the negative label.
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.AddFriendsModal, "friend_mode", "invite", "response", "cancel");
                return R.string.skip_all;
            }

            @Override
            public void show() {}

            @Override
            public void dismiss() {}
        }));
    }

    private void showConfirmDialog() {

        int messageId;
        int buttonId;
        // UNDO_POPUP pairs the send_x_invites plural with an edit/undo button; every other flow
        // uses the confirm_invitation plural with an edit button.
        if (friendFinderFlow == Features.Nux.FriendFinderFlow.UNDO_POPUP) {
            messageId = R.plurals.send_x_invites;
            buttonId = R.string.edit_undo;
        } else {
            messageId = R.plurals.confirm_invitation;
            buttonId = R.string.edit;
        }
        // selectedInviteCount is passed twice: once to pick the plural form and once as the format
        // argument, so 1 and 5 invites get different wording with the number filled in.
        SafeDialog.show(new AlertDialog.Builder(this)
                .setMessage(getResources().getQuantityString(messageId, selectedInviteCount, selectedInviteCount))
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (launchOrigin == 300) {
                                    AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXInviteConfirmModal,
                                            "source", UserSession.getInstance().shouldRunNux() ? "web" : "app", "friend_mode", "invite", "response", "ok");
                                }
                                // OK marks the invites as confirmed in the session before sending;
                                // the negative button only dismisses, leaving the user on the
                                // screen to edit.
                                postNuxSession.setConfirmed(true);
                                proceedToNextStep();
                            }
                        })
                .setNegativeButton(buttonId,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (launchOrigin == 300) {
                                    AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXInviteConfirmModal,
                                            "source", UserSession.getInstance().shouldRunNux() ? "web" : "app", "friend_mode", "invite", "response", "edit");
                                }
                                dialog.dismiss();
                            }
                        }).create());
    }

    final void proceedToNextStep() {
        // Only the contacts source can produce SMS invites; other sources' selections are left for
        // the base completion.
        if (invitesModel.getInvitesByNetwork().get(InvitesAndRequestsModel.CONTACTS).size() > 0) {
            List<NuxInvitePerson> contacts = invitesModel.getInvitesByNetwork().get(InvitesAndRequestsModel.CONTACTS);
            if (contacts != null && contacts.size() > 0) {
                List<Invite> inviteeList = Lists.newArrayList();
                for (NuxInvitePerson invitePerson : contacts) {
                    // Example: of 5 contacts, 3 are checked and 2 of those have a phone as
                    // preferred method, so 2 sms_native invites are built with that phone number
                    // as destination.
                    if (NuxInvitePerson.State.CHECKED.equals(invitePerson.state) && invitePerson.p instanceof Contact) {
                        Contact contact = (Contact) invitePerson.p;
                        if (contact.getPreferredMethod() != null
                                && contact.getPreferredMethod().getType() == Contact.Type.PHONE) {
                            Invite invite = Invite.fromPerson(invitePerson.p);
                            invite.method = Invite.Method.sms_native;
                            invite.destination = contact.getPreferredMethod().getValue();
                            inviteeList.add(invite);
                        }
                    }
                }
                Ln.i("sms- proceedToNextNuxStep contacts raw size: %s         inviteeList size: %s", contacts.size(), inviteeList.size());

                // With invites, the controller takes over and later calls onInvitesReady or
                // onInvitesNotSent; with none, the base completion runs at once. The remaining
                // branches below all end in the base completion too.
                if (inviteeList.size() > 0) {
                    smsInviteController.sendInvites(inviteeList);
                } else {
                    super.onComplete();
                }
            } else {
                super.onComplete();
            }
        } else if (anyNetworkSelected) {
            super.onComplete();
        } else {
            super.onComplete();
        }
    }

    /**
     * The origin extra is read back in onCreate; 300 and 301 select the branches tested
     * throughout, and any other value takes the generic paths.
     */
    public static Intent intentFor(Context context, int launchOrigin) {
        return new Intent(context, NuxInviteFriendsActivity.class).
                putExtra("inviteFriendsLaunchOrigin", launchOrigin);
    }

    @Override
    protected int getTitleResId() {
        return R.string.invite_friends_to_try;
    }

    @Override
    protected int getNextButtonResId() {
        // Origin 300 shows done, 301 shows applay, any other origin shows next.
        return launchOrigin == 300
                ? R.string.done
                : (launchOrigin == 301
                ? R.string.applay
                : R.string.next);
    }

    @Override
    protected int getHintResId() {return R.string.select_friends_to_invite;}

    @Override
    protected int getLayoutId() {
        return R.layout.nux_invite_friends_activity;
    }

    @Override
    protected BaseAdapter getListAdapter() {
        // inviteAdapter comes from the base class and lists the people passed to populate.
        return inviteAdapter;
    }

    @Override
    protected void refreshSelection() {
        // Example: contacts has 2 selected and Twitter 1, both sources selected, so the count is 3
        // and each header shows its own number; sources not selected are neither counted nor
        // updated.
        selectedInviteCount = 0;
        for (AddingFriendsGateway gateway : getGateways()) {
            if (invitesModel.isSourceSelected(gateway.getSourceName())) {
                int selectedCount = gateway.getSelectedCount();
                selectedInviteCount += selectedCount;
                gateway.countText.setText(String.valueOf(selectedCount));
                if (selectedCount == 0) {
                    // Checkbox changes here are silent so that syncing the box to its count does
                    // not select or clear the whole source again.
                    setCheckedSilently(gateway.checkBox, false);
                } else {
                    setCheckedSilently(gateway.checkBox, true);
                }
            }
        }
        inviteAdapter.notifyDataSetChanged();
        // Origin 301 keeps its action bar label; with 0 invites the label is done, otherwise the
        // flow picks it, and a null flow or a flow with no case here leaves it unchanged.
        if (launchOrigin != 301) {
            if (selectedInviteCount == 0) {
                setActionBarNext(R.string.done);
            } else if (friendFinderFlow != null) {
                switch (friendFinderFlow) {
                    case INVITE_X:
                        setActionBarNext(R.string.invite_x, selectedInviteCount);
                        break;
                    case CONFIRM_POPUP:
                        setActionBarNext(R.string.done);
                        break;
                    case UNDO_POPUP:
                        setActionBarNext(R.string.undo);
                        break;
                }
            }
        }
    }

    private void setCheckedSilently(CheckBox checkbox, boolean checked) {
        // flag the programmatic change so the check listener ignores it
        if (checked != checkbox.isChecked()) {
            suppressCheckChange = true;
            checkbox.setChecked(checked);
        }
    }

    @Override
    protected void addHeaderViews(ListView listView) {
        // Headers follow getGateways order, so contacts always comes first.
        for (AddingFriendsGateway gateway : getGateways()) {
            listView.addHeaderView(gateway.getRootView());
        }
    }

    @Override
    protected Intent getNextIntent() {
        return null;
    }

    private void refreshGatewayViews() {
        for (AddingFriendsGateway gateway : getGateways()) {
            // Only gateways the user asked to import, or whose source is selected in the model,
            // redraw their header views.
            if (gateway.isImportRequested() || invitesModel.isSourceSelected(gateway.getSourceName())) {
                gateway.updateView();
            }
        }
    }

    /**
     * Concatenates people from each active source in gateway order, so a person found in two
     * sources appears twice; populate then gets the whole list along with requestImport.
     */
    final void refreshDisplayedPeople(boolean requestImport) {
        displayedPeople.clear();
        for (AddingFriendsGateway gateway : getGateways()) {
            if (gateway.isImportRequested() || invitesModel.isSourceSelected(gateway.getSourceName())) {
                List<NuxInvitePerson> people = gateway.getPeople();
                if (people != null) {
                    for (NuxInvitePerson person : people) {
                        displayedPeople.add(person);
                    }
                }
            }
        }
        populate(displayedPeople, requestImport);
    }

    final List<AddingFriendsGateway> getGateways() {
        // Built once; the enabled flags are read only on this first call, so later settings
        // changes do not add or remove sources. Contacts is always present, followed by Facebook,
        // Twitter and Gmail when each is enabled.
        if (gateways == null) {
            gateways = new ArrayList<>();
            if (postNuxSession == null) {
                postNuxSession = PostNuxSession.getInstance();
            }
            Features.NetworkSettings friendFinder = settingsController.getSettings(false).getFeatures().getFriendFinder();
            gateways.add(new ContactsInviteFriendsGateway(this, postNuxSession));
            if (friendFinder.isFacebookEnabled()) {
                gateways.add(new FacebookInviteFriendsGateway(this, postNuxSession));
            }
            if (friendFinder.isTwitterEnabled()) {
                gateways.add(new TwitterInviteFriendsGateway(this, postNuxSession));
            }
            if (friendFinder.isGmailEnabled()) {
                gateways.add(new GoogleInviteFriendsGateway(this, postNuxSession));
            }
        }
        return gateways;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each gateway's import-requested flag is saved under its own state key, and the flow is
        // saved by ordinal.
        for (AddingFriendsGateway gateway : getGateways()) {
            outState.putBoolean(gateway.getStateKey(), gateway.isImportRequested());
        }
        if (friendFinderFlow != null) {
            outState.putInt("friendFinderFlow", friendFinderFlow.ordinal());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        int ffFlowOrdinal = savedInstanceState.getInt("friendFinderFlow", -1);
        // A missing key yields -1, and an ordinal outside the enum's range is rejected too; both
        // fall back to the current settings. Example: saved ordinal 2 with only 2 enum values
        // fails the bound and reads the settings instead.
        if (ffFlowOrdinal > -1 && ffFlowOrdinal < Features.Nux.FriendFinderFlow.values().length) {
            friendFinderFlow = Features.Nux.FriendFinderFlow.values()[ffFlowOrdinal];
        } else {
            friendFinderFlow = settingsController.getSettings(false).getFeatures().getNux().friendFinderFlow;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * One-shot flag set by setCheckedSilently and cleared by the next listener call.
     */
    boolean suppressCheckChange = false;
    boolean anyNetworkSelected = false;

    /**
     * Shared by the checkboxes of every gateway. Plain setChecked calls, as in onGatewayLoaded and
     * the load callbacks, are not suppressed, so checking a box there selects all of that source's
     * invites and clearing it unselects them.
     */
    CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (suppressCheckChange) {
                suppressCheckChange = false;
                return;
            }

            for (AddingFriendsGateway gateway : getGateways()) {
                if (gateway.getCheckBox() == buttonView) {
                    onSelectAllToggled(isChecked, gateway.getSourceName());
                }
            }
        }
    };

    final void onSelectAllToggled(boolean isChecked, String source) {
        // The checked count is taken before the change so the analytics call can report both the
        // count before and selectedInviteCount after.
        int preActionSelectedContactCount = getNumItemsChecked();
        if (isChecked) {
            selectAllInvitesForNetwork(source);
            trackSelelectAllNoneAnalytics(preActionSelectedContactCount, true, source, selectedInviteCount);
        } else {
            unselectAllInvitesForNetwork(source);
            trackSelelectAllNoneAnalytics(preActionSelectedContactCount, false, source, selectedInviteCount);
        }
    }

    final void trackFriendsDisplayed() {
        PeopleDisplayedStats stats = computeDisplayedStats(displayedPeople);
        JSONObject params = new JSONObject();
        
        JsonUtils.putSafely(params, "source", UserSession.getInstance().shouldRunNux() ? "web" : "app");
        // The friends count is 0 when there is no adapter yet.
        JsonUtils.putSafely(params, "friends", inviteAdapter == null ? 0 : inviteAdapter.getCount());
        JsonUtils.putSafely(params, "path_users_displayed", stats.pathUsers);
        JsonUtils.putSafely(params, "phone_numbers_displayed", stats.phoneNumbers);
        JsonUtils.putSafely(params, "email_addresses_displayed", stats.emails);
        JsonUtils.putSafely(params, "friend_mode", "invite");

        // Adds two keys for each source, such as twitter_imported and twitter_friends_displayed.
        // Example: 4 Twitter people with 1 whose primary network is path gives
        // twitter_friends_displayed 3.
        for (AddingFriendsGateway gateway : getGateways()) {
            JsonUtils.putSafely(params, gateway.getSourceName() + "_imported", gateway.isImportRequested());
            List<NuxInvitePerson> displayedFriends = gateway.getPeople();
            int nonPathFriendCount = 0;
            if (displayedFriends != null) {
                for (NuxInvitePerson person : displayedFriends) {
                    Ln.i("%s friends: %s, %s      primary network: %s", gateway.getSourceName(),
                            person.p.getFirstName(),
                            person.p.getLastName(),
                            person.p.getPrimaryNetwork());

                    if (person.p.getPrimaryNetwork() != Person.Network.path) {
                        nonPathFriendCount++;
                    }
                }
            }
            JsonUtils.putSafely(params, gateway.getSourceName() + "_friends_displayed", nonPathFriendCount);
        }

        // Origin 300 tracks NUXFriendsDisplayed without the NUX key and then adds NUX=true; every
        // origin then tracks FriendsDisplayed with the NUX key set.
        if (launchOrigin == 300) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXFriendsDisplayed, params);
            JsonUtils.putSafely(params, "NUX", true);
        } else {
            JsonUtils.putSafely(params, "NUX", false);
        }
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.FriendsDisplayed, params);
    }

    /**
     * Used when a source's people were already in the model and no fetch was needed.
     */
    private void onGatewayLoaded(AddingFriendsGateway gateway) {
        invitesModel.markSourceLoaded(gateway.getSourceName(), true);
        gateway.updateView();
        // The checkbox change goes through the shared listener, so auto-check selects the whole
        // source; otherwise the box is cleared and the count text is forced to 0.
        if (autoCheckInvites) {
            gateway.checkBox.setChecked(true);
        } else {
            gateway.checkBox.setChecked(false);
            gateway.countText.setText("0");
        }
        showSubtitleIfHidden();
        trackFriendsDisplayed();
    }

    @Deprecated
    class SendNativeSMSInviteTask extends BackgroundTask<InvitesResponse> {
        private final PathJsonInvites invites;
        private final KirbyWebServiceClient webServiceClient;

        @Override
        public InvitesResponse call() {
            // Runs the server request; the session is marked as sending before the call.
            return requestInvites();
        }

        @Override
        public void onResult(InvitesResponse result) {
            sendSmsInvites(result);
        }

        public SendNativeSMSInviteTask(Activity parentActivity, PathJsonInvites pathJsonInvites) {
            super(parentActivity, parentActivity.getString(R.string.generating_sms));
            this.invites = pathJsonInvites;
            this.webServiceClient = App.get(KirbyWebServiceClient.class);
        }

        public InvitesResponse requestInvites() {
            NuxInviteFriendsActivity.this.postNuxSession.setSendingInvites(true);
            return webServiceClient.sendInvites(this.invites);
        }


        public void sendSmsInvites(InvitesResponse result) {
            // A null invite list launches nothing and leaves the sending flag as requestInvites
            // set it.
            if (result.invites != null) {
                Ln.i("sms- SendInvitesTask onSuccess num: %s",
                        result.invites.size());
                List<String> recipientList = Lists.newArrayList();

                String textBodyText = null;
                // Only sms_native invites become recipients, and the message body comes from the
                // first such invite. Example: 3 returned invites with 2 sms_native give 2
                // recipients joined by the controller's separator.
                for (Invite invite : result.invites) {
                    if (invite.method == Invite.Method.sms_native) {
                        recipientList.add(invite.destination);
                        if (textBodyText == null) {
                            Ln.i("sms- text body: %s", textBodyText);
                            textBodyText = invite.smsNativeMessage;
                        }
                    }
                }

                if (recipientList.size() > 0) {
                    try {
                        // NEW_TASK is set on the SMS intent; if starting it throws, the sending
                        // flag is cleared so the session does not stay in the sending state.
                        NuxInviteFriendsActivity.this.startActivity(IntentBuilder.smsIntent(StringUtils.join(recipientList, NuxInviteFriendsActivity.this.smsInviteController.getRecipientSeparator()), textBodyText).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception e) {
                        NuxInviteFriendsActivity.this.postNuxSession.setSendingInvites(false);
                    }
                }
            }

        }

        @Override
        public void onException(Throwable error) {
            Ln.e(error);
        }

        @Override
        public void onFinally() {
            super.onFinally();
            // Calls the base onComplete, bypassing this class's override and its dialogs.
            NuxInviteFriendsActivity.super.onComplete();
        }
    }

    class FacebookInviteFriendsGateway extends AddingFriendsGateway {
        /**
         * Like the other gateways, it wires its row's checkbox to the shared listener so toggling
         * the row selects or clears the whole source.
         */
        public FacebookInviteFriendsGateway(Activity parentActivity, PostNuxSession postNuxSession) {
            super(parentActivity, NuxInviteFriendsActivity.this.friendMode, postNuxSession, R.drawable.facebook_logo_small, R.string.invite_facebook);

            checkBox = (CheckBox)getRootView().findViewById(R.id.check_box);
            checkBox.setOnCheckedChangeListener(checkChangeListener);
        }

        @Override
        public boolean isImportRequested() {
            return importRequested;
        }

        @Override
        public int getRequestCode() {
            return 203;
        }

        @Override
        public String getSourceName() {
            return "facebook";
        }

        @Override
        public boolean handleResult(int resultCode, Intent data) {
            // Returning false lets results for request code 203 reach the base class's
            // onActivityResult.
            return false;
        }

        @Override
        public List<NuxInvitePerson> getPeople() {
            return NuxInviteFriendsActivity.this.invitesModel.getInvitesByNetwork().get(InvitesAndRequestsModel.FACEBOOK);
        }

        @Override
        public void onClick(View v) {
            // Import is marked as requested before the permission request, so the header redraws
            // even if the request never succeeds.
            importRequested = true;
            NuxInviteFriendsActivity.this.getHelper().getFacebookHandler().requestPermissions(FacebookHandler.FbPermissionSetFactory.getPermissionSet(), new FacebookHandler.SaveToPathCallback(KirbyActivityHelper.getActivityFromContext(v.getContext())) {
                @Override
                public void onSuccess() {
                    onFacebookConnected();
                }
            });
        }

        /**
         * Unlike the other sources, there is no check for a not-yet-imported placeholder here; the
         * model's Facebook list is added as it is.
         */
        final void onFacebookConnected() {
            NuxInviteFriendsActivity.this.addList(NuxInviteFriendsActivity.this.invitesModel.getInvitesByNetwork().get(InvitesAndRequestsModel.FACEBOOK), NuxInviteFriendsActivity.this.autoCheckInvites);
            NuxInviteFriendsActivity.this.onGatewayLoaded(this);
        }
    }

    class GoogleInviteFriendsGateway extends AddingFriendsGateway {

        public GoogleInviteFriendsGateway(Activity parentActivity, PostNuxSession postNuxSession) {
            super(parentActivity, NuxInviteFriendsActivity.this.friendMode, postNuxSession, R.drawable.google_tiny, R.string.invite_gmail);

            checkBox = (CheckBox)getRootView().findViewById(R.id.check_box);
            checkBox.setOnCheckedChangeListener(checkChangeListener);
        }

        @Override
        public boolean isImportRequested() {
            return importRequested;
        }

        @Override
        public int getRequestCode() {
            return 200;
        }

        @Override
        public String getSourceName() {
            return "gmail";
        }

        @Override
        public boolean handleResult(int resultCode, Intent data) {
            // Consumes only a successful result that carries data; the token is stored in the
            // session before the friends load, so later clicks reuse it.
            boolean consumed = false;
            if (resultCode == Activity.RESULT_OK && data != null) {
                consumed = true;
                GoogleOauthActivity.GoogleOauthResult result = data.getParcelableExtra("oauth_result");
                if (result != null) {
                    session.setGmailToken(result.getToken());
                    loadGmailFriends(result.getToken());
                }
            }
            return consumed;
        }

        @Override
        public List<NuxInvitePerson> getPeople() {
            return NuxInviteFriendsActivity.this.invitesModel.getInvitesByNetwork().get(InvitesAndRequestsModel.GOOGLE);
        }

        final void launchGoogleOauth(String email) {
            NuxInviteFriendsActivity.this.startActivityForResult(GoogleOauthActivity.createIntent(NuxInviteFriendsActivity.this, email), 200);
        }

        @Override
        public void onClick(View v) {
            importRequested = true;
            // OAuth starts only when Gmail is neither connected nor holding a stored token;
            // otherwise the stored token is passed on as it is, even when blank.
            if (!UserSession.getInstance().isGmailConnected() && StringUtils.isBlank(session.getGmailToken())) {
                launchGoogleOauth(null);
            } else {
                loadGmailFriends(session.getGmailToken());
            }
        }

        private void loadGmailFriends(final String gmailToken) {
            // The reference comparison is true only while the model still holds its placeholder
            // list object; any imported list skips the fetch and is added directly.
            if (NuxInviteFriendsActivity.this.invitesModel.getInvitesByNetwork().get(InvitesAndRequestsModel.GOOGLE) == NuxInviteFriendsActivity.this.invitesModel.notYetImportedGmail) {
                new SafeBackgroundTask<GoogleFriendsResponse>(NuxInviteFriendsActivity.this, NuxInviteFriendsActivity.this.getString(R.string.loading_gmail_contacts)){
                    @Override
                    public GoogleFriendsResponse call() {
                        return App.get(KirbyWebServiceClient.class).getGoogleFriends(gmailToken);
                    }
                    @Override
                    protected void onSuccess(GoogleFriendsResponse result) {
                        // Origin 301 never auto-checks the fetched people; other origins follow
                        // autoCheckInvites.
                        if (NuxInviteFriendsActivity.this.launchOrigin == 301) {
                            PostNuxUtil.updateResults(result, "gmail", false);
                        } else {
                            PostNuxUtil.updateResults(result, "gmail", autoCheckInvites);
                        }
                        NuxInviteFriendsActivity.this.invitesModel.markSourceLoaded(GoogleInviteFriendsGateway.this.getSourceName(), true);
                        NuxInviteFriendsActivity.this.refreshDisplayedPeople(false);
                        NuxInviteFriendsActivity.this.trackFriendsDisplayed();
                        GoogleInviteFriendsGateway.this.updateView();
                        // The checkbox is set only for origin 300, and going through the shared
                        // listener it selects or clears all Gmail invites.
                        if (NuxInviteFriendsActivity.this.launchOrigin == 300) {
                            if (autoCheckInvites && NuxInviteFriendsActivity.this.invitesModel.getInvitesByNetwork().get(InvitesAndRequestsModel.GOOGLE).size() > 0) {
                                checkBox.setChecked(true);
                            } else {
                                checkBox.setChecked(false);
                                countText.setText("0");
                            }
                        }
                        NuxInviteFriendsActivity.this.showSubtitleIfHidden();
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        resetState();
                        checkBox.setChecked(false);
                        Ln.e(error);
                        // A parsed Google API error restarts OAuth; other HTTP errors with a body
                        // show nothing, and every other failure shows a generic error toast.
                        if (error instanceof HttpResponseExceptionWithBody) {
                            ErrorResponse errResp = ((HttpResponseExceptionWithBody) error).getParsedError(ErrorResponse.class);
                            if (errResp != null && ErrorResponse.ErrorType.GOOGLE_API_ERROR.equals(errResp.getErrorType())) {
                                launchGoogleOauth(gmailToken);
                            }
                        } else {
                            SafeToast.showResource(R.string.an_error_has_occured);
                        }
                    }

                    @Override
                    protected void onCancelled() {
                        // Cancelling resets the gateway and clears its checkbox, which also
                        // unselects that source.
                        resetState();
                        checkBox.setChecked(false);
                    }
                }.execute();
            } else {
                NuxInviteFriendsActivity.this.addList(NuxInviteFriendsActivity.this.invitesModel.getInvitesByNetwork().get(InvitesAndRequestsModel.GOOGLE), autoCheckInvites);
                NuxInviteFriendsActivity.this.onGatewayLoaded(this);
            }
        }
    }

    class TwitterInviteFriendsGateway extends AddingFriendsGateway {

        public TwitterInviteFriendsGateway(Activity parentActivity, PostNuxSession postNuxSession) {
            super(parentActivity, NuxInviteFriendsActivity.this.friendMode, postNuxSession, R.drawable.twitter_tiny, R.string.invite_twitter);

            checkBox = (CheckBox)getRootView().findViewById(R.id.check_box);
            checkBox.setOnCheckedChangeListener(checkChangeListener);
        }

        @Override
        public boolean isImportRequested() {
            return importRequested;
        }

        @Override
        public int getRequestCode() {
            return 201;
        }

        @Override
        public String getSourceName() {
            return "twitter";
        }

        @Override
        public boolean handleResult(int resultCode, Intent data) {
            // Every request-201 result is consumed, whatever the result code, so none reach the
            // base class; only RESULT_OK marks Twitter connected and loads friends.
            if (resultCode == Activity.RESULT_OK) {
                UserSession.getInstance().setConnectedWithTwitter(true);
                loadTwitterFriends();
            }
            return true;
        }

        @Override
        public List<NuxInvitePerson> getPeople() {
            return NuxInviteFriendsActivity.this.invitesModel.getInvitesByNetwork().get(InvitesAndRequestsModel.TWITTER);
        }

        @Override
        public void onClick(View v) {
            importRequested = true;
            // A connected account loads at once; otherwise OAuth is started with request code 201,
            // handled in handleResult.
            if (UserSession.getInstance().isConnectedWithTwitter()) {
                Ln.i("twit- starting up twitter friend task");
                loadTwitterFriends();
            } else {
                NuxInviteFriendsActivity.this.startActivityForResult(TwitterOauthActivity.createIntent(NuxInviteFriendsActivity.this, true), 201);
            }
        }

        private void loadTwitterFriends() {
            // The fetch runs only while the model holds the not-yet-imported Twitter placeholder;
            // otherwise the stored list is added directly.
            if (NuxInviteFriendsActivity.this.invitesModel.getInvitesByNetwork().get(InvitesAndRequestsModel.TWITTER) == NuxInviteFriendsActivity.this.invitesModel.notYetImportedTwitter) {
                new GetTwitterFriendsTask(NuxInviteFriendsActivity.this) {
                    @Override
                    protected void showResults(TwitterFriendsResults result) {
                        // As with Gmail, 301 never auto-checks, and the checkbox is set only for
                        // origin 300, through the shared listener.
                        if (NuxInviteFriendsActivity.this.launchOrigin == 301) {
                            PostNuxUtil.updateResults(result, "twitter", false);
                        } else {
                            PostNuxUtil.updateResults(result, "twitter", NuxInviteFriendsActivity.this.autoCheckInvites);
                        }
                        NuxInviteFriendsActivity.this.invitesModel.markSourceLoaded(TwitterInviteFriendsGateway.this.getSourceName(), true);
                        NuxInviteFriendsActivity.this.refreshDisplayedPeople(false);
                        NuxInviteFriendsActivity.this.trackFriendsDisplayed();
                        TwitterInviteFriendsGateway.this.updateView();
                        if (NuxInviteFriendsActivity.this.launchOrigin == 300) {
                            if (NuxInviteFriendsActivity.this.autoCheckInvites && NuxInviteFriendsActivity.this.invitesModel.getInvitesByNetwork().get(InvitesAndRequestsModel.TWITTER).size() > 0) {
                                checkBox.setChecked(true);
                            } else {
                                checkBox.setChecked(false);
                                countText.setText("0");
                            }
                        }
                        NuxInviteFriendsActivity.this.showSubtitleIfHidden();
                    }

                    @Override
                    protected void onCancelled() {
                        // Cancelling resets and clears the checkbox, and also shows the subtitle.
                        resetState();
                        checkBox.setChecked(false);
                        NuxInviteFriendsActivity.this.showSubtitleIfHidden();
                    }
                }.execute();
            } else {
                NuxInviteFriendsActivity.this.addList(NuxInviteFriendsActivity.this.invitesModel.getInvitesByNetwork().get(InvitesAndRequestsModel.TWITTER), autoCheckInvites);
                NuxInviteFriendsActivity.this.onGatewayLoaded(this);
            }
        }
    }

    class ContactsInviteFriendsGateway extends AddingFriendsGateway {

        public ContactsInviteFriendsGateway(Activity parentActivity, PostNuxSession postNuxSession) {
            super(parentActivity, NuxInviteFriendsActivity.this.friendMode, postNuxSession, R.drawable.vert_book_icon, R.string.invite_contacts);

            checkBox = (CheckBox)getRootView().findViewById(R.id.check_box);
            checkBox.setOnCheckedChangeListener(checkChangeListener);
        }

        @Override
        public boolean isImportRequested() {
            return importRequested;
        }

        @Override
        public int getRequestCode() {
            return 202;
        }

        @Override
        public String getSourceName() {
            return "contacts";
        }


        @Override
        public boolean handleResult(int resultCode, Intent data) {
            // Returning false lets results for request code 202 reach the base class.
            return false;
        }

        @Override
        public List<NuxInvitePerson> getPeople() {
            return NuxInviteFriendsActivity.this.invitesModel.getInvitesByNetwork().get(InvitesAndRequestsModel.CONTACTS);
        }

        @Override
        public void onClick(View v) {
            importRequested = true;
            Boolean contactsPermission = UserSession.getInstance().getContactsPermission();
            // A permission that is unset or false prompts first; the params object is shared by
            // both buttons, and each button records its own confirmed value before tracking.
            if (contactsPermission == null || Boolean.FALSE.equals(contactsPermission)) {
                final JSONObject params = new JSONObject();

                JsonUtils.putSafely(params, "source", UserSession.getInstance().shouldRunNux() ? "web" : "app");
                JsonUtils.putSafely(params, "friend_mode", "invite");
                JsonUtils.putSafely(params, "NUX", NuxInviteFriendsActivity.this.isNux());
                
                AlertDialog.Builder builder = new AlertDialog.Builder(NuxInviteFriendsActivity.this);
                builder.setTitle(R.string.get_your_contacts_from_device)
                        .setMessage(R.string.to_find_friends_you_must_allow_access_to_address_book)
                        .setPositiveButton(R.string.next,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    JsonUtils.putSafely(params, "confirmed", true);
                                    AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.AddressBookPrompt, params);
                                    // Accepting saves the permission, so later clicks load
                                    // contacts without the prompt; declining only dismisses, and
                                    // importRequested stays true.
                                    UserSession.getInstance().setContactsPermitted(true);
                                    loadContacts(true);
                                }
                            })
                        .setNegativeButton(R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        JsonUtils.putSafely(params, "confirmed", false);
                                        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.AddressBookPrompt, params);
                                        dialog.dismiss();
                                    }
                                });
                SafeDialog.show(builder.create());
            } else {
                loadContacts(true);
            }
        }

        final void loadContacts(boolean updateFaves) {
            // The fetch runs only while the model holds the not-yet-imported contacts placeholder;
            // otherwise the stored list is added and loaded directly.
            if (NuxInviteFriendsActivity.this.invitesModel.getInvitesByNetwork().get(InvitesAndRequestsModel.CONTACTS) == NuxInviteFriendsActivity.this.invitesModel.notYetImportedContacts) {
                new GetContactsTask(NuxInviteFriendsActivity.this, NuxInviteFriendsActivity.this.getString(R.string.loading_contacts), updateFaves){
                    @Override
                    public boolean isAbTestEnabled() {
                        // Boolean.TRUE.equals treats a null test value as disabled.
                        return Boolean.TRUE.equals(AbTestConfig.promptTestConfig.getValue());
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling resets the gateway and clears its checkbox, which unselects
                        // contacts.
                        resetState();
                        checkBox.setChecked(false);
                    }

                    @Override
                    public boolean shouldIncludePhoneContacts() {
                        // Phone contacts become the native SMS invites.
                        return true;
                    }

                    @Override
                    public void onResponse(SearchContactsResponse response) {
                        // As with the other sources, 301 never auto-checks, and only origin 300
                        // sets the checkbox, through the shared listener.
                        if (NuxInviteFriendsActivity.this.launchOrigin == 301) {
                            PostNuxUtil.updateResults(response, "contacts", false);
                        } else {
                            PostNuxUtil.updateResults(response, "contacts", autoCheckInvites);
                        }
                        NuxInviteFriendsActivity.this.invitesModel.markSourceLoaded(ContactsInviteFriendsGateway.this.getSourceName(), true);
                        NuxInviteFriendsActivity.this.refreshDisplayedPeople(false);
                        NuxInviteFriendsActivity.this.trackFriendsDisplayed();
                        ContactsInviteFriendsGateway.this.updateView();
                        if (NuxInviteFriendsActivity.this.launchOrigin == 300) {
                            if (autoCheckInvites && NuxInviteFriendsActivity.this.invitesModel.getInvitesByNetwork().get(InvitesAndRequestsModel.CONTACTS).size() > 0) {
                                ContactsInviteFriendsGateway.this.checkBox.setChecked(true);
                            } else {
                                ContactsInviteFriendsGateway.this.checkBox.setChecked(false);
                                ContactsInviteFriendsGateway.this.countText.setText("0");
                            }
                        }
                        NuxInviteFriendsActivity.this.showSubtitleIfHidden();
                    }
                }.execute();
            } else {
                NuxInviteFriendsActivity.this.addList(NuxInviteFriendsActivity.this.invitesModel.getInvitesByNetwork().get(InvitesAndRequestsModel.CONTACTS), autoCheckInvites);
                NuxInviteFriendsActivity.this.onGatewayLoaded(this);
            }
        }
    }
}
