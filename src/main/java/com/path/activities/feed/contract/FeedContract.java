/*
 * Acts as a shared hub for one feed screen. Components pass themselves to register, which files
 * each one into copy-on-write lists by the listener interfaces it implements. The feed then fans
 * events out to those lists: list scrolling through attachTo, fragment lifecycle calls,
 * data-adapter swaps, loading-state changes and mode or type changes. setInternalUri derives the
 * feed mode and type from the URI. Any mode change clears the data adapter, which in turn resets
 * the pending count and the loading state. restoreState must run before components register if
 * they are to get their saved bundles back from register.
 */
package com.path.activities.feed.contract;

import android.os.Bundle;
import android.os.Handler;
import android.widget.AbsListView;

import com.path.activities.feed.FeedMode;
import com.path.activities.feed.FeedType;
import com.path.activities.feed.dataAdapters.FeedDataAdapter;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.ObservableListView;
import com.path.base.views.ObservableListViewCallbacks;
import com.path.common.util.ObjectUtil;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.SearchUri;
import com.path.internaluri.providers.users.UsersInternalUriProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;

public class FeedContract {

    /**
     * The URI the feed was opened with. getInternalUri and getUserId read it, and toBundle writes
     * its string form; it stays null until setInternalUri or restoreState supplies one.
     */
    private InternalUriProvider internalUri;

    /**
     * Only stored here, written by toBundle and read back by restoreState; nothing in this class
     * branches on it.
     */
    private boolean isNewUser = false;

    /**
     * Keys inside the bundle built by toBundle; restoreState reads the same keys, so the two sides
     * must change together or that value is lost on restore.
     */
    private final String feedModeKey = "feedMode";
    private final String feedTypeKey = "feedType";
    private final String previousFeedModeKey = "prevFeedMode";
    private final String internalUriKey = "internalUri";
    private final String isNewUserKey = "isNewUser";
    private final String lastDataAdapterKey = "lastDataAdapter";

    public void setInternalUri(InternalUriProvider uri) {
        this.internalUri = uri;
        // Only a SearchUri puts the feed in SEARCH mode; every other URI, including one that is
        // not a user URI, gives NORMAL.
        FeedMode mode = uri instanceof SearchUri ? FeedMode.SEARCH : FeedMode.NORMAL;
        UsersInternalUriProvider userUri = InternalUri.safeConvert(uri, UsersInternalUriProvider.class);
        // The type is picked in order: SELF when the URI's user id equals the signed-in user's id,
        // then INCOMING_REQUEST or FRIEND when the URI carries a user object, and MIXED otherwise.
        // A user URI for someone else whose user object is null therefore yields MIXED, not
        // FRIEND.
        FeedType feedType = userUri != null && ObjectUtil.equal(App.get(UserSession.class).getUserId(), userUri.getUserId()) ? FeedType.SELF :
                                (userUri != null && userUri.getUser() != null && userUri.getUser().isIncomingRequest() ? FeedType.INCOMING_REQUEST :
                                        (userUri != null && userUri.getUser() != null ? FeedType.FRIEND :
                                                FeedType.MIXED));
        // The type is set before the mode, so type listeners fire first. A mode change then clears
        // the data adapter, while a type change alone leaves it in place.
        setFeedType(feedType);
        setFeedMode(mode);
    }

    /**
     * Returns the stored URI as the requested class, or null when it is not an instance of that
     * class: Class.cast throws ClassCastException in that case and the catch turns it into null. A
     * null stored URI also yields null.
     */
    public <T extends InternalUriProvider> T getInternalUri(Class<T> clazz) {
        T converted;
        try {
            converted = clazz.cast(internalUri);
        } catch (Throwable ignored) {
            converted = null;
        }
        return converted;
    }

    /**
     * Created when the contract is built, so it posts to the Looper of the constructing thread;
     * the no-argument Handler constructor throws if that thread has no Looper.
     */
    private Handler handler = new Handler();

    public Handler getHandler() {
        return handler;
    }

