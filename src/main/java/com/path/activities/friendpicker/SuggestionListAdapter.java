/*
 * Shows suggested users as rows with a name and photo, reusing rows through a SuggestionHolder
 * tag. It sets no click listener, but it tags each row with its user and a suggestion marker for
 * code that handles the rows.
 */
package com.path.activities.friendpicker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.path.R;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.User;

import java.util.Collection;

public class SuggestionListAdapter extends ArrayAdapter<User> {

    private final Activity activity;
    private final LayoutInflater inflater;

    public SuggestionListAdapter(Activity activity) {
        // The -1 resource id goes unused because getView inflates its own layout.
        super(activity, -1);
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        User user = getItem(position);
        SuggestionHolder holder = null;
        View row = null;

        if (convertView != null) {
            holder = (SuggestionHolder) ViewTags.getTag(convertView);
            row = convertView;
        }

        // A recycled view without a holder tag is treated as new and is inflated at the parent's
        // measured width.
        if (convertView == null || holder == null) {
            row = inflater.inflate(R.layout.popover_suggestion_list_item, parent, false);
            row.getLayoutParams().width = parent.getMeasuredWidth();
            holder = new SuggestionHolder(row);
        }

        ViewTags.setTag(row, holder);
        ViewTags.setTag(row, R.id.friend_row, user);
        // Marks the row as a suggestion under the section_suggestion key, alongside the user under
        // friend_row.
        ViewTags.setTag(row, R.id.section_suggestion, Boolean.TRUE);
        holder.nameView.setText(user.getSpannedFullName());
        holder.photoView.bindUser(user, false);
        holder.row.setShouldDrawBottomDrawable(position != getCount() - 1);

        return row;
    }

    /**
     * Null or empty input is ignored; users are appended in the given order.
     */
    public void addUsers(Collection<? extends User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }

        for (User user : users) {
            this.add(user);
        }
    }

}
