/*
 * Shows the conversations in which not every participant is a friend, lets the user open one, and
 * offers a selection mode. onAttach sets up the action bar and its helper, and onViewCreated finds
 * the views and builds a ConversationsAdapter. onResume resumes the adapter and runs loadFriends.
 * That method's background SyncWithDatabaseTask reads the conversations from ConversationModel and
 * hands a FriendsCompositeList to the adapter. The selectionMode flag is shared by the click
 * handler, the back and home handling and the options menu, and toggleSelectionMode keeps the
 * column width, the adapter and the menu in step with it. The adapter exists only from
 * onViewCreated to onDestroyView, so the listeners and the resume and pause calls rely on
 * Android's lifecycle order.
 */
package com.path.activities.friendlist;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.path.R;
import com.path.activities.BaseFragment;
import com.path.model.ConversationModel;
import com.path.server.path.model2.Conversation;
import com.path.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.tasks.StartConversationTask;
import com.path.util.ViewUtils;
import com.path.common.util.guava.Lists;
import com.path.views.helpers.ActionBarHelper;

import de.greenrobot.dao.query.LazyList;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import roboguice.util.Ln;

public class ContactsConversationsFragment extends BaseFragment {

    /**
     * Taken from the hosting activity in onAttach; setTitle uses it directly only when
     * actionBarHelper is null.
     */
    private ActionBar actionBar;
    private ActionBarHelper actionBarHelper;

