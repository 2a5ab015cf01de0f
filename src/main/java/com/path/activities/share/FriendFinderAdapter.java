/*
 * Adapts Path users, address-book contacts, Twitter users and Google users into friend finder list
 * items that share one row layout and one action listener. Each add method wraps its whole
 * collection and hands it to the base adapter in a single addItems call. The list item comparator
 * is used only when the constructor's flag is set. Only Path users get a row click listener, which
 * posts a navigation event to that user's profile. Rows are recycled through a holder tagged on
 * the row view, and each item binds itself into that holder.
 */
package com.path.activities.share;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.activities.FilterableListAdapter;
import com.path.base.events.bus.NavigationBus;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.google.model.GoogleUser;
import com.path.server.path.model.Contact;
import com.path.server.path.model2.User;
import com.path.server.twitter.model.TwitterUser;
import com.path.views.FriendFinderItemListener;
import com.path.views.ListItem;

import java.util.Collection;
import java.util.List;
import android.widget.ImageView;
import android.widget.TextView;
import com.path.base.views.widget.SelectableButton;

public class FriendFinderAdapter extends FilterableListAdapter<ListItem> {

    private final Activity activity;
    private final LayoutInflater inflater;

    protected final FriendFinderItemListener actionListener;

    public FriendFinderAdapter(Activity context, FriendFinderItemListener listener, boolean sorted) {
        // When unsorted, a null comparator is handed to the base adapter.
        super(sorted ? ListItem.COMPARATOR : null);
        activity = context;
        inflater = context.getLayoutInflater();
        actionListener = listener;
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        FriendItemHolder holder;
        // A row is inflated and its holder tagged only when no recycled view is offered; reuse in
        // the else branch depends on the tag set here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friend_finder_activity_item, parent, false);
            holder = new FriendItemHolder(convertView);
            ViewTags.setTag(convertView, holder);
        } else {
            holder = (FriendItemHolder) ViewTags.getTag(convertView);
        }
        // A null item is skipped, so a recycled row keeps showing whatever it last displayed.
        if (getItem(position) != null) {
            getItem(position).bind(activity, holder);
        }
        return convertView;
    }

    public void addContacts(Collection<Contact> collection) {
        List<ListItem> items = Lists.newArrayList();
        for (Contact contact : collection) {
            items.add(new ListItem(contact, this.actionListener));
        }
        addItems(items);
    }

    public void addUsers(Collection<User> users) {
        List<ListItem> items = Lists.newArrayList();
        for (User user : users) {
            // Only Path users receive a click listener that opens their profile; the other item
            // kinds are built without one.
            items.add(new ListItem(user, actionListener, createClickListener(user)));
        }
        addItems(items);
    }

    public void addTwitterUsers(Collection<TwitterUser> users) {
        List<ListItem> items = Lists.newArrayList();
        for (TwitterUser user : users) {
            items.add(new ListItem(user, actionListener));
        }
        addItems(items);
    }

    public void addGoogleUsers(Collection<GoogleUser> users) {
        List<ListItem> items = Lists.newArrayList();
        for (GoogleUser user : users) {
            items.add(new ListItem(user, actionListener));
        }
        addItems(items);
    }

    /**
     * The view argument plays no part; the profile is chosen by the user alone.
     */
    private static void openUserProfile(User user, android.view.View view) {
        NavigationBus.postInternalUriEvent(UserUri.createFor(user));
    }

    public View.OnClickListener createClickListener(final User user) {
        return view -> openUserProfile(user, view);
    }

    // -- Accessors

    public LayoutInflater getLayoutInflater() {
        return inflater;
    }

    public Activity getActivity() {
        return activity;
    }

/**
 * Looks up a photo, name, detail text and action button by fixed numeric view ids; getView in this
 * adapter uses FriendItemHolder rather than this holder.
 */
public static class ViewHolder
{

    public final SelectableButton actionButton;
    public final TextView detailView;
    public final View itemView;
    public final TextView nameView;
    public final ImageView photoView;

    public ViewHolder(View view)
    {
        itemView = view;
        photoView = (ImageView)itemView.findViewById(0x7f0e013a);
        nameView = (TextView)itemView.findViewById(0x7f0e013b);
        detailView = (TextView)itemView.findViewById(0x7f0e013c);
        actionButton = (SelectableButton)itemView.findViewById(0x7f0e013d);
    }

}

/**
 * Posts a navigation event to the given user's profile on click; the stored adapter plays no part
 * in the click.
 */
static class OpenProfileClickListener implements View.OnClickListener {
    final FriendFinderAdapter adapter;
    final User user;

    OpenProfileClickListener(FriendFinderAdapter friendFinderAdapter, User user1) {
        adapter = friendFinderAdapter;
        user = user1;
    }

    @Override
    public void onClick(View view) {
        NavigationBus.postInternalUriEvent(UserUri.createFor(user));
    }
}
}
