/*
 * Base fragment for an explore grid: it loads the first page on a background thread through the
 * subclass's fetchResponse, turns the response into header rows for ExploreSectionAdapter and a
 * flat list of ExploreItem cells for ExploreAdapter, and shows them in a six-column grid.
 * Swipe-to-refresh clears every piece of state and reloads page one, and loadPage appends later
 * pages after the items already held. The items list, itemAdapter and recyclerView are shared
 * across these paths. onViewCreated must run first, because loading needs the adapter and recycler
 * it creates.
 */
package com.path.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.ActivityCallbacks;
import com.path.base.adapters.ExploreRow;
import com.path.base.adapters.ExploreSectionAdapter;
import com.path.base.controllers.SettingsController;
import com.path.base.events.bus.NavigationBus;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.network.ConnectionUtil;
import com.path.events.activity.ExploreTabBadgeEvent;
import com.path.internaluri.providers.moments.PathTVUri;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.FetchMomentsJob;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.ExploreData;
import com.path.server.path.model2.ExploreItem;
import com.path.server.path.model2.ExploreSection;
import com.path.server.path.response2.AutoPlayMode;
import com.path.server.path.response2.Response;
import com.path.server.path.response2.SettingsResponse;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;

import org.apache.commons.lang3.StringUtils;

