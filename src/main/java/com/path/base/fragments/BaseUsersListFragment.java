/*
 * Shows users in titled sections inside a pinnable-header list, with an optional search mode that
 * slides a search bar over the list. Subclasses supply the sections through populateSections and
 * addSection, reload data in refreshUsers, and provide the empty-view texts and the search hint.
 * onViewCreated wires everything in a fixed order: it finds the list, sets up the search views if
 * enabled, prepares the empty view, creates the adapter, adds sections and headers, then attaches
 * the adapter. setSearchMode moves between the two modes, and the mode is saved in the instance
 * state and undone by the back key.
 */
package com.path.base.fragments;

import com.path.common.util.guava.Maps;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UpdatingUserEvent;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.DrawableGroup;
import com.path.base.util.AnimationsUtils;
import com.path.base.views.PinnableHeaderListView;

import java.util.Collection;
import java.util.Map;

public abstract class BaseUsersListFragment extends RxBaseFragment implements SectionHandle {

    /**
     * Created in onViewCreated before populateSections runs, because addSection passes each item
     * straight to it.
     */
    public UsersSectionAdapter adapter;

    protected PinnableHeaderListView listView;

    /**
     * Both maps are filled only by addSection under the same key. A repeated key replaces the map
     * entries, but the adapter still receives the new item.
     */
    protected final Map<SectionType, UsersSectionItem> sectionItems = Maps.newHashMap();
    public final Map<SectionType, SectionAdapter> sectionHeaders = Maps.newHashMap();

    /**
     * Both values come from the action bar helper. For example, with start 0 and translation 120,
     * entering search places the bar at 120 and animates it up to 0, and leaving search places it
     * at 0 and animates it down to 120.
     */
    private int searchStartY, searchTranslationY;
    /**
     * Built in onAttach with the red title colour. It is started on entering search and stopped
     * 100 ms after leaving search.
     */
    private DrawableGroup titleBarHelper;

    /**
     * These search views stay null when isSearchEnabled() is false, so every path that uses them
     * checks that flag or checks searchHelper for null first.
     */
    View searchView;
    SearchSectionLoader searchHelper;
    EditText searchField;
    View headerView;
    View headerSearchView;

    private View dummyFocusView;
    private View searchIconView;
    private View searchSpinnerView;

    /**
     * Read back from the saved bundle in onViewCreated, written in onSaveInstanceState, and
     * checked by onBackPressed.
     */
    private boolean inSearchMode;
    private int animationDuration;
    private int searchHeight;

    /**
     * Captured at the end of onViewCreated. It is hidden while searching and shown again
     * afterwards.
     */
    private ActionBar actionBar;

    public enum SectionType {
        INNER_CIRCLE, FRIENDS, FRIENDS_AND_INNER_CIRCLE, SEARCH, MESSAGES
    }

