/*
 * Feeds the invite list and gives every row one click listener, which flips the clicked person
 * between CHECKED and DISABLED and then makes the owning fragment recount its selection.
 */
package com.path.fragments.nux;

import android.view.LayoutInflater;
import android.view.View;

import com.path.R;
import com.path.base.activities.NuxPeopleAdapter;
import com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson;

class NuxFindFriendsAdapter extends NuxPeopleAdapter {

    final NuxFindFriendsCardFragment fragment;
    View.OnClickListener clickListener = this::onItemClicked;

    NuxFindFriendsAdapter(NuxFindFriendsCardFragment fragment, LayoutInflater inflater) {
        super(inflater);

        this.fragment = fragment;
    }

    private void onItemClicked(View view) {
        Integer position = (Integer)view.getTag(R.id.nux_add_friend_button_position_tag);
        if (position != null) {
            NuxInvitePerson person = getItem(position);
            if (person != null) {
                // Any state other than CHECKED becomes CHECKED.
                person.state = person.state == NuxInvitePerson.State.CHECKED ? NuxInvitePerson.State.DISABLED : NuxInvitePerson.State.CHECKED;
            }
        }

        // Runs even when the tag or the person is missing, so the count and rows refresh after
        // every click.
        fragment.updateSelectedCount();
    }

    @Override
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

}
