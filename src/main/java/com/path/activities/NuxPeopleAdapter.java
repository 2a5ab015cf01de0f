/*
 * Lists candidate people during sign-up, each wrapped with a selection state that its view holder
 * draws. A row is inflated only when no view is being reused, and its holder is kept on the view
 * tag for later binds. containsPerson looks for an existing entry by network identity rather than
 * by object identity.
 */
package com.path.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.path.R;
import com.path.server.path.model.Person;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Objects;
import com.path.views.holders.NuxPersonHolder;

import java.io.Serializable;

public class NuxPeopleAdapter extends ArrayAdapter<NuxPeopleAdapter.NuxPerson> {
    private final LayoutInflater inflater;

    public NuxPeopleAdapter(LayoutInflater inflater) {
        // The resource id is not used, because getView inflates its own layout; the base class
        // gets the application context, while inflation uses the given inflater.
        super(inflater.getContext().getApplicationContext(), -1);
        this.inflater = inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NuxPersonHolder socialHolder;
        View root;

        // A recycled view already carries its holder in the tag, so only new rows are inflated and
        // given a holder.
        if(convertView == null) {
            root = inflater.inflate(R.layout.nux_person_view, parent, false);

            socialHolder = new NuxPersonHolder(root);
            ViewTags.setTag(root, socialHolder);
        } else {
            root = convertView;
            socialHolder = (NuxPersonHolder) ViewTags.getTag(root);
        }

        NuxPerson nuxPerson = getItem(position);
        socialHolder.bind(nuxPerson.p, nuxPerson.state);

        return root;
    }

    /**
     * Linear scan over all items. Two people match when both the primary network and the network
     * person id are equal, and Objects.equal counts two nulls as equal.
     */
    public boolean containsPerson(Person person) {
        boolean contains = false;
        for (int i=0; i<getCount(); i++) {
            Person checkPerson = getItem(i).p;
            if (Objects.equal(checkPerson.getPrimaryNetwork(), person.getPrimaryNetwork()) &&
                Objects.equal(checkPerson.getPrimaryNetworkPersonId(), person.getPrimaryNetworkPersonId())) {
                contains = true;
                break;
            }
        }

        return contains;
    }

    public static class NuxPerson implements Serializable {
        public enum State implements Serializable {
            CHECKED, DISABLED, NEUTRAL
        }

        public final Person p;
        public State state;

        public NuxPerson(Person p) {
            this.p = p;
            // New entries start as CHECKED.
            this.state = State.CHECKED;
        }
    }
}
