/*
 * Keeps a ListView footer in step with a FeedStateManager: the feed type picks which footer layout
 * is used, and the feed state picks the loading, error, empty or loaded mode shown in it. The
 * constructor applies the current type before registering for callbacks, and each later callback
 * goes through updateFooter or updateLoadingState. When the footer is replaced, the old view
 * leaves the list and the manager's stretch listeners, and the new one is bound to the click and
 * retry listeners and set from the current state. unregister detaches these listeners.
 */
package com.path.activities.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.path.R;
import com.path.activities.feed.source.FeedState;
import com.path.activities.feed.source.FeedStateListener;
import com.path.activities.feed.source.FeedStateManager;
import com.path.activities.feed.source.FeedTypeListener;
import com.path.base.views.LoadingRefreshViewUtil;
import com.path.base.views.ObservableListViewCallbacks;
import com.path.base.views.StretchableView;
import com.path.internaluri.providers.users.UsersInternalUriProvider;
import com.path.server.path.model2.User;
import com.path.views.SearchRefreshViewUtil;

import de.greenrobot.event.EventBus;

public class FeedFooterController implements FeedStateListener, FeedTypeListener {

    private final LayoutInflater inflater;
    ListView listView;
    final FeedStateManager feedModel;
    private FeedType currentFeedType;
    private View footerView;
    private final SearchRefreshViewUtil loadingStateView;
    private final View.OnClickListener clickListener;
    private final View.OnClickListener retryListener;

    public FeedFooterController(final FeedStateManager feedModel, ListView listView, LayoutInflater inflater, View.OnClickListener clickListener, View.OnClickListener retryListener) {
        this.listView = listView;
        this.feedModel = feedModel;
        this.inflater = inflater;
        this.loadingStateView = new SearchRefreshViewUtil();
        this.clickListener = clickListener;
        this.retryListener = retryListener;
        currentFeedType = feedModel.getFeedType();
        if (currentFeedType != null) {
            onFeedTypeChanged(currentFeedType);
        }
        feedModel.registerListener(this);
    }

    private void updateFooter(FeedType newFeedType) {
        // Without a list there is nowhere to attach a footer, so even currentFeedType is left
        // unchanged.
        if (listView == null) {
            return;
        }
        FeedType previousFeedType = currentFeedType;
        currentFeedType = newFeedType;
        View previousFooterView = footerView;
        View newFooterView = previousFooterView;
        if(newFeedType == FeedType.INCOMING_REQUEST) {
            // A layout is inflated only when the type changed or no footer exists yet. On the
            // constructor's first call the types already match but footerView is null, so a layout
            // is still inflated; otherwise the existing view is reused and only its text is
            // refreshed.
            if(previousFeedType != newFeedType || newFooterView == null ) {
                newFooterView = inflater.inflate(R.layout.feed_activity2_pending_friend_footer, null);
            }
            UsersInternalUriProvider uriProvider = feedModel.getInternalUriProvider(UsersInternalUriProvider.class);
            User user = uriProvider == null ? null : uriProvider.getUser();
            // With no users provider or no user, the gender falls back to unspecified and a null
            // first name is passed to the string.
            User.Gender userGender = user == null ? User.Gender.unspecified : uriProvider.getUser().getGender();
            String firstName = user == null ? null : user.getFirstName();

            TextView eof = (TextView)newFooterView.findViewById(R.id.eof);
            // Each gender selects its own string resource, with the first name as the format
            // argument.
            switch (userGender){
                case male:
                    eof.setText(listView.getResources().getString(R.string.cover_adding_info_male, firstName));
                    break;
                case female:
                    eof.setText(listView.getResources().getString(R.string.cover_adding_info_female, firstName));
                    break;
                case unspecified:
                    eof.setText(listView.getResources().getString(R.string.cover_adding_info_unspecified, firstName));
                    break;
            }
        } else {
            if(previousFeedType != newFeedType || newFooterView == null ) {
                newFooterView = inflater.inflate(R.layout.feed_activity2_loading_footer, null);
            }
        }

        // Binding and listener changes happen only when the view instance itself changed; a reused
        // footer keeps its bindings and current mode.
        if(newFooterView != previousFooterView) {
            //view has changed
            footerView = newFooterView;
            if (previousFooterView != null) {
                if (previousFooterView instanceof StretchableView) {
                    // The old footer's stretch listener is removed before the view is taken out of
                    // the list, so the manager no longer calls back into a detached view.
                    feedModel.removeStretchListener((ObservableListViewCallbacks) previousFooterView);
                }
                listView.removeFooterView(previousFooterView);
            }
            listView.addFooterView(newFooterView);
            loadingStateView.bindViews(newFooterView, clickListener, retryListener);
            if (newFooterView instanceof StretchableView) {
                feedModel.addStretchListener((ObservableListViewCallbacks) newFooterView);
            }
            // The new footer takes the manager's current state at once instead of waiting for the
            // next state change.
            updateLoadingState(feedModel.getFeedState());

        }
    }

    @Override
    public void onFeedTypeChanged(FeedType type) {
        updateFooter(type);
    }

    @Override
    public void onFeedStateChanged(FeedState newState) {
        if (loadingStateView != null) {
            updateLoadingState(newState);
        }
    }

    private void updateLoadingState(FeedState newState) {
        // States are checked in a fixed order: loading, loading more, failed, load-more failed,
        // then done. The second argument is true only for the loading, failed and done cases when
        // loading is complete in SEARCH mode, and it is always false for the two load-more cases.
        // A state that matches none of these leaves the view as it is.
        if (newState.isLoading()) {
            loadingStateView.updateViewMode(LoadingRefreshViewUtil.ViewMode.LOADING, feedModel.isLoadingComplete() && feedModel.getFeedMode() == FeedMode.SEARCH);
        } else if (newState.isLoadingMore()) {
            loadingStateView.updateViewMode(LoadingRefreshViewUtil.ViewMode.LOADING, false);
        } else if (newState.isFailed()) {
            loadingStateView.updateViewMode(LoadingRefreshViewUtil.ViewMode.ERROR, feedModel.isLoadingComplete() && feedModel.getFeedMode() == FeedMode.SEARCH);
        } else if (newState.isLoadMoreFailed()) {
            loadingStateView.updateViewMode(LoadingRefreshViewUtil.ViewMode.ERROR, false);
        } else if (newState.isDone()) {
            // A done state shows EMPTY or LOADED depending on whether the state is empty.
            if (newState.isEmpty()) {
                loadingStateView.updateViewMode(LoadingRefreshViewUtil.ViewMode.EMPTY, feedModel.isLoadingComplete() && feedModel.getFeedMode() == FeedMode.SEARCH);
            } else {
                loadingStateView.updateViewMode(LoadingRefreshViewUtil.ViewMode.LOADED, feedModel.isLoadingComplete() && feedModel.getFeedMode() == FeedMode.SEARCH);
            }
        }
    }

    /**
     * Removes this controller from the manager's listeners and drops the footer's stretch
     * listener, then unregisters from the default EventBus.
     */
    public void unregister() {
        if (feedModel != null) {
            feedModel.unregisterListener(this);
            if (footerView instanceof StretchableView) {
                feedModel.removeStretchListener((ObservableListViewCallbacks) footerView);
            }
        }
        EventBus.getDefault().unregister(this);
    }
}
