/*
 * Paged adapter for follow lists. Rows are bound by FollowItemViewHolder. When the last loaded row
 * is bound and fewer than the fragment's total are loaded, it asks the fragment for the next page,
 * using that row's followTs as the cursor, once for each item count.
 */
package com.path.activities.friendlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.path.R;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.User;

import java.util.List;

class SimpleUserAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<User> items = Lists.newArrayList();
    /**
     * The item count at which the last page was requested. -1 means no request since the last
     * clear.
     */
    private int requestedAtCount = -1;
    final SimpleUserListFragment fragment;

    SimpleUserAdapter(SimpleUserListFragment fragment) {
        this.fragment = fragment;
        inflater = fragment.getInflater();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    void appendUsers(List<User> users) {
        items.addAll(users);
        notifyDataSetChanged();
    }

    final void clearItems() {
        items.clear();
        // Resetting the marker lets a reloaded list request its pages again.
        requestedAtCount = -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public User getUser(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.follow_list_item, parent, false);
            holder = new FollowItemViewHolder(fragment, convertView);
            ViewTags.setTag(convertView, holder);
        } else {
            // Reads the holder stored when this reused row was inflated.
            holder = (FollowItemViewHolder) ViewTags.getTag(convertView);
        }
        holder.bind(getUser(position));

        // Near the end of the loaded items: request the next page
        if (position > items.size() - 2 && items.get(position) != null && getCount() < fragment.totalCount
                && requestedAtCount != items.size()) {
            requestedAtCount = items.size();
            SimpleUserListFragment.loadMore(fragment, items.get(position).followTs);
        }
        return convertView;
    }
}