    public void setNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    /**
     * One component may implement several listener interfaces and is then added to each matching
     * list; each add method's contains check ignores a second registration of the same object.
     * Only a SavesInstanceState component can get a non-null result, and only if restoreState
     * already ran with a bundle holding an entry under that component's key.
     */
    public Bundle register(Object component) {
        if (component instanceof ObservableListViewCallbacks) {
            addStretchListener((ObservableListViewCallbacks) component);
        }
        if (component instanceof FeedModeListener) {
            addFeedModeListener((FeedModeListener) component);
        }
        if (component instanceof FeedTypeListener) {
            addFeedTypeListener((FeedTypeListener) component);
        }
        if (component instanceof AbsListView.OnScrollListener) {
            addScrollListener((AbsListView.OnScrollListener) component);
        }
        if (component instanceof FragmentLifecycleListener) {
            addFragmentLifecycleListener((FragmentLifecycleListener) component);
        }
        if (component instanceof DataFetchingStateListener) {
            addDataFetchingStateListener((DataFetchingStateListener) component);
        }
        if (component instanceof VisibleItemChangeListener) {
            addVisibleItemChangeListener((VisibleItemChangeListener) component);
        }
        if (component instanceof SetDataAdapterListener) {
            addSetDataAdapterListener((SetDataAdapterListener) component);
        }
        if (component instanceof SearchNearbyRequestListener) {
            addSearchNearbyRequestListener((SearchNearbyRequestListener) component);
        }
        if (component instanceof InitialFeedLoadedFromNetworkFirstTimeListener) {
            addInitialFeedLoadedListener((InitialFeedLoadedFromNetworkFirstTimeListener) component);
        }
        Bundle savedState = null;
        if (component instanceof SavesInstanceState) {
            // Added before the lookup, so the component is also included in the next toBundle
            // call.
            addSavesInstanceState((SavesInstanceState) component);
            savedState = getSavedComponentState(((SavesInstanceState) component).getStateKey());
        }
        return savedState;
    }

    /**
     * Reads the nested "components" bundle written by toBundle. Returns null when nothing was
     * restored, when that bundle is absent, or when it has no entry for the key.
     */
    private Bundle getSavedComponentState(String componentKey) {
        Bundle savedState = null;
        if (restoredState != null) {
            Bundle componentState = restoredState.getBundle("components");
            if (componentState != null) {
                savedState = componentState.getBundle(componentKey);
            }
        }
        return savedState;
    }

    /**
     * Mirrors register check for check, so an object leaves every list it joined. Removing an
     * object that was never added just makes the individual remove calls return false.
     */
    public void unregister(Object component) {
        if (component instanceof ObservableListViewCallbacks) {
            removeStretchListener((ObservableListViewCallbacks) component);
        }
        if (component instanceof FeedModeListener) {
            removeFeedModeListener((FeedModeListener) component);
        }
        if (component instanceof FeedTypeListener) {
            removeFeedTypeListener((FeedTypeListener) component);
        }
        if (component instanceof AbsListView.OnScrollListener) {
            removeScrollListener((AbsListView.OnScrollListener) component);
        }
        if (component instanceof FragmentLifecycleListener) {
            removeFragmentLifecycleListener((FragmentLifecycleListener) component);
        }
        if (component instanceof DataFetchingStateListener) {
            removeDataFetchingStateListener((DataFetchingStateListener) component);
        }
        if (component instanceof VisibleItemChangeListener) {
            removeVisibleItemChangeListener((VisibleItemChangeListener) component);
        }
        if (component instanceof SetDataAdapterListener) {
            removeSetDataAdapterListener((SetDataAdapterListener) component);
        }
        if (component instanceof SearchNearbyRequestListener) {
            removeSearchNearbyRequestListener((SearchNearbyRequestListener) component);
        }
        if (component instanceof SavesInstanceState) {
            removeSavesInstanceState((SavesInstanceState) component);
        }
        if (component instanceof InitialFeedLoadedFromNetworkFirstTimeListener) {
            removeInitialFeedLoadedListener((InitialFeedLoadedFromNetworkFirstTimeListener) component);
        }
    }

    /**
     * Implemented by components that keep their own state across recreation. toBundle stores each
     * one's toBundle result under its getStateKey, and register hands it back under the same key.
     * Keys must therefore be unique among registered components, or one entry overwrites another.
     */
    public interface SavesInstanceState {
        String getStateKey();
        Bundle toBundle();
    }