public abstract class ExploreBaseFragment extends ActionBarFragment
        implements SwipeRefreshLayout.OnRefreshListener, PageVisibilityListener, ActivityCallbacks {

    /**
     * Static, so every instance shares it; onViewCreated overwrites it with the live connection
     * status before it is used to decide autoplay.
     */
    public static int connectionStatus = 99;

    RecyclerView recyclerView;
    ExploreSectionAdapter adapter;
    boolean autoPlayEnabled;
    int loadState;
    int cellCount;
    ExploreAdapter itemAdapter;
    /**
     * Every ExploreItem indexed so far, kept in adapter order; appendSections reads its size and
     * last element to continue numbering, and a refresh empties it.
     */
    List<ExploreItem> items = new ArrayList<>();
    AutoPlayMode autoPlayMode = AutoPlayMode.never;

    protected abstract String getRefererTab();

    /**
     * Runs on the io scheduler; a null return is wrapped in an empty Optional, and nothing is
     * bound for that page.
     */
    protected abstract Response fetchResponse(int pageIndex, String cursor);

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected String getTitle3() {
        return "";
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() {

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setTitle2(getTitle3());

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById2(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Autoplay is allowed only when the cached setting and the current connection together
        // pass ConnectionUtil.isPlayable.
        autoPlayMode = SettingsController.getInstance().loadSettings(false).getAppSettings().sharing.inlineVideoAutoPlayMode;
        connectionStatus = ConnectionUtil.getConnectionStatus();
        autoPlayEnabled = ConnectionUtil.isPlayable(autoPlayMode, connectionStatus);

        // The recycler is looked up on the host activity rather than on this fragment's view.
        recyclerView = (RecyclerView)getActivity().findViewById(R.id.recycler);

        recyclerView.setHasFixedSize(true);
        final RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 6);
        recyclerView.setLayoutManager(mLayoutManager);
        final ExploreItemDecoration itemDecoration = new ExploreItemDecoration(this);
        recyclerView.addItemDecoration(itemDecoration);

        // Must exist before loadSections, because indexSections writes the first page's items into
        // it.
        itemAdapter = new ExploreAdapter(this, getActivity());

        loadSections(false);
    }

    /**
     * On refresh, views, adapter items and the items list are cleared, so indexing restarts at 0.
     * Page 1 is then fetched with an empty cursor off the main thread, retried while
     * ErrorRetry.retryPredicate allows it, and bound on the main thread. bindUntilEvent ties the
     * stream to the fragment lifecycle, and doFinally stops the spinner on success or error.
     */
    private void loadSections(final boolean refresh) {
        if (refresh) {
            recyclerView.removeAllViews();
            itemAdapter.clearItems();
            items.clear();
            loadState = 1;
        }
        Observable.fromCallable(this::fetchFirstPage)
                .compose(bindUntilEvent())
                .retry(ErrorRetry.retryPredicate)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(() -> hideRefreshing(refresh))
                .subscribe(optional -> this.onFirstPageLoaded(optional), e -> {this.onLoadError(e);});
    }

    private Optional fetchFirstPage() {
        return Optional.ofNullable(fetchResponse(1, ""));
    }

    private void hideRefreshing(boolean refresh) {
        if (refresh)
            swipeRefreshLayout.setRefreshing(false);
    }

    private void onFirstPageLoaded(Optional optional) {
        // An empty Optional leaves the current rows and adapter untouched.
        optional.ifPresent(response -> bindResponse((Response) response));
    }

    /**
     * Queues a fetch of every moment-target entry, posts the tab badge, indexes the sections, and
     * then builds the header rows and a new section adapter around the shared itemAdapter.
     */
    private void bindResponse(Response response) {
        List<String> momentIds = new ArrayList<>();
        for (ExploreSection sectionList : response.exploreSectionList) {
            for (ExploreData exploreData : sectionList.data) {
                if (exploreData.landingTarget == ExploreData.ExploreLandingTarget.moment) {
                    momentIds.add(exploreData.id);
                }
            }
        }
        // The server value is upper-cased to match the enum constant name; a missing value is
        // mapped to the NULL constant.
        EventBus.getDefault().post(new ExploreTabBadgeEvent(ExploreTabBadgeEvent.BadgeType
                .valueOf(response.notiStatus == null ? "NULL" : response.notiStatus.toUpperCase())));

        NormalJobManager.getInstance().addJob(FetchMomentsJob.createWithListener(momentIds, null));

        // Runs before the rows are built, because it stamps each section's startIndex and referer
        // tab and fills itemAdapter.
        List<ExploreSection> sections = indexSections(response.exploreSectionList);
        List<ExploreRow> rows = new ArrayList<ExploreRow>();

        final SettingsResponse.Settings settings = SettingsController.getInstance().loadSettings(false);
        // The search header row, of type 4, goes first only when the settings load and open search
        // is enabled.
        if (settings != null && settings.getFeatures().openSearchEnabled) {
            rows.add(new ExploreRow(0, getString(getHeaderTitleRes()), null, null, 4, null, false, view -> this.onSearchClicked(view)));
        }

        for (ExploreSection section : sections) {
            // Sections without a title get no header row, but their items were already added by
            // indexSections.
            if (!StringUtils.isNotEmpty(section.title))
                continue;

            if (section.sectionType == ExploreSection.SectionType.flow)
                continue;

            // Row type: 1 for the video landing section, which opens the video tab on click; 6 or
            // 3 for user_following, depending on whether this is a PathTVFragment; 0 otherwise.
            final boolean isPathTv = section.actionType == ExploreSection.ActionType.video_home_landing;
            if (isPathTv) {
                rows.add(new ExploreRow(section, 1, null, view -> onTitleClicked(view)));
            } else if (section.actionType == ExploreSection.ActionType.user_following) {
                if (this instanceof PathTVFragment) {
                    rows.add(new ExploreRow(section, 6, null, null));
                } else {
                    rows.add(new ExploreRow(section, 3, null, null));
                }
            } else {
                rows.add(new ExploreRow(section, 0, null, null));
            }
        }

        // Counts header rows only, including the search row when present, not item cells.
        cellCount = rows.size();

        ExploreRow[] rowsArray = new ExploreRow[rows.size()];
        adapter = new ExploreSectionAdapter(getActivity(), getHeaderLayoutId(), recyclerView, itemAdapter);
        adapter.setSections(rows.toArray(rowsArray));
        recyclerView.setAdapter(adapter);
        itemAdapter.notifyDataSetChanged();
        loadState = 1;
    }

    protected abstract void openSearch();
    protected abstract int getHeaderLayoutId();
    protected abstract int getHeaderTitleRes();

    private void onSearchClicked(View view) {
        openSearch();
    }

    private void onTitleClicked(View view) {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ExploreCellTapped, "more_button_tapped", "video_home");
        openPathTv();
    }

    public void openPathTv() {
        NavigationBus.postInternalUriEvent(new PathTVUri());
    }

    // Load errors are ignored.
    private void onLoadError(Throwable error){
    }


    /**
     * Loads a later page for the given cursor. Unlike the first load, there is no spinner
     * handling, and errors go to ErrorRetry.logError.
     */
    void loadPage(final int pageIndex, final String cursor) {
        Observable.fromCallable(() -> fetchPageOptional(pageIndex, cursor))
                .compose(bindUntilEvent())
                .retry(ErrorRetry.retryPredicate)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(optionalResponse -> onPageLoaded(optionalResponse), ErrorRetry.logError);
    }

    private Optional fetchPageOptional(int pageIndex, String cursor) {
        return Optional.ofNullable(fetchResponse(pageIndex, cursor));
    }

    private void onPageLoaded(Optional optional) {
        optional.ifPresent(response -> handlePageResponse((Response) response));
    }

    /**
     * Appends the new items after the existing ones and updates the badge; no moment prefetch is
     * queued for these pages.
     */
    private void handlePageResponse(Response response) {
        appendSections(response.exploreSectionList);
        EventBus.getDefault().post(new ExploreTabBadgeEvent(ExploreTabBadgeEvent.BadgeType
                .valueOf(response.notiStatus == null ? "NULL" : response.notiStatus.toUpperCase())));
    }

    /**
     * Gives each section a startIndex in the flat item list and builds its items. Grid-like
     * sections add one item per entry, and indexInSection resets only at a titled section, so
     * untitled grids continue the count. Example: a titled grid with 3 entries, then an untitled
     * grid with 2, then a card gives startIndex 0, 3 and 5, and indexInSection 0–2 then 3–4. Flow,
     * card and flow_rich sections add one item holding all their data and occupy one position.
     * Other types add no items but still advance the start by their data size.
     */
    private List<ExploreSection> indexSections(List<ExploreSection> source) {
        final List<ExploreItem> items = new ArrayList<>();
        final List<ExploreSection> sections = new ArrayList<>();
        int nextSectionStart = 0;
        int nextIndexInSection = 0;
        for (int i = 0; i < source.size(); i++) {
            final ExploreSection section = source.get(i);
            section.refererTab = getRefererTab();
            section.startIndex = nextSectionStart;
            sections.add(section);
            if (section.sectionType == ExploreSection.SectionType.grid
                    || section.sectionType == ExploreSection.SectionType.grid_rich
                    || section.sectionType == ExploreSection.SectionType.list_rich) {
                if (StringUtils.isNotEmpty(section.title)) {
                    nextIndexInSection = 0;
                }
                for (int j = 0; j < section.data.size(); j++) {
                    items.add(new ExploreItem(section, section.data.get(j), nextSectionStart + j, nextIndexInSection + j));
                }
                nextIndexInSection += section.data.size();
            } else if (section.sectionType == ExploreSection.SectionType.flow
                    || section.sectionType == ExploreSection.SectionType.card
                    || section.sectionType == ExploreSection.SectionType.flow_rich) {
                items.add(new ExploreItem(section, section.data, i, 0));
            }

            if (section.sectionType == ExploreSection.SectionType.card
                    || section.sectionType == ExploreSection.SectionType.flow
                    || section.sectionType == ExploreSection.SectionType.flow_rich) {
                nextSectionStart += 1;
            } else {
                nextSectionStart += section.data.size();
            }
        }
        // Replaces the adapter's contents, while the field list is appended to; a refresh has
        // emptied it beforehand.
        itemAdapter.setItems(items);
        this.items.addAll(items);
        return sections;
    }

    private List<ExploreSection> appendSections(List<ExploreSection> source) {
        final List<ExploreItem> items = new ArrayList<>();
        final List<ExploreSection> sections = null;
        final int nextSectionStart = this.items.size();
        // Requires at least one indexed item, since the last element is read. With 10 items whose
        // last indexInSection is 4, new cells get index 10+j and indexInSection 5+j.
        int nextIndexInSection = this.items.get(nextSectionStart - 1).indexInSection;

        for (int i = 0; i < source.size(); i++) {
            final ExploreSection section = source.get(i);
            section.refererTab = getRefererTab();
            // Every section on an appended page is flattened entry by entry, whatever its section
            // type.
            for (int j = 0; j < section.data.size(); j++) {
                items.add(new ExploreItem(section, section.data.get(j), nextSectionStart + j, nextIndexInSection + j + 1));
            }
        }
        this.itemAdapter.appendItems(items);
        this.items.addAll(items);
        return sections;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timing is tracked only when this fragment is the visible page of MainActivity, or when
        // the host is another activity.
        if ((getActivity() instanceof MainActivity && !((MainActivity) getActivity()).isCurrentPage(this)))
            return;
        App.coordinator.trackTiming("explore", lastResumeTime);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPageShown() {
        // The action bar helper may be absent before the activity is attached, so the title reset
        // is skipped then.
        if (getBaseActivity() == null || getBaseActivity().getActionBarHelper() == null)
            return;
        getBaseActivity().getActionBarHelper().resetState();
        getBaseActivity().getActionBarHelper().setTitle(getString(R.string.text_explore));
    }

    @Override
    public void onPageHidden() {
        App.coordinator.trackTiming("explore", lastResumeTime);
    }

    @Override
    public void setToolbarVisible(boolean toolbarVisible) {
    }

    @Override
    public void onToolbarUpdate() {
        // Called on a toolbar update; it jumps the grid back to the first position.
        this.recyclerView.getLayoutManager().scrollToPosition(0);
    }

    @Override
    public void onRefresh() {
        loadSections(true);
    }
}
