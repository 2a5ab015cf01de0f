/*
 * Runs after a contacts sync to pick which results the share screen shows, then installs the built
 * sections on the activity. A matched user or an unmatched contact is dropped if it is already
 * requested or invited, or if its id is a key in the parent task's invitee map. The rest go to
 * buildSections, and onResult sets the returned adapter.
 */
package com.path.activities.share;

import android.app.Activity;

import com.path.base.task.ActivityTask;
import com.path.base.views.SectionedAdapter;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.Contact;
import com.path.server.path.model2.User;
import com.path.server.path.response.SearchContactsResponse;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ContactsMatchTask extends ActivityTask<SectionedAdapter> {
    final SearchContactsResponse response;
    final ContactsInviteTask parent;

    ContactsMatchTask(ContactsInviteTask parent, Activity a, SearchContactsResponse response) {
        super(a);
        this.parent = parent;
        this.response = response;
    }

    @Override
    public SectionedAdapter call() {
        List<User> matchedToDisplay = Lists.newArrayList();
        List<Contact> unmatchedToDisplay = Lists.newArrayList();

        // Only logs each invitee key; the map is not changed.
        for(Iterator iterator = this.parent.inviteeMap.entrySet().iterator(); iterator.hasNext();) {
           Map.Entry entry = (Map.Entry) iterator.next();
           Logger.log("contact invitee: %s", entry.getKey());
        }
        for(User u : response.matched) {
            // Both checks must pass for a user to be shown. For example, a user with id "42" that
            // is a key in inviteeMap is hidden even when isRequestedOrInvited() is false.
            if(!u.isRequestedOrInvited() && !parent.inviteeMap.containsKey(u.getId())) {
                matchedToDisplay.add(u);
            }
        }
        for(Contact c : response.notMatched) {
            // Unmatched contacts are checked by their id field, the same way users are checked.
            if(!c.isRequestedOrInvited() && !parent.inviteeMap.containsKey(c.id)) {
               unmatchedToDisplay.add(c);
            }
        }

        return this.parent.activity.buildSections(matchedToDisplay, unmatchedToDisplay);
    }

    @Override
    public void onResult(SectionedAdapter result) {
       this.parent.activity.setAdapter(result);
    }
}
