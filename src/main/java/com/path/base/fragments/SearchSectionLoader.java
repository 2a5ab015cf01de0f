/*
 * Drives section search for a users list by filling the hooks of TextViewSearchHelper. localSearch
 * filters every section except SEARCH in memory, fetchResults asks the fragment to search users
 * for the committed query, mergeResults folds those remote hits into a SEARCH entry that leaves
 * out rows already shown in other sections, and displayResults pushes the per-section lists into
 * the section adapters and count labels. The fragment's sectionHeaders, sectionItems and adapter
 * are the shared state that all these steps read or update.
 */
package com.path.base.fragments;

import android.view.View;
import android.widget.TextView;

import com.path.base.BaseWebServiceClient;
import com.path.base.tasks.TextViewSearchHelper;
import com.path.base.util.ThreadUtil;
import com.path.common.util.guava.Maps;
import com.path.common.util.guava.Lists;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SearchSectionLoader extends TextViewSearchHelper {
    final BaseUsersListFragment fragment;

    @Override
    protected Object mergeResults(Object filteredSectionResults, Object searchResult) {
        return mergeResults((Map) filteredSectionResults, (Map) searchResult);
    }

    /**
     * Builds one entry per section type except SEARCH, each holding that section's in-memory
     * keyword matches for the query.
     */
    protected Map<BaseUsersListFragment.SectionType, Collection<? extends MessageableListSource>> filterSections(String uncommitedQuery) {
        Map<BaseUsersListFragment.SectionType, Collection<? extends MessageableListSource>> filtered = Maps.newHashMap();
        for (Map.Entry<BaseUsersListFragment.SectionType, SectionAdapter> entry : fragment.sectionHeaders.entrySet()) {
            if (entry.getKey() == BaseUsersListFragment.SectionType.SEARCH) {
                continue;
            }
            filtered.put(entry.getKey(), entry.getValue().search(uncommitedQuery));
        }
        return filtered;
    }

    /**
     * A null committed query yields an empty map, so the later merge produces an empty SEARCH
     * list.
     */
    protected Map<BaseUsersListFragment.SectionType, Collection<? extends MessageableListSource>> searchSections(String committedQuery) {
        Map<BaseUsersListFragment.SectionType, Collection<? extends MessageableListSource>> searchResults = Maps.newHashMap();
        if (committedQuery != null) {
            searchResults.put(BaseUsersListFragment.SectionType.SEARCH, fragment.searchUsers(committedQuery));
        }
        return searchResults;
    }

    /**
     * Mutates and returns filteredSectionResults. For example, with sections holding row ids {1,2}
     * and {3} and search hits {2,4}, SEARCH becomes [4].
     */
    protected Map<BaseUsersListFragment.SectionType, Collection<? extends MessageableListSource>> mergeResults(Map<BaseUsersListFragment.SectionType, Collection<? extends MessageableListSource>> filteredSectionResults, Map<BaseUsersListFragment.SectionType, Collection<? extends MessageableListSource>> searchResult) {
        // Keyed by row id, so the same row in several sections counts once; only the keys are
        // used, for the duplicate check.
        Map<String, MessageableListSource> filtered = new LinkedHashMap<String, MessageableListSource>();
        for (Map.Entry<BaseUsersListFragment.SectionType, Collection<? extends MessageableListSource>> entry : filteredSectionResults.entrySet()) {
            if (entry.getKey() == BaseUsersListFragment.SectionType.SEARCH) {
                continue;
            }
            for (MessageableListSource sourceItem : entry.getValue()) {
                filtered.put(sourceItem.getMessageablesRowId(), sourceItem);
            }
        }
        // This is null if searchResult has no SEARCH entry, and is then treated as empty.
        Collection<MessageableListSource> searchItems = (Collection<MessageableListSource>) searchResult.get(BaseUsersListFragment.SectionType.SEARCH);
        if (searchItems == null) {
            searchItems = Lists.newArrayList();
        }
        List<MessageableListSource> uniqueSearchItems = Lists.newArrayList();
        for (MessageableListSource sourceItem : searchItems) {
            if (!filtered.containsKey(sourceItem.getMessageablesRowId())) {
                uniqueSearchItems.add(sourceItem);
            }
        }
        // Replaces any SEARCH entry from the filter step with the deduplicated remote hits.
        filteredSectionResults.put(BaseUsersListFragment.SectionType.SEARCH, uniqueSearchItems);
        return filteredSectionResults;
    }

    @Override
    protected void onSearchCleared() {
        // The section index is rebuilt before notifying, so the redraw reads positions that match
        // the restored sections.
        this.fragment.adapter.rebuildSectionIndex();
        this.fragment.adapter.notifyDataSetChanged();
    }

    /**
     * Each section adapter gets its list from the results, and a section missing from the map is
     * cleared, because setItems treats null as empty. sectionItems needs an entry for every type
     * in sectionHeaders, or the count update dereferences null.
     */
    protected void updateSections(String committedQuery, Map<BaseUsersListFragment.SectionType, Collection<? extends MessageableListSource>> sectionResults) {
        for (Map.Entry<BaseUsersListFragment.SectionType, SectionAdapter> entry : fragment.sectionHeaders.entrySet()) {
            BaseUsersListFragment.SectionType sectionType = entry.getKey();
            SectionAdapter sectionAdapter = entry.getValue();
            sectionAdapter.setItems(sectionResults.get(sectionType));
            UsersSectionItem rowItem = fragment.sectionItems.get(sectionType);
            // The count shown comes from getCount, which reports the set items only while that
            // adapter's filtering flag is on and the full source list otherwise.
            rowItem.setCountText(Integer.toString(sectionAdapter.getCount()));
        }
        // One notify after every section is updated, so the list redraws once instead of once per
        // section.
        fragment.adapter.notifyDataSetChanged();
    }

    /**
     * Empty hook, called through onResultApplied; subclasses can react after results are applied.
     */
    protected void onSectionsUpdated(String committedQuery, Map<BaseUsersListFragment.SectionType, Collection<? extends MessageableListSource>> sectionResults) {
    }

    @Override
    protected Object localSearch(String query) {
        return filterSections(query);
    }

    @Override
    protected void displayResults(String query, Object result) {
        updateSections(query, (Map) result);
    }

    public SearchSectionLoader(BaseUsersListFragment fragment, View searchView, TextView searchField, View clearButton, View headerSearchView, View clearHeaderButton) {
        super(ThreadUtil.getHandler(), searchView, searchField, clearButton, headerSearchView, clearHeaderButton);
        this.fragment = fragment;
    }

    /**
     * Ignores the web client and delegates to the fragment's searchUsers through searchSections.
     */
    @Override
    protected Object fetchResults(BaseWebServiceClient client, final String committedQuery) {
        return searchSections(committedQuery);
    }

    @Override
    protected void onResultApplied(String query, Object sectionResults) {
        onSectionsUpdated(query, (Map) sectionResults);
    }
}
