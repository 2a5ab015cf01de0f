/*
 * Base list fragment that shows users in a pinnable-header list, with an optional action-bar
 * search box and an optional empty state. onViewCreated wires the list, moves the empty ViewStub
 * into a footer, installs the subclass adapter and subscribes to user events. onCreateOptionsMenu
 * then builds the search controller from the menu's action view and restores it from the bundle
 * kept in onViewCreated. Data reloads through reloadData on every resume and on both user events.
 * refreshEmptyState shows or hides the footer stub from the adapter's emptiness while no search is
 * expanded.
 */
package com.path.base.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UpdatingUserEvent;
import com.path.base.util.DrawableGroup;
import com.path.base.util.SystemBarTinter;
import com.path.base.views.PinnableHeaderListView;
import com.path.common.util.CommonsViewUtils;

public abstract class BaseAlphabeticalUsersListFragment extends RxBaseFragment implements SectionHandle {
    private DrawableGroup colorScheme;
    protected AlphabeticalUsersStateHelper searchController;
    private View searchSpinner;
    protected PinnableHeaderListView friendsList;
    private ViewStub emptyStub;
    FrameLayout emptyContainer;
    public AlphabeticalUsersAdapter adapter;

    private MenuItem searchMenuItem;
    protected EditText searchField;
    /**
     * Kept only when search is enabled. The search controller is built later, in
     * onCreateOptionsMenu, and needs this bundle to restore its state.
     */
    private Bundle savedState;
    /**
     * Read from the saved bundle when the menu is created and written back in onSaveInstanceState.
     * No shown code sets it anywhere else.
     */
    private boolean inSearchMode;
    private View searchDummyFocus;
    private View searchIcon;
    private View searchContainer;

    /**
     * Both listeners are built once per instance around this fragment and reused each time the
     * view or menu is created again.
     */
    private final View.OnClickListener searchClickListener = new SearchFieldClickListener(this);
    private final AdapterView.OnItemClickListener itemClickListener = new UserItemClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alphabetic_users_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final LayoutInflater inflater = getInflater();
        friendsList = (PinnableHeaderListView) view.findViewById(R.id.home_friends_list);
        if (isSearchEnabled()) {
            this.savedState = savedInstanceState;
        }
        // The item click listener is set before the adapter. Rows are dispatched through
        // UserItemClickListener.
        friendsList.setOnItemClickListener(itemClickListener);
        onViewInflated(inflater);
        final FragmentActivity activity = getActivity();

        if (hasEmptyView()) {
            emptyStub = (ViewStub) view.findViewById(R.id.empty);
            // The empty view is filled only when the stub actually inflates, which happens the
            // first time it is made visible.
            emptyStub.setOnInflateListener((stub, inflated) -> BaseAlphabeticalUsersListFragment.this.fillEmptyView(stub, inflated));

            // Move the stub into the footer container
            if (emptyStub.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyStub.getParent()).removeView(emptyStub);
            }

            // The stub leaves its layout parent and moves into a list footer, so the empty state
            // scrolls with the list and sits after any rows.
            emptyContainer = new FrameLayout(activity);
            // Keep a minimum height while the stub is hidden.
            emptyContainer.setMinimumHeight(1);
            // The stub starts hidden. refreshEmptyState makes it visible, which inflates it and
            // triggers fillEmptyView.
            emptyStub.setVisibility(View.GONE);

            FrameLayout.LayoutParams emptyParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            emptyContainer.addView(emptyStub, emptyParams);

