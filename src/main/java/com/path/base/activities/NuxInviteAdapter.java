/*
 * ArrayAdapter listing invite candidates, where each row binds one NuxInvitePerson through a
 * PersonViewHolder kept as a view tag. Recycled rows reuse their holder instead of inflating
 * again, and the add-friend listener comes from getItemClickListener when the row is first
 * inflated.
 */
package com.path.base.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.path.R;
import com.path.base.views.holders.PersonViewHolder;
import com.path.common.util.ViewTags;

import java.util.Collection;

public class NuxInviteAdapter extends ArrayAdapter<NuxPeopleAdapter.NuxInvitePerson> {
    private final LayoutInflater inflater;

    public NuxInviteAdapter(LayoutInflater inflater) {
        // The resource id is unused because getView inflates its own layout; the application
        // context is stored instead of the inflater's.
        super(inflater.getContext().getApplicationContext(), -1);
        this.inflater = inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nux2_friend_finder_item, parent, false);
            holder = new PersonViewHolder(convertView);
            // Null here, so rows get no add-friend listener unless a subclass overrides
            // getItemClickListener; it is read only at inflation, so later changes miss rows
            // already created.
            if (getItemClickListener() != null) {
                holder.setAddFriendClickListener(getItemClickListener());
            }

            ViewTags.setTag(convertView, holder);
        } else {
            holder = (PersonViewHolder) ViewTags.getTag(convertView);
        }

        NuxPeopleAdapter.NuxInvitePerson nuxPerson = getItem(position);

        holder.bind(nuxPerson.p, nuxPerson.state);
        // The position is reset on every bind because a recycled row can show a different item.
        holder.setPosition(position);

        return convertView;
    }

    public void addAllPeople(Collection<? extends NuxPeopleAdapter.NuxInvitePerson> people) {
        // Null or empty input is a no-op; otherwise each person goes through add, which notifies
        // observers per item while notify-on-change is on.
        if (people == null || people.isEmpty()) {
            return;
        }
        for (NuxPeopleAdapter.NuxInvitePerson p : people) {
            add(p);
        }
    }

    public View.OnClickListener getItemClickListener() {
        return null;
    }
}
