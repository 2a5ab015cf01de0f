/*
 * Shows users as friends_row rows. setUsers wraps each User in a FriendsListItem and replaces the
 * adapter's contents, and getView binds the item at a position onto a recycled or newly inflated
 * row through its FriendsViewHolder. The comparator goes to the filtering superclass. When
 * showActions is set, the shared click listeners are attached to new rows; each reads the User
 * that FriendsListItem.bind tagged onto the clicked view and passes it to the host's
 * FriendsAdapterCallbacks.
 */
package com.path.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.activities.PathFilteringArrayAdapter;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.User;
import com.path.views.FriendsListItem.FriendsAdapterCallbacks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/** Adapter for lists of friends */
public class FriendsAdapter extends PathFilteringArrayAdapter<FriendsListItem> {

    private final LayoutInflater inflater;
    private final boolean showActions; // show the row's action buttons
    final FriendsAdapterCallbacks callbacks;

    public FriendsAdapter(Activity activity, Comparator<FriendsListItem> comparator, FriendsAdapterCallbacks callbacks, boolean showActions) {
        super(comparator);
        this.callbacks = callbacks;
        this.showActions = showActions;
        this.inflater = activity.getLayoutInflater();
    }

    /**
     * The id is the position itself, so it follows a row's place in the list rather than its user.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FriendsListItem.FriendsViewHolder holder = null;
        FriendsListItem item = getItem(position);
        if (convertView != null) {
            holder = (FriendsListItem.FriendsViewHolder) ViewTags.getTag(convertView);
        }

        // A recycled view without a holder tag is treated like no view at all, and a fresh row is
        // inflated. Listeners are attached only here, once per inflated row.
        if (convertView == null || holder == null) {
            convertView = inflater.inflate(R.layout.friends_row, parent, false);
            holder = new FriendsListItem.FriendsViewHolder(convertView);
            ViewTags.setTag(convertView, holder);

            if (showActions) {
                holder.rowView.setOnClickListener(rowClickListener);
                holder.primaryButton.setOnClickListener(primaryButtonListener);
                holder.secondaryButton.setOnClickListener(secondaryButtonListener);
            }
        }

        item.bind(holder);

        // rounded bottom edges require the last item to not draw.
        holder.rowView.setShouldDrawBottomDrawable(position != getCount()-1);

        return convertView;

    }

    /**
     * The button carries the row's User as its plain tag, set when the item was bound; an incoming
     * request is accepted, and any other user gets the primary action.
     */
    final View.OnClickListener primaryButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            User itemToUpdate = (User) ViewTags.getTag(view);
            if (itemToUpdate.isIncomingRequest()) {
                callbacks.onAcceptRequest(itemToUpdate);
            }
            else {
                callbacks.onPrimaryAction(itemToUpdate);
            }
        }
    };

    final View.OnClickListener secondaryButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           callbacks.onSecondaryAction((User) ViewTags.getTag(view));
        }
    };

    /**
     * Only rows whose row_view tag holds a User report a click; bind sets that tag to null when
     * actions are hidden.
     */
    final View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // the row is tagged with its user when actions are shown
            if (ViewTags.getTag(view, R.id.row_view) != null &&
                    ViewTags.getTag(view, R.id.row_view) instanceof User) {
                callbacks.onRowClick((User) ViewTags.getTag(view, R.id.row_view));
            }
        }
    };

    /**
     * Builds all items before clearing, so the list is replaced in one pass; a null collection
     * just empties the adapter.
     */
    public void setUsers(Collection<User> friends) {
        ArrayList<FriendsListItem> items = Lists.newArrayList();
        buildItems(items, friends);

        clear();
        addAll(items);
    }

    /**
     * Appends one FriendsListItem per user to the given list, in the collection's iteration order,
     * and returns that same list; a null collection leaves it unchanged.
     */
    private Collection<FriendsListItem> buildItems(List<FriendsListItem> friends, Collection<User> users) {
        if (users != null) {
            for (User user : users) {
                friends.add(new FriendsListItem(user, showActions));
            }
        }
        return friends;
    }

}
