/*
 * Binds the users served by a LazyListAdapter onto friends_row rows, creating or reusing a
 * FriendsListItem per row and letting its bind method fill the FriendsViewHolder. Click handling
 * mirrors FriendsAdapter: the shared listeners read the User tagged on the clicked view and
 * forward it to FriendsAdapterCallbacks. Listeners are attached only when callbacks is non-null,
 * and the two buttons only when showActions is also set.
 */
package com.path.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.path.R;
import com.path.base.activities.adapters.LazyListAdapter;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.User;
import com.path.views.FriendsListItem.FriendsAdapterCallbacks;

public class LazyFriendsAdapter extends LazyListAdapter<User> implements ListAdapter {

    LayoutInflater inflater;
    Activity activity;
    final FriendsAdapterCallbacks callbacks;
    boolean showActions;

    public LazyFriendsAdapter(Activity activity, boolean showActions, FriendsAdapterCallbacks callbacks) {
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.showActions = showActions;
        this.callbacks = callbacks;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        FriendsListItem.FriendsViewHolder holder = null;
        FriendsListItem item = null;

        // A recycled row may carry both its holder under the default tag and a FriendsListItem
        // under the friends_list_item tag.
        if (convertView != null) {
            holder = (FriendsListItem.FriendsViewHolder) ViewTags.getTag(convertView);
            item = (FriendsListItem) ViewTags.getTag(convertView, R.id.friends_list_item);
        }

        if (convertView == null || holder == null) {
            view = inflater.inflate(R.layout.friends_row, parent, false);
            holder = new FriendsListItem.FriendsViewHolder(view);
            ViewTags.setTag(view, holder);
            ViewTags.setTag(view, R.id.friends_list_item, item);

            // The row listener is attached even without actions. Its tag check then keeps clicks
            // silent, because bind sets the row's user tag only when showActions is set.
            if (callbacks != null) {
                holder.rowView.setOnClickListener(rowClickListener);
                if (showActions) {
                    holder.primaryButton.setOnClickListener(primaryButtonListener);
                    holder.secondaryButton.setOnClickListener(secondaryButtonListener);
                }
            }
        }

        // With a FriendsListItem found on the row, setUser clears its sort fields and points it at
        // this position's user; otherwise a new item is built.
        if (item == null) {
            item = new FriendsListItem(getItem(position), showActions);
        }
        else {
            item.setUser(getItem(position), showActions);
        }

        item.bind(holder);

        // rounded bottom edges require the last item to not draw.
        holder.rowView.setShouldDrawBottomDrawable(position != getCount()-1);

        return view;

    }

    /**
     * Reads the User that updateButtons tagged on the button. Incoming requests go to
     * onAcceptRequest, and all others go to onPrimaryAction.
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

    final View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // the row is tagged with its user when actions are shown
            if (ViewTags.getTag(view, R.id.row_view) instanceof User) {
                callbacks.onRowClick((User) ViewTags.getTag(view, R.id.row_view));
            }
        }
    };
}
