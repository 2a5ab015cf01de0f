/*
 * Drives the autocomplete popup for the add-contact card's phone field through
 * TextViewSearchHelper. localSearch matches the typed text against the card's contactItems, which
 * ContactsLoadTask fills, and builds picker entries from the matching contacts. There is no remote
 * search, and merging keeps the local list. shouldSearch stops searching once the text looks like
 * a phone number or a contact is already chosen, and displayResults fills the card's adapter and
 * shows or dismisses its popup.
 */
package com.path.talk.fragments;

import android.view.View;

import com.path.base.BaseWebServiceClient;
import com.path.base.activities.PickerEntry;
import com.path.base.tasks.TextViewSearchHelper;
import com.path.base.util.ContactSearchMatcher;
import com.path.base.util.ContactsAccessor;
import com.path.base.util.ThreadUtil;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Person;

import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PhoneSearchTask extends TextViewSearchHelper<List<PickerEntry>> {

    private final Matcher phoneMatcher;
    final AddContactCard card;

    public PhoneSearchTask(AddContactCard card) {
        super(ThreadUtil.getHandler(), card.countrySelector, card.phoneNumber, null, null, null);

        this.card = card;
        // The pattern accepts one or more digits, parentheses, slashes or hyphens. A single
        // Matcher is built on an empty input and reset for each query.
        phoneMatcher = Pattern.compile("[0-9()/-]+").matcher("");
    }

    @Override
    protected List<PickerEntry> localSearch(String query) {
        List<String> validContactIds = Lists.newArrayList();
        for (ContactSearchMatcher item : card.contactItems) {
            if (item.matches(query)) {
                validContactIds.add(item.getName());
            }
        }

        // With no matches, null is returned, and displayResults treats that as no results and
        // dismisses the popup.
        if (validContactIds.size() == 0) {
            return null;
        }

        Collection<Contact> contacts = ContactsAccessor.getInstance().getContacts(ContactsAccessor.ContactFilter.ONLY_THESE_IDS, validContactIds);
        List<PickerEntry> pickerEntries = Lists.newArrayList();
        for (Contact contact : contacts) {
            // Each returned Contact is cast to Person to build its entry.
            pickerEntries.add(PickerEntry.fromPerson((Person) contact));
        }

        return pickerEntries;
    }

    @Override
    protected List<PickerEntry> fetchResults(BaseWebServiceClient client, String query) {
        // The remote half of the search always yields null.
        return null;
    }

    @Override
    protected List<PickerEntry> mergeResults(List<PickerEntry> jabberFriends, List<PickerEntry> smsFriends) {
        // no merge here
        return jabberFriends;
    }

    @Override
    protected void onResultApplied(String query, List<PickerEntry> results) {
        // nothing to do
    }

    @Override
    public boolean shouldSearch(String query) {
        // auto search only while no contact is selected and the query is not a phone number
        if ((isPhoneNumber(query) || (card.selectedContact != null))) {
            // Inside this branch the search is always skipped. A chosen contact is dropped when
            // the text became shorter than the last query, for example after a character is
            // deleted from the chosen name. Otherwise, a phone-number entry while the country
            // selector is hidden triggers the card's announcement check.
            if (card.selectedContact != null && getQuery() != null && query != null && query.length() < getQuery().length()) {
                // the query got shorter: clear the selected contact
                card.selectedContact = null;
            } else if (isPhoneNumber(query) && card.countrySelector.getVisibility() == View.GONE) {
                card.checkAnnouncement();
            }
            return false;
        } else if (card.countrySelector.getVisibility() == View.VISIBLE) {
            card.checkAnnouncement();
        }
        return super.shouldSearch(query);
    }

    @Override
    protected void onSearchCleared() {
        card.popup.dismiss();
    }

    @Override
    protected void displayResults(String query, List<PickerEntry> results) {
        // The adapter is cleared first so stale entries are gone even when the popup is dismissed
        // below.
        card.adapter.clear();
        // if no results OR we already have a user don't display anything
        if (card.selectedContact != null || results == null || results.size() == 0) {
            card.popup.dismiss();
            return;
        }
        card.adapter.addAll(results);
        card.adapter.setFilter(query);

        card.popup.show();
        card.popup.refresh();
    }

    private boolean isPhoneNumber(String query) {
        // null never counts as a phone number, and matches() needs the whole query to fit the
        // pattern: "555-1234" passes, while "+1 555" fails on both the plus sign and the space.
        return query != null && phoneMatcher.reset(query).matches();
    }
}