    /**
     * Returns false without adding when an equal listener is already present, so no list holds the
     * same listener twice; the other add methods follow the same rule.
     */
    private boolean addInitialFeedLoadedListener(InitialFeedLoadedFromNetworkFirstTimeListener listener) {
        boolean added;
        if (initialFeedLoadedListeners.contains(listener)) {
            added = false;
        } else {
            initialFeedLoadedListeners.add(listener);
            added = true;
        }
        return added;
    }

    private boolean removeInitialFeedLoadedListener(InitialFeedLoadedFromNetworkFirstTimeListener listener) {
        return initialFeedLoadedListeners.remove(listener);
    }

    private boolean addSavesInstanceState(SavesInstanceState listener) {
        boolean added;
        if (savesInstanceStateListeners.contains(listener)) {
            added = false;
        } else {
            savesInstanceStateListeners.add(listener);
            added = true;
        }
        return added;
    }

    private boolean removeSavesInstanceState(SavesInstanceState listener) {
        return savesInstanceStateListeners.remove(listener);
    }

    private boolean addSearchNearbyRequestListener(SearchNearbyRequestListener listener) {
        boolean added;
        if (searchNearbyRequestListeners.contains(listener)) {
            added = false;
        } else {
            searchNearbyRequestListeners.add(listener);
            added = true;
        }
        return added;
    }

    private boolean removeSearchNearbyRequestListener(SearchNearbyRequestListener listener) {
        return searchNearbyRequestListeners.remove(listener);
    }

    /**
     * Iterates a snapshot of the copy-on-write list, so a listener may unregister itself from
     * inside its callback.
     */
    public void notifySearchNearbyRequested() {
        for (SearchNearbyRequestListener o : searchNearbyRequestListeners) {
            o.onSearchNearbyRequested();
        }
    }

    private boolean addSetDataAdapterListener(SetDataAdapterListener listener) {
        boolean added = false;
        if (!setDataAdapterListeners.contains(listener)) {
            setDataAdapterListeners.add(listener);
            added = true;
        }
        return added;
    }

    /**
     * The feed counts as idle only when pendingCount is exactly zero; any other value, negative
     * included, reports not idle. setDataAdapter resets the count to zero whenever the adapter
     * changes.
     */
    public boolean isIdle() {
        return pendingCount == 0;
    }

    private int pendingCount = 0;

    /**
     * Overwrites the count outright, so callers pass the total rather than a delta.
     */
    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    private boolean removeSetDataAdapterListener(SetDataAdapterListener listener) {
        return setDataAdapterListeners.remove(listener);
    }

    private FeedDataAdapter dataAdapter;

    /**
     * Compares by reference, so passing the current adapter again does nothing. On a real change
     * it zeroes pendingCount and replaces the loading state with a fresh one, notifying
     * loading-state listeners, before adapter listeners hear of the new adapter. A null argument
     * clears the adapter the same way.
     */
    public void setDataAdapter(FeedDataAdapter dataAdapter) {
        if (dataAdapter != this.dataAdapter) {
            this.dataAdapter = dataAdapter;
            setPendingCount(0);
            resetDataFetchingState();
            for (SetDataAdapterListener listener : setDataAdapterListeners) {
                listener.onDataAdapterSet(dataAdapter);
            }
        }
    }

    /**
     * Replaces the object rather than clearing it. A DataFetchingState reference kept by a
     * listener or by a caller of getDataFetchingState therefore stops reflecting later updates;
     * listeners receive the new instance in the notification.
     */
    public void resetDataFetchingState() {
        dataFetchingState = new DataFetchingState();
        notifyDataFetchingStateChanged();
    }

    /**
     * Returns the live instance that the setters below mutate in place, not a copy.
     */
    public DataFetchingState getDataFetchingState() {
        return dataFetchingState;
    }

    /**
     * Notifies only when at least one of the three flags differs from the stored value; for
     * example, calling it twice with (true, false, false) notifies once.
     */
    public void setLoadingState(boolean isLoading, boolean isEmpty, boolean isExhausted) {
        if (dataFetchingState.loading != isLoading || dataFetchingState.empty != isEmpty || dataFetchingState.exhausted != isExhausted) {
            dataFetchingState.loading = isLoading;
            dataFetchingState.empty = isEmpty;
            dataFetchingState.exhausted = isExhausted;
            notifyDataFetchingStateChanged();
        }
    }

