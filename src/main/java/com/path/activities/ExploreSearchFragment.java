/*
 * Runs an explore search screen whose search field lives in the action view of an options menu
 * item, so the loader, the field views and the first search are all set up only when the menu is
 * built. A query goes to the server on an IO thread, and the response comes back on the main
 * thread. There it is flattened into one item list for the flat adapter and grouped into header
 * rows by an ExploreSectionAdapter that wraps it. The fields sections, items and adapter are
 * shared by the full-search path and the delete path, and both rebuild through filterSections and
 * then showSections. Subclasses supply query storage, the menu item, the title and the two server
 * calls, one for a typed query and one for default suggestions.
 */
package com.path.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.activities.composers.MomentDataStub;
import com.path.base.activities.composers.SearchableFragment;
import com.path.base.adapters.ExploreRow;
import com.path.base.adapters.ExploreSectionAdapter;
import com.path.base.fragments.RxBaseFragment;
import com.path.common.util.ObjectUtil;
import com.path.common.util.view.HtmlSpanner;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.ExploreSearchItem;
import com.path.server.path.model2.ExploreSearchSection;
import com.path.server.path.response2.ExploreSearchResponse;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;
import java8.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;

public abstract class ExploreSearchFragment extends RxBaseFragment implements SearchableFragment {

    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    @BindView(R.id.explore_search_empty)
    View emptyView;

    @BindView(R.id.explore_search_empty_description)
    TextView emptyViewDescription;
    /**
     * Created only once the options menu is built, so it stays null until then and is set back to
     * null in onDestroy(); every use checks for null.
     */
    private ExploreSearchLoader presenter;
    /**
     * Kept from onActivityCreated() so that onCreateOptionsMenu(Menu, MenuInflater), which runs later, can hand it to the loader.
     */
    private Bundle savedState;
    /**
     * Flat item adapter created in setupRecyclerView. The RecyclerView shows it wrapped in a
     * section adapter built by showSections, so item changes go here and header changes go through
     * the wrapper.
     */
    ExploreSearchAdapter adapter;
    View focusOffView;
    EditText searchField;
    View searchIcon;
    View searchSpinner;
    View searchCancel;

    protected abstract String getQuery();
    protected abstract void setQuery(String query);

    protected abstract MenuItem getMenuItem();
    protected abstract int getTitleRes();

    protected abstract ExploreSearchResponse fetchDefaultResponse();

    protected boolean isShowingRecent() {
        return false;
    }
    protected int getHeaderLayout() {
        return R.layout.explore_list_search_header;
    }

    protected abstract ExploreSearchResponse fetchResponse(String query, int offset);

