/*
 * Turns a friend-search response for one invite network into two lists of NuxInvitePerson.
 * Requests are people already found on the network, and invites are everyone else. Both lists are
 * stored in InvitesAndRequestsModel under the network name. The response is cast according to
 * inviteType, so the caller must pass the matching response class or a ClassCastException is
 * thrown. resetNuxSession sends the collected invites, turns off the post-sign-up and run-nux
 * flags on UserSession, and resets the model.
 */
package com.path.util;

import android.app.Activity;
import android.content.Context;

import com.path.activities.support.InvitesAndRequestsModel;
import com.path.activities.support.PostNuxSession;
import com.path.base.UserSession;
import com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.server.google.response.GoogleFriendsResponse;
import com.path.server.path.model.Person;
import com.path.server.path.model.Person.Network;
import com.path.server.path.response.SearchContactsResponse;
import com.path.server.path.response2.FamilyFriendsResults;
import com.path.server.path.response2.TwitterFriendsResults;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NuxInviteHelper {
    public static void resetNuxSession(Activity activity) {
        Context applicationContext = activity.getApplicationContext();
        UserSession userSession = UserSession.getInstance();
        PostNuxSession.getInstance().sendNuxInvites(applicationContext, 300);
        userSession.setPerformingPostSignUpNux(false);
        userSession.setRunNux(false);
        InvitesAndRequestsModel.getInstance().reset();
    }

    public static void populateNuxResults(Object response, String inviteType, boolean checked) {
        // A null response or a blank type leaves the model untouched. An unknown but non-blank
        // type still stores two empty lists, because registration happens before the branch.
        if (response == null || StringUtils.isBlank(inviteType)) {
            return;
        }
        List<NuxInvitePerson> requests = Lists.newArrayList();
        List<NuxInvitePerson> invites = Lists.newArrayList();
        // Fresh lists replace any earlier ones for this network and are filled in place
        // afterwards, so the model ends up with their final contents.
        InvitesAndRequestsModel.getInstance().getRequestsByNetwork().put(inviteType, requests);
        InvitesAndRequestsModel.getInstance().getInvitesByNetwork().put(inviteType, invites);
        invites.clear();
        // Contacts, twitter and gmail split people by matched versus unmatched and apply checked.
        // Facebook splits them by primary network and ignores checked.
        if (inviteType.equals("contacts")) {
            SearchContactsResponse contactsResponse = (SearchContactsResponse) response;
            Logger.error("nux updating contacts results list size matched: %s      unmatched: %s", contactsResponse.matched.size(), contactsResponse.notMatched.size());
            addPeople(requests, contactsResponse.matched, checked);
            addPeople(invites, contactsResponse.notMatched, checked);
        } else if (inviteType.equals("facebook")) {
            FamilyFriendsResults familyFriendsResults = (FamilyFriendsResults) response;
            // Family goes through the split before friends, so family entries come first in both
            // lists.
            splitByNetwork(requests, invites, familyFriendsResults.getFamily());
            splitByNetwork(requests, invites, familyFriendsResults.getFriends());
        } else if (inviteType.equals("twitter")) {
            TwitterFriendsResults twitterFriendsResults = (TwitterFriendsResults) response;
            addPeople(requests, twitterFriendsResults.getExistingPathUsers(), checked);
            addPeople(invites, twitterFriendsResults.getUnmatchedTwitterUsers(), checked);
        } else if (inviteType.equals("gmail")) {
            GoogleFriendsResponse googleFriendsResponse = (GoogleFriendsResponse) response;
            addPeople(requests, googleFriendsResponse.matched, checked);
            addPeople(invites, googleFriendsResponse.notMatched, checked);
        }
    }

    /**
     * People whose primary network is path become requests, and all others become invites. Each is
     * built with the one-argument NuxInvitePerson constructor, with no explicit state.
     */
    private static void splitByNetwork(List<NuxInvitePerson> requests, List<NuxInvitePerson> invites, List<? extends Person> friends) {
        for (Person person : friends) {
            if (person.getPrimaryNetwork() == Network.path) {
                requests.add(new NuxInvitePerson(person));
            } else {
                invites.add(new NuxInvitePerson(person));
            }
        }
    }

    /**
     * Every person gets CHECKED when checked is true and DISABLED otherwise, and the order of
     * people is kept.
     */
    private static void addPeople(List<NuxInvitePerson> list, Collection<? extends Person> people, boolean checked) {
        for (Person person : people) {
            if (checked) {
                list.add(new NuxInvitePerson(person, NuxInvitePerson.State.CHECKED));
            } else {
                list.add(new NuxInvitePerson(person, NuxInvitePerson.State.DISABLED));
            }
        }
    }
}
