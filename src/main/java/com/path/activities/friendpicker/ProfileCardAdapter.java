/*
 * Shows users as profile-card rows with a name, a photo and an invite button that sends a friend
 * request. Each getView recycles rows through a ProfileCardHolder tag, tags the row and invite
 * button with the current user, and rebinds click handling and the button state. When an id list
 * is set, users outside it show as unknown, cannot be clicked and get no invite button.
 */
package com.path.activities.friendpicker;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.path.R;
import com.path.base.App;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.User;

import java.util.Collection;
import java.util.List;

public class ProfileCardAdapter extends ArrayAdapter<User> {
    /**
     * One shared listener serves every row; it finds the user through the invite button's tag.
     */
    private final View.OnClickListener addFriendListener = new AddFriendClickListener(this);

    private final Activity activity;
    /**
     * Passed as the "from" value in the add-friend analytics event.
     */
    String source;
    private final LayoutInflater inflater;
    List<String> excludedIds;

    private View.OnClickListener itemClickListener;

    public ProfileCardAdapter(Activity activity) {
        // The -1 resource id is never used, because getView inflates its own layout.
        super(activity, -1);
        this.activity = activity;
        this.source = null;
        this.inflater = activity.getLayoutInflater();
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        User user = getItem(position);
        ProfileCardHolder holder = null;
        View row = null;
        // when an id list is set, users missing from it are shown as unknown
        boolean showNormally = excludedIds == null || excludedIds.contains(user.id);

        if (convertView != null) {
            holder = (ProfileCardHolder) ViewTags.getTag(convertView);
            row = convertView;
        }

        if (convertView == null || holder == null) {
            row = inflater.inflate(R.layout.popover_list_item, parent, false);
            // Forces a new row to the parent's measured width.
            row.getLayoutParams().width = parent.getMeasuredWidth();
            holder = new ProfileCardHolder(row);
        }

        // The click listener is rebound on every getView, so a recycled row matches its current user.
        if (itemClickListener != null && showNormally) {
            row.setOnClickListener(itemClickListener);
        } else {
            row.setOnClickListener(null);
            row.setClickable(false);
        }

        ViewTags.setTag(row, holder);
        // The user is stored under the friend_row key, apart from the holder kept under the
        // default tag.
        ViewTags.setTag(row, R.id.friend_row, user);
        holder.nameView.setText(showNormally ? user.getSpannedFullName() : "Unknown User");
        holder.photoView.bindUser(user, false);
        // The invite button shows only for users who are neither friends nor already requested and
        // who are shown normally.
        if (!user.isFriendOrOutgoingRequest() && showNormally) {
            holder.inviteButton.setVisibility(View.VISIBLE);
        } else {
            holder.inviteButton.setVisibility(View.GONE);
        }
        bindInviteButton(holder, user);
        holder.row.setShouldDrawBottomDrawable(position != getCount() - 1);
        ViewTags.setTag(holder.inviteButton, user);

        return row;
    }

    public void setExcludedIds(List<String> excludedIds) {
        this.excludedIds = excludedIds;
    }

    public void addUsers(Collection<? extends User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }

        for (User user : users) {
            this.add(user);
        }
    }

    /**
     * Rebuilt on every getView so a recycled button never keeps another user's state. The pressed
     * color is the green fill passed through the button's applyAlpha.
     */
    private void bindInviteButton(ProfileCardHolder holder, User user) {
        final int fillColor = App.getAppContext().getResources().getColor(R.color.path_green);
        final Drawable confirmDrawable = App.getAppContext().getResources().getDrawable(R.drawable.check_green_a40);

        final int pressFillColor = holder.inviteButton.applyAlpha(fillColor);

        holder.inviteButton.setNormalBackgroundColor(fillColor);
        holder.inviteButton.setPressedBackGround(pressFillColor);
        holder.inviteButton.updateBackground();

        holder.inviteButton.setDisabledImage(confirmDrawable);
        holder.inviteButton.setText(R.string.invite_button_for_path_user);
        holder.inviteButton.setOnClickListener(addFriendListener);

        // A pending outgoing request or a noMoreFriends flag of TRUE makes the button
        // unselectable; a null flag counts as false.
        if (user.isOutgoingRequest()
                || Boolean.TRUE.equals(user.noMoreFriends)) {
            holder.inviteButton.setSelectable(false);
        } else {
            holder.inviteButton.setSelectable(true);
        }
    }
}