    /**
     * Shares the exhausted flag with setLoadingState, setTopLoading and setBottomLoading, so
     * whichever of them last passes its change check decides isExhausted.
     */
    public void setRefreshingState(boolean isRefreshing, boolean isAppending, boolean isExhausted) {
        if (dataFetchingState.refreshing != isRefreshing || dataFetchingState.appending != isAppending || dataFetchingState.exhausted != isExhausted) {
            dataFetchingState.refreshing = isRefreshing;
            dataFetchingState.appending = isAppending;
            dataFetchingState.exhausted = isExhausted;
            notifyDataFetchingStateChanged();
        }
    }

    /**
     * State of the load from the top: loading, failed, and whether nothing newer is left.
     */
    public void setTopLoading(boolean isLoading, boolean failed, boolean isExhausted) {
        // loading is the same flag setLoadingState writes. The check compares only loading,
        // topFailed and topExhausted, not exhausted itself, so exhausted is rewritten only when
        // one of those three changes.
        if (dataFetchingState.loading != isLoading || dataFetchingState.topFailed != failed || dataFetchingState.topExhausted != isExhausted) {
            dataFetchingState.loading = isLoading;
            dataFetchingState.topFailed = failed;
            dataFetchingState.topExhausted = isExhausted;
            // Example: after setBottomLoading(false, false, true), calling setTopLoading(true,
            // false, false) leaves bottomExhausted true but the shared exhausted flag false.
            dataFetchingState.exhausted = isExhausted;
            notifyDataFetchingStateChanged();
        }
    }

    /**
     * State of the load below the last row: appending, failed, and whether nothing older is left.
     */
    public void setBottomLoading(boolean isAppending, boolean failed, boolean isExhausted) {
        // appending is the same flag setRefreshingState writes. The check looks only at appending,
        // bottomFailed and bottomExhausted, so an exhausted value written by another setter
        // survives a call that changes none of these three.
        if (dataFetchingState.appending != isAppending || dataFetchingState.bottomFailed != failed || dataFetchingState.bottomExhausted != isExhausted) {
            dataFetchingState.appending = isAppending;
            dataFetchingState.bottomFailed = failed;
            dataFetchingState.bottomExhausted = isExhausted;
            dataFetchingState.exhausted = isExhausted;
            notifyDataFetchingStateChanged();
        }
    }

    /**
     * The number of rows the feed shows; no rows counts as empty.
     */
    public void setItemCount(int itemCount) {
        // A negative count is treated as non-empty. Going from 3 to 5 rows notifies nobody; only
        // moving to or from zero does.
        boolean isEmpty = itemCount == 0;
        if (dataFetchingState.empty != isEmpty) {
            dataFetchingState.empty = isEmpty;
            notifyDataFetchingStateChanged();
        }
    }

    /**
     * Listeners run in registration order over a snapshot of the list, and each receives the same
     * mutable instance, not a copy.
     */
    private void notifyDataFetchingStateChanged() {
        for (DataFetchingStateListener listener : dataFetchingStateListeners) {
            listener.onDataFetchingStateChanged(dataFetchingState);
        }
    }

    /**
     * Mutable flag set that the contract's setters update in place and hand to
     * DataFetchingStateListener. Outside this package it can only be read, through the getters,
     * and topFailed and bottomFailed have no getter.
     */
    public static class DataFetchingState {
        boolean refreshing;
        boolean loading;
        boolean appending;
        boolean empty;
        boolean exhausted;
        boolean topFailed;
        boolean topExhausted;
        boolean bottomFailed;
        boolean bottomExhausted;

        /**
         * Sets five of the nine flags explicitly; the failure and top/bottom exhaustion flags
         * start false as Java field defaults, so a new instance is all false.
         */
        public DataFetchingState() {
            refreshing = false;
            loading = false;
            appending = false;
            empty = false;
            exhausted = false;
        }

        /**
         * Counts refreshing and top loading as busy, but not appending below the last row.
         */
        public boolean isBusy() {
            return isRefreshing() || isLoading();
        }

        public boolean isRefreshing() {
            return refreshing;
        }

        public boolean isLoading() {
            return loading;
        }

        public boolean isAppending() {
            return appending;
        }