    /**
     * Sections kept from the last full response after filtering. A delete filters this list again
     * instead of fetching it again.
     */
    List<ExploreSearchSection> sections;
    /**
     * Flat copy of the adapter's items. filterSections replaces its contents and addSearchItems
     * appends to it.
     */
    List<ExploreSearchItem> items = new ArrayList<>();
    /**
     * Number of header rows built by the last showSections call, not the number of items.
     */
    int itemCount;
    /**
     * Holds the delete subscriptions so that onDestroy can cancel any that are still pending.
     */
    private final CompositeDisposable deletions = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Asks for the options menu, since the search field, the loader and the first search are
        // all set up in onCreateOptionsMenu(Menu, MenuInflater).
        setHasOptionsMenu(true);
        // Looked up in the activity's layout, not this fragment's, so it is null if the activity
        // has no view with that id.
        focusOffView = getActivity().findViewById(R.id.focus_off);
        return inflater.inflate(R.layout.explore_search_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flat adapter is created here, before the menu can start a search whose response
        // needs it.
        setupRecyclerView();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (presenter != null) {
            // A loader exists only after the menu is built, so a save before that writes no loader
            // state.
            presenter.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // A null menu item leaves the search views and the loader unset, and no search runs.
        final MenuItem menuItem = getMenuItem();
        if (menuItem != null) {
            // Expanding the item first means its action view, the search layout, is shown before
            // its children are looked up.
            menuItem.expandActionView();
            final View upButton = menuItem.getActionView().findViewById(R.id.up_button_container);
            if (upButton != null) {
                upButton.setOnClickListener(this::onUpClick);
            }
            final View searchView = menuItem.getActionView();
            searchField = (EditText) searchView.findViewById(R.id.home_friends_search_field);
            searchIcon = searchView.findViewById(R.id.home_friends_search_icon);
            searchSpinner = searchView.findViewById(R.id.home_friends_search_spinner);
            searchCancel = searchView.findViewById(R.id.home_friends_search_cancel);

            searchField.setHint(getString(getTitleRes()));
            presenter = new ExploreSearchLoader(this);
            presenter.expand();

            final String query = getActivity().getIntent().getStringExtra("query");
            // restoreState gets the saved bundle (null on a first start) and the intent's "query"
            // extra before the field text is read for the first search below.
            presenter.restoreState(savedState, query);
            // The first search runs only while the list has no adapter, so rebuilding the menu
            // does not repeat a search whose sections are already shown.
            if ((recyclerView == null || recyclerView.getAdapter() == null) && presenter != null) {
                presenter.search(ObjectUtil.asString(searchField.getText()));
            }
            searchView.setOnClickListener(this::onSearchViewClick);
        }
    }

    private void onUpClick(View v) {
        getActivity().finish();
    }

    private void onSearchViewClick(View v) {
        // Any tap on the search action view opens the field for typing, the same as
        // setSearchOpen(true).
        presenter.collapse();
    }

    /**
     * Stores the query and starts the request without waiting. The returned list is always new and
     * empty, and results reach the screen later through handleResponse.
     */
    protected List<ExploreSearchItem> search(final String query) {
        this.setQuery(query);
        // The call runs on an IO thread, is retried while ErrorRetry.retryPredicate allows, and is
        // delivered on the main thread, where views can be touched.
        Observable
                .fromCallable(() -> fetchResults(query))
                .compose(bindUntilEvent())
                .retry(ErrorRetry.retryPredicate)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleResponse, ErrorRetry.logError);
        return new ArrayList<>();
    }

    /**
     * A null or empty query asks for default suggestions; any other query asks for the first page
     * at offset 0. The result is wrapped in Optional because an RxJava 2 callable may not emit
     * null, and a null response becomes an empty Optional that handleResponse ignores.
     */
    private Optional fetchResults(String query) {
        return Optional.<Object>ofNullable(StringUtils.isNotEmpty(query) ? fetchResponse(query, 0) : fetchDefaultResponse());
    }

    private void handleResponse(Optional responseOptional) {
        responseOptional.ifPresent((Consumer<ExploreSearchResponse>) this::applyResponse);
    }

    /**
     * A full response replaces everything: filterSections with no deleted item resets the flat
     * items, then showSections rebuilds the headers.
     */
    private void applyResponse(final ExploreSearchResponse response) {
        sections = filterSections(response.searchSections, null);
        showSections(sections, isShowingRecent());
    }

    /**
     * Builds one header row per section and hands the rows to a new wrapper adapter each time.
     * When isSuggested is true, every section gets a row with the same fixed title at start index
     * 0. Otherwise only sections with a non-empty title get a row, placed at their startIndex.
     */
    private void showSections(final List<ExploreSearchSection> searchSections, boolean isSuggested) {
        final List<ExploreRow> adapterList = new ArrayList<>();
        for (final ExploreSearchSection section : searchSections) {
            if (isSuggested) {
                adapterList.add(new ExploreRow(0, getResources().getString(R.string.explore_search_title_pathtv_recently), null, "", 5, null, false, null));
            } else if (StringUtils.isNotEmpty(section.title)) {
                // The count is formatted before it goes into the plural string, so 1234 moments
                // can read "1,234" in a locale that groups digits with commas. A total of 0 gives
                // no count text.
                final String momentText = section.totalItemCount > 0 ? getResources().getQuantityString(R.plurals.feed_search_moments, section.totalItemCount, NumberFormat.getIntegerInstance().format(section.totalItemCount)) : null;
                adapterList.add(new ExploreRow(section.startIndex, section.title, null, momentText, 2, null, false, null));
            }
        }
        itemCount = adapterList.size();
        final ExploreRow[] results = new ExploreRow[adapterList.size()];
        // A new wrapper is built around the same flat adapter on every call, and setting it on the
        // RecyclerView replaces the previous one.
        final ExploreSectionAdapter sectionAdapter = new ExploreSectionAdapter(getActivity(), getHeaderLayout(), recyclerView, adapter);
        sectionAdapter.setSections(adapterList.toArray(results));
        recyclerView.setAdapter(sectionAdapter);
        // filterSections already replaced the flat adapter's items, so it is told to redraw as
        // well.
        adapter.notifyDataSetChanged();
        // This runs after the new adapter is set, because updateEmptyView reads the RecyclerView's
        // current adapter.
        updateEmptyView();
    }

