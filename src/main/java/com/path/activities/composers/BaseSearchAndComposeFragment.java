/*
 * Runs a typed search behind a list screen. Subclasses supply the local and remote lookups, a
 * merge rule and an adapter factory, and the inner ComposeSearchBoxHelper plugs those hooks into a
 * TextViewSearchHelper bound to the search box, progress, loading and empty views. Results reach
 * the list by replacing its adapter. A tap on an item posts a MediaSelectedEvent carrying this
 * fragment's class and the tapped item. The helper is built in onViewCreated, started in
 * onActivityCreated and dropped in onDestroy, and the later entry points check it for null, so
 * calls after destruction do nothing.
 */
package com.path.activities.composers;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.inject.Inject;
import com.path.R;
import com.path.activities.BaseFragment;
import com.path.activities.composers.ComposeMediaActivity.ComposeMediaSearchable;
import com.path.base.events.MediaSelectedEvent;
import com.path.tasks.TextViewSearchHelper;
import com.path.common.util.guava.Lists;
import com.path.util.network.HttpCachedImageLoader;
import com.path.WebServiceClient;

import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectView;
import roboguice.util.Ln;
import roboguice.util.Strings;

/*
 * Performs search and supplies resulting listview
 * items from the fragment are handled by and used by the container activity
 */
public abstract class BaseSearchAndComposeFragment<T> extends BaseFragment implements ComposeMediaSearchable {
    @InjectView(R.id.search) EditText searchBox;
    @InjectView(R.id.list)   ListView listView;
    @InjectView(R.id.empty)  View emptyView;
    @InjectView(R.id.progress_indicator) View progressView;
    @InjectView(R.id.loading) View loadingView;

    /**
     * Null before onViewCreated and after onDestroy; methods copy it to a local before the null
     * check.
     */
    @Nullable private ComposeSearchBoxHelper searchBoxHelper;

    @Inject protected HttpCachedImageLoader imageLoader;

    /**
     * Bound to the looper of the thread that constructs the fragment and passed to the search
     * helper.
     */
    final Handler handler = new Handler();

