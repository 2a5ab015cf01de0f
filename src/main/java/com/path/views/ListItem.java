package com.path.views;

import android.app.Activity;
import android.view.View;

import com.path.R;
import com.path.activities.share.FriendItemHolder;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.server.google.model.GoogleUser;
import com.path.server.path.model.Contact;
import com.path.server.path.model2.User;
import com.path.server.twitter.model.TwitterUser;

import java.util.Comparator;

/**
 * One row of the friend finder. Each constructor fills exactly one source; bind, fullName and the
 * action button check them in the same order: Twitter, Google, contact, and the Path user last.
 */
public class ListItem {

    /**
     * Sorts case-insensitively by fullName.
     */
    public static final Comparator<ListItem> COMPARATOR = (first, second) -> String.CASE_INSENSITIVE_ORDER.compare(first.fullName(), second.fullName());

    private final FriendFinderItemListener actionListener;
    private View.OnClickListener clickListener;
    Contact contact;
    GoogleUser googleUser;
    TwitterUser twitterUser;
    User pathUser;

    public ListItem(Contact contact, FriendFinderItemListener actionListener) {
        this.contact = contact;
        this.actionListener = actionListener;
    }

    public ListItem(TwitterUser twitterUser, FriendFinderItemListener actionListener) {
        this.twitterUser = twitterUser;
        this.actionListener = actionListener;
    }

    public ListItem(GoogleUser googleUser, FriendFinderItemListener actionListener) {
        this.googleUser = googleUser;
        this.actionListener = actionListener;
    }

    public ListItem(User pathUser, FriendFinderItemListener actionListener) {
        this(pathUser, actionListener, null);
    }

    /**
     * Only Path user rows get a row click listener.
     */
    public ListItem(User pathUser, FriendFinderItemListener actionListener, View.OnClickListener clickListener) {
        this.pathUser = pathUser;
        this.actionListener = actionListener;
        this.clickListener = clickListener;
    }

    public void bind(Activity activity, FriendItemHolder holder) {
        String photoUrl;
        boolean alreadyRequested;
        holder.subtitleText.setVisibility(View.GONE);
        holder.rootView.setOnClickListener(null);
        if (twitterUser != null) {
            holder.nameText.setText(twitterUser.getSpannedFullName());
            photoUrl = twitterUser.getPhotoUrl();
            alreadyRequested = twitterUser.isRequestedOrInvited();
        } else if (googleUser != null) {
            holder.nameText.setText(googleUser.getSpannedFullName());
            photoUrl = googleUser.getPhotoUrl();
            alreadyRequested = googleUser.isRequestedOrInvited();
        } else if (contact != null) {
            holder.nameText.setText(contact.getSpannedFullName());
            photoUrl = contact.getPhotoUrl();
            alreadyRequested = contact.isRequestedOrInvited();
        } else {
            holder.nameText.setText(pathUser.getSpannedFullName());
            photoUrl = pathUser.getPhotoUrl();
            alreadyRequested = pathUser.isFriendOrOutgoingRequest();
            String suggestion = pathUser.getUserSuggestionString(activity);
            if (suggestion != null) {
                holder.subtitleText.setVisibility(View.VISIBLE);
                holder.subtitleText.setText(suggestion);
            }
            holder.rootView.setOnClickListener(clickListener);
        }
        // The placeholder stays when there is no photo, so a recycled row does not keep the last one.
        holder.photo.setOverlayDrawable(null);
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(holder.photo, photoUrl, R.drawable.people_friend_default);

        holder.addButton.setText(pathUser != null ? R.string.action_add : R.string.action_invite);
        holder.addButton.setSelectable(!alreadyRequested);
        holder.addButton.setOnClickListener(alreadyRequested ? null : this::onActionClicked);
    }

    private void onActionClicked(View view) {
        if (actionListener == null) {
            return;
        }
        if (twitterUser != null) {
            actionListener.inviteTwitterUser(twitterUser);
        } else if (googleUser != null) {
            actionListener.inviteGoogleUser(googleUser);
        } else if (contact != null) {
            actionListener.inviteContact(contact);
        } else {
            actionListener.addFriend(pathUser);
        }
    }

    public String fullName() {
        if (twitterUser != null) {
            return twitterUser.getFullName();
        }
        if (googleUser != null) {
            return googleUser.getFullName();
        }
        if (contact != null) {
            return contact.getDisplayName();
        }
        return pathUser.fullName();
    }

    public User getUser() {
        return pathUser;
    }

    @Override
    public String toString() {
        return fullName();
    }
}
