/*
 * Coordinates one feed screen: holds mode, type, URI provider, data adapter and a mutable
 * FeedState, and fans changes and lifecycle events out to per-kind copy-on-write listener lists.
 * registerListener files an object into every list whose interface it implements. A mode switch
 * clears the adapter if one is set, which swaps in a fresh FeedState and notifies state and
 * adapter listeners before mode listeners. saveState and restoreState persist mode, type, URI,
 * adapter and per-component bundles; components get their saved bundle only if they register after
 * restoreState.
 */
package com.path.activities.feed.source;

import android.os.Bundle;
import android.os.Handler;
import android.widget.AbsListView;

import com.path.activities.feed.FeedMode;
import com.path.activities.feed.FeedType;
import com.path.activities.feed.dataAdapters.FeedDataAdapter;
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

public class FeedStateManager {
    /**
     * Bundle keys shared by saveState and restoreState; renaming one makes earlier saved bundles
     * read back as defaults.
     */
    private final String KEY_FEED_MODE = "feedMode";
    private final String KEY_FEED_TYPE = "feedType";
    private final String KEY_PREV_FEED_MODE = "prevFeedMode";
    private final String KEY_INTERNAL_URI = "internalUri";
    private final String KEY_IS_NEW_USER = "isNewUser";
    private final String KEY_LAST_DATA_ADAPTER = "lastDataAdapter";

    /**
     * Only saved and restored here; separate from FeedState.newUser, which the flag setters
     * change.
     */
    private boolean isNewUser = false;

    private FeedMode feedMode;
    private FeedType feedType;
    /**
     * Mode active before the latest actual switch, or restored from a bundle; null until either
     * happens.
     */
    private FeedMode prevFeedMode;

    private InternalUriProvider internalUriProvider;
    /**
     * Bundle given to restoreState, kept so components registering later can look up their saved
     * sub-bundles.
     */
    private Bundle savedState;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the manager must
     * be built on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Package-private so the dispatchers installed by attachToView can read this list on every
     * event.
     */
    final List<ObservableListViewCallbacks> stretchListeners = new CopyOnWriteArrayList<>();
    private final List<FeedModeListener> feedModeListeners = new CopyOnWriteArrayList<>();
    private final List<FeedTypeListener> feedTypeListeners = new CopyOnWriteArrayList<>();
    final List<AbsListView.OnScrollListener> scrollListeners = new CopyOnWriteArrayList<>();
    private final List<FeedLifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private final List<FeedStateListener> stateListeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced wholesale by updateFeedState, so a reference taken earlier from getFeedState no
     * longer sees later flag changes.
     */
    private FeedState feedState = new FeedState();
    private final List<ResumeListener> resumeListeners = new CopyOnWriteArrayList<>();
    private final List<DataAdapterListener> dataAdapterListeners = new CopyOnWriteArrayList<>();
    private final List<RefreshListener> refreshListeners = new CopyOnWriteArrayList<>();
    private final List<ComponentState> componentStates = new CopyOnWriteArrayList<>();
    private final List<InitialLoadListener> initialLoadListeners = new CopyOnWriteArrayList<>();
    /**
     * Zero means loading is complete; only setPendingLoads and setDataAdapter, which resets it,
     * change it.
     */
    private int pendingLoads = 0;
    private int rowCount = 0;

    /**
     * Starts in NORMAL mode with a MIXED type and no previous mode, so restorePreviousMode returns
     * false until a switch or a restore.
     */
    public FeedStateManager() {
        feedMode = FeedMode.NORMAL;
        feedType = FeedType.MIXED;
    }

    /**
     * Mode is SEARCH only for a SearchUri. For a users provider whose user id equals the session
     * user's, the type is SELF; otherwise INCOMING_REQUEST if its user is an incoming request,
     * FRIEND if it has any user, else MIXED. Example: a users provider for another user with no
     * loaded user gives MIXED.
     */
    public void setInternalUriProvider(InternalUriProvider newInternalUriProvider) {
        this.internalUriProvider = newInternalUriProvider;
        FeedMode feedMode = newInternalUriProvider instanceof SearchUri
                ? FeedMode.SEARCH
                : FeedMode.NORMAL;
        UsersInternalUriProvider userProvider = InternalUri.safeConvert(newInternalUriProvider,
                UsersInternalUriProvider.class);

        FeedType feedType;
        if (userProvider!=null && ObjectUtil.equal((Object)UserSession.getInstance().getUserId(), (Object)userProvider.getUserId())) {
            feedType = FeedType.SELF;
        } else if (userProvider!=null && userProvider.getUser()!=null && userProvider.getUser().isIncomingRequest()) {
            feedType = FeedType.INCOMING_REQUEST;
        } else if (userProvider!=null && userProvider.getUser()!=null) {
            feedType = FeedType.FRIEND;
        } else {
            feedType = FeedType.MIXED;
        }

        // Type is set before mode, so type listeners fire first; a mode change then clears the
        // data adapter.
        setFeedType(feedType);
        setFeedMode(feedMode);
    }