        public boolean isEmpty() {
            return empty;
        }

        public boolean isExhausted() {
            return exhausted;
        }

        public boolean isTopExhausted() {
            return topExhausted;
        }

        public boolean isBottomExhausted() {
            return bottomExhausted;
        }
    }

    /**
     * Copy-on-write lists let every dispatch loop iterate a snapshot, so listeners can register or
     * unregister during a callback without a ConcurrentModificationException. Each add or remove
     * copies the whole backing array.
     */
    private final List<SetDataAdapterListener> setDataAdapterListeners = new CopyOnWriteArrayList<>();
    private final List<SearchNearbyRequestListener> searchNearbyRequestListeners = new CopyOnWriteArrayList<>();
    private final List<SavesInstanceState> savesInstanceStateListeners = new CopyOnWriteArrayList<>();
    private final List<InitialFeedLoadedFromNetworkFirstTimeListener> initialFeedLoadedListeners = new CopyOnWriteArrayList<>();
    private final List<FragmentLifecycleListener> fragmentLifecycleListeners = new CopyOnWriteArrayList<>();
    private final List<DataFetchingStateListener> dataFetchingStateListeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced wholesale by resetDataFetchingState, and otherwise mutated in place by the setters.
     */
    private DataFetchingState dataFetchingState = new DataFetchingState();
    private final List<VisibleItemChangeListener> visibleItemChangeListeners = new CopyOnWriteArrayList<>();

    public interface VisibleItemChangeListener {
        void onVisibleItemChanged();
    }

    public interface DataFetchingStateListener {
        void onDataFetchingStateChanged(DataFetchingState dataFetchingState);
    }

    /**
     * The contract's onStart through onDetach forward each call to every registered listener,
     * except onBackPressed, which stops at the first listener that returns true.
     */
    public interface FragmentLifecycleListener {
        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroyView();

        boolean onBackPressed();

        void onDetach();
    }

    public interface SetDataAdapterListener {
        void onDataAdapterSet(FeedDataAdapter dataAdapter);
    }

    public interface SearchNearbyRequestListener {
        void onSearchNearbyRequested();
    }

    public interface InitialFeedLoadedFromNetworkFirstTimeListener {
        void onInitialFeedLoaded();
    }

    public interface FeedModeListener {

        /**
         *
         * @param feedMode new feed mode
         * @param prevFeedMode previous feed mode
         */
        void onFeedModeChanged(FeedMode feedMode, FeedMode prevFeedMode);

    }

    public interface FeedTypeListener {

        void onFeedTypeChanged(FeedType newFeedType);

    }

    /**
     * Package-visible rather than private, like stretchListeners. It is fed by the scroll listener
     * that attachTo installs on the list view.
     */
    final List<AbsListView.OnScrollListener> scrollListeners = new CopyOnWriteArrayList<>();

    public boolean addScrollListener(AbsListView.OnScrollListener scrollListener) {
        boolean added = false;
        if (!scrollListeners.contains(scrollListener)) {
            scrollListeners.add(scrollListener);
            added = true;
        }
        return added;
    }

    public boolean removeScrollListener(AbsListView.OnScrollListener dataFetchingStateListener) {
        return scrollListeners.remove(dataFetchingStateListener);
    }

    public boolean addDataFetchingStateListener(DataFetchingStateListener dataFetchingStateListener) {
        boolean added = false;
        if (!dataFetchingStateListeners.contains(dataFetchingStateListener)) {
            dataFetchingStateListeners.add(dataFetchingStateListener);
            added = true;
        }
        return added;
    }

    public boolean removeDataFetchingStateListener(DataFetchingStateListener dataFetchingStateListener) {
        return dataFetchingStateListeners.remove(dataFetchingStateListener);
    }

    public boolean addFragmentLifecycleListener(FragmentLifecycleListener fragmentLifecycleListener) {
        boolean added = false;
        if (!fragmentLifecycleListeners.contains(fragmentLifecycleListener)) {
            fragmentLifecycleListeners.add(fragmentLifecycleListener);
            added = true;
        }
        return added;
    }

    public void notifyVisibleItemChanged() {
        for (VisibleItemChangeListener listener : visibleItemChangeListeners) {
            listener.onVisibleItemChanged();
        }
    }

