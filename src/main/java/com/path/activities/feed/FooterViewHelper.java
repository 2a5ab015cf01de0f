/*
 * Keeps a list view's footer in step with a feed contract: it installs a footer layout that fits
 * the current feed type and shows the contract's data-fetching state in it as a loading, error or
 * loaded mode. The constructor builds the first footer when the contract already has a feed type,
 * then registers for later feed-type and fetching-state changes. updateFooter swaps the footer in
 * the list, moves the stretch-listener registration from the old footer to the new one and
 * reapplies the current fetching state. Clicks on the footer go to the listener passed in, and
 * unregisterListeners drops the contract registrations.
 */
package com.path.activities.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.path.R;
import com.path.activities.feed.contract.FeedContract;
import com.path.activities.feed.contract.FeedContract.DataFetchingState;
import com.path.base.App;
import com.path.base.views.LoadingRefreshViewUtil;
import com.path.base.views.ObservableListView;
import com.path.base.views.ObservableListViewCallbacks;
import com.path.base.views.StretchableView;
import com.path.internaluri.providers.users.UsersInternalUriProvider;
import com.path.server.path.model2.User;
import com.path.views.FeedLoadingRefreshViewUtil;

import de.greenrobot.event.EventBus;

public class FooterViewHelper implements View.OnClickListener, FeedContract.DataFetchingStateListener, FeedContract.FeedTypeListener {

    private View footerView;
    ListView listView;
    final FeedContract contract;

    private final LayoutInflater inflater;
    private final FeedLoadingRefreshViewUtil loadingRefreshUtil;
    private final View.OnClickListener clickListener;
    private FeedType feedType; 

    public FooterViewHelper(FeedContract contract, ListView listView, LayoutInflater inflater, View.OnClickListener clickListener) {
        this.listView = listView;
        this.contract = contract;
        this.inflater = inflater;
        this.loadingRefreshUtil = new FeedLoadingRefreshViewUtil();
        this.clickListener = clickListener;
        // The field is set before the first update, so updateFooter sees the old type equal to the
        // new one; a footer is still inflated because no footer exists yet.
        this.feedType = contract.getFeedType();
        if (this.feedType != null) onFeedTypeChanged(this.feedType);
        // Registration comes after the first footer is built, so the initial footer is never built
        // twice through a callback.
        this.contract.register(this);
    }

    /**
     * Does nothing, and leaves feedType unchanged, when there is no list view.
     */
    private void updateFooter(FeedType newType) {
    	ListView listView = this.listView;
        if (listView != null) {
            FeedType oldType = feedType;
            this.feedType = newType;
            View oldFooter = footerView, newFooter;
            // The current footer is reused only while the feed type stays the same
            if (newType == FeedType.INCOMING_REQUEST) {
                if (oldType == newType && oldFooter != null) {
                	newFooter = oldFooter;
                } else {
                    newFooter = inflater.inflate(2130968651, null);
                }
                // A missing provider or user gives the unspecified gender and a null first name,
                // which is still passed as the format argument.
                UsersInternalUriProvider uriProvider = contract.getInternalUri(UsersInternalUriProvider.class);
                User user = uriProvider == null ? null : uriProvider.getUser();
                User.Gender gender = user == null ? User.Gender.unspecified : uriProvider.getUser().getGender();
                String name = user == null ? null : user.getFirstName();
                TextView title = (TextView) newFooter.findViewById(R.id.title);
                // Each gender picks its own string resource, and each is formatted with the first
                // name; on a reused footer the title is rewritten, so a changed user is still
                // shown.
                switch (gender) {
                    case male:
                        title.setText(listView.getResources().getString(2131296436, name));
                        break;
                    case female:
                        title.setText(listView.getResources().getString(2131296435, name));
                        break;
                    case unspecified:
                        title.setText(listView.getResources().getString(2131296437, name));
                        break;
                }
            } else {
                if (oldType == newType && oldFooter != null) {
                	newFooter = oldFooter;
                } else {
                    newFooter = inflater.inflate(2130968650, null);
                }
            }
            // A reused footer skips this block, so its list position, listeners and loading mode
            // stay as they were.
            if (newFooter != oldFooter) {
            	footerView = newFooter;
                if (oldFooter != null) {
                	if (oldFooter instanceof StretchableView) {
                		// The stretch listener is removed before the footer leaves the list, so
                		// the contract never holds a footer that is no longer shown.
                		contract.removeStretchListener((ObservableListViewCallbacks) oldFooter);
                	}
                    listView.removeFooterView(oldFooter);
                }
                listView.addFooterView(newFooter);
                // Binds the loading and refresh views inside the new footer and passes this
                // helper, whose onClick forwards to the supplied listener.
                loadingRefreshUtil.initViews(newFooter, this);
                if (newFooter instanceof StretchableView) {
            		contract.addStretchListener((ObservableListViewCallbacks) newFooter);
            	}
                // Applies the current state at once, so a new footer does not wait for the next
                // state change.
                updateLoadingState(contract.getDataFetchingState());
            }
        }
    }

	@Override
	public void onFeedTypeChanged(FeedType feedType) {
		updateFooter(feedType);
	}
	
	@Override
    public void onClick(View footer) {
    	clickListener.onClick(footer);
	}

    @Override
    public void onDataFetchingStateChanged(DataFetchingState dataFetchingState) {
    	if (loadingRefreshUtil != null) {
    		updateLoadingState(dataFetchingState);
    	}
    }
    
    /**
     * The checks run in this order and the first match wins: a state that is refreshing and also
     * exhausted shows LOADING. When no flag matches, the footer keeps its current mode. The second
     * argument is true only for refreshing, appending or exhausted while the contract is idle in
     * SEARCH mode.
     */
    private void updateLoadingState(DataFetchingState dataFetchingState) {
        if (dataFetchingState.isRefreshing()) {
            loadingRefreshUtil.setViewMode(LoadingRefreshViewUtil.ViewMode.LOADING, contract.isIdle() && contract.getFeedMode() == FeedMode.SEARCH);
        } else if (dataFetchingState.isLoading()) {
            loadingRefreshUtil.setViewMode(LoadingRefreshViewUtil.ViewMode.LOADING, false);
        } else if (dataFetchingState.isAppending()) {
            loadingRefreshUtil.setViewMode(LoadingRefreshViewUtil.ViewMode.LOADING, contract.isIdle() && contract.getFeedMode() == FeedMode.SEARCH);
        } else if (dataFetchingState.isEmpty()) {
            loadingRefreshUtil.setViewMode(LoadingRefreshViewUtil.ViewMode.ERROR, false);
        } else if (dataFetchingState.isExhausted()) {
            loadingRefreshUtil.setViewMode(LoadingRefreshViewUtil.ViewMode.LOADED, contract.isIdle() && contract.getFeedMode() == FeedMode.SEARCH);
        }
    }

    /**
     * Only the listener registrations are undone; the footer stays attached to the list view.
     */
    public void unregisterListeners() {
    	if (contract != null) {
    		contract.unregister(this);
    		if (footerView instanceof StretchableView) {
    			contract.removeStretchListener((ObservableListViewCallbacks) footerView);
    		}
    	}
        App.get(EventBus.class).unregister(this);
    }
}
