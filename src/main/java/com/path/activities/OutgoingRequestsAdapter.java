/*
 * List adapter showing each user's photo, name and an add-or-cancel button, with the last row
 * drawn without its bottom drawable. Rows are recycled through a UserRowHolder stored as a view
 * tag. Click handling uses listeners owned by OutgoingRequestsFragment. setUsers swaps the list
 * and refreshes the views.
 */
package com.path.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.BottomDrawableLinearLayout;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.User;

import java.util.List;

class OutgoingRequestsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Null until setUsers is called; the count is 0 until then.
     */
    private List<User> users;
    final OutgoingRequestsFragment fragment;

    OutgoingRequestsAdapter(OutgoingRequestsFragment fragment) {
        this.fragment = fragment;
    }

    void setUsers(List<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return users != null ? users.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        User user = (User) getItem(position);
        View view = convertView;

        if (view == null) {
            if (inflater == null) {
                // Created lazily from the fragment's context on first inflation.
                inflater = LayoutInflater.from(fragment.getContext());
            }

            view = inflater.inflate(R.layout.outgoing_request_item, parent, false);
            // The row click listener is attached only at inflation, and recycled rows keep it.
            view.setOnClickListener(fragment.profileClickListener);
        }

        UserRowHolder holder = (UserRowHolder) ViewTags.getTag(view);
        // A holder is built once per row view, and the button listener is set along with it, so
        // recycled rows are not rebound.
        if (holder == null) {
            holder = new UserRowHolder(view);
            ViewTags.setTag(view, holder);
            holder.addOrCancelButton.setOnClickListener(fragment.buttonClickListener);
        }

        holder.user = user;
        holder.name.setText(user.fullName());
        // Cancel icon for users with a pending outgoing request, add icon otherwise; it is reset
        // on every bind because rows are reused.
        holder.addOrCancelButton.setImageDrawable(
                user.isOutgoingRequest() ? fragment.getResources().getDrawable(R.drawable.btn_request_cancel) : fragment.getResources().getDrawable(R.drawable.btn_request_add)
        );
        // The button's tag carries the current user, so the shared buttonClickListener can read
        // the row's user from the tapped view.
        ViewTags.setTag(holder.addOrCancelButton, user);
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(holder.photo, user.smallUrl, R.drawable.people_friend_default);
        ProfileClickUtil.bindLongClick(holder.photo, user);

        ((BottomDrawableLinearLayout) view).setShouldDrawBottomDrawable(position < getCount() - 1);

        return view;
    }
}
