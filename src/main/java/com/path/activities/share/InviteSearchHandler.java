/*
 * Drives the invite popover's recipient search from its text field, building suggestion entries
 * from data already held locally. localSearch collects contacts whose matcher matches the query,
 * plus matching Google users from the popover. displayResults fills and shows the suggestion popup
 * or dismisses it. shouldSearch suppresses searching while a suggestion is selected and clears
 * that selection when text is deleted.
 */
package com.path.activities.share;

import com.path.base.BaseWebServiceClient;
import com.path.base.activities.PickerEntry;
import com.path.base.tasks.TextViewSearchHelper;
import com.path.base.util.ContactSearchMatcher;
import com.path.base.util.ContactsAccessor;
import com.path.base.util.ContactsAccessor.ContactFilter;
import com.path.base.util.ThreadUtil;
import com.path.common.util.guava.Lists;
import com.path.server.google.model.GoogleUser;
import com.path.server.path.model.Contact;

import java.util.Collection;
import java.util.List;

class InviteSearchHandler extends TextViewSearchHelper<List<PickerEntry>> {
    final SkinnyInvitePopover popover;

    @Override
    protected List<PickerEntry> mergeResults(List<PickerEntry> inputA, List<PickerEntry> inputB) {
        // The second input is discarded, and only the first list is kept.
        return inputA;
    }

    @Override
    protected void onResultApplied(String str, List<PickerEntry> list) {
    }

    @Override
    protected List<PickerEntry> fetchResults(BaseWebServiceClient client, String str) {
        // No remote results are produced here.
        return null;
    }

    public InviteSearchHandler(SkinnyInvitePopover popover) {
        super(ThreadUtil.getHandler(), popover.searchContainer, popover.recipientField, null, null, null);
        this.popover = popover;
    }

    @Override
    protected List<PickerEntry> localSearch(String str) {
        List<String> ids = Lists.newArrayList();
        for (ContactSearchMatcher contactSearchMatcher : popover.contactMatchers) {
            if (contactSearchMatcher.matches(str)) {
                // Each matching matcher's name goes into the list handed to the ONLY_THESE_IDS
                // filter below.
                ids.add(contactSearchMatcher.getName());
            }
        }
        List<PickerEntry> entries = Lists.newArrayList();
        // Contacts are loaded only when a local matcher matched; Google users are searched either way.
        if (ids.size() > 0) {
            Collection<Contact> loadContacts = ContactsAccessor.getInstance().getContacts(ContactFilter.ONLY_THESE_IDS, ids);
            for (Contact fromPerson : loadContacts) {
                entries.add(PickerEntry.fromPerson(fromPerson));
            }
        }
        for (GoogleUser googleUser : popover.googleUsers) {
            if (googleUser.isMatch(str)) {
                entries.add(PickerEntry.fromPerson(googleUser));
            }
        }
        return entries;
    }

    @Override
    protected void displayResults(String str, List<PickerEntry> list) {
        // The adapter is cleared before the checks, so a selected entry or an empty or null result
        // leaves no stale suggestions behind the dismissed popup.
        popover.suggestionsAdapter.clear();
        if (popover.selectedEntry != null || list == null || list.size() == 0) {
            popover.suggestionsPopup.dismiss();
            return;
        }
        popover.suggestionsAdapter.addAll(list);
        popover.suggestionsAdapter.setQuery(str);
        popover.suggestionsPopup.show();
        popover.suggestionsPopup.updateLayout();
    }

    @Override
    protected void onSearchCleared() {
        popover.suggestionsPopup.dismiss();
    }

    @Override
    public boolean shouldSearch(String str) {
        if (popover.selectedEntry != null) {
            // Deleting text after an entry was picked clears the selection
            if (str.length() < getQuery().length()) {
                popover.selectedEntry = null;
                popover.recipientField.setText(null);
            }
            return false;
        }
        // A validation error shown on the field is removed as soon as the user types again; the
        // base rule then decides whether to search.
        if (popover.inviteState == SkinnyInvitePopover.InviteState.VALIDATION_ERROR) {
            popover.recipientField.setError(null);
        }
        return super.shouldSearch(str);
    }

}
