/*
 * Lets the user pick email addresses to share a moment with, then returns them to the caller. The
 * activity reads the moment data from a ShareMomentState and loads emailable device contacts into
 * a contacts section. It indexes every loaded entry by address and selects entries matching
 * addresses the moment already shared with. Typing filters the list by address prefix, and a typed
 * address can be added as a manual entry. Confirming writes the first address of each selected
 * entry back into the moment data and finishes with RESULT_OK.
 */
package com.path.activities.composers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.path.R;
import com.path.base.activities.PeoplePickerAdapter;
import com.path.base.activities.PeoplePickerAdapterPanel;
import com.path.base.activities.PeoplePickerBaseActivity;
import com.path.base.activities.PeoplePickerListAdapter;
import com.path.base.activities.PickerEntry;
import com.path.base.controllers.ContactAccessController;
import com.path.base.events.ContactAccessEvent;
import com.path.base.util.PhoneNumbers;
import com.path.base.util.ThreadUtil;
import com.path.base.util.json.JsonUtils;
import com.path.common.util.IntentBuilder;
import com.path.common.util.KeywordProvider;
import com.path.common.util.Logger;
import com.path.common.util.ObjectUtil;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Sets;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Person;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import de.greenrobot.event.EventBus;

public class ComposeEmailActivity extends PeoplePickerBaseActivity {
    protected ShareMomentState composer;

    private Set<String> sharingEmails;

    private boolean contactsAuthorized;

    private boolean hasPreselected;
    private boolean sharedEmailsLoaded;
    /**
     * Addresses already on the moment, mapped to the entry to select; filled on the first load and
     * emptied once those entries are selected.
     */
    private Map<String, PickerEntry> preselectedByEmail;
    /**
     * Index from address to every loaded entry carrying it; rebuilt on each load and used for
     * prefix filtering and for reusing entries in createManualEntry.
     */
    private Map<String, List<PickerEntry>> peopleByEmail;
    String searchQuery;

    private PeoplePickerAdapter pickerSection;
    private PeoplePickerAdapterPanel contactsSection;

    private TextView invalidEmailView;
    private boolean filtering = false;

    public static Intent createIntent(Activity activity, MomentData momentData) {
        return new IntentBuilder(activity, ComposeEmailActivity.class).
                withTypedExtra(momentData).
                getIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The composer, sharingEmails and contactsAuthorized are set before super.onCreate so they
        // are ready for any overridden callback the superclass makes during creation.
        composer = new ShareMomentState();
        composer.attach(this);
        composer.onMomentTypeSelected(getMomentType(), savedInstanceState);
        sharingEmails = composer.getMomentData2().sharingEmails;
        checkContactAccess();
        super.onCreate(savedInstanceState);
        ViewStub stub = (ViewStub) findViewById(R.id.empty);
        // The stub inflates lazily when the list first shows as empty, so invalidEmailView stays
        // null until then; callers null-check it.
        stub.setOnInflateListener(this::bindInvalidEmailView);
        getListView().setEmptyView(stub);
        EventBus.getDefault().register(this, ContactAccessEvent.class);
    }

    private void bindInvalidEmailView(ViewStub viewStub, View emptyView) {
        invalidEmailView = (TextView) emptyView.findViewById(R.id.invalid_email);
    }

    @Override
    public void onDestroy() {
        hasPreselected = false;
        preselectedByEmail = null;
        composer.detach();
        composer = null;
        super.onDestroy();
    }

