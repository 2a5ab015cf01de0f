/*
 * Lists users sorted by first name for mention picking. Rows are recycled through a MentionHolder
 * tag on the row, and a single shared MentionClickListener reads the row's current user from the
 * tags when it is tapped.
 */
package com.path.activities.friendpicker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.activities.FilterableListAdapter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.User;

import java.util.Collection;

public class MentionFriendsAdapter extends FilterableListAdapter<User> {
    private final View.OnClickListener clickListener = new MentionClickListener(this);

    private final Activity activity;
    private final LayoutInflater inflater;

    /**
     * Read by MentionClickListener when a row is tapped.
     */
    UserSelectListener selectListener;

    private String query;

    public MentionFriendsAdapter(Activity activity, UserSelectListener selectListener) {
        super(User.SORT_BY_FIRST_NAME);
        this.activity = activity;
        this.query = null;
        this.inflater = activity.getLayoutInflater();
        this.selectListener = selectListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        User user = getItem(position);
        MentionHolder holder = null;
        View row = null;

        if (convertView != null) {
            holder = (MentionHolder) ViewTags.getTag(convertView);
            row = convertView;
        }

        // A recycled view without a holder tag is replaced by a fresh inflate. The click listener
        // is set only here, since it reads the user from tags that are rebound on every call.
        if (convertView == null || holder == null) {
            row = inflater.inflate(R.layout.mention_friends_list_item, parent, false);
            holder = new MentionHolder(row);
            row.setOnClickListener(clickListener);
        }

        ViewTags.setTag(row, holder);
        ViewTags.setTag(holder.nameView, user);
        holder.nameView.setText(user.getSpannedFullName());
        // Screens above mdpi get the medium image and others the small one, with a default
        // drawable as the placeholder.
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(holder.photoView, BaseViewUtils.isAboveMdpi(activity) ? user.mediumUrl : user.smallUrl, R.drawable.people_friend_default);
        // Every row but the last draws its bottom drawable.
        holder.row.setShouldDrawBottomDrawable(position != getCount() - 1);

        return row;
    }

    /**
     * Null or empty input is ignored; otherwise users are handed to addItems, which keeps the
     * adapter's first-name ordering.
     */
    public void addUsers(Collection<? extends User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }

        super.addItems(Lists.newArrayList(users));
    }
}
