/*
 * Resets onboarding state and turns friend-search results from contacts, Facebook, Twitter or
 * Gmail into invite-list entries kept in the shared InvitesAndRequestsModel singleton.
 * updateResults creates two fresh lists for a network key, puts them into that model's requests
 * and invites maps, and then fills them through the two helpers. addPeople gives every entry the
 * same state, chosen by the opt-in flag. addPeopleByNetwork instead sorts people by their primary
 * network.
 */
package com.path.util;

import android.app.Activity;
import android.content.Context;

import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.NuxSignUpActivity;
import com.path.activities.support.InvitesAndRequestsModel;
import com.path.activities.support.PostNuxSession;
import com.path.base.UserSession;
import com.path.base.activities.NuxPeopleAdapter;
import com.path.common.util.Ln;
import com.path.common.util.guava.Lists;
import com.path.server.google.response.GoogleFriendsResponse;
import com.path.server.path.model.Person;
import com.path.server.path.response.SearchContactsResponse;
import com.path.server.path.response2.FamilyFriendsResults;
import com.path.server.path.response2.TwitterFriendsResults;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PostNuxUtil {

    /**
     * Clears the onboarding store for the current flow, marks onboarding incomplete with no social
     * import pending, and then resets the invites model whichever flow is active.
     */
    public static void resetNuxState(Activity context) {
        Context appContext = context.getApplicationContext();
        UserSession userSession = UserSession.getInstance();
        if (KirbyEntryPointActivity.legacyNuxFlow) {
            InvitesAndRequestsModel.getInstance().reset();
        } else {
            PostNuxSession.reset();
        }
        userSession.setNuxCompleted(false);
        userSession.setSocialImportPending(false);
        InvitesAndRequestsModel.getInstance().reset();
    }


    public static Class<? extends NuxSignUpActivity> getSignUpActivityClass() {
        return null;
    }

    /**
     * Does nothing for null results or a blank key. The runtime type of results must match the
     * key, for example a SearchContactsResponse for "contacts", or the cast throws
     * ClassCastException. An unknown key still stores two empty lists under that key.
     */
    public static void updateResults(Object results, String resultsId, boolean isOptIn) {
        if (results == null || StringUtils.isBlank(resultsId)) {
            return;
        }

        List<NuxPeopleAdapter.NuxInvitePerson> results_ = Lists.newArrayList();
        List<NuxPeopleAdapter.NuxInvitePerson> unmatchedResults = Lists.newArrayList();
        // The lists are stored before they are filled, so the entries added below go into the same
        // list objects the model was given.
        InvitesAndRequestsModel.getInstance().getRequestsByNetwork().put(resultsId, results_);
        InvitesAndRequestsModel.getInstance().getInvitesByNetwork().put(resultsId, unmatchedResults);

        unmatchedResults.clear();
        if (resultsId.equals("contacts")) {
            Ln.i("nux updating contacts results list size matched: %s      unmatched: %s",
                    ((SearchContactsResponse) results).matched.size(),
                    ((SearchContactsResponse) results).notMatched);
            addPeople(results_, ((SearchContactsResponse) results).matched, isOptIn);
            addPeople(unmatchedResults, ((SearchContactsResponse) results).notMatched, isOptIn);
        } else if (resultsId.equals("facebook")) {
            // Facebook results ignore isOptIn: family and then friends are each split by primary
            // network, with no CHECKED or DISABLED state given.
            addPeopleByNetwork(results_, unmatchedResults, ((FamilyFriendsResults) results).getFamily());
            addPeopleByNetwork(results_, unmatchedResults, ((FamilyFriendsResults) results).getFriends());
        } else if (resultsId.equals("twitter")) {
            addPeople(results_, ((TwitterFriendsResults) results).getExistingPathUsers(), isOptIn);
            addPeople(unmatchedResults, ((TwitterFriendsResults) results).getUnmatchedTwitterUsers(), isOptIn);
        } else if (resultsId.equals("gmail")) {
            addPeople(results_, ((GoogleFriendsResponse) results).matched, isOptIn);
            addPeople(unmatchedResults, ((GoogleFriendsResponse) results).notMatched, isOptIn);
        }

    }

    private static void addPeopleByNetwork(List<NuxPeopleAdapter.NuxInvitePerson> results, List<NuxPeopleAdapter.NuxInvitePerson> unmatchedResults, List<? extends Person> people) {
        for (Person person : people) {
            // Only people whose primary network is path go to the matched list; anyone with
            // another network becomes an invite candidate.
            if (person.getPrimaryNetwork() == Person.Network.path) {
                results.add(new NuxPeopleAdapter.NuxInvitePerson(person));
            } else {
                unmatchedResults.add(new NuxPeopleAdapter.NuxInvitePerson(person));
            }
        }
    }

    /**
     * Appends one entry per person, CHECKED when opting in and DISABLED otherwise. For example,
     * three matched contacts with isOptIn false yield three DISABLED entries.
     */
    private static void addPeople(List<NuxPeopleAdapter.NuxInvitePerson> results, Collection<? extends Person> people, boolean isOptIn) {
        for (Person person : people) {
            if (isOptIn) {
                results.add(new NuxPeopleAdapter.NuxInvitePerson(person, NuxPeopleAdapter.NuxInvitePerson.State.CHECKED));
            } else {
                results.add(new NuxPeopleAdapter.NuxInvitePerson(person, NuxPeopleAdapter.NuxInvitePerson.State.DISABLED));
            }
        }
    }
}