    /**
     * Class.cast throws ClassCastException when the provider is of another class; that is caught
     * and null returned, and a null provider casts to null.
     */
    public <T extends InternalUriProvider> T getInternalUriProvider(Class<T> uriClass) {
        try {
            return uriClass.cast(this.internalUriProvider);
        } catch (Throwable t) {
            return null;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Only stored and saved; FeedState.newUser is not touched.
     */
    public void setNewUser(boolean newUser) {
        this.isNewUser = newUser;
    }

    // Registers the object for every listener type it implements; returns the saved bundle of a component, if any.
    public Bundle registerListener(Object object) {
        // Each check is independent, so an object implementing several interfaces joins every
        // matching list; a second registration is ignored by the contains checks.
        if (object instanceof ObservableListViewCallbacks) {
            addStretchListener((ObservableListViewCallbacks)object);
        }
        if (object instanceof FeedModeListener) {
            addFeedModeListener((FeedModeListener)object);
        }
        if (object instanceof FeedTypeListener) {
            addFeedTypeListener((FeedTypeListener)object);
        }
        if (object instanceof AbsListView.OnScrollListener) {
            addScrollListener((AbsListView.OnScrollListener)object);
        }
        if (object instanceof FeedLifecycleListener) {
            addLifecycleListener((FeedLifecycleListener)object);
        }
        if (object instanceof FeedStateListener) {
            addFeedStateListener((FeedStateListener)object);
        }
        if (object instanceof ResumeListener) {
            addResumeListener((ResumeListener)object);
        }
        if (object instanceof DataAdapterListener) {
            addDataAdapterListener((DataAdapterListener)object);
        }
        if (object instanceof RefreshListener) {
            addRefreshListener((RefreshListener)object);
        }
        if (object instanceof InitialLoadListener) {
            addInitialLoadListener((InitialLoadListener)object);
        }

        // The bundle comes from savedState, so it is null unless restoreState received a bundle
        // with a components entry under this key.
        Bundle componentBundle = null;
        if (object instanceof ComponentState) {
            ComponentState state = (ComponentState)object;
            addComponentState(state);
            componentBundle = getSavedComponentState(state.getComponentKey());
        }
        return componentBundle;
    }

    private Bundle getSavedComponentState(String componentKey) {
        if (savedState==null) {
            return null;
        }
        Bundle savedComponents = savedState.getBundle("components");
        if (savedComponents==null) {
            return null;
        }
        return savedComponents.getBundle(componentKey);
    }

    /**
     * Mirrors registerListener; removing an object that was never added leaves each list
     * unchanged.
     */
    public void unregisterListener(Object object) {
        if (object instanceof ObservableListViewCallbacks) {
            removeStretchListener((ObservableListViewCallbacks)object);
        }
        if (object instanceof FeedModeListener) {
            removeFeedModeListener((FeedModeListener)object);
        }
        if (object instanceof FeedTypeListener) {
            removeFeedTypeListener((FeedTypeListener)object);
        }
        if (object instanceof AbsListView.OnScrollListener) {
            removeScrollListener((AbsListView.OnScrollListener)object);
        }
        if (object instanceof FeedLifecycleListener) {
            removeLifecycleListener((FeedLifecycleListener)object);
        }
        if (object instanceof FeedStateListener) {
            removeFeedStateListener((FeedStateListener)object);
        }
        if (object instanceof ResumeListener) {
            removeResumeListener((ResumeListener)object);
        }
        if (object instanceof DataAdapterListener) {
            removeDataAdapterListener((DataAdapterListener)object);
        }
        if (object instanceof RefreshListener) {
            removeRefreshListener((RefreshListener)object);
        }
        if (object instanceof ComponentState) {
            removeComponentState((ComponentState)object);
        }
        if (object instanceof InitialLoadListener) {
            removeInitialLoadListener((InitialLoadListener)object);
        }
    }


    private boolean addInitialLoadListener(InitialLoadListener listener) {
        // contains uses equals, so an equal listener counts as a duplicate; every add method here
        // uses the same check.
        if (!initialLoadListeners.contains(listener)) {
            initialLoadListeners.add(listener);
            return true;
        } else {
            return false;
        }
    }

    private boolean removeInitialLoadListener(InitialLoadListener listener) {
        return initialLoadListeners.remove(listener);
    }

    private boolean addComponentState(ComponentState componentState) {
        if (!componentStates.contains(componentState)) {
            componentStates.add(componentState);
            return true;
        } else {
            return false;
        }
    }

    private boolean removeComponentState(ComponentState componentState) {
        return componentStates.remove(componentState);
    }

    private boolean addRefreshListener(RefreshListener refreshListener) {
        if (!refreshListeners.contains(refreshListener)) {
            refreshListeners.add(refreshListener);
            return true;
        } else {
            return false;
        }
    }

    private boolean removeRefreshListener(RefreshListener refreshListener) {
        return refreshListeners.remove(refreshListener);
    }

    /**
     * Separate from notifyRefresh, which goes to lifecycle listeners instead.
     */
    public void notifyRefreshListeners() {
        for (RefreshListener refreshListener : refreshListeners) {
            refreshListener.onRefreshRequested();
        }
    }

    private boolean addDataAdapterListener(DataAdapterListener dataAdapterListener) {
        if (!dataAdapterListeners.contains(dataAdapterListener)) {
            dataAdapterListeners.add(dataAdapterListener);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Example: after setPendingLoads(2) this is false until setPendingLoads(0) or a data adapter
     * change.
     */
    public boolean isLoadingComplete() {
        return pendingLoads == 0;
    }

    public void setPendingLoads(int pendingLoads) {
        this.pendingLoads = pendingLoads;
    }

    private boolean removeDataAdapterListener(DataAdapterListener dataAdapterListener) {
        return dataAdapterListeners.remove(dataAdapterListener);
    }

    private FeedDataAdapter dataAdapter;
    /**
     * Identity check: passing the current adapter again, including null when none is set, does
     * nothing.
     */
    public void setDataAdapter(FeedDataAdapter dataAdapter) {
        if (dataAdapter==this.dataAdapter) {
            return;
        }
        this.dataAdapter = dataAdapter;
        // A new adapter starts with no pending loads and a fresh all-false FeedState, so loading,
        // stopped and friend flags set before are dropped; state listeners hear this before
        // adapter listeners get the new adapter, which may be null.
        setPendingLoads(0);
        updateFeedState();
        for (DataAdapterListener dataAdapterListener : dataAdapterListeners) {
            dataAdapterListener.onDataAdapterChanged(dataAdapter);
        }
    }

    /**
     * The fresh object has every flag false, including stopped, even while the screen is stopped.
     */
    public void updateFeedState() {
        feedState = new FeedState();
        updateFeedStateListeners();
    }

    public FeedState getFeedState() {
        return feedState;
    }

    /**
     * Notifies only when at least one of the three flags differs. Example: with state
     * (true,false,false), calling (true,false,false) does nothing, while (true,true,false) writes
     * all three and notifies once.
     */
    public void setFriendFlags(boolean friendsLoaded, boolean other, boolean newUser) {
        if ((feedState.friendsLoaded !=friendsLoaded) || (feedState.other !=other) || (feedState.newUser!=newUser)) {
            feedState.friendsLoaded = friendsLoaded;
            feedState.other = other;
            feedState.newUser = newUser;
            updateFeedStateListeners();
        }
    }

    /**
     * Same change-only rule as setFriendFlags, for mine, incoming and newUser; both setters write
     * newUser.
     */
    public void setMineFlags(boolean mine, boolean incoming, boolean newUser) {
        if ((feedState.mine !=mine) || (feedState.incoming !=incoming) || (feedState.newUser!=newUser)) {
            feedState.mine = mine;
            feedState.incoming = incoming;
            feedState.newUser = newUser;
            updateFeedStateListeners();
        }
    }

    /**
     * Passes the same FeedState object each time, which later calls keep mutating in place.
     */
    private void updateFeedStateListeners() {
        for (FeedStateListener feedStateListener : stateListeners) {
            feedStateListener.onFeedStateChanged(feedState);
        }
    }

    public boolean addScrollListener(AbsListView.OnScrollListener scrollListener) {
        if (!scrollListeners.contains(scrollListener)) {
            scrollListeners.add(scrollListener);
            return true;
        } else {
            return false;
        }
    }

    public boolean removeScrollListener(AbsListView.OnScrollListener scrollListener) {
        return scrollListeners.remove(scrollListener);
    }

    public boolean addFeedStateListener(FeedStateListener feedStateListener) {
        if (!stateListeners.contains(feedStateListener)) {
            stateListeners.add(feedStateListener);
            return true;
        } else {
            return false;
        }
    }

    public boolean removeFeedStateListener(FeedStateListener feedStateListener) {
        return stateListeners.remove(feedStateListener);
    }

    public boolean addLifecycleListener(FeedLifecycleListener observer) {
        if (!lifecycleListeners.contains(observer)) {
            lifecycleListeners.add(observer);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resume listeners are separate from lifecycle listeners, whose onResumeRefresh goes through
     * notifyResumeRefresh.
     */
    public void notifyResumeListeners() {
        for (ResumeListener resumeListener : resumeListeners) {
            resumeListener.onResume();
        }
    }

    private boolean removeResumeListener(ResumeListener listener) {
        return resumeListeners.remove(listener);
    }

    private boolean addResumeListener(ResumeListener listener) {
        if (!resumeListeners.contains(listener)) {
            resumeListeners.add(listener);
            return true;
        } else {
            return false;
        }
    }

    public boolean removeLifecycleListener(FeedLifecycleListener observer) {
        return lifecycleListeners.remove(observer);
    }

    /**
     * Switching to prevFeedMode makes the mode being left the new previous one, so repeated calls
     * toggle between two modes.
     */
    public boolean restorePreviousMode() {
        if (prevFeedMode ==null) {
            return false;
        }
        setFeedMode(prevFeedMode);
        return true;
    }

    /**
     * An equal mode does nothing, so prevFeedMode records only real switches.
     */
    public void setFeedMode(FeedMode feedMode) {
        if (this.feedMode ==feedMode) {
            return;
        }

        prevFeedMode = this.feedMode;
        this.feedMode = feedMode;
        // If an adapter was set, clearing it replaces feedState and notifies state listeners, so
        // animated lands on the new object after those listeners ran; with no adapter, animated is
        // set on the existing state.
        setDataAdapter(null);
        feedState.animated = true;
        for (FeedModeListener modeListener : feedModeListeners) {
            modeListener.onFeedModeChanged(feedMode, prevFeedMode);
        }
    }

    public FeedMode getFeedMode() {
        return feedMode;
    }

    /**
     * No-op when unchanged; unlike setFeedMode it keeps the data adapter and feed state.
     */
    public void setFeedType(FeedType feedType) {
        if (this.feedType ==feedType) {
            return;
        }

        this.feedType = feedType;
        for (FeedTypeListener feedTypeListener : feedTypeListeners) {
            feedTypeListener.onFeedTypeChanged(feedType);
        }
    }

    public FeedType getFeedType() {
        return feedType;
    }

    /**
     * The dispatchers read this manager's lists on each event, so listeners registered after
     * attaching still get events.
     */
    public void attachToView(ObservableListView listView) {
        listView.setStretchListener(new StretchListenerDispatcher(this));
        listView.setOnScrollListener(new ScrollListenerDispatcher(this));
    }

    public boolean addStretchListener(ObservableListViewCallbacks callback) {
        if (!stretchListeners.contains(callback)) {
            stretchListeners.add(callback);
            return true;
        } else {
            return false;
        }
    }

    public boolean removeStretchListener(ObservableListViewCallbacks callback) {
        return stretchListeners.remove(callback);
    }

    public boolean addFeedModeListener(FeedModeListener modeListener) {
        if (!feedModeListeners.contains(modeListener)) {
            feedModeListeners.add(modeListener);
            return true;
        } else {
            return false;
        }
    }

    public boolean removeFeedModeListener(FeedModeListener modeListener) {
        return feedModeListeners.remove(modeListener);
    }

    public boolean addFeedTypeListener(FeedTypeListener feedTypeListener) {
        if (!feedTypeListeners.contains(feedTypeListener)) {
            feedTypeListeners.add(feedTypeListener);
            return true;
        } else {
            return false;
        }
    }

    public boolean removeFeedTypeListener(FeedTypeListener feedTypeListener) {
        return feedTypeListeners.remove(feedTypeListener);
    }

    /**
     * Enums are stored by ordinal as a short, so reordering FeedMode or FeedType changes what
     * earlier bundles restore to. Null fields are skipped and read back as -1, which restoreState
     * ignores.
     */
    public Bundle saveState() {
        Bundle state = new Bundle();
        if (this.feedMode !=null) {
            state.putShort(KEY_FEED_MODE, (short)this.feedMode.ordinal());
        }
        if (this.feedType !=null) {
            state.putShort(KEY_FEED_TYPE, (short)this.feedType.ordinal());
        }
        if (this.prevFeedMode !=null) {
            state.putShort(KEY_PREV_FEED_MODE, (short)this.prevFeedMode.ordinal());
        }
        if (this.internalUriProvider !=null) {
            // Stored as the provider's toString, which restoreState hands to InternalUri.parse.
            state.putString(KEY_INTERNAL_URI, this.internalUriProvider.toString());
        }

        state.putBoolean(KEY_IS_NEW_USER, isNewUser);
        // Stored as a Parcelable even when null.
        state.putParcelable(KEY_LAST_DATA_ADAPTER, dataAdapter);

        Bundle componentBundle = new Bundle();
        // Each component's bundle goes under its key in a components sub-bundle; two components
        // with the same key leave only the later one's bundle.
        for (ComponentState componentState: componentStates) {
            componentBundle.putBundle(componentState.getComponentKey(), componentState.saveComponentState());
        }
        state.putBundle("components", componentBundle);

        return state;
    }

    // Restores state saved by saveState(); without saved state only the given uri is applied.
    public FeedDataAdapter restoreState(InternalUriProvider newUri, Bundle savedInstanceState) {
        if (savedInstanceState==null) {
            if (newUri!=null) {
                this.setInternalUriProvider(newUri);
            }
            return null;
        }
        // Kept before anything else so components registering afterwards find their saved bundles.
        savedState = savedInstanceState;
        String uri = savedInstanceState.getString(KEY_INTERNAL_URI);
        // A blank saved uri leaves the provider unchanged and ignores newUri; newUri is used only
        // when parsing throws, not when it returns null.
        if (StringUtils.isNotBlank(uri)) {
            try {
                InternalUriProvider internalUriProvider = InternalUri.parse(uri);
                if (internalUriProvider!=null) {
                    this.setInternalUriProvider(internalUriProvider);
                }
            } catch (Throwable t) {
                if (newUri!=null) {
                    this.setInternalUriProvider(newUri);
                }
            }
        }
        // Saved ordinals override the mode and type just derived from the URI. Example: a restored
        // search URI sets SEARCH, then a saved NORMAL ordinal switches back to NORMAL; the range
        // check drops ordinals outside the enum.
        short feedModeOrdinal = savedInstanceState.getShort(KEY_FEED_MODE, (short)-1);
        if ((feedModeOrdinal >= 0) && (feedModeOrdinal < FeedMode.values().length)) {
            this.setFeedMode(FeedMode.values()[feedModeOrdinal]);
        }
        short feedTypeOrdinal = savedInstanceState.getShort(KEY_FEED_TYPE, (short)-1);
        if ((feedTypeOrdinal >= 0) && (feedTypeOrdinal < FeedType.values().length)) {
            this.setFeedType(FeedType.values()[feedTypeOrdinal]);
        }
        // Assigned directly after the setFeedMode calls, which overwrite prevFeedMode, so the
        // saved previous mode wins.
        short prevFeedModeOrdinal = savedInstanceState.getShort(KEY_PREV_FEED_MODE, (short)-1);
        if ((prevFeedModeOrdinal >= 0) && (prevFeedModeOrdinal < FeedMode.values().length)) {
            this.prevFeedMode = FeedMode.values()[prevFeedModeOrdinal];
        }
        isNewUser = savedInstanceState.getBoolean(KEY_IS_NEW_USER, false);

        // Read after the mode calls, which clear the adapter; assigned directly, so no listeners
        // are told, pending loads are not reset, and the caller receives it.
        dataAdapter = savedInstanceState.getParcelable(KEY_LAST_DATA_ADAPTER);
        return dataAdapter;
    }

    public void notifyResumeRefresh() {
        for (FeedLifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onResumeRefresh();
        }
    }

    public void notifyDestroy() {
        for (FeedLifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onDestroy();
        }
    }

    /**
     * stopped is set before listeners run so they read the new value; state listeners are not
     * notified.
     */
    public void notifyStart() {
        feedState.stopped = false;
        for (FeedLifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onStart();
        }
    }

    /**
     * Sets stopped first, like notifyStart; a later adapter change resets the flag with the rest
     * of the state.
     */
    public void notifyStop() {
        feedState.stopped = true;
        for (FeedLifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onStop();
        }
    }

    public void notifyRefresh() {
        for (FeedLifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onRefresh();
        }
    }

    /**
     * Returns at the first listener with pending work; false when there are no lifecycle
     * listeners.
     */
    public boolean hasPendingLifecycleWork() {
        for (FeedLifecycleListener lifecycleListener : lifecycleListeners) {
            if (lifecycleListener.hasPendingWork()) {
                return true;
            }
        }
        return false;
    }

    public void notifyPause() {
        for (FeedLifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onPause();
        }
    }

    /**
     * Logs the timing event before any listener runs.
     */
    public void notifyInitialFeedLoaded() {
        PerfAnalyzer.logEventSinceAppStart("initial feed from network");
        for (InitialLoadListener initialLoadListener : initialLoadListeners) {
            initialLoadListener.onInitialFeedLoaded();
        }
    }

    /**
     * No-op when no adapter is set; otherwise resets pending loads and state like any adapter
     * change.
     */
    public void clearDataAdapter() {
        setDataAdapter(null);
    }

    /**
     * Reports the state of the load of the newest rows: whether it runs, whether it failed and
     * whether no more rows are available.
     */
    public void updateTopLoading(boolean loading, boolean failed, boolean exhausted) {
        // Always notifies, even if nothing changed. done is true only when neither loading nor
        // failed: (false,false) gives done, (false,true) and (true,false) do not.
        feedState.loading = loading;
        feedState.failed = failed;
        feedState.done = !loading && !failed;
        // exhausted is shared with updateBottomLoading; whichever ran last sets it.
        feedState.exhausted = exhausted;
        updateFeedStateListeners();
    }

    /**
     * Reports the state of the load of older rows below the last one.
     */
    public void updateBottomLoading(boolean loading, boolean failed, boolean exhausted) {
        // Leaves done and the top-load flags alone; always notifies.
        feedState.loadingMore = loading;
        feedState.loadMoreFailed = failed;
        feedState.exhausted = exhausted;
        updateFeedStateListeners();
    }

    public void setEmptyState(boolean empty) {
        if (feedState.empty != empty) {
            feedState.empty = empty;
            updateFeedStateListeners();
        }
    }

    /**
     * The number of rows the feed shows.
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * True while the newest rows load; search hides its results header then, until the results arrive.
     */
    public boolean isLoaded() {
        return feedState.isLoading();
    }

    /**
     * A row was bound again in place after its moment changed; the state listeners re-read the
     * feed state.
     */
    public void onRowBound() {
        // Always notifies, with the same state object, though no flag changed.
        updateFeedStateListeners();
    }

    /**
     * Loads the feed again from its data source, as on returning to the screen.
     */
    public void reload() {
        // Reaches lifecycle listeners through onResumeRefresh, not refresh or resume listeners.
        notifyResumeRefresh();
    }

    /**
     * Leaves search mode for the mode shown before it.
     */
    public void exitSearchMode() {
        // Falls back to NORMAL when prevFeedMode is null, that is when no switch has happened and
        // none was restored.
        if (!restorePreviousMode()) {
            setFeedMode(FeedMode.NORMAL);
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing!=feedState.refreshing) {
            feedState.refreshing = refreshing;
            updateFeedStateListeners();
        }
    }

    /**
     * Null when the provider does not convert to a users provider; the same conversion drives feed
     * type selection.
     */
    public String getUserId() {
        UsersInternalUriProvider uri = InternalUri.safeConvert(internalUriProvider, UsersInternalUriProvider.class);
        return uri!=null ? uri.getUserId() : null;
    }
}
