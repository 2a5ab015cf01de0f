/*
 * Runs a people search for one query and merges the results into the picker's people adapter.
 * dispatchStart produces the search results; onPeopleLoaded then drops them if the search box has
 * moved on, otherwise adds entries not already listed, restores their selection, refreshes the
 * list, and finally places a manual entry for the typed text into one of the active picker
 * sections.
 */
package com.path.base.activities;

import android.widget.ListAdapter;

import com.path.base.views.Section;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Strings;
import com.path.server.path.model.Person;

import java.util.List;

class PeoplePickerSearchLoader extends PeoplePickerLoadTask<Person> {
    final PeoplePickerBaseActivity activity9;
    private final String query;

    public PeoplePickerSearchLoader(PeoplePickerBaseActivity activity, String query) {
        super(activity);
        this.activity9 = activity;
        this.query = query;
    }

    @Override
    protected List<Person> dispatchStart() {
        return activity9.searchPeople(query);
    }

    @Override
    protected void onPeopleLoaded(List<PickerEntry> list) {
        String search = activity9.searchBox.getInputText();

        // Stale results: the box was cleared or now holds different text than this loader searched
        // for, so nothing is applied.
        if (Strings.isNullOrEmpty(search) || !search.equals(query)) {
            return;
        }

        if(activity9.shouldClearSearchResults())
            activity9.peopleAdapter.clear();

        List<PickerEntry> genericResults = Lists.newArrayList();

        for(PickerEntry pathPerson : list) {
            // Entries already shown are skipped so repeated searches don't add duplicate rows.
            if(activity9.peopleAdapter.containsItem(pathPerson))
                continue;

            activity9.selectIfAlreadySelected(pathPerson);
            genericResults.add(pathPerson);
        }

        activity9.peopleAdapter.addItems(genericResults);
        activity9.markPendingDuplicates();

        activity9.onQuerySearched(search, activity9.peopleAdapter.getItems());
        activity9.notifyAdapterChanged();

        PickerEntry entryForQuery = activity9.createManualEntry(search);
        if(entryForQuery != null) {
            PeoplePickerAdapter selectedAdapter = null, fallbackAdapter = null;
            List<? extends Section> sections = activity9.adapter.getSections();
            // Walks sections from last to first; the first active adapter found with rows wins.
            // Otherwise the fallback ends as the lowest-index active empty adapter, e.g. sections
            // [A empty, B empty, C inactive] are visited C, B, A and leave A.
            for(int i = sections.size() - 1; i >= 0; i--) {
                ListAdapter adapter = sections.get(i).getAdapter();
                if(adapter instanceof PeoplePickerAdapter) {
                    PeoplePickerAdapter peopleAdapter = (PeoplePickerAdapter)adapter;
                    if(peopleAdapter.isActive()) {
                        if (peopleAdapter.getCount() > 0) {
                            selectedAdapter = peopleAdapter;
                            fallbackAdapter = selectedAdapter;
                            break;
                        } else {
                            fallbackAdapter = peopleAdapter; // falls back to an empty adapter if none has results
                        }
                    }
                }
            }

            if(selectedAdapter == null)
                selectedAdapter = fallbackAdapter;

            // Adds the manual entry unless the chosen adapter already holds it.
            if(selectedAdapter != null && !selectedAdapter.containsItem(entryForQuery)) {
                selectedAdapter.addItems(Lists.newArrayList(entryForQuery));
                activity9.notifyAdapterChanged();
            }
        }

        activity9.updateSearchSelection();
    }
}
