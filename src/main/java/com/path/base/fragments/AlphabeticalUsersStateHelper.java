/*
 * Fills in TextViewSearchHelper's hooks so a search text field drives the fragment's
 * AlphabeticalUsersAdapter. localSearch filters the adapter's items by the typed text.
 * fetchResults returns loadItems, which is null by default, and merging keeps only the first list,
 * so overriding loadItems and mergeItems adds a second result source. Results reach the screen
 * through setItems2. Clearing the search rebinds the adapter with null and reloads the fragment's
 * data.
 */
package com.path.base.fragments;

import android.view.View;
import android.widget.TextView;

import com.path.base.BaseWebServiceClient;
import com.path.base.tasks.TextViewSearchHelper;
import com.path.base.util.ThreadUtil;

import java.util.List;

public class AlphabeticalUsersStateHelper extends TextViewSearchHelper {
    final BaseAlphabeticalUsersListFragment fragment;

    public AlphabeticalUsersStateHelper(BaseAlphabeticalUsersListFragment fragment, View animationAnchor, TextView searchInputField, View clearTextButton, View cameraButton, View locationButton) {
        // The superclass receives the handler from ThreadUtil.getHandler() along with the field
        // and the button views.
        super(ThreadUtil.getHandler(), animationAnchor, searchInputField, clearTextButton, cameraButton, locationButton);
        this.fragment = fragment;
    }

    protected List<? extends MessageableListSource> getSectionItems(String section) {
        // The section argument here is the search text, matched as keywords against the adapter's
        // current items.
        return fragment.adapter.filterItems(section);
    }

    protected List<? extends MessageableListSource> loadItems(String section) {
        // By default nothing is fetched, so fetchResults yields null.
        return null;
    }

    protected List<? extends MessageableListSource> mergeItems(List<? extends MessageableListSource> a, List<? extends MessageableListSource> b) {
        // The default merge returns the first list unchanged and ignores b.
        return a;
    }

    @Override
    protected Object mergeResults(Object object, Object object2) {
        // Both results are cast to item lists, because localSearch and fetchResults produce such
        // lists or null.
        return mergeItems((List<? extends MessageableListSource>) object, (List<? extends MessageableListSource>) object2);
    }

    protected void onItemsSet(String section, List<? extends MessageableListSource> items) {
        // do nothing
    }

    @Override
    protected void onSearchCleared() {
        fragment.adapter.notifyListView();
    }

    protected void setSectionItems(String section, List<? extends MessageableListSource> items) {
        fragment.adapter.setItems2(items);
    }

    @Override
    protected void displayResults(String section, Object items) {
        setSectionItems(section, (List<? extends MessageableListSource>) items);
    }

    @Override
    protected Object fetchResults(BaseWebServiceClient client, String section) {
        return loadItems(section);
    }

    @Override
    protected void onResultApplied(String section, Object items) {
        onItemsSet(section, (List<? extends MessageableListSource>) items);
    }

    @Override
    public void onClear() {
        // The superclass clears first, then the fragment reloads its full data.
        super.onClear();
        fragment.reloadData();
    }

    @Override
    protected Object localSearch(String section) {
        return getSectionItems(section);
    }

}
