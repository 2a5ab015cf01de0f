/*
 * Lets a new user choose people to send friend requests or invitations to, as the find-friends
 * step of the sign-up flow. When the view is created, the fragment adds two list headers (a
 * suggestions header and a hidden invite-all button), fills the adapter from its invite sources,
 * and starts loading contacts. Each person and their CHECKED or DISABLED state live in the
 * InvitesAndRequestsModel singleton, which is reset when the view is created and when it is
 * destroyed. Select and deselect actions change those states by network key, then recount the
 * selection from the sources and redraw the list. On done, proceed reports the invite counts,
 * marks the session and leaves with RESULT_OK.
 */
package com.path.base.nux2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.activities.support.InviteCounts;
import com.path.activities.support.InvitesAndRequestsModel;
import com.path.activities.support.PostNuxSession;
import com.path.base.UserSession;
import com.path.base.activities.NuxInviteAdapter;
import com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson;
import com.path.base.tasks.GetSupportedFeaturesPrefetcher;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.PersonUtil;
import com.path.base.util.json.JsonUtils;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Person;
import com.path.util.NuxInviteHelper;
import com.path.views.SpringTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class Nux2FindFriendFragment extends Nux2BaseFragment implements NuxValidatable {
    @BindView(R.id.done_btn)
    TextView doneBtn;

    @BindView(R.id.nux_invite_friends_chooser_list)
    ListView list;
    /**
     * Taken from PostNuxSession.getInstance(); getImporters also fills it when it runs before
     * onViewCreated.
     */
    PostNuxSession nuxSession;
    NuxInviteAdapter adapter;
    /**
     * Built lazily by getImporters; access it through that method rather than directly.
     */
    List<InviteSource> importers;
    ContactsInviteSource contactsImporter;
    /**
     * Sum of countChecked() over the sources that have people; refreshSelectedCount recomputes it.
     */
    int selectedCount;
    String selectedNetwork;
    ValueAnimator pulseAnimator;

    SuggestionsLoader inviteHeader;
    /**
     * Empty layout added as the first list header; inviteHeader is started when this header is
     * created.
     */
    LinearLayout headerLayout;

    SpringTextView inviteAllButton;

    /**
     * Running tally raised by addPeople and selectByKey and lowered by deselectByKey; the
     * select/deselect-and-track methods read it before changing states so analytics get the before
     * value.
     */
    int preselectedCount = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.nux2_find_friend_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nuxSession = PostNuxSession.getInstance();

        InvitesAndRequestsModel.getInstance().reset();
        adapter = new FindFriendPeopleAdapter(this, getActivity().getLayoutInflater());
        list.addHeaderView(getNuxPreferences());
        list.addHeaderView(createInviteAllView());
        list.setAdapter(adapter);
        doneBtn.setOnClickListener(this::onDoneClick);
        nuxSession.setRunningFindFriendsFirstTime(false);

        if (!nuxSession.isRunningFindFriendsFirstTime()) {
            loadImportedPeople(false);
        } else {
            nuxSession.setRunningFindFriendsFirstTime(false);
        }

        // contactsImporter is assigned inside getImporters, which loadImportedPeople calls on the
        // branch above.
        contactsImporter.loadContacts(true);
    }

    private void onDoneClick(View view) {
        proceed();
    }

    /**
     * Starts the suggestions loader and returns the empty header layout at once.
     */
    View getNuxPreferences() {
        headerLayout = new LinearLayout(getContext());
        inviteHeader = new SuggestionsLoader(this, getActivity());
        inviteHeader.execute();
        return headerLayout;
    }

    /**
     * Builds the red invite-all button, wrapped in a FrameLayout so it can have margins inside a
     * list header; it starts out GONE.
     */
    View createInviteAllView() {
        final FrameLayout container = new FrameLayout(getContext());
        inviteAllButton = new SpringTextView(getContext());
        inviteAllButton.setBackgroundResource(R.drawable.nux2_red_button_bg);
        inviteAllButton.setText(R.string.nux2_signup_all_all_contacts);
        inviteAllButton.setTextColor(Color.WHITE);
        inviteAllButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        inviteAllButton.setGravity(Gravity.CENTER);
        inviteAllButton.setMinHeight(CommonsViewUtils.dpToPx(40f));
        inviteAllButton.setOnClickListener(selectAllClick);
        container.addView(inviteAllButton);

        // Read only after addView, because addView gives the child FrameLayout margin params;
        // before that call getLayoutParams would return null.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inviteAllButton.getLayoutParams();
        params.leftMargin = CommonsViewUtils.dpToPx(15f);
        params.topMargin = CommonsViewUtils.dpToPx(10f);
        params.rightMargin = CommonsViewUtils.dpToPx(15f);
        params.bottomMargin = CommonsViewUtils.dpToPx(10f);
        inviteAllButton.setVisibility(View.GONE);

        return container;
    }

    @Override
    protected void proceed() {
        final InviteCounts counts = PostNuxSession.countInvitePeople(getCheckedPeople());
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXFriendsCompleted,
                "source", UserSession.getInstance().shouldRunNux() ? "web" : "app",
                "friend_mode", "find",
                "NUX", true,
                "friend_requests_sent", counts.pathCount,
                "email_invitations_sent", counts.emailCount,
                "sms_invitations_sent", counts.phoneCount,
                "facebook_invitations_sent", counts.facebookCount,
                "twitter_invitations_sent", counts.twitterCount);

        nuxSession.setApprovedSendingFriendRequests(true);
        nuxSession.setHasCompletedInviteFriends(true);
        getActivity().setResult(Activity.RESULT_OK);
        NuxInviteHelper.resetNuxSession(getActivity());
        onBackPressed();
    }

    /**
     * The button's selected flag records whether select-all is on. Example: on the first tap it is
     * unselected, so every source's network is selected and the button becomes selected; the next
     * tap deselects them and clears it.
     */
    private void onProgressClick(View button) {
        for (InviteSource importer : getImporters()) {
            if (button.isSelected()) {
                deselectNetworkAndTrack(importer.getName());
            } else {
                selectNetworkAndTrack(importer.getName());
            }
        }

        button.setSelected(!button.isSelected());
    }

    @Override
    public void onResume() {
        super.onResume();
        GetSupportedFeaturesPrefetcher.getInstance().prefetch();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        InvitesAndRequestsModel.getInstance().reset();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The call comes before `|| responded` so that short-circuiting never skips a later source
        // that uses the same request code.
        boolean responded = false;
        for (InviteSource importer : getImporters()) {
            if (importer.getRequestCode() == requestCode) {
                responded = importer.handleActivityResult(resultCode, data) || responded;
            }
        }

        // The superclass receives the result only when no source handled it.
        if (!responded) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Each source's enabled flag is stored under its gateway name before the superclass saves
        // its own state.
        for (InviteSource importer : getImporters()) {
            outState.putBoolean(importer.getGatewayName(), importer.isEnabled());
        }

        super.onSaveInstanceState(outState);
    }

    List<NuxInvitePerson> getCheckedPeople() {
        final List<NuxInvitePerson> checkedPeople = Lists.newArrayList();
        for (NuxInvitePerson person : InvitesAndRequestsModel.getInstance().getAllInvitesAndRequests()) {
            if (person.state == NuxInvitePerson.State.CHECKED) {
                checkedPeople.add(person);
            }
        }

        return checkedPeople;
    }

    /**
     * Null or empty input returns without touching the adapter, so the current list stays.
     * Otherwise the list is replaced and sorted with change notifications off, and
     * refreshSelectedCount issues the single redraw. With checkAll, preselectedCount is
     * overwritten with the list size; without it, the people already CHECKED are added to the
     * existing tally (5 people, 2 checked, tally 0 → 2).
     */
    void addPeople(List<NuxInvitePerson> people, boolean checkAll) {
        final int count = people != null ? people.size() : 0;
        if (count > 0) {
            adapter.setNotifyOnChange(false);
            adapter.clear();
            adapter.addAllPeople(people);
            if (checkAll) {
                for (NuxInvitePerson person : people) {
                    person.state = NuxInvitePerson.State.CHECKED;
                }
                preselectedCount = people.size();
            } else {
                for (NuxInvitePerson person : people) {
                    if (NuxInvitePerson.State.CHECKED.equals(person.state)) {
                        preselectedCount++;
                    }
                }
            }

            adapter.sort(PersonUtil.inviteNameOrder);
            adapter.setNotifyOnChange(true);
            refreshSelectedCount();
        }
    }

    /**
     * Appends to the current list instead of replacing it, and overrides each person's state:
     * CHECKED with checkAll, otherwise DISABLED. preselectedCount is not changed.
     */
    void addPeopleDisabled(List<NuxInvitePerson> people, boolean checkAll) {
        final int count = people != null ? people.size() : 0;
        if (count == 0) {
            return;
        }

        adapter.setNotifyOnChange(false);
        for (NuxInvitePerson person : people) {
            if (checkAll) {
                person.state = NuxInvitePerson.State.CHECKED;
            } else {
                person.state = NuxInvitePerson.State.DISABLED;
            }
            adapter.add(person);
        }

        adapter.sort(PersonUtil.inviteNameOrder);
        adapter.setNotifyOnChange(true);
        refreshSelectedCount();
    }

    /**
     * Blank network names are ignored; key type 1 selects from the requests grouped by network.
     */
    void selectNetwork(String network) {
        if (StringUtils.isBlank(network)) {
            return;
        }

        selectByKey(network, 1);
        refreshSelectedCount();
    }

    void deselectNetwork(String network) {
        if (StringUtils.isBlank(network)) {
            return;
        }

        deselectByKey(network, 1);
        refreshSelectedCount();
    }

    /**
     * Any type other than 1 or 2, or a key with no list, leaves everything unchanged. The tally
     * grows once for each person in the list, whatever their earlier state: 3 people with 1
     * already checked adds 3.
     */
    void selectByKey(String key, int type) {
        List<NuxInvitePerson> list;
        // type 1 looks the key up among the requests, type 2 among the invites
        switch (type) {
            case 1:
                list = InvitesAndRequestsModel.getInstance().getRequestsByNetwork().get(key);
                break;
            case 2:
                list = InvitesAndRequestsModel.getInstance().getInvitesByNetwork().get(key);
                break;
            default:
                list = null;
                break;
        }

        if (list != null) {
            for (NuxInvitePerson person : list) {
                person.state = NuxInvitePerson.State.CHECKED;
                preselectedCount++;
            }
        }
    }

    void deselectByKey(String key, int type) {
        List<NuxInvitePerson> list;
        switch (type) {
            case 1:
                list = InvitesAndRequestsModel.getInstance().getRequestsByNetwork().get(key);
                break;
            case 2:
                list = InvitesAndRequestsModel.getInstance().getInvitesByNetwork().get(key);
                break;
            default:
                list = null;
                break;
        }

        // This marks people DISABLED, and preselectedCount decreases by one for each person.
        if (list != null) {
            for (NuxInvitePerson person : list) {
                person.state = NuxInvitePerson.State.DISABLED;
                preselectedCount--;
            }
        }
    }

    /**
     * A person counts toward path when their primary network is path, and a Contact also adds all
     * its phones and emails, so one entry can count in more than one field. Example: a contact
     * with 2 phones and 1 email, plus a path contact with 1 email → first 1, second 2, third 2.
     */
    Counters countContacts(List<NuxInvitePerson> people) {
        int path = 0;
        int phones = 0;
        int emails = 0;
        for (final NuxInvitePerson people2 : people) {
            if (people2.p instanceof Contact) {
                final Contact contact = (Contact) people2.p;
                if (contact.getPhones() != null) {
                    phones += contact.getPhones().size();
                }
                if (contact.getEmails() != null) {
                    emails += contact.getEmails().size();
                }
            }

            if (people2.p.getPrimaryNetwork() == Person.Network.path) {
                ++path;
            }
        }

        final Counters counters = new Counters();
        counters.firstCount = path;
        counters.secondCount = phones;
        counters.thirdCount = emails;
        return counters;
    }

    /**
     * Sends the select-all event with the tally from before the change and the selected count from
     * after it.
     */
    void trackSelectAll(int preSelectedNum, String type, int selectedNum) {
        JSONObject info = new JSONObject();
        JsonUtils.putSafely(info, "source", UserSession.getInstance().shouldRunNux() ? "web" : "app");
        JsonUtils.putSafely(info, "preselected_num", preSelectedNum);
        JsonUtils.putSafely(info, "selected_num", selectedNum);
        JsonUtils.putSafely(info, "network", type);
        JsonUtils.putSafely(info, "friend_mode", "find");
        JsonUtils.putSafely(info, "select", true);
        info.names();
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXMomentsFriendsSelectAll, info);
    }

    int getPreselectedCount() {
        return preselectedCount;
    }

    /**
     * Reads the tally before selectNetwork changes it; selectedCount has already been recomputed
     * by the time it is tracked.
     */
    void selectNetworkAndTrack(String type) {
        final int preSelectedNum = getPreselectedCount();
        selectNetwork(type);
        trackSelectAll(preSelectedNum, type, selectedCount);
    }

    void deselectNetworkAndTrack(String type) {
        final int preSelectedNum = getPreselectedCount();
        deselectNetwork(type);
        trackSelectAll(preSelectedNum, type, selectedCount);
    }

    /**
     * Sources whose people list is null add nothing. The notify here is the redraw that addPeople
     * and addPeopleDisabled rely on after turning notifications back on.
     */
    void refreshSelectedCount() {
        selectedCount = 0;
        for (final InviteSource inviteSource : getImporters()) {
            if (inviteSource.getPeople() != null) {
                selectedCount += inviteSource.countChecked();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A source is skipped only when it is disabled and its requests have not been imported. The
     * shared buffer is cleared first so repeated calls do not duplicate people; needMoreCheck is
     * passed on as checkAll.
     */
    void loadImportedPeople(boolean needMoreCheck) {
        pendingPeople.clear();
        for (InviteSource importer : getImporters()) {
            if (!importer.isEnabled() && !InvitesAndRequestsModel.getInstance().isRequestsImported(importer.getName())) {
                continue;
            }

            List<NuxInvitePerson> people = importer.getPeople();
            if (people != null) {
                for (NuxInvitePerson person : people) {
                    pendingPeople.add(person);
                }
            }
        }

        addPeople(pendingPeople, needMoreCheck);
    }

    /**
     * Shared buffer: filled by loadImportedPeople and later read by trackFriendsShown for its
     * counts.
     */
    List<NuxInvitePerson> pendingPeople = Lists.newArrayList();

    /**
     * Lazily creates the source list, which holds only the contacts source, and fetches the
     * session first if onViewCreated has not yet set it.
     */
    List<InviteSource> getImporters() {
        if (importers == null) {
            importers = new ArrayList<InviteSource>();
            if (nuxSession == null) {
                nuxSession = PostNuxSession.getInstance();
            }

            contactsImporter = new ContactsInviteSource(this, nuxSession);
            importers.add(contactsImporter);
        }

        return importers;
    }

    /**
     * "friends" is the adapter's item count, or 0 before the adapter exists. Each source adds
     * "<name>_imported" and "<name>_friends_found", the latter counting its people whose primary
     * network is path.
     */
    void trackFriendsShown(AnalyticsReporter.Event event) {
        Counters counters = countContacts(pendingPeople);
        JSONObject info = new JSONObject();
        JsonUtils.putSafely(info, "source", UserSession.getInstance().shouldRunNux() ? "web" : "app");
        JsonUtils.putSafely(info, "friends", adapter == null ? 0 : adapter.getCount());
        JsonUtils.putSafely(info, "path_users_displayed", counters.firstCount);
        JsonUtils.putSafely(info, "phone_numbers_displayed", counters.secondCount);
        JsonUtils.putSafely(info, "email_addresses_displayed", counters.thirdCount);
        JsonUtils.putSafely(info, "friend_mode", "find");

        for (InviteSource source : getImporters()) {
            JsonUtils.putSafely(info, source.getName() + "_imported", source.isEnabled());

            int friendFoundCount = 0;
            List<NuxInvitePerson> sources = source.getPeople();
            if (sources != null) {
                for (NuxInvitePerson person : sources) {
                    Logger.log("%s friends: %s, %s      primary network: %s", source.getName(), person.p.getFirstName(), person.p.getLastName(), person.p.getPrimaryNetwork());
                    if (person.p.getPrimaryNetwork() == Person.Network.path) {
                        ++friendFoundCount;
                    }
                }
            }
            JsonUtils.putSafely(info, source.getName() + "_friends_found", friendFoundCount);
        }

        AnalyticsReporter.getInstance().track(event, info);
    }

    /**
     * Set at construction, so the listener exists before createInviteAllView attaches it.
     */
    View.OnClickListener selectAllClick = this::onProgressClick;
}
