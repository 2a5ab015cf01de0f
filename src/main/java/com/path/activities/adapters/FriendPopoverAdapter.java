/*
 * Feeds a dropdown list of users, one row per user with a name, an avatar and a
 * send-friend-request button. getView reuses the view holder stored as a tag on a recycled row,
 * rebinds it to the user at that position, and tags the request button with that user. The single
 * shared click listener reads that tag and passes the user to
 * KirbyUserController.sendFriendRequest. addItems appends users one at a time through
 * ArrayAdapter.add.
 */
package com.path.activities.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.BottomDrawableLinearLayout;
import com.path.base.views.listeners.BaseProfilePhotoClickUtil;
import com.path.common.util.ViewTags;
import com.path.controllers.KirbyUserController;
import com.path.server.path.model2.User;

import java.util.Collection;

public class FriendPopoverAdapter extends ArrayAdapter<User> {
    private final Activity activity;
    private final LayoutInflater layoutInflater;
    private HttpCachedImageLoader imageLoader;
    private final BaseProfilePhotoClickUtil photoClickUtil;

    /**
     * One listener is shared by every row; it works only because getView retags the button with
     * the row's current user on each bind.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            final User user = (User)ViewTags.getTag(view);
            App.get(KirbyUserController.class).sendFriendRequest(user);
        }
    };

    public FriendPopoverAdapter(Activity activity) {
        // The -1 resource id is never used for inflation, because getView inflates its own row
        // layout.
        super(activity, -1);

        this.activity = activity;
        this.layoutInflater = activity.getLayoutInflater();

        imageLoader = App.get(HttpCachedImageLoader.class);
        photoClickUtil = BaseProfilePhotoClickUtil.getInstance();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with a user when the list contents
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View res = convertView;
        FriendsViewHolder viewHolder = res != null ? (FriendsViewHolder)ViewTags.getTag(res) : null;
        final User user = getItem(position);

        // A recycled view without a holder tag is discarded and a fresh row is inflated.
        if (res == null || viewHolder == null) {
            res = layoutInflater.inflate(R.layout.friend_autocomplete_dropdown_cell, parent, false);
            // Each row is stretched to the parent's measured width.
            res.getLayoutParams().width = parent.getMeasuredWidth();

            viewHolder = new FriendsViewHolder(res);
            viewHolder.requestButton.setOnClickListener(clickListener);
            ViewTags.setTag(res, viewHolder);
        }

        viewHolder.nameText.setText(user.getSpannedFullName());
        // High-res screens load mediumUrl, others smallUrl, with the placeholder avatar shown
        // until the image arrives.
        imageLoader.setDrawableOnImageView(viewHolder.photoView, BaseViewUtils.supportsHighRes(activity) ? user.mediumUrl : user.smallUrl, R.drawable.placeholder_avatar);
        photoClickUtil.bindClick(viewHolder.photoView, user);
        
        // Users who are already friends or already have a pending outgoing request get no request
        // button.
        if (user.isFriendOrOutgoingRequest()) {
            viewHolder.requestButton.setVisibility(View.GONE);
        } else {
            viewHolder.requestButton.setVisibility(View.VISIBLE);
        }

        // Every row but the last draws its bottom drawable; with 3 items, rows 0 and 1 draw it and
        // row 2 does not.
        viewHolder.rootLayout.setShouldDrawBottomDrawable(position != getCount() - 1);
        ViewTags.setTag(viewHolder.requestButton, user);
        return res;
    }

    public void addItems(Collection<? extends User> users) {
        // Null or empty input adds nothing; duplicates are added as separate rows.
        if (users == null || users.isEmpty()) return;

        for (User user : users) {
            add(user);
        }
    }

    static class FriendsViewHolder {
        final BottomDrawableLinearLayout rootLayout;
        final TextView nameText;
        final ImageView photoView;
        final ImageView requestButton;

        public FriendsViewHolder(View root) {
            rootLayout = (BottomDrawableLinearLayout) root;
            nameText = (TextView)root.findViewById(R.id.name);
            photoView = (ImageView)root.findViewById(R.id.photo);
            requestButton = (ImageView)root.findViewById(R.id.request_btn);
        }
    }
}
