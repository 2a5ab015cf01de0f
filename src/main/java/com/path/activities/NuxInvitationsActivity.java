/*
 * Runs the sign-up step where the user picks people to invite. It has two modes: a selection list
 * of people, and a search list driven by a text box in the action bar. The selection is filled
 * either from the user model by a background task or from the invites already held by the shared
 * post-sign-up session. Typing switches to search mode, and a delayed runnable starts a web search
 * whose results are shown only if the box still holds that query. Tapping a search result adds
 * that person to both the selection and the session, and completing the step reports how many
 * session invites are checked.
 */
package com.path.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.path.R;
import com.path.activities.support.PostNuxSession;
import com.path.controllers.UserController;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.model.UserModel;
import com.path.server.path.model.Person;
import com.path.server.path.model2.User;
import com.path.base.tasks.BaseBackgroundTask;
import com.path.tasks.GetSupportedFeaturesPrefetcher;
import com.path.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.base.util.TextWatcherAdapter;
import com.path.util.AnalyticsReporter;
import com.path.util.PostNuxUtil;
import com.path.common.util.ViewTags;
import com.path.util.ViewUtils;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Objects;
import com.path.views.holders.NuxPersonHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class NuxInvitationsActivity extends NuxSignUpActivity {
    /**
     * The two screen modes; setState swaps the selection and search containers, and the current
     * mode is saved in the bundle under STATE_KEY.
     */
    enum State implements Serializable {
        SELECTION,
        SEARCH
    }

    /**
     * Bundle keys used by onSaveInstanceState; onCreate reads back the state and the search
     * results.
     */
    private static final String STATE_KEY = "state";
    private static final String SELECTION_KEY = "selection";
    private static final String SEARCH_RESULTS_KEY = "searchResults";
    State state;

    @Inject
    UserController userController;

    @InjectView(R.id.list_selection)
    ListView selectionListView;

    @InjectView(R.id.list_footer_email_facebook)
    View footer;
    SelectionAdapter selectionAdapter;

    @InjectView(R.id.search_wrapper)
    View searchContainer;

    @InjectView(R.id.search_progress)
    View searchProgress;
    EditText searchBox;

    @InjectView(R.id.list_people)
    ListView searchResultsListView;
    SearchResultAdapter searchResultAdapter;

    @InjectView(R.id.selection_wrapper)
    View selectionContainer;

    @InjectView(R.id.empty_header)
    View emptyHeader;

    @InjectView(R.id.empty_body)
    View emptyBody;

    @InjectView(R.id.empty_icon)
    View emptyIcon;

    @InjectView(R.id.empty_footer)
    View emptyFooter;

    @InjectView(R.id.selection_header)
    View listContainer;

    /**
     * Shared session from PostNuxSession.getInstance(); its invite list holds the same
     * SelectionPerson objects as the adapter, so toggling a row also changes what
     * countConfirmedInvites sees.
     */
    PostNuxSession postNuxSession;
    @Inject
    UserModel userModel;

    @Override
    protected Dialog createDialog() {
        // This step shows no dialog.
        return null;
    }

    @Override
    protected void onNextPressed() {
        // Next ends the step at once; there is no validation, and an empty selection is allowed.
        completeSignUp();
    }

    @Override
    protected void onPreviousPressed() {

    }

    @Override
    protected void completeSignUp() {
        // Reports how many invites are checked before moving to the step PostNuxUtil picks next.
        AnalyticsReporter analytics = getHelper().getAnalytics();
        analytics.track(AnalyticsReporter.Event.NUXInvitationsCompleted, "confirmed_invites", countConfirmedInvites());
        proceed(PostNuxUtil.getNextStep());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nux_invitations_activity);

        // Both lists share one click listener, which tells them apart by comparing the clicked
        // list's adapter with each field.
        selectionAdapter = new SelectionAdapter(getLayoutInflater());
        selectionListView.setAdapter(selectionAdapter);
        selectionListView.setOnItemClickListener(itemClickListener);

        searchResultAdapter = new SearchResultAdapter(getLayoutInflater());
        searchResultsListView.setAdapter(searchResultAdapter);
        searchResultsListView.setOnItemClickListener(itemClickListener);

        // The search box is inflated without a parent and becomes the action bar's custom view,
        // 32dp tall, filling the width with an 8dp right margin.
        searchBox = (EditText) getLayoutInflater().inflate(R.layout.nux_invite_search_text, null);
        searchBox.addTextChangedListener(searchTextWatcher);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(getApplicationContext(), 32), Gravity.CENTER_VERTICAL | Gravity.LEFT);
        params.rightMargin = ViewUtils.dpToPx(getApplicationContext(), 8);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(searchBox, params);
        getSupportActionBar().setIcon(R.drawable.ab_logo);

        setActionBarTitle(0);

        // Any throwable from enabling fast scroll is ignored; the list still works without it.
        try {
            searchResultsListView.setFastScrollEnabled(true);
        } catch (Throwable t) {
            // silently fail
        }

        if (savedInstanceState != null) {
            state = (State) savedInstanceState.getSerializable(STATE_KEY);
            ArrayList<Person> searchResults = (ArrayList<Person>) savedInstanceState.getSerializable(SEARCH_RESULTS_KEY);
            // Notifications are off during the bulk add, so the list redraws once at
            // notifyDataSetChanged instead of once per person.
            searchResultAdapter.setNotifyOnChange(false);
            for (Person person : searchResults) {
                searchResultAdapter.add(person);
            }
            searchResultAdapter.notifyDataSetChanged();
        } else {
            this.state = State.SELECTION;
        }

        // The display event is tracked only on first creation, not when the activity is recreated
        // from a saved bundle.
        if (savedInstanceState == null) {
            AnalyticsReporter analytics = getHelper().getAnalytics();
            analytics.track(AnalyticsReporter.Event.NUXInvitationsDisplayed);
        }

        postNuxSession = PostNuxSession.getInstance();

        // With no invites yet, the activity listens for friend list updates so a later successful
        // update reloads the list; otherwise it reuses the session's own objects, which keeps
        // their checked or disabled states.
        if (postNuxSession.getInvites().isEmpty()) {
            getHelper().getEventBus().register(this, FriendListUpdatedEvent.class);
        } else {
            selectionAdapter.setNotifyOnChange(false);
            for (SelectionAdapter.SelectionPerson person : postNuxSession.getInvites()) {
                selectionAdapter.add(person);
            }
            selectionAdapter.notifyDataSetChanged();
        }
        // Runs after the adapter is filled so the empty views and the Next/Skip label match the
        // content.
        setState(state);
    }

    @Override
    public void onResume() {
        super.onResume();
        userController.setActive(true);
        GetSupportedFeaturesPrefetcher.getInstance().prefetch();

        // Loads the selection from userModel only while the session holds no invites, so
        // toggles and search-added people survive the activity coming back to the front.
        if (postNuxSession.getInvites().isEmpty()) {
            // When the session already has invites, the list is not reloaded from the user model.
            loadFriends();
        }
    }

    private void loadFriends() {
        // A null message is passed to the base task constructor.
        new LoadInvitesTask(this, this, null).execute();
    }

    public void onEventMainThread(FriendListUpdatedEvent event) {
        // Only a successful update triggers a reload.
        if (event.isSuccessful()) {
            loadFriends();
        }
    }

    @Override
    public void onBackPressed() {
        // In search mode, back clears the box; the text watcher then empties the results and
        // returns to selection instead of leaving the screen.
        if (state != State.SELECTION) {
            searchBox.setText("");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The search results are saved as an ArrayList because onCreate casts the restored value
        // back to ArrayList<Person>.
        outState.putSerializable(STATE_KEY, state);

        List<SelectionAdapter.SelectionPerson> selected = Lists.newArrayList();
        for (int i = 0; i < selectionAdapter.getCount(); ++i) {
            selected.add(selectionAdapter.getSelectionPerson(i));
        }
        outState.putSerializable(SELECTION_KEY, (Serializable) selected);

        List<Person> searchResults = Lists.newArrayList();
        for (int i = 0; i < searchResultAdapter.getCount(); ++i) {
            searchResults.add(searchResultAdapter.getItem(i));
        }
        outState.putSerializable(SEARCH_RESULTS_KEY, (Serializable) searchResults);

        super.onSaveInstanceState(outState);
    }

    /**
     * Applies a mode and refreshes everything that depends on it. In selection mode an empty
     * adapter shows the four empty-state views and hides the list header and footer; any content
     * reverses that. Search mode only swaps containers. Example: zero loaded users in selection
     * mode gives visible empty views and a Skip label.
     */
    private void setState(State newState) {
        this.state = newState;
        switch (this.state) {
            case SELECTION:
                selectionContainer.setVisibility(View.VISIBLE);
                searchContainer.setVisibility(View.GONE);

                if (selectionAdapter.isEmpty()) {
                    emptyHeader.setVisibility(View.VISIBLE);
                    emptyBody.setVisibility(View.VISIBLE);
                    emptyIcon.setVisibility(View.VISIBLE);
                    emptyFooter.setVisibility(View.VISIBLE);

                    listContainer.setVisibility(View.GONE);
                    footer.setVisibility(View.GONE);
                } else {
                    emptyHeader.setVisibility(View.GONE);
                    emptyBody.setVisibility(View.GONE);
                    emptyIcon.setVisibility(View.GONE);
                    emptyFooter.setVisibility(View.GONE);

                    listContainer.setVisibility(View.VISIBLE);
                    footer.setVisibility(View.VISIBLE);
                }

                break;
            case SEARCH:
                selectionContainer.setVisibility(View.GONE);
                searchContainer.setVisibility(View.VISIBLE);
                break;
        }

        updateNextButton();
    }

    private void updateNextButton() {
        // The label depends only on whether the selection has rows, not on how many are checked:
        // three rows all disabled still show Next.
        setActionBarNext(selectionAdapter.isEmpty() ? R.string.wizard_invitations_skip_label : R.string.wizard_invitations_next_label);
    }

    private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    /**
     * Static listener holding an explicit activity reference; it handles clicks from both lists.
     */
    static class ItemClickListener implements AdapterView.OnItemClickListener {
        final NuxInvitationsActivity activity;

        ItemClickListener(NuxInvitationsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getAdapter() == activity.selectionAdapter) {
                SelectionAdapter.SelectionPerson person = activity.selectionAdapter.getSelectionPerson(position);
                // Any state other than CHECKED becomes CHECKED, and CHECKED becomes DISABLED. The
                // row's holder is updated directly, without notifying the adapter.
                person.state = person.state == NuxPeopleAdapter.NuxPerson.State.CHECKED ? NuxPeopleAdapter.NuxPerson.State.DISABLED : NuxPeopleAdapter.NuxPerson.State.CHECKED;
                ((NuxPersonHolder) ViewTags.getTag(view)).updateState(person.state);
            } else if (parent.getAdapter() == activity.searchResultAdapter) {
                Person person = activity.searchResultAdapter.getItem(position);
                // containsPerson stops a duplicate row; a new person from search is marked
                // OUTGOING and added to both the adapter and the session.
                if (!activity.selectionAdapter.containsPerson(person)) {
                    SelectionAdapter.SelectionPerson selectionPerson = new SelectionAdapter.SelectionPerson(person, SelectionAdapter.SelectionPerson.RequestDirection.OUTGOING);
                    activity.selectionAdapter.add(selectionPerson);
                    activity.postNuxSession.getInvites().add(selectionPerson);
                }

                // setState runs before the box is cleared, so the watcher sees empty text while
                // already in SELECTION and does not call setState a second time.
                activity.getHelper().hideSoftKeyboard();
                activity.setState(NuxInvitationsActivity.State.SELECTION);
                activity.searchBox.setText("");
                activity.searchResultAdapter.clear();
            }
        }
    }

    private final TextWatcher searchTextWatcher = new SearchTextWatcher(this);
    /**
     * Debounces typing: each edit cancels the pending search and schedules a new one, and also
     * switches modes to match whether the box has text.
     */
    static class SearchTextWatcher extends TextWatcherAdapter {
        final NuxInvitationsActivity activity;
        final Handler handler = new Handler();
        final Runnable searchRunnable = new SearchRunnable(this);

        SearchTextWatcher(NuxInvitationsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void afterTextChanged(Editable s) {
            Ln.d("User typed: %s", s);

            // Removing the pending runnable means only the last edit in a quick burst searches.
            // Example: typing three letters quickly leads to one search, 250 ms after the last
            // key.
            handler.removeCallbacks(searchRunnable);
            String text = activity.getHelper().getNonEmptyText(activity.searchBox);
            // A null from getNonEmptyText is treated as no query: results are dropped and the view
            // returns to selection.
            if (text == null) {
                activity.searchResultAdapter.clear();

                if (activity.state != State.SELECTION) {
                    activity.setState(State.SELECTION);
                }
            } else {
                // wait for a pause in typing before searching
                handler.postDelayed(searchRunnable, 250);
                if (activity.state != NuxInvitationsActivity.State.SEARCH) {
                    activity.setState(NuxInvitationsActivity.State.SEARCH);
                }

                // The spinner appears only when no results are shown, so old results stay visible
                // while a newer search runs.
                if (activity.searchResultAdapter.isEmpty()) {
                    activity.searchProgress.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Static runnable reaching the activity through its watcher; one instance is reused so
         * removeCallbacks can cancel it.
         */
        static class SearchRunnable implements Runnable {
            final SearchTextWatcher watcher;

            SearchRunnable(SearchTextWatcher watcher) {
                this.watcher = watcher;
            }

            @Override
            public void run() {
                // Rereads the box when it runs instead of capturing the text, so it searches
                // whatever is current after the delay.
                String query = watcher.activity.getHelper().getNonEmptyText(watcher.activity.searchBox);
                if (query != null) {
                    // The task is an inner class of the activity, hence the qualified new, and
                    // runs on the activity's task executor.
                    watcher.activity.new SearchInvitesTask(query).execute(watcher.activity.getTaskExecutor());
                }
            }
        }
    }

    /**
     * Replaces every current result with the new list in one redraw and hides the spinner.
     */
    final void showSearchResults(List<? extends Person> results) {
        searchResultAdapter.setNotifyOnChange(false);
        searchResultAdapter.clear();
        for (Person person : results) {
            searchResultAdapter.add(person);
        }
        searchResultAdapter.notifyDataSetChanged();
        searchProgress.setVisibility(View.GONE);
    }

    /**
     * Counts session invites in the CHECKED state. Example: states CHECKED, DISABLED, CHECKED give
     * 2.
     */
    private int countConfirmedInvites() {
        int confirmedInvites = 0;
        for (SelectionAdapter.SelectionPerson person : postNuxSession.getInvites()) {
            confirmedInvites += (person.state == NuxPeopleAdapter.NuxPerson.State.CHECKED) ? 1 : 0;
        }
        return confirmedInvites;
    }

    /**
     * Gives typed access to NuxPeopleAdapter rows; getItem and getSelectionPerson both return the
     * row cast to SelectionPerson.
     */
    public static class SelectionAdapter extends NuxPeopleAdapter {
        public static class SelectionPerson extends NuxPerson implements Serializable {
            public enum RequestDirection implements Serializable {
                INCOMING,
                OUTGOING
            }

            /**
             * INCOMING for people loaded from the user model, OUTGOING for people added from
             * search.
             */
            public final RequestDirection direction;

            SelectionPerson(Person person, RequestDirection direction) {
                super(person);
                this.direction = direction;
            }
        }

        public SelectionAdapter(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        public Object getItem(int position) {
            return getSelectionPerson(position);
        }

        public SelectionPerson getSelectionPerson(int position) {
            return (SelectionPerson) super.getItem(position);
        }
    }

    /**
     * Plain array adapter of search hits; the resource id is -1 because getView inflates its own
     * row layout, and rows are always bound as NEUTRAL.
     */
    static class SearchResultAdapter extends ArrayAdapter<Person> {
        private final LayoutInflater inflater;

        public SearchResultAdapter(LayoutInflater inflater) {
            super(inflater.getContext().getApplicationContext(), -1);
            this.inflater = inflater;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NuxPersonHolder holder;

            // A new row gets a holder stored in its tag; recycled rows reuse that holder, so every
            // row passed back must have been created here.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.nux_invite_item, parent, false);
                holder = new NuxPersonHolder(convertView);
                ViewTags.setTag(convertView, holder);
            } else {
                holder = (NuxPersonHolder) ViewTags.getTag(convertView);
            }

            holder.bind(getItem(position), NuxPeopleAdapter.NuxPerson.State.NEUTRAL);
            return convertView;
        }
    }

    /**
     * Inner, non-static task, so it can read the search box and the helper of the activity that
     * started it.
     */
    class SearchInvitesTask extends BaseBackgroundTask {
        private final String query;

        public SearchInvitesTask(String query) {
            this.query = query;
        }

        @Override
        public Object call() {
            return searchPeople();
        }

        public List<? extends Person> searchPeople() {
            return getHelper().webServiceClient.searchPeople(query);
        }

        @Override
        public void onSuccess(Object result) {
            handleResults((List<? extends Person>) result);
        }

        public void handleResults(List<? extends Person> results) {
            if(results != null) {
                String text = getHelper().getNonEmptyText(searchBox);
                // Drops stale responses. Example: a search for the first two letters finishing
                // after a third has been typed does not match the box and is ignored, leaving the
                // newer search to fill the list.
                if (Objects.equal(text, query)) {
                    showSearchResults(results);
                }
            }
        }

        @Override
        public void onException(Throwable throwable) {
            // On failure the progress view is hidden; no other message is shown to the user.
            Ln.e(throwable, "Unable to perform invite search", new Object[0]);
            // Without this the spinner would stay visible after a failed search.
            searchProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Loads users from the user model in the background and turns them into selection rows.
     */
    static class LoadInvitesTask extends SafeBackgroundTaskWithoutNetwork {
        final NuxInvitationsActivity activity;

        LoadInvitesTask(NuxInvitationsActivity activity, Activity context, String message) {
            super(context, message);
            this.activity = activity;
        }

        @Override
        public Object call() {
            return loadUsers();
        }

        @Override
        protected void onFailure(Throwable throwable) {

        }

        @Override
        protected void onSuccess(Object result) {
            // The result is the List<User> returned by loadUsers.
            populateSelection((List<User>) result);
        }

        public List<User> loadUsers() {
            return activity.userModel.getUsers();
        }

        /**
         * Clears the adapter, wraps each user as an INCOMING SelectionPerson, and adds it to both
         * the adapter and the session. It then reapplies the current mode so the empty views and
         * the Next/Skip label reflect the new rows.
         */
        protected void populateSelection(List<User> users) {
            activity.selectionAdapter.setNotifyOnChange(false);
            activity.selectionAdapter.clear();
            for (User user : users) {
                SelectionAdapter.SelectionPerson person = new SelectionAdapter.SelectionPerson(user, SelectionAdapter.SelectionPerson.RequestDirection.INCOMING);
                activity.selectionAdapter.add(person);
                activity.postNuxSession.getInvites().add(person);
            }
            activity.selectionAdapter.notifyDataSetChanged();
            activity.setState(activity.state);
        }
    }
}