    abstract int getSearchHintResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchBox.setHint(getString(getSearchHintResId()));
        searchBoxHelper = new ComposeSearchBoxHelper(this);
        setUpItemClickListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helper is non-null here since onViewCreated, which builds it, runs before
        // onActivityCreated.
        searchBoxHelper.onCreate();
    }

    /**
     * Required by subclass for implementing local search
     *
     * @param query query string entered by user
     * @return matching items
     */
    protected abstract List<T> searchLocal(String query);

    /**
     * Required by subclass for implementing remote search
     *
     * @param query query string entered by user
     * @return matching items
     */
    protected abstract List<T> searchRemote(String query);

    /**
     * Required by subclass for mapping results to a ListAdapter
     *
     * @param results list of types resulting from a search
     */
    protected abstract ListAdapter createAdapter(@Nullable List<T> results);

    /**
     * The default merge keeps only the remote list and ignores local matches; override it to
     * combine both, as ComposeBookFragment does by id.
     */
    protected List<T> mergeResults(List<T> localResults, List<T> remoteResults) {
        return remoteResults;
    }

    private void setUpItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The concrete subclass, e.g. ComposeBookFragment, travels with the item so
                    // the activity can route it back to the tab that produced it; any failure is
                    // logged instead of breaking the click.
                    new MediaSelectedEvent(BaseSearchAndComposeFragment.this.getClass(), parent.getItemAtPosition(position)).post();
                } catch (Throwable t) {
                    Ln.e(t, "Unable to select item position %d", position);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ComposeSearchBoxHelper searchBoxHelper = this.searchBoxHelper;
        // Searches only when no adapter has been set yet, so returning to an already filled list
        // keeps it instead of searching again with the box's current text.
        if (listView.getAdapter() == null && searchBoxHelper != null) {
            searchBoxHelper.search(Strings.toString(searchBox.getText()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Requests focus on the activity's content root, drawing it away from the search box when
        // that root can take focus.
        getActivity().findViewById(android.R.id.content).requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ComposeSearchBoxHelper helper = searchBoxHelper;
        if (helper != null) {
            helper.onDestroy();
            // Clearing the field turns setSearchActive and isSearching into no-ops afterwards.
            searchBoxHelper = null;
        }
    }


    // opens the search box when active, closes it otherwise
    @Override
    public void setSearchActive(boolean searchActive) {
        ComposeSearchBoxHelper searchBoxHelper = this.searchBoxHelper;
        if (searchBoxHelper != null) {
            // Deactivating submits the current query rather than clearing it.
            if (searchActive)
                searchBoxHelper.openSearch();
            else
                searchBoxHelper.submitQuery();
        }
    }

    @Override
    public boolean isSearching() {
        ComposeSearchBoxHelper searchBoxHelper = this.searchBoxHelper;
        // False once the helper is gone; otherwise reports whether the helper holds a query.
        return searchBoxHelper != null && searchBoxHelper.hasQuery();
    }

    /**
     * Handles combining result sets from local and remote searches
     * Provides default adapter handling for list view adapter swaps
     *
     */
    class ComposeSearchBoxHelper extends TextViewSearchHelper {
        /**
         * Cache of the results last loaded for the empty query, replayed when the query is
         * cleared.
         */
        private final List results = Lists.<T>newArrayList();
        final BaseSearchAndComposeFragment fragment;

        public ComposeSearchBoxHelper(BaseSearchAndComposeFragment fragment) {
            super(fragment.handler, fragment.emptyView, fragment.searchBox, fragment.progressView, fragment.loadingView);
            this.fragment = fragment;
        }

        protected List localSearch(String query) {
            // Blank input skips the local lookup: null, "" or "   " yields null and searchLocal is
            // not called.
            return StringUtils.isBlank(query) ? null : fragment.searchLocal(query);
        }

        protected List combineResults(List local, List remote) {
            return fragment.mergeResults(local, remote);
        }

        protected List remoteSearch(WebServiceClient webServiceClient, String query) {
            // A null query is sent to the remote search as "", so searchRemote does not receive
            // null from here.
            if (query == null) {
                query = "";
            }
            return fragment.searchRemote(query);
        }

        @Override
        protected void onEmptyQuery() {
            // Clearing the query reuses cached empty-query results when there are any.
            showCurrentResults();
        }

        @Override
        protected void onResultsLoaded(String query, Object items) {
            cacheResults(query, (List) items);
        }

        @Override
        protected void onResultsReady(String query, Object items) {
            showResults(query, (List) items);
        }

        @Override
        protected Object doLocalSearch(String query) {
            return localSearch(query);
        }

        @Override
        protected Object doRemoteSearch(WebServiceClient webServiceClient, String query) {
            return remoteSearch(webServiceClient, query);
        }

        @Override
        protected Object combineSearchResults(Object local, Object remote) {
            return combineResults((List)local, (List)remote);
        }

        protected void cacheResults(String query, List items) {
            //should cache the original results in case they're needed more than once
            if ("".equals(query)) {
                // Save list for displaying if the query is ever cleared
                results.clear();
                results.addAll(items);
            }
        }

        protected void showResults(String query, List items) {
            // Results arriving while the fragment is not active are dropped, leaving the list as
            // it was.
            if (fragment.isActive()) {
                updateList(items);
            }
        }

        private void showCurrentResults() {
            // With nothing cached yet, a search for "" is started instead.
            if (results.isEmpty()) {
                search("");
            } else {
                updateList(results);
            }
        }

        private void updateList(@Nullable List items) {
            // Each update builds a fresh adapter; a null list is passed straight through for
            // createAdapter to handle.
            fragment.listView.setAdapter(fragment.createAdapter(items));
        }
    }

}
