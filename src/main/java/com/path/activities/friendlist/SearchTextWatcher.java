/*
 * Drives integrated user search. Each query runs the inherited local search and clears the server
 * results. A query of at least three non-blank characters also starts a server request on the io
 * scheduler, with its reply handled on the main thread. A footer spinner shows from subscription
 * until the stream ends, and a non-empty reply fills searchAdapter under a titled header.
 * setSectionItems shows or hides the section header as local items appear or vanish.
 */
package com.path.activities.friendlist;

import android.view.View;
import android.widget.TextView;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.fragments.AlphabeticalUsersStateHelper;
import com.path.base.fragments.MessageableListSource;
import com.path.server.path.response2.IntegratedUserSearchResponse;

import io.reactivex.Observable;

import java.util.List;

import java8.util.Optional;

import org.apache.commons.lang3.StringUtils;

class SearchTextWatcher extends AlphabeticalUsersStateHelper {
    /**
     * Holds the latest server request, replaced by each qualifying query and disposed by search
     * and onSearchCleared.
     */
    private io.reactivex.disposables.Disposable searchDisposable;
    final IntegratedUserSearchFragment fragment3;

    SearchTextWatcher(IntegratedUserSearchFragment fragment, View searchContainer, TextView searchField, View searchIcon, View searchSpinner, View searchDummyFocus) {
        super(fragment, searchContainer, searchField, searchIcon, searchSpinner, searchDummyFocus);
        this.fragment3 = fragment;
    }

    @Override
    public void search(String query) {
        super.search(query);
        fragment3.searchAdapter.setResults(null);
        fragment3.refreshEmptyState();

        if (searchDisposable != null){
            // Disposes the running request so a slower reply to an old query cannot replace
            // newer results, nor show beside a query too short to search.
            searchDisposable.dispose();
        }
        // Length is checked after trimming, so "ab " starts no request while " abc" does, and the
        // untrimmed query is what gets sent.
        if (StringUtils.isNotEmpty(query) && query.trim().length() >= 3){
            final String finalQuery = query;
            searchDisposable = Observable.fromCallable(() -> searchUsers(finalQuery))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe((io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>) (disposable) -> showLoading(disposable))
                    .doFinally(() -> cancelRestore())
                    .subscribe((io.reactivex.functions.Consumer<Optional>) (optional) -> handleSearchResult(finalQuery, optional), (io.reactivex.functions.Consumer<Throwable>)(e) -> onSearchError(e));
        }
    }

    private Optional searchUsers(String query) {
        // Requests 20 users, starting at the adapter's current count. ofNullable turns a null
        // reply into an empty Optional, because RxJava 2 streams cannot emit null.
        return Optional.ofNullable(PathApiClient.getInstance().searchIntegratedUsers(query, fragment3.searchAdapter.getCount(), 20, false));
    }

    private void showLoading(io.reactivex.disposables.Disposable disposable) {
        fragment3.footerProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Runs from doFinally, so the spinner hides on success, error or disposal alike.
     */
    private void cancelRestore() {
        fragment3.footerProgress.setVisibility(View.GONE);
    }

    /**
     * Supplying this consumer keeps RxJava from routing request errors to its global handler, and
     * doFinally still hides the spinner.
     */
    private static void onSearchError(Throwable e) { }

    private void handleSearchResult(String query, Optional optional) {
        optional.ifPresent((response) -> showSearchResults(query, (IntegratedUserSearchResponse) response));
    }

    private void showSearchResults(String query, IntegratedUserSearchResponse response) {
        // An empty or missing user list leaves the results that search cleared, so the current
        // empty state stays.
        if (response.users != null && response.users.size() > 0) {
            fragment3.sectionHeaderAdapter.setTitle(fragment3.getString(R.string.user_server_search_result_title, new Object[]{query}));
            fragment3.searchAdapter.setResults(response);
            // The server section header follows the visibility of the local section header.
            fragment3.sectionHeaderAdapter.setVisible(fragment3.sectionHeader.getVisibility() == View.VISIBLE);
            fragment3.refreshEmptyState();
        }
    }

    @Override
    protected void setSectionItems(String sectionId, List<? extends MessageableListSource> items) {
        super.setSectionItems(sectionId, items);

        if ((fragment3.sectionHeader != null) && (fragment3.searchAdapter != null)) {
            // Visibility changes only when it differs from the target, which avoids needless
            // layout requests.
            if (!items.isEmpty() && fragment3.sectionHeader.getVisibility() != View.VISIBLE) {
                fragment3.sectionHeader.setVisibility(View.VISIBLE);
                fragment3.sectionHeader.requestLayout();
            } else if (items.isEmpty() && fragment3.sectionHeader.getVisibility() == View.VISIBLE) {
                fragment3.sectionHeader.setVisibility(View.GONE);
                fragment3.sectionHeader.requestLayout();
            }
        }
    }

    @Override
    protected void onSearchCleared() {
        super.onSearchCleared();
        // Server results are cleared whenever the search is cleared, and a running request with
        // them.
        if (searchDisposable != null){
            searchDisposable.dispose();
        }
        fragment3.searchAdapter.setResults(null);
    }

    @Override
    public void onClear() {
        super.onClear();
        fragment3.searchAdapter.setResults(null);
        // After a clear, the header comes back when the local adapter still has rows. Otherwise it
        // is left as it was.
        if (!fragment3.adapter.isEmpty()) {
            fragment3.sectionHeader.setVisibility(View.VISIBLE);
            fragment3.sectionHeader.requestLayout();
        }
    }
}
