/*
 * Lists suggested users followed by matched users, and can insert one extra contact-access row at
 * position 3, or at the end when there are fewer than three users. That row appears only when the
 * list has users and contact access is not granted. Its position is cached in contactRowPosition
 * and reset to -2 when the registered SuggestionsDataObserver sees a change or the filter changes.
 * getItem, getCount, getItemViewType and getView all shift positions around the row.
 */
package com.path.activities.share;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.controllers.ContactAccessController;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.ThreadUtil;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.FriendSuggestion;
import com.path.server.path.model2.User;
import com.path.views.ListItem;
import com.path.views.UserActionListener;

import java.util.Collection;
import java.util.List;

class SuggestionsAdapter extends FriendFinderAdapter {

    private DataSetObserver dataObserver;
    // -2: not computed yet, -1: no contact access row
    int contactRowPosition = -2;
    private List<User> suggestedUsers;
    private List<User> matchedUsers;
    /**
     * Cached together with contactRowPosition; recomputed only while that position is -2.
     */
    private boolean contactAccessNeeded = false;

    public SuggestionsAdapter(Activity activity, UserActionListener listener) {
        super(activity, listener, false);
        dataObserver = new SuggestionsDataObserver(this);
        registerDataSetObserver(dataObserver);
    }

    /**
     * Each suggested user gets suggestedBy set to a one-element list holding its suggester. The
     * rows are rebuilt later through the handler from ThreadUtil.getHandler().
     */
    public void setData(List<User> matchedResult, List<FriendSuggestion> suggestedResult) {
        this.matchedUsers = matchedResult;
        this.suggestedUsers = Lists.newArrayList();
        for (FriendSuggestion suggestion : suggestedResult) {
            User user = suggestion.suggestion;
            user.suggestedBy = Lists.newArrayList(suggestion.suggester);
            suggestedUsers.add(user);
        }

        ThreadUtil.getHandler().post(() -> notifyDataChanged());
    }

    private void notifyDataChanged() {
        rebuildRows();
    }

    private void rebuildRows() {
        // Clearing first makes a repeated setData replace the rows instead of adding to them.
        // Suggested users always come before matched ones.
        clear();

        if (suggestedUsers != null) {
            addUsers((Collection) suggestedUsers);
        }

        if (matchedUsers != null) {
            addUsers((Collection) matchedUsers);
        }
    }

    @Override
    public ListItem getItem(int pos) {
        // Example with 5 users and the row at 3: positions 0-2 give users 0-2, position 3 gives
        // null, and positions 4-5 give users 3-4.
        int contactRowPos = getContactRowPosition();
        if (pos == contactRowPos) {
            return null;
        } else if (pos > contactRowPos && contactRowPos >= 0) {
            return super.getItem(pos - 1);
        }
        return super.getItem(pos);
    }

    /**
     * For example, 2 users without access give 2, so the row comes last; 10 users give 3; an empty
     * list or granted access gives -1.
     */
    protected int getContactRowPosition() {
        if (contactRowPosition == -2) {
            if (isContactAccessNeeded()) {
                if (getUserCount() >= 3) {
                    contactRowPosition = 3;
                } else {
                    contactRowPosition = getUserCount();
                }
            } else {
                contactRowPosition = -1;
            }
        }
        return contactRowPosition;
    }

    private boolean isContactAccessNeeded() {
        if (contactRowPosition == -2) {
            // An empty list never shows the row, whatever the access state.
            contactAccessNeeded = !isListEmpty() && !ContactAccessController.getInstance().isContactAccessGranted();
            return contactAccessNeeded;
        }
        return contactAccessNeeded;
    }

    /**
     * Users in the (filtered) list; this adapter holds nothing but users.
     */
    private int getUserCount() {
        // Uses the parent count, which leaves out the extra row that getCount adds.
        return super.getCount();
    }

    private boolean isListEmpty() {
        return getUserCount() == 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (getContactRowPosition() >= 0) {
            if (getUserCount() >= 3) {
                // Type 1 is the contact-access row and 0 a user row; the position rule repeats the
                // one in getContactRowPosition.
                return position == 3 ? 1 : 0;
            }
            return position == getUserCount() ? 1 : 0;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        if (getContactRowPosition() >= 0) {
            return super.getCount() + 1;
        } else {
            return super.getCount();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == getContactRowPosition()) {
            // Only a newly inflated view gets the sync button set up; a recycled view is returned
            // as is.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.suggestion_contact_access_requet_button, parent, false);
                setupSyncButton(convertView);
            }
            return convertView;
        }
        return super.getView(position, convertView, parent);
    }

    private void setupSyncButton(View parentView) {
        View syncBtn = parentView.findViewById(R.id.sync_contact);
        syncBtn.setVisibility(View.VISIBLE);
        syncBtn.setOnClickListener(v -> onSyncClicked(v));
    }

    private void onSyncClicked(View v) {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.AddressBookSyncButton);
        // The analytics event is tracked before access is requested from the current activity.
        ContactAccessController.getInstance().requestSyncAccess(getActivity());
    }

    @Override
    public void setFilter(String filter) {
        // Reset before filtering so the row position is recomputed for the filtered user count.
        contactRowPosition = -2;
        super.setFilter(filter);
    }
}