            // Resize the empty container on layout
            final int height = CommonsViewUtils.dpToPx(10.0F);
            // The pixel value that dpToPx derives from 10 dp is handed to
            // ListPaddingLayoutListener, which runs on every global layout of the footer
            // container.
            emptyContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ListPaddingLayoutListener(this, activity, height));
            // The footer is added before setAdapter, which ListView requires on older API levels.
            friendsList.addFooterView(emptyContainer);
        }

        adapter = createAdapter();
        friendsList.setAdapter(adapter);

        // Subscribes to the updating and updated user events. The two onEventMainThread methods
        // below handle them, and both just reload the data.
        eventBus.register(this, UpdatingUserEvent.class, new Class[]{UpdatedUserEvent.class});
        colorScheme = SystemBarTinter.getInstance(activity)
                .createDrawableGroup(
                        getResources().getColor(R.color.path_red),
                        getResources().getColor(R.color.path_white_95));
    }

    /**
     * Fills the inflated empty view with its title, subtitle, image and button.
     *
     * @param emptyStub the empty view stub to use
     * @param emptyView the inflated empty view to mutate
     */
    private void fillEmptyView(ViewStub emptyStub, View emptyView) {
        TextView title = ((TextView) emptyView.findViewById(R.id.friends_empty_title));
        TextView subtitle = ((TextView) emptyView.findViewById(R.id.friends_empty_subtitle));
        ImageView img = ((ImageView) emptyView.findViewById(R.id.friends_empty_image));
        TextView action = ((TextView) emptyView.findViewById(R.id.friends_empty_button));

        title.setText(getEmptyTitle());
        subtitle.setText(getEmptySubtitle());
        img.setImageResource(getEmptyImageRes());

        // A null pair means no button, so the action view is hidden instead of left with old text
        // or a stale listener.
        Pair<String, View.OnClickListener> empty = getEmptyButton();
        if (empty != null) {
            action.setVisibility(View.VISIBLE);
            action.setText(empty.first);
            action.setOnClickListener(empty.second);
        } else {
            action.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (isSearchEnabled()) {
            inflater.inflate(R.menu.search_friends_list_actionbar, menu);
            searchMenuItem = menu.findItem(R.id.menu_search_on_actionbar);
            // Stays null when the inflated menu has no search item. In that case no search
            // controller is created, and the null checks elsewhere rely on that.
            if (searchMenuItem != null) {
                View searchView = searchMenuItem.getActionView();
                searchContainer = searchView.findViewById(R.id.home_friends_search);
                searchIcon = searchView.findViewById(R.id.home_friends_search_icon);
                searchSpinner = searchView.findViewById(R.id.home_friends_search_spinner);
                searchField = (EditText) searchView.findViewById(R.id.home_friends_search_field);
                searchField.setHint(getSearchHint());
                searchField.setOnClickListener(searchClickListener);

                searchDummyFocus = searchView.findViewById(R.id.home_friends_dummy_focus);
                // On a first launch savedState is null, so search mode starts off.
                inSearchMode = savedState != null && savedState.getBoolean(KEY_IN_SEARCH_MODE);
                searchController = createSearchController(
                        searchView,
                        searchDummyFocus,
                        searchField,
                        searchIcon,
                        searchSpinner,
                        searchView.findViewById(R.id.home_friends_search_cancel));
                // savedState can be null here; restoreState receives it unchanged.
                searchController.restoreState(savedState, null);
            }
        }
    }

    /**
     * An overridable factory. The default ignores searchView and passes the fragment itself, so
     * the helper can call back into it.
     */
    protected AlphabeticalUsersStateHelper createSearchController(
            View searchView, View dummyFocus, EditText searchBox, View searchIcon, View searchSpinner, View clearButton) {
        return new AlphabeticalUsersStateHelper(this, dummyFocus, searchBox, searchIcon, searchSpinner, clearButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made while the fragment was paused show up.
        reloadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The controller is null if the menu was never created or had no search item.
        if (isSearchEnabled() && searchController != null) {
            searchController.onDestroy();
        }
    }

    @Override
    public boolean onBackPressed() {
        // An expanded search finishes the activity.
        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            getActivity().finish();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    public void onEventMainThread(UpdatingUserEvent event) {
        reloadData();
    }

    public void onEventMainThread(UpdatedUserEvent event) {
        reloadData();
    }

    public String getSearchText() {
        // This returns null until onCreateOptionsMenu has built the controller.
        if (searchController == null) {
            return null;
        }
        return searchController.getQuery();
    }

    /**
     * Determines if the fragment is not in search mode.
     *
     * @return {@code true} if there is no search activity
     */
    protected boolean isNotSearching() {
        return searchController == null || !searchController.isExpanded();
    }

    /**
     * Redraws the list; the empty state is skipped while searching, so an empty search result does
     * not show it. Needs hasEmptyView(), because emptyStub is null otherwise.
     */
    public void refreshEmptyState() {
        // The adapter is notified first, so the isEmpty check below sees the current data.
        adapter.notifyDataSetChanged();
        // Only show the empty state if no search is active.
        if (isNotSearching()) {
            final boolean adapterEmpty = adapter.isEmpty();
            // Visibility changes only on a real transition, for example from hidden to shown when
            // the last row goes. The first switch to VISIBLE inflates the stub.
            if (adapterEmpty != (emptyStub.getVisibility() == View.VISIBLE)) {
                emptyStub.setVisibility(adapterEmpty ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag is written even when search is disabled, in which case it is false.
        outState.putBoolean(KEY_IN_SEARCH_MODE, inSearchMode);
        if (searchController != null) {
            searchController.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    abstract protected void onUsersChanged(MessageableListSource users);
    abstract protected String getEmptyTitle();
    abstract protected String getEmptySubtitle();
    abstract protected int getEmptyImageRes();
    abstract protected Pair<String, View.OnClickListener> getEmptyButton();

    protected abstract String getSearchHint();
    protected void onViewInflated(LayoutInflater inflater) {
    }

    protected abstract AlphabeticalUsersAdapter createAdapter();

    protected abstract boolean isSearchEnabled();
    protected abstract boolean hasEmptyView();
    protected abstract void reloadData();

    /**
     * The same key is used to write the flag in onSaveInstanceState and to read it in
     * onCreateOptionsMenu.
     */
    private static final String KEY_IN_SEARCH_MODE = "InSearchMode";
}