    final Handler handler = new Handler();

    /**
     * Loads the page at the given offset and appends its items without rebuilding sections or
     * headers.
     */
    private void searchAndDisplay(final String query, final int offset) {
        this.setQuery(query);
        Observable
                .fromCallable(() -> fetchPage(query, offset))
                .compose(bindUntilEvent())
                .retry(ErrorRetry.retryPredicate)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onPageLoaded, ErrorRetry.logError);
    }

    /**
     * Same choice as fetchResults, with the caller's offset used for a typed query.
     */
    private Optional fetchPage(String query, int offset) {
        return Optional.<Object>ofNullable(StringUtils.isNotEmpty(query) ? fetchResponse(query, offset) : fetchDefaultResponse());
    }

    private void onPageLoaded(Optional responseOptional) {
        responseOptional.ifPresent((Consumer<ExploreSearchResponse>) this::onSearchResponse);
    }

    private void onSearchResponse(final ExploreSearchResponse response) {
        addSearchItems(response.searchSections);
    }

    /**
     * Copies each section's moreable, source and type onto its items and appends them in section
     * order to both the adapter and items. Unlike filterSections, it sets no sectionTitle or
     * startIndex.
     */
    private void addSearchItems(final List<ExploreSearchSection> searchSections) {
        List<ExploreSearchItem> allSearchItems = new ArrayList<>();
        for (int r = 0; r < searchSections.size(); r += 1) {
            final ExploreSearchSection section = searchSections.get(r);
            for (int i = 0; i < section.searchItems.size(); i += 1) {
                section.searchItems.get(i).moreable = section.moreable;
                section.searchItems.get(i).searchSource = section.searchSource;
                section.searchItems.get(i).searchType = section.searchType;
                allSearchItems.add(section.searchItems.get(i));
            }
        }
        adapter.appendItems(allSearchItems);
        items.addAll(allSearchItems);
    }

    // Keeps the non-empty sections, drops the deleted item and hands the flat item list to the adapter
    private List<ExploreSearchSection> filterSections(final List<ExploreSearchSection> searchSections, final ExploreSearchItem deletedSearchItem) {
        final List<ExploreSearchItem> allSearchItems = new ArrayList<>();
        final List<ExploreSearchSection> sections = new ArrayList<>();
        // Position, within its own section, of the item to drop. It is reset to -1 after each
        // section.
        int deletedItemIndex = -1;
        ExploreSearchSection section;
        int index = 0;
        for (int s = 0; s < searchSections.size(); s += 1) {
            section = searchSections.get(s);
            if (section.searchItems.size() > 0) {
                // startIndex is the section's offset in the flat list. With section sizes 3, 0 and
                // 2, the first starts at 0, the empty one is skipped, and the last starts at 3.
                section.startIndex = index;
                for (int i = 0; i < section.searchItems.size(); i += 1) {
                    section.searchItems.get(i).moreable = section.moreable;
                    section.searchItems.get(i).searchSource = section.searchSource;
                    section.searchItems.get(i).searchType = section.searchType;
                    section.searchItems.get(i).sectionTitle = section.title;
                    // Every matching item is left out of the flat list, but only the last match's
                    // index is kept, so just that one is removed from the section.
                    if (deletedSearchItem != null && deletedSearchItem.isSameItem(section.searchItems.get(i))) {
                        deletedItemIndex = i;
                    } else {
                        allSearchItems.add(section.searchItems.get(i));
                    }
                }
                if (deletedItemIndex >= 0) {
                    // Removal waits until after the inner loop, so the indices being walked do not
                    // shift.
                    section.searchItems.remove(deletedItemIndex);
                    deletedItemIndex = -1;
                }
                sections.add(section);
                // The offset grows by the size after removal. In the 3, 0, 2 example, deleting one
                // item from the first section makes the last section start at 2.
                index += section.searchItems.size();
            }
        }
        adapter.setItems(allSearchItems);
        // The old flat items are replaced, not merged, so the list always matches what the adapter
        // was just given.
        if (items.size() > 0) {
            items.clear();
        }
        items.addAll(allSearchItems);
        return sections;
    }

    /**
     * Replaces the flat adapter's items without touching items, sections or the headers.
     */
    protected ExploreSearchAdapter updateAdapter(final List<ExploreSearchItem> searchItems) {
        adapter.setItems(searchItems);
        return adapter;
    }

    private void setupRecyclerView() {
        // A one-column grid, which lays out like a vertical list.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // Subclasses choose the divider decoration through createListener.
        recyclerView.addItemDecoration(createListener());
        adapter = new ExploreSearchAdapter(this, getActivity());
    }

    protected RecyclerView.ItemDecoration createListener() {
        return new ExploreSearchDividerDecoration(this, getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels delete calls still in flight, so their results never reach a destroyed view.
        deletions.clear();
        if (presenter != null) {
            // Clearing the loader makes later menu and search-state calls do nothing.
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public boolean applyMoment(final MomentDataStub stub, Object tag) {
        return false;
    }

    @Override
    public void setSearchOpen(boolean open) {
        if (presenter != null) {
            // TextViewSearchHelper.collapse() focuses the field and shows the keyboard, which
            // isExpanded() reports as open; expand() hides it.
            if (open) {
                presenter.collapse();
            } else {
                presenter.expand();
            }
        }
    }

    @Override
    public boolean isSearchOpen() {
        // Reports false when no loader exists, for example before the menu is built.
        return presenter != null && presenter.isExpanded();
    }

    /**
     * Calls deleteSearchHistory for the item on an IO thread, retrying up to two more times on
     * error. It then redraws on the main thread from the kept sections, without the item.
     */
    void onItemSelected(final ExploreSearchItem searchItem) {
        // Released in onDestroy, not at pause, so a confirmed delete still goes through.
        deletions.add(Observable
                .fromCallable(() -> lookupItem(searchItem))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .retry(2L)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onItemLoaded(searchItem, response), ErrorRetry.logError));
    }

    /**
     * The response is wrapped in Optional because RxJava 2 does not allow a null emission.
     */
    private static Optional lookupItem(ExploreSearchItem searchItem) {
        return Optional.<Object>ofNullable(PathApiClient.getInstance().deleteSearchHistory(searchItem));
    }

    /**
     * The Optional is not inspected, so the item is removed from the screen whether or not the
     * call returned a body. This relies on sections having been set by an earlier full response.
     */
    private void onItemLoaded(final ExploreSearchItem searchItem, Optional searchHistoryOptional) {
        sections = filterSections(sections, searchItem);
        showSections(sections, isShowingRecent());
    }

    /**
     * Checks the wrapper adapter that showSections set. When it has no rows, the list is hidden
     * and a message is shown. The TV subclass gets a fixed message; the others get one that
     * includes the current query.
     */
    private void updateEmptyView() {
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && emptyView != null) {
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                if (this instanceof ExploreSearchPathTVFragment) {
                    emptyViewDescription.setText(HtmlSpanner.toSpannedText(getResources().getString(R.string.explore_video_search_empty)));
                } else {
                    emptyViewDescription.setText(HtmlSpanner.toSpannedText(getResources().getString(R.string.explore_search_no_result_description, this.getQuery())));
                }
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
