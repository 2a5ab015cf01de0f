/*
 * Shows a popover card in which the user picks friends found through imported networks.
 * getSections builds the network sections once: a contacts section always, and a Twitter section
 * when the friend-finder settings allow it. setupViews adds their rows as list headers, and
 * loadPeople gathers the people of imported sections into the adapter. Check state lives on each
 * NuxInvitePerson; checkedCount is kept by showPeople and the mark methods, while
 * updateSelectedCount recomputes selectedCount from the sections. Animation states show or hide
 * the done button and the message above the card, and on exit dismissedByBack decides between
 * resetting the shared model and reporting completion.
 */
package com.path.fragments.nux;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.activities.support.InviteCounts;
import com.path.activities.support.InvitesAndRequestsModel;
import com.path.activities.support.PostNuxSession;
import com.path.base.UserSession;
import com.path.base.activities.NuxPeopleAdapter;
import com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson;
import com.path.base.controllers.SettingsController;
import com.path.base.fragments.nux.BaseNuxCardFragment;
import com.path.base.fragments.nux.NuxFindFriendFragment;
import com.path.base.popover.AnimationState;
import com.path.base.popover.PopoverAnimationHelper;
import com.path.base.tasks.GetSupportedFeaturesPrefetcher;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.PersonUtil;
import com.path.base.util.json.JsonUtils;
import com.path.base.views.OnResizeListener;
import com.path.base.views.PopoverContainer;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Person;
import com.path.server.path.model2.Features.NetworkSettings;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class NuxFindFriendsCardFragment extends BaseNuxCardFragment {

    @BindView(R.id.nux_invite_friends_chooser_list)
    ListView list;

    @BindView(R.id.nux_find_friend_done)
    TextView finishButton;

    @BindView(R.id.nux_find_friend_card_message)
    TextView cardMessage;

    /**
     * adapter and session are set in setupViews, which runs from onViewCreated; getSections also
     * fills session when it runs first.
     */
    private NuxPeopleAdapter adapter;
    private PostNuxSession session;
    /**
     * getSections builds this list lazily and never rebuilds it, so its order is also the order of
     * the header rows.
     */
    private List<InviteNetworkSection> sections;
    /**
     * The sum of checked people over all sections, rewritten by updateSelectedCount; it drives the
     * completion decision and the select-all report.
     */
    private int selectedCount;
    View.OnClickListener rowClickListener = this::onRowClick;
    View.OnClickListener doneClickListener = this::onDoneClick;
    OnResizeListener heightListener = this::onHeightChanged;
    PopoverContainer popoverContainer;
    /**
     * These two flags guard the show and hide methods, so a fade runs only on a real change.
     */
    boolean finishButtonShown;
    boolean cardMessageShown;
    /**
     * onBackPressed sets this and applyButtonTexts clears it; onExitStarted reads it to choose
     * between resetting the model and reporting completion.
     */
    boolean dismissedByBack;

    public NuxFindFriendsCardFragment() {
        getPopoverHelper().setPortraitHeightMarginPercent(30);
    }

    public static NuxFindFriendsCardFragment hasPendingAction() {
        return new NuxFindFriendsCardFragment();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nux_find_friends_upper_card;
    }

    @Override
    protected PopoverAnimationHelper createPopoverHelper() {
        return new PopoverAnimationHelper(this, R.layout.nux_find_friends_popover, Color.BLACK);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Finds the section whose action label was tapped. The view's selected flag still holds its
     * state from before this tap, so a selected label deselects its network and an unselected one
     * selects it.
     */
    private void onRowClick(View view) {
        List<InviteNetworkSection> sections = getSections();
        for (InviteNetworkSection section: sections) {
            if (section.getActionLabel() == view) {
                if (view.isSelected()) {
                    deselectNetwork(section.getNetworkName());
                } else {
                    selectNetwork(section.getNetworkName());
                }
            }
        }

        // The toggle runs after the loop, even when no section's label matched the view.
        view.setSelected(!view.isSelected());
    }

    private void onDoneClick(View view) {
        startExitAnimation();
    }

    /**
     * This is registered on the popover container as heightListener, so each height change resizes
     * the card message.
     */
    private void onHeightChanged(int width, int height) {
        updateCardHeight();
    }

    @Override
    public void onAnimationStateChanged(AnimationState newState) {
        super.onAnimationStateChanged(newState);

        // Both done states show the button and the message. Exit and plain animation hide both,
        // and entering hides only the message.
        switch (newState) {
            case ENTER_ANIMATION_DONE:
            case ANIMATION_DONE:
                showFinishButton();
                showCardMessage();
                break;
            case ANIMATING:
            case ANIMATING_EXIT:
                hideFinishButton();
                // fall through: the card message is hidden as well
            case ANIMATING_ENTER:
                hideCardMessage();
                break;
            default:
                break;
        }
    }

    private void hideFinishButton() {
        if (finishButtonShown) {
            finishButtonShown = false;
            // The button stays VISIBLE at alpha 0. Its click listener is removed, so a tap during
            // or after the fade does nothing.
            finishButton.animate().alpha(0).setDuration(125).setInterpolator(new LinearInterpolator());
            finishButton.setOnClickListener(null);
        }
    }

    private void hideCardMessage() {
        if (cardMessageShown) {
            cardMessageShown = false;
            cardMessage.animate().alpha(0).setDuration(125).setInterpolator(new LinearInterpolator());
        }
    }

    private void showFinishButton() {
        if (!finishButtonShown) {
            finishButtonShown = true;
            finishButton.setOnClickListener(doneClickListener);
            // Alpha is reset to 0 first, so the button always fades in from invisible.
            finishButton.setAlpha(0f);
            finishButton.setText(R.string.button_done);

            finishButton.animate().alpha(1f).setDuration(125).setInterpolator(new LinearInterpolator());
            finishButton.setVisibility(View.VISIBLE);
        }
    }

    private void showCardMessage() {
        if (!cardMessageShown) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardMessage.getLayoutParams();
            // horizontalSpace holds the message's top plus bottom margins.
            int horizontalSpace = params.bottomMargin + params.topMargin;

            Rect rect = BaseViewUtils.getRectInContent(popoverContainer, true, false, null, null);
            // Registering here makes updateCardHeight run on later height changes of the
            // container.
            popoverContainer.setOnHeightChangedListerner(heightListener);

            // This is the space above the popover content minus the margins; e.g. rect.top of 400
            // px with margins of 16 and 16 gives 368 px.
            int availableSpace = rect.top - horizontalSpace;

            // The message is shown only when that space exceeds 30 dp in pixels. Otherwise
            // cardMessageShown stays false, so a later done state tries again.
            if (availableSpace > BaseViewUtils.dpToPx(30.0f)) {
                params.height = availableSpace;
                cardMessage.setLayoutParams(params);
                cardMessageShown = true;
                cardMessage.setAlpha(0f);
                cardMessage.animate().alpha(1f).setDuration(125).setInterpolator(new LinearInterpolator());
                cardMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses the same measurement as showCardMessage but only resizes or hides the message. It never
     * shows it again; that waits for the next done animation state.
     */
    private void updateCardHeight() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardMessage.getLayoutParams();
        int horizontalSpace = params.bottomMargin + params.topMargin;

        Rect rect = BaseViewUtils.getRectInContent(popoverContainer, true, false, null, null);
        popoverContainer.setOnHeightChangedListerner(heightListener);

        int availableSpace = rect.top - horizontalSpace;

        if (availableSpace > BaseViewUtils.dpToPx(30.0f)) {
            params.height = availableSpace;
            cardMessage.setLayoutParams(params);
        } else {
            hideCardMessage();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The container is cached before setupViews so the message-sizing methods can measure
        // against it.
        this.popoverContainer = getPopoverContainer();

        getSecondaryDivider().setVisibility(View.GONE);
        getExtraContainer().setVisibility(View.GONE);

        setupViews();
    }

    @Override
    public boolean isDismissible() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // The flag is set before proceed, so the exit that follows resets the model instead of
        // reporting completion.
        dismissedByBack = true;

        // If the child fragment under this tag is a NuxFindFriendFragment, it is told about the
        // back press first.
        Fragment child = getFragmentManager().findFragmentByTag("NUX_FRAG_TAG");

        if (child instanceof NuxFindFriendFragment) {
            ((NuxFindFriendFragment)child).onParentBackPressed();
        }

        proceed(15, null);

        // Returns true in every case, after handing control on through proceed.
        return true;
    }

    @Override
    protected void runPendingAction(int actionFlags) {

    }

    @Override
    protected void onExitStarted() {
        // A back press discards selections by resetting the shared model. Any other exit reports
        // and records completion before the base exit runs.
        if (dismissedByBack) {
            InvitesAndRequestsModel.getInstance().reset();
        } else {
            reportCompletion();
        }
        super.onExitStarted();
    }

    private void reportCompletion() {
        // The invite counts come from the model's checked invites and requests, not from the
        // sections.
        InviteCounts inviteCounts = PostNuxSession.countInvitePeople(getCheckedPeople());
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXFriendsCompleted,
                                              "source", UserSession.getInstance().shouldRunNux() ? "web" : "app",
                                              "friend_mode", "find",
                                              "NUX", true,
                                              "friend_requests_sent", inviteCounts.pathCount, "email_invitations_sent", inviteCounts.emailCount, "sms_invitations_sent",
                                              inviteCounts.phoneCount, "facebook_invitations_sent", inviteCounts.facebookCount,
                                              "twitter_invitations_sent", inviteCounts.twitterCount);

        // Any imported section, or at least one selected person, counts as approval to send friend
        // requests; otherwise a skip is reported. Both paths end in finishAndDismiss.
        boolean userImportedContacts = false;
        for (InviteNetworkSection section: getSections()) {
            if (section.isImported()) {
                userImportedContacts = true;
                break;
            }
        }

        if (userImportedContacts || selectedCount >= 1) {
            session.setApprovedSendingFriendRequests(true);
            finishAndDismiss();
        } else {
            reportSkip();
        }
    }

    private void reportSkip() {
        JSONObject properties = new JSONObject();
        // source is web when the session should run the NUX and app otherwise, as in the other
        // reports.
        JsonUtils.putSafely(properties, "source", UserSession.getInstance().shouldRunNux() ? "web" : "app");
        JsonUtils.putSafely(properties, "friend_mode", "find");
        JsonUtils.putSafely(properties, "NUX", true);
        JsonUtils.putSafely(properties, "response", "skip");

        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.AddFriendsModal, properties);
        finishAndDismiss();
    }

    private void finishAndDismiss() {
        // Sets the pending step and marks invite-friends done on the shared session; both
        // completion and skip reach this.
        setPendingStep(7);
        session.setHasCompletedInviteFriends(true);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        List<InviteNetworkSection> sections = getSections();

        // handled becomes true once any section whose type equals the request code returns true;
        // e.g. request code 101 reaches only a type-101 section.
        boolean handled = false;
        for (InviteNetworkSection section: sections) {
            if (section.getType() == requestCode) {
                if (section.handleResult(responseCode, data) || handled) {
                    handled = true;
                }
            }
        }

        if (!handled) {
            // The base handler receives only results that no section handled.
            super.onActivityResult(requestCode, responseCode, data);
        }
    }

    @Override
    public int getStep() {
        return 22;
    }

    @Override
    public boolean hasPrimaryButtonText() {
        return false;
    }

    @Override
    public boolean hasSecondaryButtonText() {
        return false;
    }

    @Override
    public void applyButtonTexts() {
        super.applyButtonTexts();
        // Re-arms the flag, so a later exit counts as completion unless back is pressed again.
        dismissedByBack = false;

        GetSupportedFeaturesPrefetcher.getInstance().prefetch();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each section's import flag is saved under its tracking key.
        for (InviteNetworkSection section: getSections()) {
            outState.putBoolean(section.getTrackingKey(), section.isImported());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * checkedCount is kept step by step, apart from selectedCount. visiblePeople holds the people
     * last passed to showPeople.
     */
    private int checkedCount = 0;
    private List<NuxInvitePerson> visiblePeople = Lists.newArrayList();
    private boolean initialized = false;

    void setupViews() {
        // Headers go in before setAdapter, so ListView wraps the adapter with them.
        addSectionHeaders(list);

        session = PostNuxSession.getInstance();
        // Each new view starts from a reset shared model.
        InvitesAndRequestsModel.getInstance().reset();
        adapter = new NuxFindFriendsAdapter(this, getActivity().getLayoutInflater());

        list.setAdapter(adapter);

        session.setRunningFindFriendsFirstTime(false);

        // When the session reports that find friends is not running for the first time, imported
        // people load with their states kept and the section rows show counts.
        if (!session.isRunningFindFriendsFirstTime()) {
            loadPeople(false);

            updateSectionCounts();
        } else {
            session.setRunningFindFriendsFirstTime(false);
        }
    }

    /**
     * Scans every invite and request in the model and keeps only the CHECKED ones, whatever the
     * list shows.
     */
    private List<NuxInvitePerson> getCheckedPeople() {
        List<NuxInvitePerson> out = Lists.newArrayList();

        for (NuxInvitePerson invite: InvitesAndRequestsModel.getInstance().getAllInvitesAndRequests()) {
            if (invite.state == NuxInvitePerson.State.CHECKED) {
                out.add(invite);
            }
        }

        return out;
    }

    private void showPeople(List<NuxInvitePerson> people, boolean immediateCheck) {
        // A null or empty list leaves the adapter and the list untouched.
        if ((people != null ? people.size() : 0) > 0) {
            // Change notification stays off while the adapter clears, adds and sorts; the notify
            // in updateSelectedCount then refreshes the rows.
            adapter.setNotifyOnChange(false);
            adapter.clear();
            adapter.addPeople(people);
            // immediateCheck marks everyone checked, so five people give a checkedCount of 5.
            // Otherwise existing states are kept and counted.
            if (immediateCheck) {
                for (NuxInvitePerson person : people) {
                    person.state = NuxInvitePerson.State.CHECKED;
                }
                checkedCount = people.size();
            } else {
                checkedCount = 0;
                for (NuxInvitePerson person : people) {
                    if (NuxInvitePerson.State.CHECKED.equals(person.state)) {
                        // checkedCount is recounted from the people now shown.
                        checkedCount++;
                    }
                }
            }
            adapter.sort(PersonUtil.inviteNameOrder);
            adapter.setNotifyOnChange(true);

            list.setVisibility(View.VISIBLE);
            updateSelectedCount();
        }
    }

    private void addPeople(List<NuxInvitePerson> people, boolean check) {
        // Unlike showPeople, this appends without clearing and overwrites each person's state with
        // CHECKED or DISABLED, as check says.
        if (people == null || people.size() == 0) return;

        adapter.setNotifyOnChange(false);
        for (NuxInvitePerson person : people) {
            if (check) {
                person.state = NuxInvitePerson.State.CHECKED;
            } else {
                person.state = NuxInvitePerson.State.DISABLED;
            }
            adapter.add(person);
        }
        adapter.sort(PersonUtil.inviteNameOrder);
        adapter.setNotifyOnChange(true);

        if (list.getVisibility() != View.VISIBLE) {
            list.setVisibility(View.VISIBLE);
        }

        updateSelectedCount();
    }


    private void checkNetwork(String network) {
        // Blank names are ignored, and only the requests list (1) is marked here.
        if (StringUtils.isBlank(network)) {
            return;
        }

        markChecked(network, 1);
        updateSelectedCount();
    }

    private void disableNetwork(String network) {
        if (StringUtils.isBlank(network)) {
            return;
        }

        markDisabled(network, 1);
        updateSelectedCount();
    }

    /**
     * list 1 reads the model's requests by network and 2 reads its invites. Any other value, or a
     * network with no entry, leaves people null and changes nothing.
     */
    private void markChecked(String network, int list) {
        List<NuxInvitePerson> people = null;
        switch (list) {
            case 1:
                people = InvitesAndRequestsModel.getInstance().getRequestsByNetwork().get(network);
                break;
            case 2:
                people = InvitesAndRequestsModel.getInstance().getInvitesByNetwork().get(network);
                break;
        }

        if (people != null) {
            for (NuxInvitePerson person : people) {
                person.state = NuxInvitePerson.State.CHECKED;
                // checkedCount rises once for each listed person, whatever their earlier state;
                // four people add 4.
                checkedCount++;
            }
        }
    }

    private void markDisabled(String network, int list) {
        List<NuxInvitePerson> people = null;
        switch (list) {
            case 1:
                people = InvitesAndRequestsModel.getInstance().getRequestsByNetwork().get(network);
                break;
            case 2:
                people = InvitesAndRequestsModel.getInstance().getInvitesByNetwork().get(network);
                break;
        }

        if (people != null) {
            for (NuxInvitePerson person : people) {
                // E.g. four people with three checked lower checkedCount by 3.
                if (NuxInvitePerson.State.CHECKED.equals(person.state)) {
                    checkedCount--;
                }
                person.state = NuxInvitePerson.State.DISABLED;
                // checkedCount goes down only for people who were checked before disabling.
            }
        }
    }

    /**
     * Phone and email counts come only from Contact entries and add every number and address. Path
     * users are counted for any person. A contact with two phones, one email and path as its
     * primary network gives 2, 1 and 1.
     */
    private AdapterSection computeStats(List<NuxInvitePerson> people) {
        int pathUsers = 0;
        int displayedPhones = 0;
        int displayedEmails = 0;

        for (NuxInvitePerson person : people) {
            if (person.p instanceof Contact) {
                Contact contact = (Contact) person.p;
                if (contact.getPhones() != null) {
                    displayedPhones += contact.getPhones().size();
                }
                if (contact.getEmails() != null) {
                    displayedEmails += contact.getEmails().size();
                }
            }

            if (person.p.getPrimaryNetwork() == Person.Network.path) {
                pathUsers++;
            }

        }

        AdapterSection section = new AdapterSection();
        section.pathUserCount = pathUsers;
        section.phoneCount = displayedPhones;
        section.emailCount = displayedEmails;

        return section;
    }

    /**
     * preselected is checkedCount from before the change, and selected is selectedCount after
     * updateSelectedCount has run.
     */
    private void reportSelectAll(int preselected, String network, int selected) {
        JSONObject json = new JSONObject();
        JsonUtils.putSafely(json, "source", UserSession.getInstance().shouldRunNux() ? "web" : "app");
        JsonUtils.putSafely(json, "preselected_num", preselected);
        JsonUtils.putSafely(json, "selected_num", selected);
        JsonUtils.putSafely(json, "network", network);
        JsonUtils.putSafely(json, "friend_mode", "find");
        JsonUtils.putSafely(json, "select", true);
        json.names();
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXMomentsFriendsSelectAll, json);
    }

    private int getCheckedCount() {
        return checkedCount;
    }

    private void selectNetwork(String network) {
        // previous is captured before checkNetwork changes checkedCount.
        int previous = getCheckedCount();
        checkNetwork(network);
        reportSelectAll(previous, network, selectedCount);
    }

    private void deselectNetwork(String network) {
        int previous = getCheckedCount();
        disableNetwork(network);
        reportSelectAll(previous, network, selectedCount);
    }

    private void addSectionHeaders(ListView header) {
        List<InviteNetworkSection> sections = getSections();
        for (InviteNetworkSection section: sections) {
            header.addHeaderView(section.getRow());
        }
    }

    /**
     * Only imported sections are updated. Type 102 shows the model's contact request count and
     * type 101 its Twitter request count; any other type shows 0.
     */
    private void updateSectionCounts() {
        for (InviteNetworkSection section: getSections()) {
            if (section.isImported()) {
                int count = 0;
                if (section.getType() == 102) {
                    count = InvitesAndRequestsModel.getInstance().getContactRequests().size();
                    setSectionCount(section, count);
                } else if (section.getType() == 101) {
                    count = InvitesAndRequestsModel.getInstance().getTwitterRequests().size();
                    setSectionCount(section, count);
                }

                // showCount also swaps the button for the label and disables the label when the
                // count is 0.
                section.showCount(count);
            }
        }
    }

    private void setSectionCount(InviteNetworkSection section, int count) {
        if (section == null) {
            return;
        }

        section.selectedCountView.setText(String.valueOf(count));
    }

    /**
     * visiblePeople is rebuilt from sections that are imported locally, or that the model marks as
     * imported under their network name.
     */
    private void loadPeople(boolean addToSelection) {
        visiblePeople.clear();

        for (InviteNetworkSection section: getSections()) {
            if (section.isImported() || InvitesAndRequestsModel.getInstance().isRequestsImported(section.getNetworkName())) {
                List<NuxInvitePerson> checked = section.getPeople();
                if (checked != null) {
                    for (NuxInvitePerson person: checked) {
                        visiblePeople.add(person);
                    }
                }
            }
        }

        showPeople(visiblePeople, addToSelection);
    }

    /**
     * Package-private so the adapter can call it after each click. Sections with no people list
     * add nothing, and the final notify refreshes the rows.
     */
    final void updateSelectedCount() {
        selectedCount = 0;
        for (InviteNetworkSection section: getSections()) {
            if (section.getPeople() != null) {
                int checked = section.countChecked();
                selectedCount += checked;
            }
        }

        adapter.notifyDataSetChanged();
    }

    private List<InviteNetworkSection> getSections() {
        // The list is built on first call. That call can come before setupViews, so session is
        // looked up here too.
        if (sections == null) {
            sections = new ArrayList<>();

            if (session == null) {
                session = PostNuxSession.getInstance();
            }

            // The Twitter row depends on these settings as they were loaded when the sections were
            // first built.
            NetworkSettings networkSettings = SettingsController.getInstance().loadSettings(false).getFeatures().friendFinder;
            sections.add(new ContactsSection(this, getActivity(), session));

            boolean isTwitterAllowed = networkSettings.isTwitterEnabled();
            if (isTwitterAllowed) {
                sections.add(new TwitterSection(this, getActivity(), session));
            }

        }

        return sections;
    }

    // Analytics Reporting Methods ================================================================================================================================================ //

    private void reportSummary(AnalyticsReporter.Event event) {
        // The stats cover visiblePeople, while friends is the adapter's row count, or 0 before an
        // adapter exists.
        AdapterSection stats = computeStats(visiblePeople);

        JSONObject json = new JSONObject();
        JsonUtils.putSafely(json, "source", UserSession.getInstance().shouldRunNux() ? "web" : "app");
        JsonUtils.putSafely(json, "friends", adapter == null ? 0 : adapter.getCount());
        JsonUtils.putSafely(json, "path_users_displayed", stats.pathUserCount);
        JsonUtils.putSafely(json, "phone_numbers_displayed", stats.phoneCount);
        JsonUtils.putSafely(json, "email_addresses_displayed", stats.emailCount);

        JsonUtils.putSafely(json, "friend_mode", "find");
        // For each section this adds name_imported and name_friends_found, the number of its
        // people whose primary network is path.
        for (InviteNetworkSection section: getSections()) {
            JsonUtils.putSafely(json, section.getNetworkName() + "_imported", section.isImported());

            List<NuxInvitePerson> people = section.getPeople();
            int inPath = 0;
            if (people != null) {
                for (NuxInvitePerson person : people) {
                    Logger.debug("%s friends: %s, %s      primary network: %s", section.getNetworkName(), person.p.getFirstName(), person.p.getLastName(), person.p.getPrimaryNetwork());
                    if (person.p.getPrimaryNetwork() == Person.Network.path) {
                        inPath++;
                    }
                }
            }
            JsonUtils.putSafely(json, section.getNetworkName() + "_friends_found", inPath);
        }

        AnalyticsReporter.getInstance().track(event, json);
    }

    /**
     * A section's network was imported: its people join the list and the section shows its count.
     */
    void onSectionImported() {
        // false keeps each person's state while the list is rebuilt; the section rows then switch
        // to their counts.
        loadPeople(false);
        updateSectionCounts();
    }
}
