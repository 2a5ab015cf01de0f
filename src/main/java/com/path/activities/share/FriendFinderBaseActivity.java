package com.path.activities.share;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.controllers.InviteController;
import com.path.base.jobs.JobManager;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.views.SectionAdapter;
import com.path.base.views.SectionedAdapter;
import com.path.common.util.guava.Lists;
import com.path.controllers.FriendController;
import com.path.di.Injector;
import com.path.server.path.model.Contact;
import com.path.server.path.model2.User;
import com.path.views.FriendFinderItemListener;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A friend finder screen for one network: a searchable list of the people found there, each row
 * offering a friend request (people already on Path) or an invite (the rest). Subclasses load the
 * people and hand the list over through setAdapter.
 */
public abstract class FriendFinderBaseActivity extends BaseActivity {
    JobManager jobManager;
    FriendController friendsController;
    ImageDrawableSetter imageLoader;
    EventBus eventBus;
    InviteController inviteController;
    AnalyticsReporter analyticsReporter;

    ListView listView;
    EditText searchBox;

    BaseAdapter adapter;
    /**
     * The contact whose invite is being sent; a chooser or the SMS app may still be open for it.
     */
    Contact pendingInvite;
    /**
     * People asked to be friends from this screen.
     */
    final List<User> selectedUsers = Lists.newArrayList();
    final FriendFinderItemListener shareButtonListener = new InviteActionListener(this);

    abstract SectionAdapter createAdapter();

    protected abstract String getEmptyMessage();

    protected abstract void onRefresh();

    protected abstract String getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Injector.instance.inject((Object) this);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        Injector.instance.inject(this);
        setAdapter(createAdapter());
        searchBox.addTextChangedListener(new SearchTextWatcher(this));
    }

    /**
     * A subclass whose screen shows more than the list and the search box names its own layout,
     * which holds both of them.
     */
    protected int getLayoutResId() {
        return R.layout.friend_finder_base_activity;
    }

    void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        // A list replaced while a search is typed shows only what matches it.
        if (searchBox.length() > 0) {
            filter(searchBox.getText().toString());
        }
    }

    void filter(String constraint) {
        if (adapter instanceof SectionAdapter) {
            ((SectionAdapter) adapter).filter(constraint);
        } else if (adapter instanceof SectionedAdapter) {
            ((SectionedAdapter) adapter).setFilterConstraint(constraint);
        }
    }

    void addSelectedUsers(List<User> users) {
        selectedUsers.addAll(users);
    }

    protected void setScreenTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * One titled part of the list, e.g. the people already on Path or those still to invite.
     */
    static class FriendSection extends SectionAdapter.BasicSection<String, FriendFinderAdapter> {
        FriendSection(String title, boolean fixed, FriendFinderAdapter adapter) {
            super(title, fixed, adapter);
        }
    }
}