    private boolean removeVisibleItemChangeListener(VisibleItemChangeListener visibleItemChangeListener) {
        return visibleItemChangeListeners.remove(visibleItemChangeListener);
    }

    private boolean addVisibleItemChangeListener(VisibleItemChangeListener visibleItemChangeListener) {
        boolean added = false;
        if (!visibleItemChangeListeners.contains(visibleItemChangeListener)) {
            visibleItemChangeListeners.add(visibleItemChangeListener);
            added = true;
        }
        return added;
    }

    public boolean removeFragmentLifecycleListener(FragmentLifecycleListener fragmentLifecycleListener) {
        return fragmentLifecycleListeners.remove(fragmentLifecycleListener);
    }

    /**
     * Returns false only when no previous mode is known. setFeedMode records the mode it leaves,
     * so calling this toggles: NORMAL to SEARCH sets previous to NORMAL, and restoring goes back
     * to NORMAL with previous now SEARCH. It still returns true when previous equals the current
     * mode, which restoreState can cause, though nothing changes then.
     */
    public boolean restorePreviousFeedMode() {
        boolean restored = false;
        if (previousFeedMode == null) {
            restored = false;
        } else {
            setFeedMode(previousFeedMode);
            restored = true;
        }
        return restored;
    }

    private FeedMode previousFeedMode;
    private FeedMode feedMode = FeedMode.NORMAL;

    /**
     * Does nothing when the mode is unchanged. Otherwise it records the old mode and clears the
     * data adapter first, so listeners already see a null adapter and a fresh loading state when
     * onFeedModeChanged runs.
     */
    public void setFeedMode(FeedMode feedMode) {
        if (this.feedMode != feedMode) {
            previousFeedMode = this.feedMode;
            this.feedMode = feedMode;

            // reset the dataAdapter
            setDataAdapter(null);

            for (FeedModeListener listener : feedModeListeners) {
                listener.onFeedModeChanged(feedMode, previousFeedMode);
            }
        }
    }

    public FeedMode getFeedMode() {
        return feedMode;
    }

    private FeedType feedType = FeedType.MIXED;

    /**
     * Unlike setFeedMode, a type change keeps the current data adapter and loading state.
     */
    public void setFeedType(FeedType feedType) {
        if (this.feedType != feedType) {
            this.feedType = feedType;

            for (FeedTypeListener listener : feedTypeListeners) {
                listener.onFeedTypeChanged(feedType);
            }
        }
    }

    public FeedType getFeedType() {
        return feedType;
    }

    final List<ObservableListViewCallbacks> stretchListeners = new CopyOnWriteArrayList<ObservableListViewCallbacks>();
    private final List<FeedModeListener> feedModeListeners = new CopyOnWriteArrayList<FeedModeListener>();
    private final List<FeedTypeListener> feedTypeListeners = new CopyOnWriteArrayList<FeedTypeListener>();

