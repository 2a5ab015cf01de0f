/*
 * List adapter for people shown on the onboarding friend finder, where each item pairs a `Person`
 * with a `CHECKED` or `DISABLED` state. Rows are inflated once and their view holder is kept as a
 * view tag, so recycled rows are only rebound with the item and its position. A subclass can
 * supply a click listener by overriding `getClickListener`.
 */
package com.path.base.activities;

import com.path.server.path.model.Person;
import java.io.Serializable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.path.R;
import com.path.base.views.holders.SelectablePersonViewHolder;
import com.path.common.util.ViewTags;

import java.util.Collection;
import com.path.server.path.model.Person;
import java.io.Serializable;

public class NuxPeopleAdapter extends ArrayAdapter<NuxPeopleAdapter.NuxInvitePerson> {
    private final LayoutInflater inflater;

    public NuxPeopleAdapter(LayoutInflater inflater) {
        // The -1 layout id is never used, because `getView` inflates its own row layout.
        super(inflater.getContext().getApplicationContext(), -1);
        this.inflater = inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectablePersonViewHolder viewHolder;
        if (convertView == null) {
            View itemView = inflater.inflate(R.layout.nux_friend_finder_item, parent, false);
            viewHolder = new SelectablePersonViewHolder(itemView);
            // The listener is attached only when a row is first inflated, so recycled rows keep
            // the listener they already have.
            if(getClickListener() != null) {
                viewHolder.setAddFriendClickListener(getClickListener());
            }
            ViewTags.setTag(itemView, viewHolder);
            convertView = itemView;
        } else {
            viewHolder = (SelectablePersonViewHolder) ViewTags.getTag(convertView);
        }

        final NuxPeopleAdapter.NuxInvitePerson nuxInvitePerson = getItem(position);
        viewHolder.bind(nuxInvitePerson.p, nuxInvitePerson.state);
        viewHolder.setPosition(position);

        return convertView;
    }

    public void addPeople(Collection<? extends NuxPeopleAdapter.NuxInvitePerson> collection) {
        // Null or empty input adds nothing, so the adapter's change notifications are skipped.
        if (collection == null || collection.isEmpty()) {
            return;
        }

        for (NuxPeopleAdapter.NuxInvitePerson person : collection) {
            add(person);
        }
    }

    /**
     * Returns null here, which leaves rows without a click listener unless a subclass overrides
     * it.
     */
    public  View.OnClickListener getClickListener(){
        return null;
    }


public static class NuxInvitePerson implements Serializable {

        public final Person p;
        public NuxPeopleAdapter.NuxInvitePerson.State state;

        public NuxInvitePerson(Person p) {
            this.p = p;
            // A person added without a state starts out `DISABLED`.
            this.state = NuxPeopleAdapter.NuxInvitePerson.State.DISABLED;
        }

        public NuxInvitePerson(Person p, NuxPeopleAdapter.NuxInvitePerson.State state) {
            this.p = p;
            this.state = state;
        }

public enum State implements Serializable {
        CHECKED,
        DISABLED
    }
    }
}
