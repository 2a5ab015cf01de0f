package com.path.activities.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.path.KirbyWebServiceClient;
import com.path.R;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.ContactsAccessor;
import com.path.base.views.SectionAdapter;
import com.path.controllers.KirbyContactAccessController;

import java.util.HashSet;
import java.util.Set;

/**
 * The friends tool: people suggested from Path and the connected networks, and a search over all
 * Path users; each row sends a friend request.
 */
public class FriendsToolActivity extends FriendFinderBaseActivity {
    KirbyWebServiceClient webServiceClient;
    KirbyContactAccessController contactAccessController;
    ContactsAccessor contactsAccessor;

    View searchIcon;
    View searchSpinner;
    View dummyFocus;

    SuggestionsAdapter suggestionsSection;
    ContactsListAdapter inviteSection;
    private FriendsSearchTask searchTask;
    /**
     * The tasks still loading; the search icon turns into a spinner while any is.
     */
    private final Set<Class<?>> loadingTasks = new HashSet<>();

    /**
     * includeContacts also matches the address book (it is uploaded first).
     */
    public static Intent intentFor(Context context, boolean includeContacts) {
        return new Intent(context, FriendsToolActivity.class).putExtra("includeContacts", includeContacts);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.friends_tool_activity;
    }

    @Override
    SectionAdapter createAdapter() {
        FriendInviteHandler listener = new FriendInviteHandler(this);
        suggestionsSection = new SuggestionsAdapter(this, listener);
        inviteSection = new ContactsListAdapter(this, listener);
        SectionAdapter sections = new SectionAdapter(this);
        sections.addSection(new FriendSection(getString(R.string.invite_tool_section_suggestions), false, suggestionsSection));
        sections.addSection(new FriendSection(getString(R.string.invite_tool_section_search), false, inviteSection));
        return sections;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle(R.string.friends_tool_title);
        analyticsReporter.track(AnalyticsReporter.Event.FriendFinderMethodVisited, "method", "friends_tool");
        searchTask = new FriendsSearchTask(this);
        searchTask.restoreState(savedInstanceState, null);
        searchTask.runRestoreTask();
        onRefresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        searchTask.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        searchTask.onDestroy();
        super.onDestroy();
    }

    /**
     * A task reports whether it is loading; the spinner shows until the last one is done.
     */
    void setAccess(Class<?> task, boolean loading) {
        if (loading) {
            loadingTasks.add(task);
        } else {
            loadingTasks.remove(task);
        }
        boolean anyLoading = !loadingTasks.isEmpty();
        searchSpinner.setVisibility(anyLoading ? View.VISIBLE : View.GONE);
        searchIcon.setVisibility(anyLoading ? View.GONE : View.VISIBLE);
    }

    /**
     * A friend request went to the user: the rows showing the user are redrawn with the request.
     */
    void updateHeader(String userId) {
        suggestionsSection.notifyDataSetChanged();
        inviteSection.notifyDataSetChanged();
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.friends_tool_empty);
    }

    @Override
    protected void onRefresh() {
        setAccess(FriendsRecommendationsLoader.class, true);
        new FriendsRecommendationsLoader(this, getIntent().getBooleanExtra("includeContacts", false)).execute();
    }

    @Override
    protected String getName() {
        return getString(R.string.friends_tool_title);
    }
}