    ListView listView;
    /**
     * While true, item clicks are ignored, the selection column is widened and the menu shows the
     * done item instead of edit.
     */
    boolean selectionMode = false;
    ConversationsAdapter conversationsAdapter;
    private View selectionColumn;

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list position counts header views, so they are subtracted to get the adapter
            // row; a header click gives a negative index and is dropped, as is any click while
            // selecting.
            int pos = position - listView.getHeaderViewsCount();
            if (pos < 0 || pos >= conversationsAdapter.getCount() || selectionMode) {
                return;
            }
            // Opens a conversation with the clicked row's jabber IDs through
            // StartConversationTask, which is given this fragment.
            new StartConversationTask(ContactsConversationsFragment.this, conversationsAdapter.getRow(pos).getJabberIds()).execute();
        }
    };

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            conversationsAdapter.onScrollStateChanged(listView, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Scroll callbacks can arrive before any row is laid out, so the position is forwarded
            // only once the list has children.
            if (view.getChildCount() > 0) {
                conversationsAdapter.trackScroll(firstVisibleItem);
            }
        }
    };

    /**
     * Without a helper, a null title also turns off the title display rather than showing an empty
     * title.
     */
    private void setTitle(String title) {
        if(actionBarHelper != null) {
            actionBarHelper.setTitle(title);
        } else {
            if (title == null) {
                actionBar.setDisplayShowTitleEnabled(false);
            } else {
                actionBar.setDisplayShowTitleEnabled(true);
            }
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_conversations, container, false);
    }

    /* selection stuff */
    private void toggleSelectionMode() {
        // Flips the mode, then makes the view, adapter and menu match it. The selection column
        // switches between 22dp and zero width, and invalidating the menu makes
        // onCreateOptionsMenu rebuild it with the matching edit or done item.
        selectionMode = !selectionMode;
        ViewGroup.LayoutParams layoutParams = selectionColumn.getLayoutParams();
        if (selectionMode) {
            layoutParams.width = ViewUtils.dpToPx(getActivity(), 22f);
        } else {
            layoutParams.width = 0;
        }
        // The changed params are set back so the new width takes effect.
        selectionColumn.setLayoutParams(layoutParams);
        conversationsAdapter.toggleSelectionMode();
        getSherlockActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public boolean handlesBackPress() {
        if (selectionMode) {
            // exit edit mode on back press
            toggleSelectionMode();
            return true;
        }

        return super.handlesBackPress();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.conversations_list);
        selectionColumn = view.findViewById(R.id.selection_column);

        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);

        // The adapter subclass sends scroll-position and single-row refreshes back to this
        // listView and makes refresh() reload from the database; the search and change callbacks
        // do nothing here.
        conversationsAdapter = new ConversationsAdapter() {
            @Override
            protected void onScrollPositionChanged(int firstVisibleItem) {
                updateVisibleRowIds(listView);
            }

            @Override
            public void refresh() {
                loadFriends();
            }

            @Override
            protected void onSearchCleared() {

            }

            @Override
            protected void onRowsChanged() {

            }

            @Override
            protected void onSearchResults(@Nullable String jabberId, @Nonnull List<FriendsRowModel> rows) {

            }

            @Override
            protected void onConversationUpdated(Conversation conversation) {

            }

            @Override
            protected void refreshRow(int position) {
                refreshVisibleRow(listView, position);
            }
        };
        listView.setAdapter(conversationsAdapter);
        // Relies on actionBar and actionBarHelper, which onAttach sets before the view is created.
        setTitle(getString(R.string.txt_conversation));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The whole menu is inflated and then either edit or done is removed, so only the item
        // matching selectionMode is shown.
        inflater.inflate(R.menu.menu_conversation_list, menu);

        if (selectionMode) {
            menu.removeItem(R.id.conversations_ab_edit);
        } else {
            menu.removeItem(R.id.conversations_ab_done);
        }
        super.onCreateOptionsMenu(menu, inflater);

        if (actionBarHelper != null) {
            actionBarHelper.refreshActionBar();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean shouldBubble;
        // Edit and done both just toggle, since only one of them is present at a time; home leaves
        // selection mode when it is on instead of passing the press up.
        switch (item.getItemId()) {
            case R.id.conversations_ab_edit:
            case R.id.conversations_ab_done:
                toggleSelectionMode();
                shouldBubble = true;
                break;
            case android.R.id.home:
                if (selectionMode) {
                    toggleSelectionMode();
                    shouldBubble = true;
                } else {
                    shouldBubble = super.onOptionsItemSelected(item);
                }
                break;
            default:
                shouldBubble = super.onOptionsItemSelected(item);
        }
        return shouldBubble;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter built in onViewCreated; a recreated view builds a new one.
        conversationsAdapter.destroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assumes the host is a SherlockFragmentActivity; any other activity fails this cast.
        actionBar = ((SherlockFragmentActivity) activity).getSupportActionBar();
        actionBar.setIcon(R.drawable.icon_action_bar_timeline);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBarHelper = new ActionBarHelper(activity, actionBar);
        actionBarHelper.setBackEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads from the database, so changes made while paused appear.
        conversationsAdapter.resume();

        loadFriends();

        if (actionBarHelper != null) {
            actionBarHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        if (actionBarHelper != null) {
            actionBarHelper.onPause();
        }
        conversationsAdapter.pause();
        super.onPause();
    }

    final void loadFriends() {
        // Nothing is started when isSafe() is false.
        if(!isSafe()) return;

        new ContactsConversationsFragment.SyncWithDatabaseTask(this) {
            @Override
            protected void deliverResult(Object result) {
                // call() returns the FriendsCompositeList from loadFriendsList, which is why this
                // cast holds.
                applyResult((FriendsCompositeList) result);
            }

            protected void applyResult(FriendsCompositeList result) {
                // Checked again at delivery because the query runs in the background and the
                // fragment's state can change meanwhile.
                if(ContactsConversationsFragment.this.isSafe()) {
                    conversationsAdapter.setFriendsList(result);
                }
            }
        }.execute();
    }


    /**
     * Abstract so each caller supplies deliverResult. call() does the database read, and
     * deliverFailure only logs, so a failed query leaves the adapter's current list unchanged.
     */
    abstract static class SyncWithDatabaseTask extends SafeBackgroundTaskWithoutNetwork {

        /**
         * Rebuilt on every loadFriendsList call and returned as the primary list of the result.
         */
        private List<Conversation> nonFriendConversations;

        @Override
        public Object call() {
            return loadFriendsList();
        }

        @Override
        protected void deliverFailure(Throwable e) {
            Ln.e(e, "Unable to query database to update " +
                    "friends list");
        }

        public SyncWithDatabaseTask(Fragment fragment) {
            super(fragment);
        }

        public FriendsCompositeList loadFriendsList() {
            // loadRemaining pulls every conversation into memory before the cursor is closed, so
            // the loop below can still walk all of them.
            final LazyList<Conversation> conversations = ConversationModel.getInstance3().listLazyConversations();

            conversations.loadRemaining();
            conversations.close();

            nonFriendConversations = Lists.newArrayList();

            // Keeps only conversations with at least one participant who is not a friend; for
            // example, of five conversations where two include a non-friend, the result holds
            // those two.
            for (Conversation c : conversations) {
                if (!c.areAllParticipantsFriends()) {
                    nonFriendConversations.add(c);
                }
            }

            // Other conversations and users are null, so the composite's size equals the number of
            // conversations kept.
            return new FriendsCompositeList(nonFriendConversations, null, null);
        }

    }
}