    protected abstract boolean isSearchEnabled();
    protected abstract boolean hasEmptyView();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A single duration, taken from the action bar helper, times every search transition,
        // including the slide, the cross-fade and the header height animation.
        animationDuration = getBaseActivity().getActionBarHelper().getAnimationDuration();
        titleBarHelper = getBaseActivity().getActionBarHelper().createDrawableGroup(getResources().getColor(R.color.path_red_95), -1);
    }

    @Override
    public void onDetach() {
        getBaseActivity().getActionBarHelper().release();
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_friends_fragment, container, false);
    }

    protected void addHeaders(LayoutInflater inflater) {
        // nothing by default
    }

    protected abstract void onUserClicked(MessageableListSource user);

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        LayoutInflater inflater = getInflater();

        listView = (PinnableHeaderListView) rootView.findViewById(R.id.home_friends_list);
        // The helper also supplies the search bar's start position and travel, read just below, so
        // the list must be registered first.
        getBaseActivity().getActionBarHelper().registerListView(listView, true, getHeaderOffset(), 0);

        searchStartY = getBaseActivity().getActionBarHelper().getStartY(true);
        searchTranslationY = getBaseActivity().getActionBarHelper().getTranslationY(true);

        if (isSearchEnabled()) {
            dummyFocusView = rootView.findViewById(R.id.home_friends_dummy_focus);

            searchView = rootView.findViewById(R.id.home_friends_search);
            searchIconView = rootView.findViewById(R.id.home_friends_search_icon);
            searchSpinnerView = rootView.findViewById(R.id.home_friends_search_spinner);
            searchField = (EditText) rootView.findViewById(R.id.home_friends_search_field);

            // Inflated with the list as parent so its layout params fit, but not attached. It is
            // added as a list header so the idle search bar scrolls with the rows, and tapping it
            // is routed to the same listener as the real field.
            headerView = inflater.inflate(R.layout.home_friends_search_header, listView, false);
            listView.addHeaderView(headerView);
            headerSearchView = headerView.findViewById(R.id.home_friends_search);
            TextView headerSearchField = (TextView) headerView.findViewById(R.id.home_friends_search_field);

            searchField.setHint(getSearchHint());
            headerSearchField.setText(getSearchHint());
            searchField.setOnClickListener(clickListener);
            headerView.setOnClickListener(clickListener);

            BaseViewUtils.addPadding(searchField,
                    getResources().getDimensionPixelOffset(R.dimen.home_friends_search_additional_padding_left), 0, 0, 0);

            // restoreState receives a null bundle on first creation, just as the inSearchMode
            // check below handles it.
            searchHelper = new SearchSectionLoader(this, dummyFocusView, searchField,
                    searchIconView, searchSpinnerView, rootView.findViewById(R.id.home_friends_search_cancel));
            inSearchMode = savedInstanceState != null && savedInstanceState.getBoolean("InSearchMode");
            searchHelper.restoreState(savedInstanceState, null);

            searchHeight = (int) getResources().getDimension(R.dimen.home_friends_search_height);

            // enable cross fades
            ((TransitionDrawable)searchView.getBackground()).setCrossFadeEnabled(true);
        }

        if (hasEmptyView()) {
            // The stub inflates lazily when the list shows it as the empty view. The listener then
            // fills in the subclass texts and image.
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.empty);
            viewStub.setOnInflateListener((viewStub1, view) -> populateEmptyView(viewStub1, view));
            listView.setEmptyView(viewStub);
        }

        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);

        // The adapter gets its sections and the subclass headers before setAdapter, as ListView
        // needs headers added before an adapter is set on older platform versions.
        adapter = new UsersSectionAdapter(getActivity());

        populateSections();
        addHeaders(inflater);

        listView.setAdapter(adapter);
        actionBar = getBaseActivity().getActionBar();
        // Both user events end in refreshUsers, the same call that onResume makes.
        eventBus.register(this, UpdatingUserEvent.class, UpdatedUserEvent.class);
    }

    private void populateEmptyView(ViewStub stub, View inflated) {
        TextView title = (TextView)inflated.findViewById(R.id.friends_empty_title);
        TextView subtitle = (TextView)inflated.findViewById(R.id.friends_empty_subtitle);
        ImageView image = (ImageView)inflated.findViewById(R.id.friends_empty_image);

        title.setText(getEmptyTitle());
        subtitle.setText(getEmptySubtitle());
        image.setImageResource(getEmptyImageResId());
    }

    protected abstract String getEmptyTitle();

    protected abstract String getEmptySubtitle();

    protected abstract int getEmptyImageResId();

    @Override
    public void onResume() {
        super.onResume();

        refreshUsers();
    }

    /**
     * Needs adapter to exist, so call it only from populateSections or later.
     */
    protected void addSection(SectionType key, UsersSectionItem item, SectionAdapter header) {
        sectionHeaders.put(key, header);
        sectionItems.put(key, item);
        adapter.addSection(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (isSearchEnabled()) {
            // searchHelper exists only when search is enabled.
            searchHelper.onDestroy();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The first back press leaves search mode and is consumed. Otherwise the base class
        // decides.
        if (inSearchMode) {
            setSearchMode(false);
            return true;
        }

        return super.onBackPressed();
    }

    private final View.OnClickListener clickListener = new SearchClickListener(this);

    private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    private final AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

    protected abstract String getSearchHint();
    protected abstract Collection<? extends MessageableListSource> searchUsers(String query);

    public void onEventMainThread(UpdatingUserEvent event) {
        refreshUsers();
    }

    public void onEventMainThread(UpdatedUserEvent event) {
        refreshUsers();
    }

    protected abstract void populateSections();

    protected abstract void refreshUsers();

    protected void setSearchMode(boolean searchMode) {
        if (!isSearchEnabled()) {
            return;
        }
        // disable viewpager swipe when in search mode
        NavigationBus.postMainViewPagerSwipeToggleEvent(!searchMode);
        inSearchMode = searchMode;
        // While searching, empty sections are never hidden. Outside search, isSwipeEnabled()
        // decides, and it defaults to true.
        adapter.setHideWhenEmpty(inSearchMode ? false : isSwipeEnabled());

        adapter.setSectionsVisible(searchMode);

        if (inSearchMode) {
            headerSearchView.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);

            // Cancelling first stops a half-finished opposite slide from overriding the new setY
            // position.
            searchView.animate().cancel();
            searchView.setY(searchStartY + searchTranslationY);
            searchView.animate()
                    .yBy(-searchTranslationY)
                    .setDuration(animationDuration)
                    .setInterpolator(AnimationUtils.loadInterpolator(getBaseActivity(), android.R.interpolator.accelerate_cubic))
                    .setListener(null);

            ((TransitionDrawable)searchView.getBackground()).startTransition(animationDuration);

            actionBar.hide();

            searchHelper.collapse();
            titleBarHelper.startAll();
        } else {
            // INVISIBLE, not GONE, keeps the header in the layout so its height animator has
            // something to grow.
            headerSearchView.setVisibility(View.INVISIBLE);

            ObjectAnimator animator = AnimationsUtils.heightAnimator(headerSearchView);
            animator.setInterpolator(AnimationUtils.loadInterpolator(getBaseActivity(),
                    android.R.interpolator.decelerate_cubic));
            animator.setDuration(animationDuration);
            animator.addListener(new ShowAnimationListener(this));
            animator.start();

            searchView.animate().cancel();
            // The search bar slides down by the full translation. The listener attached below runs
            // once that slide ends.
            searchView.setY(searchStartY);
            searchView.animate()
                    .yBy(searchTranslationY)
                    .setDuration(animationDuration)
                    .setInterpolator(AnimationUtils.loadInterpolator(getBaseActivity(), android.R.interpolator.decelerate_cubic))
                    .setListener(new HideAnimationListener(this));

            ((TransitionDrawable)searchView.getBackground()).reverseTransition(animationDuration);
            actionBar.show();

            searchHelper.expand();
            // The search helper is expanded and cleared before the list jumps back to its first
            // row.
            searchHelper.onClear();
            listView.setSelection(0);
            // The title bar drawables keep running for 100 ms after leaving search and are then
            // stopped by hideOverlay.
            listView.postDelayed(this::hideOverlay, 100);
        }

        adapter.notifyDataSetChanged();
        // The accordion behaviour is off while searching and on otherwise.
        listView.setAccordion(!inSearchMode);
    }

    private void hideOverlay() {
        titleBarHelper.stopAll();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in onViewCreated.
        outState.putBoolean("InSearchMode", inSearchMode);
        if (searchHelper != null) {
            searchHelper.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Subclasses return false to show empty sections outside search mode.
     */
    protected boolean isSwipeEnabled() {
        return true;
    }

    /**
     * This value is passed to the action bar helper when the list is registered.
     */
    protected int getHeaderOffset() {
        return 0;
    }
}
