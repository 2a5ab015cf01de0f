/*
 * Invite-list adapter for the find-friends fragment. Each row's add button toggles its person
 * between CHECKED and DISABLED and then asks the fragment to recount. getCount also shows or hides
 * the fragment's invite-all button to match whether the list is empty.
 */
package com.path.base.nux2;

import android.view.LayoutInflater;
import android.view.View;

import com.path.R;
import com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson;

import static com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson.State.CHECKED;

class FindFriendPeopleAdapter extends com.path.base.activities.NuxInviteAdapter {
    final Nux2FindFriendFragment fragment;
    View.OnClickListener clickListener;
    FindFriendPeopleAdapter(Nux2FindFriendFragment fragment, LayoutInflater inflater) {
        super(inflater);
        this.fragment = fragment;
        // All rows share one listener instance; each click finds its row through the view's
        // position tag.
        clickListener = v -> onAddFriendClick(v);
    }

    private void onAddFriendClick(View button) {
        Integer position = (Integer) button.getTag(R.id.nux_add_friend_button_position_tag);
        // A button with no position tag, or a position with no item, changes nothing, but the
        // selected count is still refreshed.
        if (position != null) {
            NuxInvitePerson person = getItem(position);
            if (person != null) {
                // CHECKED becomes DISABLED, and any other state becomes CHECKED.
                person.state = person.state == CHECKED ? NuxInvitePerson.State.DISABLED : CHECKED;
            }
        }
        fragment.refreshSelectedCount();
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Visibility changes only when it differs. A count of 3 with the button GONE makes it
        // VISIBLE, and a count of 0 while VISIBLE makes it GONE. A count of 0 while INVISIBLE
        // leaves it as it is.
        if (count > 0 && fragment.inviteAllButton.getVisibility() != View.VISIBLE) {
            fragment.inviteAllButton.setVisibility(View.VISIBLE);
        }
        else if (count == 0 && fragment.inviteAllButton.getVisibility() == View.VISIBLE) {
            fragment.inviteAllButton.setVisibility(View.GONE);
        }
        return count;
    }

    @Override
    public View.OnClickListener getItemClickListener() {
        return clickListener;
    }
}
