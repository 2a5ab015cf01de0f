/*
 * Holds the server search results shown as a section of the friends list. setResults replaces the
 * list and resets the page. getView binds each row and, when the last row is drawn while more
 * results exist and no request is pending, loadNextPage starts a request. That request queries the
 * server on an io thread, shows the fragment's footer spinner, and on the main thread appends
 * results only if the search text is unchanged. pendingRequest is the only guard against
 * overlapping requests, and hideLoading clears it.
 */
package com.path.activities.friendlist;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.fragments.MessageableListSource;
import com.path.base.fragments.SectionAdapter;
import com.path.base.fragments.SectionHandle;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.User;
import com.path.server.path.response2.IntegratedUserSearchResponse;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import java8.util.Optional;
import java8.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;

class ServerSearchAdapter extends SectionAdapter {
    /**
     * Fixed key, the hash of a constant string, under which each row's holder is stored as a view
     * tag.
     */
    protected final int viewTypeKey = "friendslistadapterholder".hashCode();
    private final LayoutInflater inflater;
    final IntegratedUserSearchFragment parentFragment;
    private List<User> results;
    private boolean hasMore;
    private int page = 1;
    private Disposable pendingRequest;

    @Override
    public Object getItem(int pos) {
        return getRow(pos);
    }

    public ServerSearchAdapter(IntegratedUserSearchFragment parent, SectionHandle handle, Fragment fragment) {
        super(handle, fragment);
        parentFragment = parent;
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public int getCount() {
        if (results != null) {
            return results.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public MessageableListSource getRow(int i) {
        if (results != null) {
            return results.get(i);
        } else {
            return null;
        }
    }

    @Override
    public List<? extends MessageableListSource> getSourceItems() {
        return results;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemViewHolder holder;
        // A recycled view from another section has a different root id and no holder under
        // viewTypeKey, so it is re-inflated instead.
        if (convertView == null || convertView.getId() != R.id.server_search_item_root) {
            convertView = inflater.inflate(R.layout.server_search_list_item2, parent, false);
            holder = new SearchItemViewHolder(convertView);
            holder.photo.setOverlayMargin(CommonsViewUtils.dpToPx(1.5f));
            ViewTags.setTag(convertView, viewTypeKey, holder);
        } else {
            holder = (SearchItemViewHolder)ViewTags.getTag(convertView, viewTypeKey);
        }

        if (results != null && results.size() > position) {
            User item = results.get(position);
            holder.photo.bindUser(item, true);
            holder.nameView.setText(item.getFullName());
            holder.nameView.setText(item.getFullName());
            if (holder.openIdView != null) {
                if (StringUtils.isNotEmpty(item.openId)) {
                    holder.openIdView.setVisibility(View.VISIBLE);
                    holder.openIdView.setText(item.openId);
                } else {
                    holder.openIdView.setVisibility(View.GONE);
                }
            }
        }

        // Next-page trigger. For example, with 20 results and hasMore true, drawing position 19
        // with no request pending starts a load.
        if (results != null && position == results.size() - 1 && hasMore && pendingRequest == null) {
            loadNextPage();
        }

        return convertView;
    }

    private void loadNextPage() {
        // The query is captured now and compared with the search text again when the response
        // arrives.
        final String query = parentFragment.getSearchText();
        if (query != null) {
            pendingRequest = Observable
                    .fromCallable(() -> queryServer(query))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe((io.reactivex.functions.Consumer<Disposable>) this::showLoading)
                    .doFinally(this::hideLoading)
                    .subscribe((io.reactivex.functions.Consumer<Optional>) response -> onSearchResults(query, response),
                            (io.reactivex.functions.Consumer<Throwable>) ServerSearchAdapter::ignoreError);
        }
    }

    private Optional queryServer(String query) {
        // The second argument is 20 * page. After setResults page is 1, so the first extra load
        // passes 20; page then becomes 2 and the next passes 40.
        return Optional.ofNullable(PathApiClient.getInstance().searchIntegratedUsers(query, 20 * page, 20, false));
    }

    private void showLoading(Disposable d) {
        parentFragment.footerProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        parentFragment.footerProgress.setVisibility(View.GONE);
        // Runs after success or error, so clearing pendingRequest here re-enables the next-page
        // trigger in getView.
        pendingRequest = null;
    }

    private void onSearchResults(String query, Optional response) {
        // A null server response becomes an empty Optional and appends nothing; the spinner is
        // still hidden by doFinally.
        response.ifPresent((Consumer<IntegratedUserSearchResponse>) result -> appendResults(query, result));
    }

    private void appendResults(String query, IntegratedUserSearchResponse response) {
        String searchText = parentFragment.getSearchText();
        // Drops a page that arrived after the user changed the query, so results for different
        // queries are never mixed.
        if ((searchText != null) && searchText.equals(query)) {
            hasMore = response.moreable;
            results.addAll(response.users);
            parentFragment.refreshEmptyState();
            // The page only advances when a page was actually appended.
            page++;
        }
    }

    public void setResults(IntegratedUserSearchResponse response) {
        if (response != null) {
            hasMore = response.moreable;
            results = response.users;
        } else {
            hasMore = false;
            results = null;
        }
        // Each new result set restarts paging at page 1.
        page = 1;
    }

    /**
     * Errors are dropped without logging; doFinally still hides the spinner and clears
     * pendingRequest.
     */
    private static void ignoreError(Throwable ignored) {

    }
}
