/*
 * Lets the user pick people for a moment being composed, either to tag them or to share the moment
 * privately with them, and writes the choice into the moment data held by a ShareMomentState.
 * onCreate restores that state, reads the target from the intent and preselects people already on
 * the moment. getSections then builds the selected, friends and contacts adapters and starts the
 * friend and people loads. While the user types, applyFilter pauses the adapters and shows local
 * user matches, and remote tag results from searchPeople reach the contacts section through
 * onQuerySearched. On confirm, each entry becomes a PeopleDatum stored under the target, the
 * selection is logged and the share screen opens.
 */
package com.path.activities.composers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.share.FacebookFriendsLoader;
import com.path.base.UserSession;
import com.path.base.activities.PeoplePickerAdapter;
import com.path.base.activities.PeoplePickerAdapterPanel;
import com.path.base.activities.PeoplePickerBaseActivity;
import com.path.base.activities.PickerEntry;
import com.path.base.controllers.SettingsController;
import com.path.base.util.ActivityHelper;
import com.path.base.util.ContactsAccessor;
import com.path.base.util.PersonUtil;
import com.path.base.util.json.JsonUtils;
import com.path.common.util.Logger;
import com.path.common.util.ObjectUtil;
import com.path.common.util.guava.Lists;
import com.path.controllers.FriendController;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.events.user.UpdatedTaggingRecommendationsEvent;
import com.path.facebook.FacebookSessionManager;
import com.path.model.UserModel;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Person;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.PeopleDatum;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ComposePeopleActivity extends PeoplePickerBaseActivity {
    /**
     * Moment state attached in onCreate and detached in onDestroy; its moment data is read for
     * preselection, written on confirm and cleared on back.
     */
    protected ShareMomentState composer;
    /**
     * Holds each picked entry with the search text current when it was picked; entries leave it on
     * deselect or removal, and persistSelection logs what remains.
     */
    private final PeopleSelectionTracker selectionTracker = new PeopleSelectionTracker();
    private Dialog errorDialog;
    /**
     * Set in onCreate before super.onCreate and never null afterwards, because a missing intent
     * extra falls back to TAGGING.
     */
    ComposePeopleActivity.SelectionTarget selectionTarget;
    /**
     * True only for PRIVATE_SHARING; it turns off manual entries, contacts, Facebook friends,
     * remote tag search and recommendation reloads, and it narrows the local user search.
     */
    boolean privateSharing = false;
    /**
     * Set only when the moment already had at least one person for the target; it makes
     * isQueryMatch true whatever the query or results.
     */
    private boolean hasPreselected = false;
    PeoplePickerAdapter friendsSection;
    PeoplePickerAdapter selectedSection;

    private PeoplePickerAdapterPanel friendsHeader;
    private PeoplePickerAdapter contactsSection;
    private PeoplePickerAdapterPanel contactsHeader;
    private PeoplePickerAdapterPanel selectedHeader;

    /**
     * A null or empty list gives null, so a PeopleDatum built from an entry without emails or
     * phones keeps those fields null.
     */
    private static <T> T firstOrNull(List<T> list) {
        return (list != null && !list.isEmpty()) ? list.get(0) : null;
    }

    @Override
    protected PickerEntry createManualEntry(String query) {
        // Private sharing builds no manual entry from the typed text; otherwise the base class's
        // entry is used.
        return privateSharing ? null : super.createManualEntry(query);
    }

    /**
     * The composer state is restored and the selection target resolved before super.onCreate,
     * because the base onCreate can call getSections, createManualEntry and getSearchHint, which read these
     * fields.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        composer = new ShareMomentState();
        composer.attach((Activity) this);
        composer.onMomentTypeSelected(getMomentType(), savedInstanceState);

        // Limited sharing support
        selectionTarget = ActivityHelper.getSerializableExtra(getIntent(), ComposePeopleActivity.SelectionTarget.class);
        if (selectionTarget == null) selectionTarget = ComposePeopleActivity.SelectionTarget.TAGGING;
        privateSharing = selectionTarget == ComposePeopleActivity.SelectionTarget.PRIVATE_SHARING;

        super.onCreate(savedInstanceState);

        errorDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.error_generic_title)
                .setMessage(R.string.error_auth_facebook)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();

        // Already chosen people are added as selected entries. selectEntry also records them in the
        // selection tracker against the current query.
        List<PeopleDatum> preselected = null;
        // Each target preselects from its own list on the moment; the other list is not touched.
        switch (selectionTarget) {
            case TAGGING:
                preselected = composer.getMomentData2().people;
                break;
            case PRIVATE_SHARING:
                preselected = composer.getMomentData2().privatelySharedPeople;
                break;
        }
        if (preselected != null) {
            for (PeopleDatum p : preselected) {
                PickerEntry userEntry = PickerEntry.fromDatum(p);
                userEntry.setSelected(true);
                selectEntry(userEntry);
            }
            // An empty but non-null list does not count as preselected, so isQueryMatch still
            // hides search until there is a query or results.
            if (preselected.size() > 0) {
                hasPreselected = true;
            }
        }

        // A fresh friend list is requested here; its result arrives as a FriendListUpdatedEvent,
        // which the handler below turns into a friends reload.
        FriendController.getInstance().fetchMyFriends(true, false);
        EventBus.getDefault().register(this, FriendListUpdatedEvent.class, UpdatedTaggingRecommendationsEvent.class);

        getHelper().setLocationAccuracy(ActivityHelper.LocationAccuracy.COARSE);
    }

    public void onEventMainThread(FriendListUpdatedEvent event) {
        // Only a successful update of the signed-in user's own friend list reloads friends;
        // updates for other users are ignored.
        if (event.isSuccessful() && event.getUserId().equals(UserSession.getInstance().getUserId())) {
            reloadFriends();
        }
    }

    public void onEventMainThread(UpdatedTaggingRecommendationsEvent event) {
        // In private sharing, recommendation updates are ignored, since neither contacts nor
        // remote search are used there.
        if (!privateSharing && event.isSuccessful()) {
            reloadPeople();
        }
    }

    @Override public void onActivityResult(int request, int result, Intent response) {
        super.onActivityResult(request, result, response);
        composer.onActivityResult(request, result, response);
    }

    @Override
    public void onBackPressed() {
        // Back discards the choice for the current target: tagging empties the existing people
        // list in place (only when it exists), while private sharing drops its list entirely.
        if (selectionTarget == ComposePeopleActivity.SelectionTarget.TAGGING && composer.getMomentData2().people != null) {
            composer.getMomentData2().people.clear();
        } else if (selectionTarget == ComposePeopleActivity.SelectionTarget.PRIVATE_SHARING) {
            composer.getMomentData2().privatelySharedPeople = null;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's home button takes the same path as back, so it also clears the
        // selection.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sections are cleared and released after super.onDestroy. They must exist here, since
     * getSections is assumed to have run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The composer is detached after the base teardown; the sections are released after that.
        composer.detach();
        
        selectedSection.clear();
        friendsSection.clear();
        contactsSection.clear();
        selectedSection = null;
        friendsSection = null;
        contactsSection = null;
        selectedHeader = null;
        friendsHeader = null;
        contactsHeader = null;
    }

    @Override
    protected String getSearchHint() {
        switch (selectionTarget) {
            case TAGGING:
                return getString(R.string.compose_people_hint);
            case PRIVATE_SHARING:
                return getString(R.string.compose_people_private_sharing_hint);
            default:
                return "";
        }
    }

    @Override
    protected void selectEntry(PickerEntry entry) {
        // The tracker records the entry with the search text as it stands at the moment it is
        // picked, before the base class handles the selection.
        selectionTracker.addPerson(entry, getSearchText());
        super.selectEntry(entry);
    }

    @Override
    protected void deselectEntry(PickerEntry entry) {
        selectionTracker.removePerson(entry);
        super.deselectEntry(entry);
    }

    /**
     * Entries taken out of the selection leave the selection tracker too.
     */
    @Override
    protected void onEntriesRemoved(List<PickerEntry> entries) {
        for (PickerEntry entry : entries) {
            selectionTracker.removePerson(entry);
        }
    }

    @Override
    public String provideTitle() {
        return getString(R.string.compose_people_qa_bar_text);
    }

    @Override
    protected String getNextTitle() {
        return getString(R.string.button_done);
    }

    @Override
    protected void onSelectionConfirmed(List<PickerEntry> selectedItems) {
        // Entries are converted in the order given; an empty selection still produces an empty
        // list, which replaces the tagged people or is passed to setPrivate.
        List<PeopleDatum> peopleData = Lists.newArrayList();
        for (PickerEntry entry : selectedItems) {
            peopleData.add(toPeopleDatum(entry));
        }
        if (selectionTarget == ComposePeopleActivity.SelectionTarget.TAGGING) {
            composer.getMomentData2().people = peopleData;
        } else if (selectionTarget == ComposePeopleActivity.SelectionTarget.PRIVATE_SHARING) {
            // Private sharing hands the list to setPrivate along with a true flag, rather than
            // assigning privatelySharedPeople directly.
            composer.getMomentData2().setPrivate(true, peopleData);
        }

        if (Logger.isDebugEnabled()) {
            Logger.debug("Chose %s People:", peopleData.size());
            for (PeopleDatum people : peopleData) {
                Logger.debug("  %s", JsonUtils.toJson(people));
            }
        }
        // The selection is logged before the share screen is started.
        persistSelection();
        launchShareMoment();
    }

    @Override protected List<PeoplePickerAdapterPanel> getSections() {
        selectedSection = new PeoplePickerAdapter(this, null);
        friendsSection = new PeoplePickerAdapter(this);
        contactsSection = new PeoplePickerAdapter(this);

        selectedHeader = new PeoplePickerAdapterPanel(null, false, selectedSection);
        friendsHeader = new PeoplePickerAdapterPanel(getString(R.string.compose_people_section_friends), true, friendsSection);
        contactsHeader = new PeoplePickerAdapterPanel(getString(R.string.compose_people_section_contacts), true, contactsSection);

        List<PeoplePickerAdapterPanel> sections = Lists.newArrayList();
        // Panel order: selected entries, friends, the base panel that applyFilter fills with local
        // user matches, then contacts, which onQuerySearched and setItems fill.
        sections.add(selectedHeader);
        sections.add(friendsHeader);
        sections.add(getAdapterPanel());
        sections.add(contactsHeader);

        // The loads start only once all adapters and panels exist, so this call both builds the
        // sections and triggers their first contents.
        reloadFriends();
        reloadPeople();

        return sections;
    }

    private void reloadFriends() {
        // A friend list event can arrive while the activity is finishing; no task is started then.
        if (isFinishing()) return;
        new FriendSuggestionsTask(this, this, null).execute();
    }

    private void reloadPeople() {
        new PeopleLoadTask(this, this, null).execute();
    }

    @Override
    protected List<Person> getPeople() {
        // The result holds contacts first, minus any already known as users, then Facebook friends
        // when the feature is on, the session is logged in and sharing is not private.
        List<Person> result = Lists.newArrayList();

        Collection<Contact> allContacts;
        if (privateSharing) {
            allContacts = Lists.newArrayList();
        } else {
            allContacts = ContactsAccessor.getInstance().getContacts(ContactsAccessor.ContactFilter.ALL, null);
        }
        // Remove any contacts that are already install path
        List<User> users = UserModel.getInstance().getUsers(null);
        Map<String, Person> usersByFullName = PersonUtil.indexByFullName(users.iterator(), users.size(), false);

        // A contact is dropped when its lowercase full name is a key in the index built from known
        // users; Iterator.remove deletes it without breaking the traversal.
        Iterator<Contact> it = allContacts.iterator();
        while (it.hasNext()) {
            if (usersByFullName.containsKey(it.next().getLowercaseFullName())) {
                it.remove();
            }
        }
        result.addAll(allContacts);

        SettingsController feature = SettingsController.getInstance();
        boolean facebookEnabled = feature.loadSettings(false).getFeatures().friendFinder.isFacebookEnabled();
        if (facebookEnabled) {
            List<Person> facebookFriends = Lists.newArrayList();
            if (FacebookSessionManager.isLoggedIn() && !privateSharing) {
                // Any failure while loading Facebook friends is logged and skipped; because
                // friends are added to the result only after dispatchStart returns, the result
                // then holds contacts alone.
                try {
                    facebookFriends.addAll(FacebookFriendsLoader.dispatchStart());
                    result.addAll(facebookFriends);
                } catch (Throwable t) {
                    Logger.warn("could not fetch facebook friends for people picker, probably network is down");
                }
            }
        }
        return result;
    }

    /**
     * Replaces the contents of the contacts section with the given entries.
     */
    protected void setItems(List<PickerEntry> results) {
        contactsSection.setItems(results);
    }

    protected Moment.MomentType getMomentType() {
        return Moment.MomentType.people;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.people_list_item_with_reaction;
    }

    /**
     * Adapters are paused while filtering and the stale pending contact results are dropped.
     * onQuerySearched or clearPeople resumes them.
     */
    @Override
    protected void applyFilter(String query) {
        // now search for some pathfriends?
        selectedSection.pause();
        friendsSection.pause();
        contactsSection.pause();
        contactsSection.clearPending();

        // The privateSharing flag is passed to the local user search. Users for which fromPerson
        // returns null are skipped, and the matches go to the base panel's adapter rather than the
        // friends section.
        List<User> users = UserModel.getInstance().searchUsers(query, privateSharing);
        List<PickerEntry> filterResults = Lists.newArrayList();
        for (User user : users) {
            PickerEntry entry = PickerEntry.fromPerson(user);
            if (entry != null) {
                filterResults.add(entry);
            }
        }
        onPeopleLoaded(filterResults, this.getAdapterPanel().getPeopleAdapter());
    }

    @Override
    protected boolean canUseQueryImpl(String query) {
        return false;
    }

    @Override
    protected List<Person> searchPeople(String query) {
        List<Person> searchResults = Lists.newArrayList();
        // Private sharing never queries remote tag search and returns an empty list.
        if (selectionTarget == ComposePeopleActivity.SelectionTarget.PRIVATE_SHARING) {
            return searchResults;
        }

        searchResults.addAll(PathApiClient.getInstance().searchTags(query).peopleList);
        return searchResults;
    }

    @Override
    protected void onQuerySearched(String currentQuery, List<PickerEntry> entries) {
        // Remote results are queued as pending on the contacts section, which is then resumed
        // after applyFilter paused it.
        contactsSection.addPending(entries);
        contactsSection.resume();
    }

    @Override
    protected void clearPeople() {
        // Pending contact results are dropped before the adapters resume, so nothing from the
        // previous query reappears.
        contactsSection.clearPending();

        friendsSection.resume();
        selectedSection.resume();
        contactsSection.resume();
    }

    @Override
    protected boolean isQueryMatch(String query, List<PickerEntry> entries) {
        // Example: no preselection, an empty query and no entries give false; any one of the three
        // being true gives true.
        return hasPreselected || !ObjectUtil.isEmpty(query) || !entries.isEmpty();
    }

    /**
     * Persist the people that the user selected.
     */
    protected void persistSelection() {
        selectionTracker.logSelection(selectionTarget);
    }

    protected void launchShareMoment() {
        startActivityForResult(ShareMomentActivity.createIntent(this, composer.getMomentData2()), 0);
    }

    /**
     * Identity is chosen in order: a Path user gives its id, the user and its primary network.
     * Otherwise a Facebook id gives that id with type facebook. Otherwise the datum has a null id
     * and type address, keeping only the names, first email and first phone.
     */
    private PeopleDatum toPeopleDatum(PickerEntry entry) {
        PeopleDatum people = new PeopleDatum();
        people.firstName = entry.getFirstName();
        people.lastName = entry.getLastName();
        people.email = firstOrNull(entry.getEmails());
        people.phone = firstOrNull(entry.getPhones());

        User user = entry.getPathUser();
        if (user != null) {
            people.id = user.id;
            people.user = user;
            people.type = user.getPrimaryNetwork();
        } else if (entry.getFacebookId() != null) {
            people.id = entry.getFacebookId();
            people.type = Person.Network.facebook;
        } else {
            people.type = Person.Network.address;
        }
        return people;
    }

/**
 * Read from the intent extra in onCreate; each value chooses which moment list is preselected,
 * written on confirm and cleared on back.
 */
public enum SelectionTarget {
        TAGGING, PRIVATE_SHARING;
    }
}
