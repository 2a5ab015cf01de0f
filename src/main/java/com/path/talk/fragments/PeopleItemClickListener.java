/*
 * Toggles a people group when its row is tapped. A selected group is unselected with propagation,
 * and an unselected one goes through selectGroup, which can refuse when too few slots remain. Only
 * a real change reaches setPeopleSelected, which syncs other groups that share those members.
 */
package com.path.talk.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.path.talk.selectpeople.PeopleGroup;

class PeopleItemClickListener implements AdapterView.OnItemClickListener {

    final SelectPeopleFragment fragment;

    PeopleItemClickListener(SelectPeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the adapter's count are ignored.
        if (position < fragment.adapter.getCount()) {
            PeopleGroup peopleGroup = fragment.adapter.getItem(position);
            boolean hasChanged = true;
            if (peopleGroup.isSelected()) {
                fragment.unselectGroup(peopleGroup, true);
            } else {
                hasChanged = fragment.selectGroup(peopleGroup);
            }
            if (hasChanged) {
                fragment.setPeopleSelected(peopleGroup.getMembers(), peopleGroup.isSelected());
            }
        }
    }
}
