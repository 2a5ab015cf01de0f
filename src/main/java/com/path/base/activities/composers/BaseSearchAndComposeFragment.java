/*
 * Base list fragment for searching for one media item and picking it. Subclasses supply local and
 * remote search, lookup by ids, an adapter and item ids, and a ComposeResultsLoader built around
 * the fragment runs searches from the search field in the action bar. The loader is built in
 * onCreateOptionsMenu from the state kept in onActivityCreated plus an optional "query" argument.
 * It searches again on resume while the list has no adapter and is destroyed in onDestroy. Tapping
 * a row posts a MediaSelectedEvent carrying this fragment's class and the row's item.
 */
package com.path.base.activities.composers;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import butterknife.BindView;

import com.path.R;
import com.path.base.events.MediaSelectedEvent;
import com.path.base.fragments.RxBaseFragment;
import com.path.common.util.Logger;
import com.path.common.util.ObjectUtil;

import java.util.List;

public abstract class BaseSearchAndComposeFragment<T> extends RxBaseFragment implements SearchableFragment {
    /**
     * Null until the options menu is created and again after onDestroy, so each caller checks it
     * first.
     */
    private ComposeResultsLoader searchController;

    /**
     * Saved state from onActivityCreated, kept so the loader can restore from it once it is
     * created in onCreateOptionsMenu.
     */
    private Bundle savedState;

    protected abstract List<T> loadByIds(List<String> ids);
    protected abstract List<T> searchLocal(String searchString);
    protected abstract List<T> searchRemote(String searchString);
    protected abstract ListAdapter createAdapter(List<T> items);
    protected abstract String getItemId(T item);
    /**
     * By default only local results are kept and remote ones are dropped; subclasses override this
     * to combine the two.
     */
    protected List<T> mergeResults(List<T> remoteResults, List<T> localResults) {
        return localResults;
    }

    @BindView(R.id.list_view)
    ListView listView;
    View focusOffView;
    EditText searchField;
    View searchIconView, searchSpinner, cancelView;
    final Handler handler = new Handler();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        focusOffView = getActivity().findViewById(R.id.focus_off);
        return inflater.inflate(R.layout.search_and_compose_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupItemClickListener();
    }

    abstract int getTitleResId();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (searchController != null) {
            // The loader adds its own state to outState so restoreState can read it back after
            // recreation.
            searchController.onSaveInstanceState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        MenuItem searchItem = menu.findItem(R.id.menu_search_on_actionbar);
        // An existing search item is reused, otherwise the menu is inflated; if the item is still
        // missing, no search UI or loader is set up.
        if (searchItem == null) {
            menuInflater.inflate(R.menu.menu_search_on_actionbar, menu);
            searchItem = menu.findItem(R.id.menu_search_on_actionbar);
        }

        if (searchItem == null) {
            return;
        }

        // Expanded right away so the search field is shown without a tap.
        searchItem.expandActionView();

        View upButton = searchItem.getActionView().findViewById(R.id.up_button_container);
        if (upButton != null) {
            upButton.setOnClickListener(this::onBackClick);
        }

        searchItem.setOnActionExpandListener(new SearchCollapseListener(this));

        View providerView = searchItem.getActionView();
        searchField = (EditText) providerView.findViewById(R.id.home_friends_search_field);
        searchIconView = providerView.findViewById(R.id.home_friends_search_icon);
        searchSpinner = providerView.findViewById(R.id.home_friends_search_spinner);
        cancelView = providerView.findViewById(R.id.home_friends_search_cancel);
        searchField.setHint(getString(getTitleResId()));
        // Menu creation can repeat, so the earlier loader is destroyed before a new one replaces
        // it.
        if (searchController != null) {
            searchController.onDestroy();
        }
        searchController = new ComposeResultsLoader(this);

        // The "query" argument (the activity's prefill bundle, given to the selected tab) is the
        // prefilled search text, for example "title artist".
        String preFetchedQuery = getArguments() != null ? getArguments().getString("query") : null;
        searchController.restoreState(savedState, preFetchedQuery);

        // Searches with the field's text only when the list has no adapter yet and the loader had
        // no restore task to run.
        if ((listView == null || listView.getAdapter() == null) && searchController != null && !searchController.runRestoreTask()) {
            searchController.search(ObjectUtil.asString(searchField.getText()));
        }

        searchField.setFocusableInTouchMode(true);
        // A tap on the search action view collapses the search.
        providerView.setOnClickListener(this::onClearClick);
    }

    private void onBackClick(View v) {
        getActivity().finish();
    }

    private void onClearClick(View v) {
        searchController.collapse();
    }

    private void setupItemClickListener() {
        listView.setOnItemClickListener((AdapterView<?> adapterView, View view, int position, long id) -> onListItemClick(adapterView,view,position,id));
    }

    private void onListItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Any error while building or posting the event is logged with the position instead of
        // crashing.
        try {
            new MediaSelectedEvent(getClass(), adapterView.getItemAtPosition(position)).post();
        } catch (Throwable throwable) {
            Logger.error(throwable, "Unable to select item position %d",position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ComposeResultsLoader loader = searchController;
        // Refills the list after resuming when it has no adapter and the loader is idle.
        if (listView.getAdapter() == null && loader != null && !loader.isLoading()) {
            loader.search(ObjectUtil.asString(searchField.getText()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().findViewById(android.R.id.content).requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared after destroying so later calls such as isSearchOpen see no loader.
        ComposeResultsLoader searchController = this.searchController;
        if (searchController != null) {
            searchController.onDestroy();
            this.searchController = null;
        }
    }

    @Override
    public void setSearchOpen(boolean open) {
        ComposeResultsLoader loader = searchController;
        if (loader == null) {
            return;
        }

        if (open) {
            loader.expand();
        } else {
            loader.collapse();
        }
    }

    @Override
    public boolean isSearchOpen() {
        return searchController != null && searchController.isExpanded();
    }
}
