/*
 * Drives the search part of a feed screen for the host FeedStateManager. It answers the host's
 * mode, state, lifecycle and load callbacks, saves and restores its search fields in a Bundle, and
 * shows results by handing the host a new SearchFeedDataAdapter. Nearby search moves
 * searchNearbyState from DISABLED to LOCATING to LOCATED. A recent location is used at once;
 * otherwise a timeout posted on the host handler gives up unless a Location event arrives first.
 * onResumeRefresh subscribes to EventBus, and onPause and onRefresh unsubscribe. Subclasses supply
 * onLocationNeeded for when location is switched off.
 */
package com.path.util;

import android.app.ActionBar;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.activities.feed.FeedMode;
import com.path.activities.feed.FeedType;
import com.path.activities.feed.dataAdapters.FeedDataAdapter;
import com.path.activities.feed.dataAdapters.SearchFeedDataAdapter;
import com.path.activities.feed.source.ComponentState;
import com.path.activities.feed.source.DataAdapterListener;
import com.path.activities.feed.source.FeedLifecycleListener;
import com.path.activities.feed.source.FeedModeListener;
import com.path.activities.feed.source.FeedState;
import com.path.activities.feed.source.FeedStateListener;
import com.path.activities.feed.source.FeedStateManager;
import com.path.activities.feed.source.InitialLoadListener;
import com.path.activities.feed.source.RefreshListener;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.controllers.SettingsController;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.error.ErrorEvent;
import com.path.base.events.user.FetchedUserCoverEvent;
import com.path.base.events.user.SettingsUpdatedEvent;
import com.path.base.util.LocationUtils;
import com.path.base.util.network.ConnectionUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.ObjectUtil;
import com.path.controllers.SearchController;
import com.path.events.search.FetchedBookmarksEvent;
import com.path.events.search.FetchedSearchFeedEvent;
import com.path.events.search.SearchTypingResultUpdatedEvent;
import com.path.events.user.UpdatedLifeImporterProgressEvent;
import com.path.internaluri.providers.SearchUri;
import com.path.jobs.NormalJobManager;
import com.path.jobs.search.FetchSuggestionsResultJob;
import com.path.model.CoverModel;
import com.path.model.UserModel;
import com.path.server.path.model2.Bookmark;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.User;
import com.path.server.path.response2.Response;
import com.path.server.path.response2.SettingsResponse;
import com.path.views.search.FeedSearchTermsContainer;
import com.path.views.search.FeedSearchView;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public abstract class FeedSearchUtil implements FeedStateListener,
        FeedModeListener, FeedLifecycleListener, InitialLoadListener,
        ComponentState,RefreshListener,DataAdapterListener {
    private ActionBar actionBar;
    String feedUserId;
    private final FeedStateManager feedHost;
    FeedSearchTermsContainer searchTerms;
    FeedSearchView searchView;
    private TextView searchHeaderText;
    private View searchHeaderBar;
    private View bookmarkButton;
    private View closeSearchButton;

    private final String userId;
    private Location location;

    /**
     * Persisted by ordinal in saveComponentState, so the value survives a saved-state restore.
     */
    private FeedSearchUtil.SearchNearbyState searchNearbyState = FeedSearchUtil.SearchNearbyState.DISABLED;
    private boolean searchEnabled = true;
    boolean searchActive = false;
    String searchQuery = null;
    /**
     * The typed word that typing results must match; in this class it is only assigned from saved
     * state.
     */
    String autoCompleteQuery = null;

    /**
     * Set when search mode starts with no query to run; onPause then queues one suggestions fetch
     * and clears it.
     */
    private boolean pendingSuggestionsFetch = false;

    public FeedSearchUtil(FeedStateManager feedHost, ActionBar actionBar,
            FeedSearchTermsContainer searchTerms, FeedSearchView searchView,
            View scrollableView, View actionBarView) {

        this.feedHost = feedHost;
        userId = UserSession.getInstance().getUserId();
        // Views must be wired before the listener registration below, because the immediate
        // onFeedStateChanged call uses searchHeaderBar.
        setupViews(actionBar, searchTerms, searchView, scrollableView,
                feedHost.getFeedType(), feedHost.getUserId(), actionBarView);
        // The current feed state is applied at once; the host restores the saved search state.
        feedHost.registerListener(this);
        onFeedStateChanged(feedHost.getFeedState());
        // A cached cover is shown right away; a newer one arrives later through
        // FetchedUserCoverEvent.
        Cover cover = CoverModel.getInstance().getCached(userId);
        if(cover != null) {
            loadCoverImage(cover.mediumUrl);
        }
    }

    @Override
    public Bundle saveComponentState() {
        Bundle bundle = new Bundle();
        bundle.putString("autoCompleteQuery", autoCompleteQuery);
        // The nearby state is saved as its ordinal, or -1 when null; for example, LOCATED is
        // stored as 2.
        bundle.putShort("searchNearbyState", (short) (searchNearbyState == null ? -1 : searchNearbyState.ordinal()));
        bundle.putString("searchText", searchTerms.getText());
        bundle.putBundle(searchTerms.getBundleString(), searchTerms.saveState());
        return bundle;
    }

    /**
     * With no saved Bundle this is a fresh start. In search mode the search UI is shown, and a
     * SearchUri query runs at once; without such a query, a suggestions fetch is left pending for
     * onPause. With a Bundle, the saved fields are put back and the views are set to match the
     * current mode.
     */
    public void restoreState(Bundle savedStates) {
        if(savedStates == null) {
            if(feedHost.getFeedMode() == FeedMode.SEARCH) {
                searchTerms.setSearchShown(true, false);
                searchView.setVisibility(View.VISIBLE);
                actionBar.hide();
                NavigationBus.postMainViewPagerSwipeToggleEvent(false);

                SearchUri searchUri = feedHost.getInternalUriProvider(SearchUri.class);
                if(searchUri!=null && searchUri.getQuery()!=null) {
                    searchView.replaceText(searchUri.getQuery(),true);
                    searchView.search();
                } else {
                    pendingSuggestionsFetch = true;
                }
            }
            return;
        }

        autoCompleteQuery = savedStates.getString("autoCompleteQuery");
        searchQuery = savedStates.getString("searchText");
        short searchNearbyOrdinal = savedStates.getShort("searchNearbyState", (short) -1);
        // The range check drops -1 or an ordinal past the enum's end, which keeps the current
        // state.
        if(searchNearbyOrdinal > -1 && searchNearbyOrdinal < FeedSearchUtil.SearchNearbyState.values().length) {
            searchNearbyState = FeedSearchUtil.SearchNearbyState.values()[searchNearbyOrdinal];
        }

        searchTerms.setSearchShown(feedHost.getFeedMode() == FeedMode.SEARCH, false);
        searchTerms.setSearchText(searchQuery, false);
        searchTerms.setNearbyMode(searchNearbyState == FeedSearchUtil.SearchNearbyState.LOCATED);
        searchTerms.restoreState(savedStates.getBundle(searchTerms.getBundleString()));

        // A saved typed word triggers a new search and bookmarks fetch, so that the lists match it
        // again.
        if(autoCompleteQuery != null) {
            SearchController.getInstance().search(autoCompleteQuery, feedUserId);
            SearchController.getInstance().fetchBookmarks(true);
        }

        searchView.setSearchEnabled(searchEnabled);
        searchView.replaceText(autoCompleteQuery, false);
        searchView.setVisibility(feedHost.getFeedMode() == FeedMode.SEARCH ? View.VISIBLE : View.GONE);

        if(feedHost.getFeedMode() == FeedMode.SEARCH) {
            actionBar.hide();
        } else {
            actionBar.show();
        }
    }

    public boolean isSearchVisible() {
        return searchHeaderBar.getVisibility()==View.VISIBLE;
    }

    public void unregisterListeners() {
        if (feedHost != null) {
            feedHost.unregisterListener(this);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns false and does nothing when the host or terms are missing. Otherwise it switches to
     * search mode if needed and runs the query.
     */
    public boolean onSearchSubmitted(String query) {
        if(feedHost == null || searchTerms == null) return false;
        if(feedHost.getFeedMode()!=FeedMode.SEARCH) {
            feedHost.setFeedMode(FeedMode.SEARCH);
        }
        setSearchText(query, true);
        return true;
    }

    @Override
    public void onInitialFeedLoaded() {
        // Suggestions and bookmarks are loaded only for the user's own feed.
        User me = UserModel.getInstance().getMe();
        if(feedUserId != null && me!=null && feedUserId.equals(me.getId())) {
            SearchController.getInstance().search(null, feedUserId);
            SearchController.getInstance().fetchBookmarks(true);
        }
    }

    private void setupViews(ActionBar actionBar,
                FeedSearchTermsContainer searchTerms,
                FeedSearchView searchView, View scrollableView,
                FeedType feedType, String feedUserId, View actionBarView) {

        this.searchTerms = searchTerms;
        this.feedUserId = feedUserId;
        this.searchView = searchView;

        this.actionBar = actionBar;
        this.searchHeaderBar = actionBarView.findViewById(R.id.search_header_bar_container);

        searchTerms.setOnSearchTermgroupClickListener(new FeedSearchListener(this));
        searchTerms.setContainerView(scrollableView);

        this.searchView.setSearchEnabled(searchEnabled);
        this.searchView.setOnSearchListener(new FeedSearchTextListener(this));

        searchHeaderText = (TextView) actionBarView.findViewById(R.id.search_header_bar_text);
        bookmarkButton = actionBarView.findViewById(R.id.bookmark_button);
        closeSearchButton = actionBarView.findViewById(R.id.close_search_button);

        bookmarkButton.setOnClickListener(this::onBookmarkClicked);
        closeSearchButton.setOnClickListener(this::onCloseSearchClicked);
    }

    private void onBookmarkClicked(View v) {
        SearchController.getInstance().addBookmark(searchQuery);
    }

    private void onCloseSearchClicked(View v) {
        searchTerms.setSearchRequested(false);
        setSearchText(null, false);
    }

    public abstract void onLocationNeeded();

    /**
     * With location switched off, the subclass is asked for it and the state drops to DISABLED.
     * Outside search mode only the mode changes, and onFeedModeChanged calls back here for a
     * non-DISABLED state. In search mode with search enabled, LOCATING looks for a location, and
     * LOCATED or a non-empty query runs a search. DISABLED with an empty query clears the search
     * request.
     */
    public void searchNearby(FeedSearchUtil.SearchNearbyState state, String query) {
        if(searchTerms==null)
            return;
        if(!SettingsController.getInstance().isLocationEnabled()) {
            onLocationNeeded();
            setNearbyState(FeedSearchUtil.SearchNearbyState.DISABLED);
            return;
        }

        searchNearbyState = state;

        if(feedHost.getFeedMode()!=FeedMode.SEARCH) {
            feedHost.setFeedMode(FeedMode.SEARCH);
        } else if(searchEnabled) {
            searchTerms.setNearbyMode(state==FeedSearchUtil.SearchNearbyState.LOCATED);
            if(state == FeedSearchUtil.SearchNearbyState.LOCATING) {
                searchNearbyWithLocation(query);
                searchTerms.setSearchRequested(true);
            } else {
                if(!ObjectUtil.isEmpty(query) || state!=FeedSearchUtil.SearchNearbyState.DISABLED) {
                    searchWithQuery(query);
                } else {
                    searchTerms.setSearchRequested(false);
                }
            }

            searchView.setNearbyState(searchNearbyState);
        }
    }

    /**
     * Runs a plain query search. Any pending location timeout is cancelled, and the host gets an
     * adapter whose third flag is false; the last known location is still passed along.
     */
    final void searchWithQuery(String query) {
        searchQuery = query;
        cancelDelayedSearch();
        App.getInstance().setPushEnabled(false);
        feedHost.setDataAdapter(new SearchFeedDataAdapter(searchQuery, feedHost.getUserId(), false, location));
    }

    private void refreshSearchResults() {
        // Refreshes only when no typed word is held or that word equals the query, so a refresh
        // does not replace results for a different typed word.
        if(autoCompleteQuery == null || StringUtils.equals(autoCompleteQuery,searchQuery)) {
            feedHost.setDataAdapter(new SearchFeedDataAdapter(searchQuery, feedHost.getUserId(), true, location));
        }
    }

    final void refreshFeedIfEmpty() {
        if(!feedHost.isLoaded()) {
            feedHost.reload();
        }
    }

    /**
     * A recent last location starts the nearby search now and marks the state LOCATED. Otherwise
     * the timeout is cancelled and then posted again, so only one timeout is pending until a
     * Location event arrives or the delay ends.
     */
    private void searchNearbyWithLocation(String s) {
        searchQuery = s;
        Location lastLocation = App.getInstance().getLastLocation();
        if(LocationUtils.isRecentLocation(lastLocation)) {
            location = lastLocation;
            App.getInstance().setPushEnabled(false);
            setNearbyState(FeedSearchUtil.SearchNearbyState.LOCATED);
            feedHost.setDataAdapter(new SearchFeedDataAdapter(s, feedHost.getUserId(), true, location));
        } else {
            App.getInstance().setPushEnabled(true);
            cancelDelayedSearch();
            postDelayedSearch();
        }
    }

    /**
     * Posts the no-location error dialog and returns nearby to DISABLED; the location timeout ends
     * here too.
     */
    protected void onLocationNotFound() {
        EventBus.getDefault().post(
                new ErrorEvent(ErrorEvent.DisplayType.dialog,
                        R.string.dialog_no_location_found_title,
                        R.string.dialog_no_location_found_message));

        setNearbyState(FeedSearchUtil.SearchNearbyState.DISABLED);
    }

    private void onLocationTimeout() {
        onLocationNotFound();
    }

    /**
     * Settings pushed while registered update the search mode the same way onResumeRefresh does.
     */
    public final void onEventMainThread(SettingsUpdatedEvent event) {
        Features features = event.getSettings().getFeatures();
        updateSearchMode(features.isSearchEnabled, features.isSearchLanguageSupported);
    }

    /**
     * Every location update is stored and cancels the timeout. Only a non-null location upgrades
     * LOCATING to LOCATED, and results are refreshed only while the feed is still in search mode.
     */
    public final void onEventMainThread(Location location) {
        this.location = location;
        cancelDelayedSearch();
        if(getSearchNearbyState() == FeedSearchUtil.SearchNearbyState.LOCATING && location != null) {
            App.getInstance().setPushEnabled(false);
            setNearbyState(FeedSearchUtil.SearchNearbyState.LOCATED);

            if(feedHost.getFeedMode() == FeedMode.SEARCH) {
                refreshSearchResults();
            }
        }
    }

    public void onEventMainThread(FetchedUserCoverEvent event) {
        // Only a successful fetch of this user's own cover replaces the image.
        if(!event.isError() && event.getCover().id.equals(userId)) {
            loadCoverImage(event.getCover().mediumUrl);
        }
    }

    private void loadCoverImage(String url) {
        if(!StringUtils.isEmpty(url)) {
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(searchView.getCoverImageView(), url, R.color.dark_gray);
        }
    }

    // Gives up on a nearby search when no location arrives in time.
    private Runnable delayedSearchTask = this::onLocationTimeout;

    /**
     * removeCallbacks matches by instance, so cancel and post must both use the single
     * delayedSearchTask object.
     */
    private void cancelDelayedSearch() {
        feedHost.getHandler().removeCallbacks(delayedSearchTask);
    }

    private void postDelayedSearch() {
        // The delay comes from App.getDelay(), and the task runs on the host's handler.
        feedHost.getHandler().postDelayed(delayedSearchTask,
                App.getInstance().getDelay());
    }

    @Override
    public void onFeedModeChanged(FeedMode feedMode, FeedMode previousMode) {
        if(FeedMode.SEARCH.equals(previousMode) && !FeedMode.SEARCH.equals(feedMode)) {
            setSearchActive(false, true);
            NavigationBus.postMainViewPagerSwipeToggleEvent(true);
        } else if(!FeedMode.SEARCH.equals(previousMode) && FeedMode.SEARCH.equals(feedMode)) {
            setSearchActive(true, searchNearbyState == FeedSearchUtil.SearchNearbyState.DISABLED);
            NavigationBus.postMainViewPagerSwipeToggleEvent(false);
            if(searchNearbyState != FeedSearchUtil.SearchNearbyState.DISABLED) {
                searchNearby(searchNearbyState, searchQuery);
            }
        }

        if(!FeedMode.SEARCH.equals(feedMode)) {
            cancelDelayedSearch();
        }
    }

    @Override
    public void onFeedStateChanged(FeedState feedState) {
        // Nothing changes before the host has loaded, and that includes the first call from the
        // constructor.
        if(!feedHost.isLoaded()) return;
        searchHeaderBar.setVisibility(View.GONE);
        // The extra views apply only to someone else's feed whose friends are not loaded. For an
        // incoming feed, the connection-error view gets whether a connection exists; for a new
        // user, the no-results view is shown for the query.
        if(!feedState.isMine() && !feedState.isFriendsLoaded()) {
            if(feedState.isIncoming()) {
                setSearchRequestedState(ConnectionUtil.hasConnection(false));
            } else if(feedState.isNewUser()) {
                setSearchHint(searchQuery);
            }
        }
    }

    @Override
    public void onRefreshRequested() {
        searchNearby(FeedSearchUtil.SearchNearbyState.LOCATING,searchQuery);
    }

    /**
     * Does nothing when the text already matches the view. The view may filter the text, and the
     * filtered form, not the raw query, goes to the terms container.
     */
    public void setSearchText(String query,  boolean searchRequested) {
        if(!ObjectUtil.equal(query, searchView.getText())) {
            String filteredText = searchView.replaceText(query, false, false);
            searchTerms.setSearchText(filteredText, true);
            if(searchRequested) {
                searchView.search();
            }
        }
    }
    private void updateSearchMode(boolean searchEnabled, boolean searchLanguageSupported) {
        // Search counts as enabled only when both flags are true; for example, enabled with an
        // unsupported language gives false. The terms container still gets both raw flags.
        this.searchEnabled = !(!searchEnabled || !searchLanguageSupported);
        if(searchTerms != null) {
            searchTerms.setSearchEnabled(searchEnabled, searchLanguageSupported);
        }

        if(searchView != null) {
            searchView.setSearchEnabled(this.searchEnabled);
        }
    }

    private void setNearbyState(FeedSearchUtil.SearchNearbyState state) {
        this.searchNearbyState = state;
        searchView.setNearbyState(state);
        searchTerms.setNearbyMode(state == FeedSearchUtil.SearchNearbyState.LOCATED);
        // Reaching LOCATED also marks a search as requested; the other states leave that flag
        // alone.
        if(state==FeedSearchUtil.SearchNearbyState.LOCATED) {
            searchTerms.setSearchRequested(true);
        }
    }

    /**
     * Clears the search text on every change. Activating fetches suggestions and bookmarks when
     * none are held, hides the action bar, shows the view after 200 ms, and shows the keyboard
     * after 250 ms if search is enabled. Deactivating hides the view and header, resets nearby to
     * DISABLED and shows the action bar.
     */
    private void setSearchActive(boolean active, boolean withKeyboard) {
        if(searchView == null
                ||  searchTerms == null) return;
        searchView.replaceText(null);

        if(!searchTerms.hasSuggestions() && active) {
            SearchController.getInstance().search(null, feedUserId);
            SearchController.getInstance().fetchBookmarks(true);
        }

        // withKeyboard is false only when search is entered with a nearby state other than
        // DISABLED; the container then goes straight to its searching look.
        if(withKeyboard) {
            searchTerms.setSearchShown(active, true);
        } else {
            searchTerms.showSearching();
        }

        if(active) {
            if(withKeyboard && searchEnabled) {
                searchView.postDelayed(this::showKeyboard, 250);
            }
            if(searchNearbyState != null) {
                searchView.setNearbyState(searchNearbyState);
            }
            searchView.postDelayed(this::showSearchView, 200);
            actionBar.hide();
        } else {
            searchView.setVisibility(View.INVISIBLE);
            searchNearbyState = FeedSearchUtil.SearchNearbyState.DISABLED;
            searchView.setNearbyState(FeedSearchUtil.SearchNearbyState.DISABLED);
            searchHeaderBar.setVisibility(View.GONE);
            if(withKeyboard) {
                searchView.setKeyboardVisibility(false);
            }
            actionBar.show();
        }
    }

    private void showKeyboard() {
        searchView.setKeyboardVisibility(true);
    }

    private void showSearchView() {
        searchView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false when it took the press by clearing an active search, and true otherwise;
     * missing views also give true.
     */
    public boolean onBackPressed() {
        if(searchTerms == null || searchView == null) return true;
        if(searchTerms.isSearching()) {
            searchView.replaceText(null,true);
            searchTerms.setSearchRequested(false);
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);

        EventBus.getDefault().registerSticky(this, UpdatedLifeImporterProgressEvent.class);

        // The pending fetch runs once, and the flag is cleared so the next pause does not queue it
        // again.
        if(pendingSuggestionsFetch) {
            NormalJobManager.getInstance().addJob(new FetchSuggestionsResultJob(null, true, false));
            pendingSuggestionsFetch = false;
        }
    }

    public void onEventMainThread(FetchedBookmarksEvent event) {
        if(searchTerms == null) return;
        searchTerms.setBookmarks(event.getBookmarks());
        // While the header is hidden, the bookmark button is left alone; the next
        // FetchedSearchFeedEvent that shows the header updates it.
        if(searchHeaderBar.getVisibility()==View.VISIBLE) {
            updateBookmarkButton();
        }
    }

    private void updateBookmarkButton() {
        // Hidden for an empty query or one that is already bookmarked.
        boolean hideBookmark = true;
        if(!ObjectUtil.isEmpty(searchQuery)) {
            hideBookmark = false;
            for (Bookmark bookmark : searchTerms.getBookmarks()) {
                // The match ignores surrounding spaces and case in the default locale, so the
                // bookmark " Cats" hides the button for the query "cats ".
                if (bookmark.query != null && bookmark.query.trim().toLowerCase(Locale.getDefault()).equals(searchQuery.trim().toLowerCase(Locale.getDefault()))) {
                        hideBookmark = true;
                        break;
                }
            }
        }

        bookmarkButton.setVisibility(hideBookmark ? View.GONE : View.VISIBLE);
    }

    public void onEventMainThread(FetchedSearchFeedEvent event) {
        // Results are shown only in search mode; a null response, or one without search data,
        // hides the header.
        if(feedHost.getFeedMode() != FeedMode.SEARCH) return;
        Response response = event.getResponse();
        if(response!=null && response.search != null) {
            searchHeaderBar.setVisibility(View.VISIBLE);
            updateBookmarkButton();
            // The plural form is chosen by totalResults, and the count is shown with locale
            // grouping, for example 1234 as "1,234" in English.
            searchHeaderText.setText(App.getInstance().getResources().getQuantityString(
                    R.plurals.feed_search_moments,
                    response.search.totalResults,
                    NumberFormat.getIntegerInstance().format(response.search.totalResults)));

        } else {
            searchHeaderBar.setVisibility(View.GONE);
        }
    }
    @Override
    public void onResumeRefresh() {
        // Subscribes to Location and five event classes, then applies the stored settings at once,
        // so the search mode is right before any SettingsUpdatedEvent arrives.
        EventBus.getDefault().register(this,Location.class, new Class[]{SettingsUpdatedEvent.class,SearchTypingResultUpdatedEvent.class,FetchedBookmarksEvent.class,FetchedSearchFeedEvent.class,FetchedUserCoverEvent.class});
        SettingsResponse.Settings settings = SettingsController.getInstance().loadSettings(false);

        updateSearchMode(settings.getFeatures().isSearchEnabled, settings.getFeatures().isSearchLanguageSupported);
    }


    @Override
    public void onStart() {
        cancelDelayedSearch();
    }

    @Override
    public void onRefresh() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean hasPendingWork() {
        // A SearchUri on the host means no work is pending. In search mode, back is handled first:
        // if onBackPressed had nothing to clear, search mode is left, and true is returned in both
        // cases.
        SearchUri uri = feedHost.getInternalUriProvider(SearchUri.class);
        if(uri!=null)
            return false;
        if(feedHost.getFeedMode() == FeedMode.SEARCH) {
            if(onBackPressed()) {
                feedHost.exitSearchMode();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    public FeedSearchUtil.SearchNearbyState getSearchNearbyState() {
        return searchNearbyState;
    }
    public void setSearchHint(String query) {
        searchTerms.showNoResults(query);
    }
    public void setSearchRequestedState(boolean visible) {
        searchTerms.showConnectionError(visible);
    }

    public void onEventMainThread(SearchTypingResultUpdatedEvent event) {
        // Events for another feed owner are ignored, and so are typing results for a word no longer
        // typed (their query is the word lowercased, as SearchController.search sends it).
        if(searchTerms == null || !ObjectUtil.equal((Object) feedUserId, (Object) event.getFeedUserId()) || (!event.isSuggestionList() && (autoCompleteQuery == null || !autoCompleteQuery.toLowerCase(Locale.getDefault()).equals(event.getSearchQuery())))) {
            return;
        }

        // A suggestion list is applied only while none is held, whereas typing results always
        // replace the autocomplete list; a missing result passes null.
        if(event.isSuggestionList()) {
            if(!searchTerms.hasSuggestions()) {
                searchTerms.setSuggestionsList(event.getSearchTypingResult()!= null? event.getSearchTypingResult().getSearchTerms() : null);
            }
        } else {
            searchTerms.setAutoCompleteList(event.getSearchTypingResult() != null ? event.getSearchTypingResult().getSearchTerms() : null);
        }
    }

    @Override
    public void onDataAdapterChanged(FeedDataAdapter dataAdapter) {
        // A new adapter hides the header until its FetchedSearchFeedEvent shows the header again.
        searchHeaderBar.setVisibility(View.GONE);
    }

    @Override
    public String getComponentKey() {
        return "search";
    }

/**
 * saveComponentState stores these by ordinal, so reordering the constants changes what a restored
 * Bundle means.
 */
public enum SearchNearbyState {
    DISABLED,LOCATING,LOCATED
}
}
