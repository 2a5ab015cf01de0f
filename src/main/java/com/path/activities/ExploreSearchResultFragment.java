/*
 * Shows hashtag search results for a query read from the screen's internal URI, as a grid of items
 * grouped under section headers. On view creation it reads the query and referer, sets up a
 * three-column grid with spacing, and starts a search. The API call runs on an I/O thread and its
 * response is handled on the main thread. The first response is flattened by buildSections into
 * the result adapter and into searchItems, and ExploreSectionAdapter wraps that adapter to add
 * header rows. Later pages from searchPage go through appendItems, which continues the same
 * running item index. The adapter, decoration, autoplay helper and click listener are each built
 * with this fragment and can reach its package-visible fields.
 */
package com.path.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.App;
import com.path.base.adapters.ExploreRow;
import com.path.base.adapters.ExploreSectionAdapter;
import com.path.base.controllers.SettingsController;
import com.path.base.fragments.ActionBarFragment;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.common.util.view.HtmlSpanner;
import com.path.dialogs.MomentErrors;
import com.path.internaluri.providers.ExploreSearchResultUri;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.ExploreData;
import com.path.server.path.model2.ExploreItem;
import com.path.server.path.model2.ExploreSearchItem;
import com.path.server.path.model2.ExploreSearchSection;
import com.path.server.path.model2.ExploreSearchType;
import com.path.server.path.response2.ExploreSearchResponse;
import com.path.video.inline.InlineVideoHost;
import com.path.video.inline.InlineVideoView;

