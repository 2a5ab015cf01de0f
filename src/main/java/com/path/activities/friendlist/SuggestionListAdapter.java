/*
 * Supplies the rows of a friend suggestions list: photo, name, a mutual friends line, and Add and
 * Delete buttons. The adapter is the click listener for both buttons, and it finds the row through
 * the position tag set at each bind. Add sends a friend request, marks the user as outgoing
 * locally and redraws. Delete removes the user from the source items and reports the ignore to the
 * server in the background. It also redraws when a ShowStarsEvent arrives on EventBus.
 */
package com.path.activities.friendlist;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.fragments.MessageableListSource;
import com.path.base.fragments.UserItemsAdapter;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.ViewTags;
import com.path.controllers.FriendController;
import com.path.events.ic.ShowStarsEvent;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class SuggestionListAdapter extends UserItemsAdapter implements View.OnClickListener {
    private final LayoutInflater inflater;
    final Drawable dotDrawable;
    final int overlayMargin;

    @Override
    public MessageableListSource getRow(int position) {
        return getUser(position);
    }

    @Override
    public Object getItem(int i) {
        return getUser(i);
    }

    public SuggestionListAdapter(ItemListAdapter listener, Fragment fragment) {
        super(listener, fragment);
        inflater = fragment.getActivity().getLayoutInflater();
        dotDrawable = ContextCompat.getDrawable(fragment.getActivity(), R.drawable.coverstory_dot);
        overlayMargin = CommonsViewUtils.dpToPx(1.5f);
        // Subscribes only to ShowStarsEvent, and does so at construction.
        EventBus.getDefault().register(this, ShowStarsEvent.class, new Class[0]);
    }

    /**
     * EventBus delivers this on the main thread, and every visible row is rebound.
     */
    public void onEventMainThread(ShowStarsEvent event) {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View convert, ViewGroup viewGroup) {
        View view = convert;
        SuggestionViewHolder holder;
        // Any recycled view is reused as it is, since this list inflates a single layout.
        if (view == null) {
            view = inflater.inflate(R.layout.suggestion_list_item, viewGroup, false);
            holder = new SuggestionViewHolder(view);
            holder.photoView.setOverlayMargin(overlayMargin);
            // One listener serves both buttons. onClick tells them apart by view id.
            holder.addButton.setOnClickListener(this);
            holder.deleteButton.setOnClickListener(this);
            ViewTags.setTag(view, R.id.tag_holder, holder);
        } else {
            holder = (SuggestionViewHolder) ViewTags.getTag(view, R.id.tag_holder);
        }

        final User user = getUser(i);
        holder.photoView.bindUser(user, true);
        holder.nameView.setText(user.getFullName());
        // commonFriends may be null. A value of 3 gives the plural string formatted with 3, while
        // 0 or null hides the line.
        if (user.commonFriends != null && user.commonFriends > 0) {
            String commonFriendString = viewGroup.getContext().getResources().getQuantityString(R.plurals.cover_common_friends, user.commonFriends, user.commonFriends);
            holder.commonFriendsView.setText(commonFriendString);
            holder.commonFriendsView.setVisibility(View.VISIBLE);
        } else {
            holder.commonFriendsView.setVisibility(View.GONE);
        }

        // True when no outgoing request exists yet. Add is then enabled and labelled "add".
        // Otherwise it is disabled and shows the added text.
        boolean outgoingRequest = !user.isOutgoingRequest();
        holder.addButton.setEnabled(outgoingRequest);
        holder.addButton.setText(outgoingRequest ? R.string.suggestion_list_add : R.string.suggestion_list_added);
        // Positions are rewritten on every bind, so recycled buttons point at their current row.
        ViewTags.setTag(holder.addButton, R.id.tag_position, Integer.valueOf(i));
        ViewTags.setTag(holder.deleteButton, R.id.tag_position, Integer.valueOf(i));

        return view;
    }

    public User getUser(int i) {
        return (User) super.getRow(i);
    }

    @Override
    public void onClick(View v) {
        // A button without an Integer position tag is ignored.
        Object tag_position = ViewTags.getTag(v, R.id.tag_position);
        if(tag_position instanceof Integer) {
            final User user = getUser((Integer) tag_position);
            if(user != null) {
                int id = v.getId();
                // Add updates the tapped button at once and then redraws. The local flag makes
                // later binds keep showing the added state.
                if(id == R.id.add_btn) {
                    FriendController.getInstance().sendFriendRequest(user);
                    if(v instanceof TextView) {
                        ((TextView)v).setText(R.string.suggestion_list_added);
                    }
                    v.setEnabled(false);
                    user.isOutgoingRequest = true;
                    notifyDataSetChanged();
                } else if (id == R.id.delete_btn) {
                    // Removes the user by object and redraws at once, without waiting for the
                    // server.
                    getSourceItems().remove(user);
                    notifyDataSetChanged();

                    // Tell the server in the background, retrying twice; results are ignored
                    Observable.fromCallable(() -> {
                        PathApiClient.getInstance().ignoreFriendRecommendation(user.id);
                        return "";
                    }).retry(2l).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((discard) -> {
                    }, (throwable) -> {
                    });
                }
            }
        }
    }
}
