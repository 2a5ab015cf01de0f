/*
 * Lists the friends who visited a place, starting with the visitors carried in the PlaceUri. When
 * the last row is drawn and more visitors exist, it starts a PlaceVisitorsLoadTask for the next
 * 12, from the current count. loadMoreTask acts as a guard so that only one page load runs at a
 * time. The task appends to visitors and clears that field when more visitors remain or when the
 * load fails.
 */
package com.path.activities;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;
import com.path.internaluri.providers.PlaceUri;
import com.path.server.path.model2.User;

import java.util.List;

class PlaceVisitorsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Fragment fragment;
    /**
     * Appended to by PlaceVisitorsLoadTask when a page arrives.
     */
    final List<User> visitors = Lists.newArrayList();
    private final LayoutInflater inflater;
    private final Activity activity;
    private final String placeId;
    /**
     * Total number of visitors known from the PlaceUri; loading stops once count reaches it.
     */
    final long visitedFriendsCount;
    /**
     * Cached by getCount so that getView can test for the last row. It keeps its old value until
     * getCount runs again.
     */
    private int count;
    PlaceVisitorsLoadTask loadMoreTask;
    FrameLayout footer;

    public PlaceVisitorsAdapter(Fragment fragment, PlaceUri placeUri, FrameLayout footer) {
        this.fragment = fragment;
        activity = fragment.getActivity();
        inflater = LayoutInflater.from(activity);
        placeId = placeUri.placeId;
        visitedFriendsCount = placeUri.visitedFriendsCount;
        if (placeUri.visitedFriends != null) {
            visitors.addAll(placeUri.visitedFriends);
        }
        this.footer = footer;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public int getCount() {
        // Updates count as a side effect, and getView relies on that value.
        count = visitors.size();
        return count;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public User getUser(int position) {
        return visitors.get(position);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        VisitorRowHolder holder = null;
        // The footer view is never reused as a row, so a fresh row is inflated when the list hands
        // the footer back.
        if (row == null || row == footer) {
            row = inflater.inflate(R.layout.seenits_fragment_row, parent, false);
            holder = new VisitorRowHolder(row);
            ViewTags.setTag(row, holder);
        } else {
            holder = (VisitorRowHolder) ViewTags.getTag(row);
        }

        if (holder != null) {
            holder.bind(getUser(position), HttpCachedImageLoader.getInstance());
        }

        // reaching the last row loads the next page of visitors
        if (count - 1 == position && visitedFriendsCount > count && loadMoreTask == null) {
            // The offset is the number already loaded. For example, with 12 shown out of 30, this
            // asks for 12 more starting at offset 12.
            loadMoreTask = new PlaceVisitorsLoadTask(this, fragment, placeId, count, 12);
            loadMoreTask.execute();
        }

        return row;
    }
}
