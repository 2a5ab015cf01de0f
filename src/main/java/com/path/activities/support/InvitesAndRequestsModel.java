/*
 * Singleton store of the people offered for invites and friend requests during onboarding, kept
 * per network key. Four network lists are created once and put into both an invite map and a
 * request map, so both maps share the same list objects and a change to a list shows in both.
 * Separate flag sets record, per network, whether people were loaded as invites or as requests.
 * Callers read the maps, the flags or one combined list of everyone.
 */
package com.path.activities.support;

import com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class InvitesAndRequestsModel implements Serializable {
    /**
     * Created eagerly with the class; the private constructor leaves getInstance() as the only way
     * to reach it.
     */
    private static final InvitesAndRequestsModel sInstance = new InvitesAndRequestsModel();

    /**
     * Final and never emptied by this class; reset() puts these same lists back into both maps.
     */
    public final List<NuxInvitePerson> notYetImportedContacts;
    public final List<NuxInvitePerson> notYetImportedFacebook;
    public final List<NuxInvitePerson> notYetImportedTwitter;
    public final List<NuxInvitePerson> notYetImportedGmail;

    /**
     * Keyed by the four network constants, but callers can add or replace entries through the live
     * map a getter returns.
     */
    private HashMap<String, List<NuxInvitePerson>> requestsByNetwork;
    private HashMap<String, List<NuxInvitePerson>> invitesByNetwork;

    public static final String CONTACTS = "contacts";
    public static final String FACEBOOK = "facebook";
    public static final String TWITTER = "twitter";
    /**
     * Keys are compared with equals, so callers must pass these exact lower-case strings; for this
     * one that is "gmail".
     */
    public static final String GOOGLE = "gmail";

    /**
     * Invite flags: written by markSourceLoaded, read by isSourceSelected, cleared by reset().
     */
    private boolean importedContactsInvites;
    private boolean importedFacebookInvites;
    private boolean importedTwitterInvites;
    private boolean importedGmailInvites;

    /**
     * Request flags: written by setRequestsImported, read by isRequestsImported; reset() leaves
     * them as they are.
     */
    private boolean importedContactsRequests;
    private boolean importedFacebookRequests;
    private boolean importedTwitterRequests;
    private boolean importedGmailRequests;

    /**
     * Selectors for collectNetworkPeople; any other int gives an empty list.
     */
    public static final int REQUESTS = 1;
    public static final int INVITES = 2;

    public static InvitesAndRequestsModel getInstance() {
        return sInstance;
    }

    private InvitesAndRequestsModel() {
        notYetImportedContacts = new ArrayList<NuxInvitePerson>();
        notYetImportedFacebook = new ArrayList<NuxInvitePerson>();
        notYetImportedTwitter = new ArrayList<NuxInvitePerson>();
        notYetImportedGmail = new ArrayList<NuxInvitePerson>();

        invitesByNetwork = Maps.newHashMap();
        invitesByNetwork.put(CONTACTS, notYetImportedContacts);
        invitesByNetwork.put(FACEBOOK, notYetImportedFacebook);
        invitesByNetwork.put(TWITTER, notYetImportedTwitter);
        invitesByNetwork.put(GOOGLE, notYetImportedGmail);

        requestsByNetwork = Maps.newHashMap();
        requestsByNetwork.put(CONTACTS, notYetImportedContacts);
        requestsByNetwork.put(FACEBOOK, notYetImportedFacebook);
        requestsByNetwork.put(TWITTER, notYetImportedTwitter);
        requestsByNetwork.put(GOOGLE, notYetImportedGmail);
    }

    /**
     * Rebuilds both maps with the original four lists, undoing keys a caller added or replaced
     * through a getter, and clears only the invite flags.
     */
    public synchronized void reset() {
        if (requestsByNetwork != null) {
            requestsByNetwork.clear();
            requestsByNetwork.put(CONTACTS, notYetImportedContacts);
            requestsByNetwork.put(FACEBOOK, notYetImportedFacebook);
            requestsByNetwork.put(TWITTER, notYetImportedTwitter);
            requestsByNetwork.put(GOOGLE, notYetImportedGmail);
        }

        if (invitesByNetwork != null) {
            invitesByNetwork.clear();
            invitesByNetwork.put(CONTACTS, notYetImportedContacts);
            invitesByNetwork.put(FACEBOOK, notYetImportedFacebook);
            invitesByNetwork.put(TWITTER, notYetImportedTwitter);
            invitesByNetwork.put(GOOGLE, notYetImportedGmail);
        }

        importedContactsInvites = false;
        importedFacebookInvites = false;
        importedTwitterInvites = false;
        importedGmailInvites = false;
    }

    /**
     * Returns the live map, not a copy, so edits by callers change the model.
     */
    public HashMap<String, List<NuxInvitePerson>> getInvitesByNetwork() {
        return invitesByNetwork;
    }

    public HashMap<String, List<NuxInvitePerson>> getRequestsByNetwork() {
        return requestsByNetwork;
    }

    /**
     * Returns null if a caller removed the key from the live map.
     */
    public List<NuxInvitePerson> getContactRequests() {
        return requestsByNetwork.get(CONTACTS);
    }

    public List<NuxInvitePerson> getTwitterRequests() {
        return requestsByNetwork.get(TWITTER);
    }

    /**
     * Invites are added before requests; within each part the order follows HashMap iteration and
     * is not fixed.
     */
    public List<NuxInvitePerson> getAllInvitesAndRequests() {
        List<NuxInvitePerson> peopleChecked = Lists.newArrayList();
        peopleChecked.addAll(collectNetworkPeople(INVITES));
        peopleChecked.addAll(collectNetworkPeople(REQUESTS));

        return peopleChecked;
    }

    /**
     * Walks every entry of the chosen map, skipping null values, and returns a new list the caller
     * may change freely.
     */
    private List<NuxInvitePerson> collectNetworkPeople(int type) {
        List<NuxInvitePerson> people = Lists.newArrayList();
        HashMap<String, List<NuxInvitePerson>> peopleMap = null;

        switch (type) {
            case INVITES:
                peopleMap = invitesByNetwork;
                break;
            case REQUESTS:
                peopleMap = requestsByNetwork;
                break;
        }

        if (peopleMap != null) {
            for (Map.Entry<String, List<NuxInvitePerson>> networkPeople : peopleMap.entrySet()) {
                if (networkPeople.getValue() != null) {
                    people.addAll(networkPeople.getValue());
                }
            }
        }
        return people;
    }

    /**
     * Blank names are ignored, and the match is exact and case-sensitive, so "Twitter" sets
     * nothing.
     */
    public void setRequestsImported(String network, boolean imported) {
        if (StringUtils.isBlank(network)) {
            return;
        }

        if (network.equals(CONTACTS)) {
            importedContactsRequests = imported;
        } else if (network.equals(FACEBOOK)) {
            importedFacebookRequests = imported;
        } else if (network.equals(TWITTER)) {
            importedTwitterRequests = imported;
        } else if (network.equals(GOOGLE)) {
            importedGmailRequests = imported;
        }
    }

    public boolean isRequestsImported(String network) {
        if (StringUtils.isBlank(network)) {
            return false;
        }

        if (network.equals(CONTACTS)) {
            return importedContactsRequests;
        } else if (network.equals(FACEBOOK)) {
            return importedFacebookRequests;
        } else if (network.equals(TWITTER)) {
            return importedTwitterRequests;
        } else if (network.equals(GOOGLE)) {
            return importedGmailRequests;
        }

        // Reached for unknown names, which are never recorded as imported.
        return false;
    }

    /**
     * Records that a network's people were loaded into the invite flow (or not). The mark is an
     * invite flag, so reset() clears it. Blank or unknown network names are ignored.
     */
    public void markSourceLoaded(String network, boolean loaded) {
        if (StringUtils.isBlank(network)) {
            return;
        }

        if (network.equals(CONTACTS)) {
            importedContactsInvites = loaded;
        } else if (network.equals(FACEBOOK)) {
            importedFacebookInvites = loaded;
        } else if (network.equals(TWITTER)) {
            importedTwitterInvites = loaded;
        } else if (network.equals(GOOGLE)) {
            importedGmailInvites = loaded;
        }
    }

    /**
     * A network counts as selected once its people were loaded into the invite flow. Blank or
     * unknown network names report false.
     */
    public boolean isSourceSelected(String network) {
        if (StringUtils.isBlank(network)) {
            return false;
        }

        if (network.equals(CONTACTS)) {
            return importedContactsInvites;
        } else if (network.equals(FACEBOOK)) {
            return importedFacebookInvites;
        } else if (network.equals(TWITTER)) {
            return importedTwitterInvites;
        } else if (network.equals(GOOGLE)) {
            return importedGmailInvites;
        }

        return false;
    }

    /**
     * A network counts as imported when its people were loaded as invites or as requests.
     */
    public boolean isSourceImported(String network) {
        // Short-circuits: the request flag is read only when the invite flag is false.
        return isSourceSelected(network) || isRequestsImported(network);
    }

    /**
     * The invites picked per network: the live invite map.
     */
    public HashMap<String, List<NuxInvitePerson>> getSelectedInvitesMap() {
        // The same object getInvitesByNetwork returns.
        return invitesByNetwork;
    }

    /**
     * The people still waiting to be sent per network: the live request map.
     */
    public HashMap<String, List<NuxInvitePerson>> getPendingInvitesMap() {
        // The same object getRequestsByNetwork returns.
        return requestsByNetwork;
    }
}