    protected Moment.MomentType getMomentType() {
        return Moment.MomentType.people;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.people_email_list_item;
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.email_sharing_compose_email_hint);
    }

    /**
     * Keeps only the first address of each selected entry; the HashSet drops duplicates and
     * entries without an address are skipped.
     */
    @Override
    protected void onSelectionConfirmed(List<PickerEntry> people) {
        Set<String> emails = Sets.newHashSet();
        for (PickerEntry person : people) {
            String email = firstEmail(person.getEmails());
            if (email != null) {
                emails.add(email);
            }
        }
        composer.getMomentData2().sharingEmails = emails;
        if (Logger.isDebugEnabled()) {
            Logger.debug("Chose %s People:", emails.size());
            Logger.debug("  %s", JsonUtils.toJson(emails));
        }

        //return the chosen emails to the caller
        Intent data = new IntentBuilder()
                .withTypedExtra(composer.getMomentData2())
                .getIntent();

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Returns null for anything that is not an email address. A known address reuses the first
     * loaded entry holding it; otherwise a new entry carries just that address.
     */
    @Override
    protected PickerEntry createManualEntry(String email) {
        if (PhoneNumbers.isEmail(email)) {
            if (peopleByEmail != null && peopleByEmail.containsKey(email)) {
                return peopleByEmail.get(email).get(0);
            }

            PickerEntry entry = super.createManualEntry(email);
            entry.setEmails(Lists.newArrayList(email));
            return entry;
        }

        return null;
    }

    /**
     * Builds the search panel first and the contacts section second, and stores pickerSection,
     * which onEntriesLoaded, onFiltered and clearPeople use afterwards.
     */
    @Override
    protected List<PeoplePickerAdapterPanel> getSections() {
        this.pickerSection = new PeoplePickerAdapter(this);
        this.contactsSection = new PeoplePickerAdapterPanel(getString(R.string.compose_people_section_contacts), true, pickerSection);

        final List<PeoplePickerAdapterPanel> sections = Lists.newArrayList();
        sections.add(getAdapterPanel());
        sections.add(contactsSection);
        return sections;
    }

    @Override
    protected List<? extends Person> getPeople() {
        List<Contact> contacts = Lists.newArrayList();

        // Without contact access the list stays empty. Contacts with a null or empty email list
        // are dropped.
        if (contactsAuthorized) {
            Collection<Contact> deviceContacts = ContactAccessController.getInstance().getContacts();
            Iterator<Contact> it = deviceContacts.iterator();
            while (it.hasNext()) {
                Contact contact = it.next();
                if (contact.getEmails() == null || contact.getEmails().isEmpty()) {
                    it.remove();
                }
            }
            contacts.addAll(deviceContacts);
        }

        return contacts;
    }

    protected boolean hasEmails(PickerEntry entry) {
        return (entry.getEmails() != null && !entry.getEmails().isEmpty());
    }

    protected void onEntriesLoaded(List<PickerEntry> entries) {
        pickerSection.setItems(entries);
        if (!sharedEmailsLoaded) {
            loadSharedEmails();
            sharedEmailsLoaded = true;
        }

        //filtering data
        peopleByEmail = new HashMap<String, List<PickerEntry>>(entries.size());
        for (PickerEntry entry : entries) {
            for (String email : entry.getEmails()) {
                List<PickerEntry> withEmail = peopleByEmail.get(email);
                if (withEmail == null) {
                    withEmail = new ArrayList<PickerEntry>(1);
                    peopleByEmail.put(email, withEmail);
                }
                withEmail.add(entry);

                if (hasPreselected && preselectedByEmail.containsKey(email)) {
                    selectEntry(entry);
                    preselectedByEmail.remove(email);
                }
            }
        }

        for (PickerEntry preselected : preselectedByEmail.values()) {
            selectEntry(preselected);
        }

        // Preselection runs once; later loads skip it.
        preselectedByEmail = Collections.emptyMap();
        hasPreselected = false;
    }

    /**
     * Non-address strings in sharingEmails get no entry, because createManualEntry returns null
     * for them.
     */
    private void loadSharedEmails() {
        hasPreselected = (sharingEmails != null && sharingEmails.size() > 0);
        if (hasPreselected) {
            preselectedByEmail = new HashMap<String, PickerEntry>(sharingEmails.size());
            for (String email : sharingEmails) {
                PickerEntry entry = createManualEntry(email);
                if (entry != null) {
                    preselectedByEmail.put(email, entry);
                }
            }
        } else {
            preselectedByEmail = Collections.emptyMap();
        }
    }

    @Override
    protected List<Person> searchPeople(String query) {
        return Collections.emptyList();
    }

    /**
     * Accepts every query, but searchPeople returns no results, so matches come only from
     * onFiltered's local prefix scan.
     */
    @Override
    protected boolean canUseQueryImpl(String query) {
        return true;
    }

    @Override
    protected void onEntriesRemoved(List<PickerEntry> entries) {
        // The addresses are read from the selection when it is confirmed: nothing of its own to drop.
    }

    /**
     * Keyword for each entry is its description lowercased, or null when there is none.
     */
    KeywordProvider<PickerEntry> emailExtractor = ComposeEmailActivity::lowerCaseEmail;

    @Override
    protected void onFilterChanged(String query) {
        searchQuery = query;
    }

    protected void onFiltered(String query, List<PickerEntry> emails) {
        if (invalidEmailView != null) {
            if (StringUtils.isEmpty(query)) {
                invalidEmailView.setVisibility(View.GONE);
            } else {
                invalidEmailView.setVisibility(View.VISIBLE);
            }
        }

        Set<PickerEntry> newFilteredPeople = new HashSet<PickerEntry>();
        for (Map.Entry<String, List<PickerEntry>> emailEntry : peopleByEmail.entrySet()){
            if (emailEntry.getKey().startsWith(query)) {
                newFilteredPeople.addAll(emailEntry.getValue());
            }
        }

        onPeopleLoaded(Lists.newArrayList(newFilteredPeople), getAdapterPanel().getPeopleAdapter());
        pickerSection.setFilter(query);
    }

    @Override
    protected void onQuerySearched(String query, List<PickerEntry> queryEntries) {
        filterWith(query);
    }

    /**
     * applyFilter only filters while this flag is set, so only search-driven calls reach the
     * superclass filter.
     */
    private void filterWith(String query) {
        filtering = true;
        applyFilter(query);
        filtering = false;
    }

    @Override
    protected void clearPeople() {
        if (invalidEmailView != null) {
            invalidEmailView.setVisibility(View.GONE);
        }
        // Runs the superclass filter with a null query and then clears the contacts section's
        // filter, restoring the unfiltered list.
        filterWith(null);
        pickerSection.clearFilter();
    }

    @Override
    protected boolean isQueryMatch(String query, List<PickerEntry> results) {
        // True while preselection is pending, or when the query is empty and there are results or
        // shared addresses, or when the query is itself an address. The middle term groups as
        // (results non-empty) || (shared addresses non-empty), because && binds tighter than ||.
        return hasPreselected || (ObjectUtil.isEmpty(query) && (results != null && !results.isEmpty() || !isEmptyCollection(sharingEmails))) || PhoneNumbers.isEmail(query);
    }

    @Override
    protected String provideTitle() {
        return getString(R.string.email_sharing_activity_name);
    }

    @Override
    protected String getNextTitle() {
        return getString(R.string.button_done);
    }

    private static String firstEmail(List<String> emails) {
        return (emails == null || emails.isEmpty()) ? null : emails.get(0);
    }

    @Override
    protected void selectEntry(PickerEntry entry) {
        super.selectEntry(entry);
    }

    private static String lowerCaseEmail(PickerEntry entry) {
        return entry.getDescription() == null ? null : entry.getDescription().toLowerCase();
    }

    /**
     * Returns null, meaning no confirmation is needed, when the selected first-addresses equal the
     * original shared set. For example, shared {a, b} and selected {b, a} give equal sizes of 2
     * and an intersection of 2, so null; selected {a} falls through to the superclass message.
     */
    @Override
    protected String getConfirmMessage() {
        Set<String> emails = (sharingEmails == null) ? Collections.<String>emptySet() : sharingEmails;

        final List<PickerEntry> selected = getSelectedEntries();
        Set<String> selectedEmail = new HashSet<String>();
        if (selected != null) {
            for (PickerEntry entry : selected) {
                selectedEmail.add(firstEmail(entry.getEmails()));
            }
        }

        if (emails.size() == selectedEmail.size() && Sets.intersection(emails, selectedEmail).size() == emails.size()) {
            return null;
        }

        return super.getConfirmMessage();
    }

    @Override
    protected PeoplePickerListAdapter createAdapter() {
        return new EmailAddressAdapter(this, emailExtractor);
    }

    @Override
    protected PeoplePickerAdapterPanel createPanel(PeoplePickerAdapter adapter) {
        return new PeoplePickerAdapterPanel(getString(R.string.email_sharing_picker_search_title), false, adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.compose_email_activity;
    }

    /**
     * When access is missing, the permission dialog is posted to the handler rather than shown
     * inside onCreate; onEvent reloads once a ContactAccessEvent arrives.
     */
    private void checkContactAccess() {
        contactsAuthorized = ContactAccessController.getInstance().hasContactAccess();
        if (!contactsAuthorized) {
            scheduleContactAccess();
        }
    }

    private void scheduleContactAccess() {
        ThreadUtil.getHandler().post(this::grantContactAccess);
    }

    private void grantContactAccess() {
        ContactAccessController.getInstance().showPermissionDialog(this);
    }

    static boolean isEmptyCollection(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Re-reads access and reloads people so that getPeople includes contacts if access was
     * granted.
     */
    public void onEvent(ContactAccessEvent event) {
        contactsAuthorized = ContactAccessController.getInstance().hasContactAccess();
        loadPeople();
    }

    /**
     * Any call made while filtering is false does nothing, including calls the superclass makes
     * itself.
     */
    @Override
    protected void applyFilter(String query) {
        if (filtering) {
            super.applyFilter(query);
        }
    }

    protected boolean showNextButton() {
        return false;
    }
}
