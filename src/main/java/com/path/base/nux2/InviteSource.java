/*
 * Base for one source of people to invite. Subclasses supply the people list, name, request code,
 * enabled test and activity-result handling. The base counts people in the CHECKED state and
 * derives a gateway name from the source name.
 */
package com.path.base.nux2;

import android.content.Intent;

import com.path.activities.support.PostNuxSession;
import com.path.base.activities.NuxPeopleAdapter;
import com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson;

import java.util.List;

import static com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson.State.CHECKED;

abstract class InviteSource {
    protected PostNuxSession session;
    public InviteSource(PostNuxSession session) {
        this.session = session;
    }

    public int countChecked(){
        int checked = 0;
        List<NuxInvitePerson> peopleList = getPeople();
        // A null or empty list counts as zero checked.
        if(peopleList == null || peopleList.size() == 0) {
            return checked;
        }
        for(NuxInvitePerson p : peopleList){
            if(p.state == CHECKED){
                checked++;
            }
        }
        return checked;
    }

    public abstract boolean isEnabled();

    public abstract boolean handleActivityResult(int requestCode, Intent data);

    public abstract int getRequestCode();

    public abstract String getName();

    public abstract List<NuxPeopleAdapter.NuxInvitePerson> getPeople();

    public String getGatewayName(){
        // A source named "contacts" gives "gateway_contacts".
        return "gateway_"+getName();
    }
}