    /**
     * Installs one stretch callback and one AbsListView scroll listener on the view, each
     * forwarding every event to the matching list. Components added later through register start
     * receiving events without touching the view. AbsListView.setOnScrollListener replaces any
     * listener already on the view, so other scroll observers must register here instead.
     */
    public void attachTo(final ObservableListView listView) {
        listView.setStretchListener(new ObservableListViewCallbacks() {
            @Override
            public void onScrollProgress(ObservableListView listView, int scrollProgress, int deltaScroll, boolean firstScroll) {
                for (ObservableListViewCallbacks listener : stretchListeners) {
                    listener.onScrollProgress(listView, scrollProgress, deltaScroll, firstScroll);
                }
            }

            @Override
            public void onScrollStarted(ObservableListView listView, int scrollProgress, boolean canCauseScrollStop) {
                for (ObservableListViewCallbacks listener : stretchListeners) {
                    listener.onScrollStarted(listView, scrollProgress, canCauseScrollStop);
                }
            }

            @Override
            public void onScrollStateChanged(ObservableListView listView, int newState, int lastState, boolean canCauseScrollStop) {
                for (ObservableListViewCallbacks listener : stretchListeners) {
                    listener.onScrollStateChanged(listView, newState, lastState, canCauseScrollStop);
                }
            }

            @Override
            public void onScrollStopped(ObservableListView listView, int lastState, boolean isResumed) {
                for (ObservableListViewCallbacks listener : stretchListeners) {
                    listener.onScrollStopped(listView, lastState, isResumed);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int i) {
                // The loop walks the snapshot taken when dispatch began, so a listener removed
                // during dispatch does not cause another listener to be skipped for that event.
                for (AbsListView.OnScrollListener listener : scrollListeners) {
                    listener.onScrollStateChanged(listView, i);
                }
            }

            @Override
            public void onScroll(AbsListView listView, int i, int i1, int i2) {
                for (AbsListView.OnScrollListener listener : scrollListeners) {
                    listener.onScroll(listView, i, i1, i2);
                }
            }
        });
    }

    /**
     * Reachable directly as well as through register; both paths use the same duplicate check.
     */
    public boolean addStretchListener(ObservableListViewCallbacks listener) {
        boolean added = false;
        if (!stretchListeners.contains(listener)) {
            stretchListeners.add(listener);
            added = true;
        }
        return added;
    }

    public boolean removeStretchListener(ObservableListViewCallbacks listener) {
        return stretchListeners.remove(listener);
    }

    public boolean addFeedModeListener(FeedModeListener listener) {
        boolean added = false;
        if (!feedModeListeners.contains(listener)) {
            feedModeListeners.add(listener);
            added = true;
        }
        return added;
    }

    public boolean removeFeedModeListener(FeedModeListener listener) {
        return feedModeListeners.remove(listener);
    }

    public boolean addFeedTypeListener(FeedTypeListener listener) {
        boolean added = false;
        if (!feedTypeListeners.contains(listener)) {
            feedTypeListeners.add(listener);
            added = true;
        }
        return added;
    }

    public boolean removeFeedTypeListener(FeedTypeListener listener) {
        return feedTypeListeners.remove(listener);
    }

    /**
     * save and restore an instance of the feed contract
     */
    public Bundle toBundle() {
        // Enums are stored by ordinal as shorts. Reordering or inserting FeedMode or FeedType
        // constants therefore maps saved ordinals to different values; restoreState rejects only
        // ordinals outside the current range.
        Bundle outState = new Bundle();
        if (feedMode != null) {
            outState.putShort(feedModeKey, (short) feedMode.ordinal());
        }
        if (feedType != null) {
            outState.putShort(feedTypeKey, (short) feedType.ordinal());
        }
        if (previousFeedMode != null) {
            outState.putShort(previousFeedModeKey, (short) previousFeedMode.ordinal());
        }
        if (internalUri != null) {
            // Saved as its toString form and read back with InternalUri.parse, so that string must
            // parse back into an equivalent URI.
            outState.putString(internalUriKey, internalUri.toString());
        }
        outState.putBoolean(isNewUserKey, isNewUser);
        // Written even when null. putParcelable requires FeedDataAdapter to be Parcelable, and
        // restoreState reads the adapter back and installs it as-is.
        outState.putParcelable(lastDataAdapterKey, dataAdapter);
        Bundle componentsBundle = new Bundle();
        // Each state-saving component contributes a sub-bundle under its own key; if two
        // components share a key, the one registered later overwrites the earlier one.
        for (SavesInstanceState state : savesInstanceStateListeners) {
            componentsBundle.putBundle(state.getStateKey(), state.toBundle());
        }
        outState.putBundle("components", componentsBundle);
        return outState;
    }

    /*
     * kept so that components registering later can look up their saved state
     */
    private Bundle restoredState;

    /**
     * With no saved state, the default URI, if any, sets up mode and type, and null is returned.
     * With saved state, the bundle is kept for later register calls. Then the URI, mode, type,
     * previous mode, new-user flag and adapter are applied in that order, and the saved adapter is
     * returned.
     */
    public FeedDataAdapter restoreState(InternalUriProvider defaultUri, Bundle state) {
        FeedDataAdapter feedDataAdapter;
        if (state == null) {
            if (defaultUri != null) {
                setInternalUri(defaultUri);
            }
            feedDataAdapter = null;
        } else {
            this.restoredState = state;
            String uriToRestore = state.getString(internalUriKey);
            // A blank saved URI leaves the current URI untouched and does not fall back to
            // defaultUri. The default is used only when parsing throws; a parse that returns null
            // sets nothing.
            if (StringUtils.isNotBlank(uriToRestore)) {
                try {
                    InternalUriProvider uri = InternalUri.parse(uriToRestore);
                    if (uri != null) {
                        setInternalUri(uri);
                    }
                } catch (Throwable ignored) {
                    if (defaultUri != null) {
                        setInternalUri(defaultUri);
                    }
                }
            }

            short modeOrdinal = state.getShort(feedModeKey, (short) -1);
            if (modeOrdinal >= 0 && modeOrdinal < FeedMode.values().length) {
                // Runs after setInternalUri and may clear the adapter and notify listeners again;
                // the saved mode wins over the one derived from the URI.
                setFeedMode(FeedMode.values()[modeOrdinal]);
            }
            short typeOrdinal = state.getShort(feedTypeKey, (short) -1);
            if (typeOrdinal >= 0 && typeOrdinal < FeedType.values().length) {
                setFeedType(FeedType.values()[typeOrdinal]);
            }
            short prevModeOrdinal = state.getShort(previousFeedModeKey, (short) -1);
            if (prevModeOrdinal >= 0 && prevModeOrdinal < FeedMode.values().length) {
                // Assigned directly after setFeedMode, so it overrides whatever previous mode the
                // calls above recorded.
                this.previousFeedMode = FeedMode.values()[prevModeOrdinal];
            }
            isNewUser = state.getBoolean(isNewUserKey, false);
            // Assigned directly instead of through setDataAdapter, so no adapter listener is
            // notified and pendingCount and the loading state are not reset. Coming last, it also
            // survives the adapter clearing done by the mode changes above.
            dataAdapter = (FeedDataAdapter) state.getParcelable(lastDataAdapterKey);
            feedDataAdapter = dataAdapter;
        }
        return feedDataAdapter;
    }

    /**
     * Forwarded in registration order over a snapshot, so a listener that unregisters during one
     * of these calls does not disturb the loop.
     */
    public void onStart() {
        for (FragmentLifecycleListener listener : fragmentLifecycleListeners) {
            listener.onStart();
        }
    }

    public void onResume() {
        for (FragmentLifecycleListener listener : fragmentLifecycleListeners) {
            listener.onResume();
        }
    }

    public void onPause() {
        for (FragmentLifecycleListener listener : fragmentLifecycleListeners) {
            listener.onPause();
        }
    }

    public void onStop() {
        for (FragmentLifecycleListener listener : fragmentLifecycleListeners) {
            listener.onStop();
        }
    }

    public void onDestroyView() {
        for (FragmentLifecycleListener listener : fragmentLifecycleListeners) {
            listener.onDestroyView();
        }
    }

    /**
     * Asks listeners in registration order and stops at the first that returns true, so later
     * listeners never see that press. Returns false when the list is empty or no listener handles
     * it.
     */
    public boolean onBackPressed() {
        boolean wasHandled = false;
        for (FragmentLifecycleListener listener : fragmentLifecycleListeners) {
            if (listener.onBackPressed()) {
                wasHandled = true;
                break;
            }
        }
        return wasHandled;
    }

    public void onDetach() {
        for (FragmentLifecycleListener listener : fragmentLifecycleListeners) {
            listener.onDetach();
        }
    }

    public void notifyInitialFeedLoaded() {
        // Logs the time since the app started, once (later calls only notify the listeners).
        PerfAnalyzer.logEventSinceAppStart("initial feed from network");
        // Listeners are notified on every call; this method keeps no record of having run before.
        for (InitialFeedLoadedFromNetworkFirstTimeListener listener : initialFeedLoadedListeners) {
            listener.onInitialFeedLoaded();
        }
    }

    /**
     * Same as setDataAdapter(null). When an adapter was set, it zeroes pendingCount, resets the
     * loading state and tells adapter listeners about null; with no adapter set it does nothing.
     */
    public void clearDataAdapter() {
        setDataAdapter(null);
    }

    /**
     * Null when no URI is set or the URI is not a user URI. Unlike setInternalUri, it does not
     * compare the id against the signed-in user.
     */
    public String getUserId() {
        UsersInternalUriProvider userInfo = InternalUri.safeConvert(internalUri, UsersInternalUriProvider.class);
        return userInfo != null ? userInfo.getUserId() : null;
    }

}