import io.reactivex.Observable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class ExploreSearchResultFragment extends ActionBarFragment implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.explore_search_empty_description)
    TextView emptyViewDescription;
    @BindView(R.id.explore_search_empty)
    View emptyView;

    RecyclerView recyclerView;
    InlineVideoHost mediaPlayer;
    String searchQuery;
    String referer;
    ExploreItem bannerItem;
    /**
     * Number of titled header rows built by the last displayResults call.
     */
    int headerCount;
    /**
     * Reset to 1 whenever a refresh starts.
     */
    private int page;
    /**
     * Every item shown so far, in display order; each item's indexInAllSection equals its position
     * in this list.
     */
    List<ExploreSearchItem> searchItems = new ArrayList<>();

    private ExploreSearchResultAdapter resultAdapter;
    private ExploreSectionAdapter headerAdapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private ExploreSearchResultSpacingDecoration itemDecoration;
    private ExploreSearchResultVideoAutoplay scrollListener;
    /**
     * True while the grid layout is shown. Each search request sends its negation as the list
     * flag, and onBackPressed returns to the grid when it is false.
     */
    private boolean inGrid = true;
    /**
     * Becomes 1 once buildSections meets a banner section and is never reset to 0.
     */
    int hasBanner = 0;

    View.OnClickListener clickListener = new ExploreSearchResultClickListener(this);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no URI provider there is no query, so the screen goes straight to handleError with
        // no error, which finishes the activity when a base activity exists.
        ExploreSearchResultUri uri = getUriProvider(ExploreSearchResultUri.class);
        if (uri != null) {
            searchQuery = uri.getQuery();
            referer = uri.getReferer();

            mediaPlayer = new InlineVideoView(getContext(), "", true);

            SettingsController.getInstance().loadSettings(false).getAppSettings();

            // The recycler is looked up among the activity's views, not this fragment's view.
            recyclerView = (RecyclerView) getActivity().findViewById(R.id.recycler);
            recyclerView.setHasFixedSize(true);

            linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            // The three-column grid is the starting layout; the linear manager is created now but
            // not installed.
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);

            resultAdapter = new ExploreSearchResultAdapter(this, getActivity());

            itemDecoration = new ExploreSearchResultSpacingDecoration(this, CommonsViewUtils.dpToPx(0.5f));
            scrollListener = new ExploreSearchResultVideoAutoplay(this);
            // Only the spacing decoration is attached here; the autoplay helper is created but not
            // added.
            recyclerView.addItemDecoration(itemDecoration);

            search(false);
            updateTitle();
        } else {
            handleError(null);
        }
    }

    /**
     * With refresh true it clears the views, the adapter, searchItems and the page before querying
     * again. With refresh false the old searchItems stay, and buildSections then appends the new
     * items to them.
     */
    private void search(boolean refresh) {
        if (refresh) {
            recyclerView.removeAllViews();
            resultAdapter.clearItems();
            searchItems.clear();
            page = 1;
        }

        // The blocking API call runs on the I/O scheduler and the result comes back on the main
        // thread, because handling it touches views. Errors that the retry predicate rejects go to
        // ErrorRetry.logError.
        Observable.fromCallable(this::queryHashtag)
                .compose(bindUntilEvent())
                .retry(ErrorRetry.retryPredicate)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Optional>) optional -> handleResponse(optional), ErrorRetry.logError);
    }

    /**
     * Always asks for the first batch, with start 0 and section -1. Wrapping the result in
     * Optional keeps the callable from returning null, which RxJava 2's fromCallable treats as an
     * error.
     */
    private Optional queryHashtag() {
        return Optional.ofNullable(PathApiClient.getInstance().searchExploreMoments(ExploreSearchType.hashtag, searchQuery, 0, !inGrid, -1, referer));
    }

    /**
     * An empty Optional displays nothing and leaves the empty view unchanged.
     */
    private void handleResponse(Optional optional) {
        optional.ifPresent(response -> {
            displayResults((ExploreSearchResponse)response);
        });
    }

    /**
     * Only sections with a non-empty title get a header row, anchored at the section's startIndex.
     * The count text uses the locale's integer grouping: a totalItemCount of 1234 formats as
     * "1,234" in a US locale. A count of 0 leaves the description null.
     */
    private void displayResults(ExploreSearchResponse response) {
        List<ExploreSearchSection> searchSections = buildSections(response.searchSections);

        List<ExploreRow> rows = new ArrayList<>();
        for (ExploreSearchSection searchSection : searchSections) {
            if (StringUtils.isNotEmpty(searchSection.title)) {
                String description = null;
                if (searchSection.totalItemCount > 0) {
                    description = App.getInstance().getResources().getQuantityString(R.plurals.open_moments_count, searchSection.totalItemCount, NumberFormat.getIntegerInstance().format(searchSection.totalItemCount));
                }

                rows.add(new ExploreRow(searchSection.startIndex, searchSection.title, null, description, 2, null, false, null));
            }
        }

        // Untitled sections still contribute items, so this can be smaller than the number of kept
        // sections.
        headerCount = rows.size();

        ExploreRow[] proxy = new ExploreRow[rows.size()];
        // The section adapter is given the result adapter and the header rows, and it is the
        // section adapter, not resultAdapter, that is set on the recycler.
        headerAdapter = new ExploreSectionAdapter(getActivity(), R.layout.explore_list_search_result_header, recyclerView, resultAdapter);
        headerAdapter.setSections(rows.toArray(proxy));

        recyclerView.setAdapter(headerAdapter);
        resultAdapter.notifyDataSetChanged();
        // The empty check runs against the section adapter that was just installed.
        updateEmptyView();
    }

    /**
     * Loads more items for one section starting at offset start. It also stores query as the
     * current searchQuery, which changes the title and the empty-view text.
     */
    void searchPage(String query, int start, int section) {
        recyclerView.getAdapter().getItemCount();

        this.searchQuery = query;
        Observable.fromCallable(() -> this.queryPage(query, start, section))
                .compose(this.bindUntilEvent())
                .retry(ErrorRetry.retryPredicate)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Optional>) (optional) -> handlePageResponse(optional), ErrorRetry.logError);
    }

    /**
     * Unlike queryHashtag, this passes the caller's start offset and section instead of 0 and -1.
     */
    private Optional queryPage(String query, int start, int section) {
        return Optional.ofNullable(PathApiClient.getInstance().searchExploreMoments(ExploreSearchType.hashtag, query, start, !inGrid, section, referer));
    }

    private void handlePageResponse(Optional response) {
        response.ifPresent(value -> {
            appendResponse((ExploreSearchResponse) value);
        });
    }

    private void appendResponse(ExploreSearchResponse response) {
        appendItems(response.searchSections);
    }

    /**
     * Tags each item with its section's moreable flag, source, type and title, and with a running
     * index that continues from the current size of searchItems. With 30 items already shown, a
     * page holding one section of 5 items gives them indexes 30 to 34. Returns how many items were
     * added.
     */
    private int appendItems(List<ExploreSearchSection> sections) {
        List<ExploreSearchItem> items = new ArrayList();
        int i = searchItems.size();

        for (int s = 0; s < sections.size(); s++) {
            ExploreSearchSection searchSection = sections.get(s);

            // The loop update advances the running index i, while idx advances at the end of the
            // body, so both move by one per item.
            for (int idx = 0; idx < searchSection.searchItems.size(); i++) {
                searchSection.searchItems.get(idx).moreable = searchSection.moreable;
                searchSection.searchItems.get(idx).searchSource = searchSection.searchSource;
                searchSection.searchItems.get(idx).searchType = searchSection.searchType;
                searchSection.searchItems.get(idx).indexInAllSection = i;
                searchSection.searchItems.get(idx).sectionTitle = searchSection.title;
                items.add(searchSection.searchItems.get(idx));
                ++idx;
            }
        }

        // The adapter and searchItems grow by the same items in the same order, which keeps
        // indexInAllSection equal to list position.
        resultAdapter.appendItems(items);

        searchItems.addAll(items);

        return items.size();
    }

    /**
     * Drops sections with no items and flattens the rest into one item list. A banner section
     * counts as a single row and contributes only its first item, while any other section
     * contributes every item. For a banner section of 3 items followed by a section of 4, the
     * banner gets startIndex 0 and adds one item; the next section gets startIndex 1 and indexes 1
     * to 4, so row ends at 5.
     */
    private List<ExploreSearchSection> buildSections(List<ExploreSearchSection> remoteSections) {
        List<ExploreSearchSection> sections = new ArrayList<>();

        List<ExploreSearchItem> items = new ArrayList<>();
        int row = 0;
        int i = 0;

        for (int s = 0; s < remoteSections.size(); s++) {
            ExploreSearchSection searchSection = remoteSections.get(s);

            //only sections with items are kept
            if (searchSection.searchItems.size() > 0) {
                //position of this section among the items
                searchSection.startIndex = row;
                sections.add(searchSection);

                if (searchSection.searchType == ExploreSearchType.banner) {
                    // The banner is built only once per fragment, from the non-null banner data of
                    // every item in the section. A refresh does not clear it, so the first banner
                    // is kept.
                    if (bannerItem == null) {
                        List<ExploreData> datas = new ArrayList<>();
                        for (int idx = 0; idx < searchSection.searchItems.size(); idx++) {
                            ExploreSearchItem searchItem = searchSection.searchItems.get(idx);
                            if (searchItem != null && searchItem.banner != null) {
                                datas.add(searchItem.banner);
                            }
                        }
                        bannerItem = new ExploreItem(datas, 0, 0);
                    }

                    for (int idx = 0; idx < searchSection.searchItems.size(); idx++) {
                        searchSection.searchItems.get(0).searchSource = searchSection.searchSource;
                        searchSection.searchItems.get(0).searchType = searchSection.searchType;
                    }

                    // Adding one item and advancing i by one keeps the following items'
                    // indexInAllSection in step with their list position.
                    items.add(searchSection.searchItems.get(0));
                    hasBanner = 1;
                    row += 1;
                    i += 1;
                } else {
                    for (int idx = 0; idx < searchSection.searchItems.size(); ++idx) {
                        searchSection.searchItems.get(idx).moreable = searchSection.moreable;
                        searchSection.searchItems.get(idx).searchSource = searchSection.searchSource;
                        searchSection.searchItems.get(idx).searchType = searchSection.searchType;
                        searchSection.searchItems.get(idx).indexInAllSection = i;
                        searchSection.searchItems.get(idx).sectionTitle = searchSection.title;
                        items.add(searchSection.searchItems.get(idx));
                        ++i;
                    }

                    row += searchSection.searchItems.size();
                }
            }
        }

        // setItems replaces the adapter's contents, while searchItems is appended to rather than
        // replaced.
        resultAdapter.setItems(items);

        searchItems.addAll(items);

        return sections;
    }

    /**
     * A moment-gone error shows the deleted dialog, which finishes the activity through
     * finishActivity. Any other error is logged and closes the activity, but only when a base
     * activity is still attached.
     */
    private void handleError(Throwable error) {
        if (MomentErrors.isMomentGone(error)) {
            MomentErrors.showMomentDeleted(getActivity(), this::finishActivity);
        } else if (getBaseActivity() != null) {
            Logger.error(error, "error while opening moment", new Object[0]);
            getBaseActivity().finish();
        }
    }

    private void finishActivity() {
        getActivity().finish();
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() {

    }

    @Override
    protected String getTitle3() {
        // For the query sunset the title reads "#sunset".
        return "#" + searchQuery;
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads from the first batch, clearing what is shown.
        search(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.explore_search_result_fragment;
    }

    /**
     * In list mode, back returns to the grid, keeps the first visible item in view and consumes
     * the press. In grid mode the press goes to the base class.
     */
    @Override
    public boolean onBackPressed() {
        if (!inGrid) {
            mediaPlayer.stopInParent();

            // The position is read before the layout manager is replaced; the cast assumes the
            // linear manager is in use whenever inGrid is false.
            int i = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            recyclerView.setAdapter(headerAdapter);
            recyclerView.setLayoutManager(gridLayoutManager);
            gridLayoutManager.scrollToPosition(i);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.removeItemDecoration(scrollListener);
            inGrid = true;

            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Does nothing when no adapter is set or the empty view is not bound. Otherwise it shows the
     * empty view only when the adapter has no items. The message inserts the query into a string
     * resource and renders it as HTML spans.
     */
    private void updateEmptyView() {
        RecyclerView.Adapter recyclerAdapter = recyclerView.getAdapter();
        if (recyclerAdapter != null && emptyView != null) {
            if (recyclerAdapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyViewDescription.setText(HtmlSpanner.toSpannedText(getResources().getString(R.string.explore_search_no_result_description, this.searchQuery)));
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
