/*
 * Lazily created singleton that holds the state of the friend-finding flow after onboarding and
 * sends the people checked in InvitesAndRequestsModel to UploadService. Building the instance
 * registers a FeaturesPrefetchListener and starts a features prefetch. The listener fills features
 * and detaches itself, while reset() detaches it and drops the instance, so the next getInstance()
 * starts a fresh session and a new prefetch. sendNuxInvites gathers checked people from both maps
 * through addCheckedPeople, counts them with countInvitePeople for the log and analytics, and
 * starts the service; getInvitationStats reuses the same counter for a chosen set of networks.
 */
package com.path.activities.support;

import android.content.Context;
import android.content.Intent;

import com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson;
import com.path.base.tasks.GetSupportedFeaturesPrefetcher;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.network.WebServicePrefetcher;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Person;
import com.path.server.path.model2.Features;
import com.path.services.UploadService;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PostNuxSession implements Serializable {
    /**
     * Guarded by the class lock that getInstance() and reset() both take.
     */
    private static PostNuxSession instance;

    private boolean runningFindFriendsFirstTime = true;
    private boolean runningInviteFriendsFirstTime = true;

    private boolean approvedSendingFriendInvites;
    private boolean approvedSendingFriendRequests;
    private boolean hasCompletedInviteFriends;
    private boolean hasCompletedAddFriends;

    /**
     * When false, addCheckedPeople drops people whose primary network is facebook.
     */
    private boolean isFacebookXmppInviteEnabled;
    /**
     * Written by setSendingInvites; when true, phone-preferred contacts are left out of
     * sendNuxInvites.
     */
    private boolean alreadyInvitedNativeSMS = false;

    /**
     * Package-private so FeaturesPrefetchListener can write it.
     */
    Features features;
    private String gmailToken;
    private boolean flowActive;

    /**
     * Kept so reset() and the listener itself remove the same object that was added.
     */
    final WebServicePrefetcher.PrefetchListener<Features> prefetchListener;

    private PostNuxSession() {
        prefetchListener = new FeaturesPrefetchListener(this);
        // Added before prefetch() is called, so the listener is in place when the answer arrives.
        GetSupportedFeaturesPrefetcher.getInstance().addPrefetchListener(prefetchListener);
        GetSupportedFeaturesPrefetcher.getInstance().prefetch();
    }

    /**
     * Synchronized so two threads cannot each create an instance and register two listeners.
     */
    public synchronized static PostNuxSession getInstance() {
        if (instance == null) {
            instance = new PostNuxSession();
        }
        return instance;
    }

    /**
     * Removes the old instance's listener before dropping it, so a late prefetch answer does not
     * go to a session nobody uses; the next getInstance() builds and registers a new one.
     */
    public synchronized static void reset() {
        if (instance != null) {
            GetSupportedFeaturesPrefetcher.getInstance().removePrefetchListener(instance.prefetchListener);
        }
        instance = null;
    }

    public void setRunningFindFriendsFirstTime(boolean runningFindFriendsFirstTime) {
        this.runningFindFriendsFirstTime = runningFindFriendsFirstTime;
    }

    public boolean isRunningFindFriendsFirstTime() {
        return runningFindFriendsFirstTime;
    }

    public boolean isApprovedSendingFriendInvites() {
        return approvedSendingFriendInvites;
    }

    public boolean isApprovedSendingFriendRequests() {
        return approvedSendingFriendRequests;
    }

    public void setApprovedSendingFriendRequests(boolean approvedSendingFriendRequests) {
        this.approvedSendingFriendRequests = approvedSendingFriendRequests;
    }

    public void setHasCompletedInviteFriends(boolean hasCompletedInviteFriends) {
        this.hasCompletedInviteFriends = hasCompletedInviteFriends;
    }

    /**
     * The user confirmed the invite count, which approves sending the friend invites.
     */
    public void setConfirmed(boolean confirmed) {
        this.approvedSendingFriendInvites = confirmed;
    }

    /**
     * While the phone contacts are being invited by native SMS, sendNuxInvites leaves them out.
     */
    public void setSendingInvites(boolean sendingInvites) {
        this.alreadyInvitedNativeSMS = sendingInvites;
    }

    public boolean isFlowActive() {
        return flowActive;
    }

    public void setFlowActive(boolean flowActive) {
        this.flowActive = flowActive;
    }

    /**
     * Null until the features prefetch has answered.
     */
    public Features getFeatures() {
        return features;
    }

    public String getGmailToken() {
        return gmailToken;
    }

    public void setGmailToken(String gmailToken) {
        this.gmailToken = gmailToken;
    }

    /**
     * Counts the checked invites of the given networks, as the invite analytics report them.
     */
    public static InvitationStats getInvitationStats(List<String> networks) {
        // Only the invite map is read, not the request map; networks must not be null, and names
        // that are not keys in the map are skipped.
        List<NuxInvitePerson> people = Lists.newArrayList();
        Map<String, List<NuxInvitePerson>> invitesByNetwork = InvitesAndRequestsModel.getInstance().getInvitesByNetwork();
        for (String network : networks) {
            List<NuxInvitePerson> networkPeople = invitesByNetwork.get(network);
            if (networkPeople != null) {
                for (NuxInvitePerson person : networkPeople) {
                    if (person.state == NuxInvitePerson.State.CHECKED) {
                        people.add(person);
                    }
                }
            }
        }

        // total is the size of the checked list, so people counted as neither email nor sms still
        // add to it; the path and google counts are not copied into the stats.
        InviteCounts counts = countInvitePeople(people);
        InvitationStats stats = new InvitationStats();
        stats.total = counts.totalCount;
        stats.email = counts.emailCount;
        stats.sms = counts.phoneCount;
        stats.facebook = counts.facebookCount;
        stats.twitter = counts.twitterCount;
        return stats;
    }

    public static class InvitationStats {
        public int total;
        public int email;
        public int sms;
        public int facebook;
        public int twitter;
    }

    /**
     * A friendRequestSource of 300 marks a call from onboarding, and only then do the two approval
     * flags gate each map. Example: from onboarding with invites approved and requests not, only
     * the invite map's checked people are sent; from any other source both maps are sent.
     */
    public void sendNuxInvites(Context context, int friendRequestSource) {
        boolean fromNux = (friendRequestSource == 300);
        Intent intent = UploadService.createIntent(context);
        List<NuxInvitePerson> people = Lists.newArrayList();

        if (!fromNux || PostNuxSession.getInstance().isApprovedSendingFriendInvites()) {
            for (Map.Entry<String, List<NuxInvitePerson>> entry : InvitesAndRequestsModel.getInstance().getInvitesByNetwork().entrySet()) {
                addCheckedPeople(people, entry.getValue());
            }
        }

        if (!fromNux || PostNuxSession.getInstance().isApprovedSendingFriendRequests()) {
            for (Map.Entry<String, List<NuxInvitePerson>> entry : InvitesAndRequestsModel.getInstance().getRequestsByNetwork().entrySet()) {
                addCheckedPeople(people, entry.getValue());
            }
        }

        // Extras are added only for a non-empty list, but the service below is started either way.
        if (!people.isEmpty()) {
            UploadService.putInvitesExtras(intent, people);
        }

        // Counts run on the filtered list, so the log and analytics match what was put into the
        // intent.
        InviteCounts counts = countInvitePeople(people);

        Logger.log("nux pathInvitationCount %s     twitterInvitationCount: %s     gmailInvitationCount: %s    facebookInvitationCount: %s",
                counts.pathCount, counts.twitterCount, counts.googleCount, counts.facebookCount);

        // count and friend_invitations_sent both carry the total; friend_requests_sent carries the
        // path-network count.
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.FriendInvited,
                "count", counts.totalCount,
                "NUX", fromNux,
                "friend_invitations_sent", counts.totalCount,
                "friend_requests_sent", counts.pathCount,
                "email_invitations_sent", counts.emailCount,
                "sms_invitations_sent", counts.phoneCount,
                "facebook_invitations_sent", counts.facebookCount,
                "twitter_invitations_sent", counts.twitterCount,
                "gmail_invitations_sent", counts.googleCount);
        context.startService(intent);
    }

    /**
     * Appends from one network list only people in the CHECKED state, applies the facebook rule,
     * and drops contacts whose preferred method is a phone while native SMS invites are being
     * sent. Null or empty lists add nothing.
     */
    private void addCheckedPeople(List<NuxInvitePerson> people, List<NuxInvitePerson> networkPeople) {
        if (networkPeople != null && networkPeople.size() != 0) {
            for (NuxInvitePerson nuxPerson : networkPeople) {
                if (nuxPerson.state == NuxInvitePerson.State.CHECKED) {
                    if (isFacebookXmppInviteEnabled || nuxPerson.p.getPrimaryNetwork() != Person.Network.facebook) {
                        boolean addPerson = true;

                        // Phone contacts are skipped once they were already invited by native SMS
                        if (nuxPerson.p instanceof Contact) {
                            Contact contact = (Contact) nuxPerson.p;
                            if (alreadyInvitedNativeSMS && contact.getPreferredMethod().getType() == Contact.Type.PHONE) {
                                addPerson = false;
                            }
                        }
                        if (addPerson) {
                            people.add(nuxPerson);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each person adds one to the total, at most one to email or phone (only for Contact people)
     * and at most one to a network count; other method types or networks count only in the total.
     * Example: a Contact with no preferred method, methods [EMAIL, PHONE] and primary network
     * google gives total 1, email 1, google 1.
     */
    public static InviteCounts countInvitePeople(List<NuxInvitePerson> people) {
        int pathCount = 0;
        int emailCount = 0;
        int phoneCount = 0;
        int facebookCount = 0;
        int twitterCount = 0;
        int googleCount = 0;

        for (NuxInvitePerson person : people) {
            if (person.p instanceof Contact) {
                Contact contact = (Contact) person.p;
                Contact.Method contactMethod = contact.getPreferredMethod();
                // Without a preferred method the first listed method decides email versus phone; a
                // contact with neither is counted under no method.
                if (contactMethod == null && contact.getMethods() != null && contact.getMethods().size() > 0) {
                    contactMethod = contact.getMethods().get(0);
                }

                if (contactMethod != null && contactMethod.getType() != null) {
                    switch (contactMethod.getType()) {
                        case EMAIL:
                            emailCount++;
                            break;
                        case PHONE:
                            phoneCount++;
                            break;
                    }
                }
            }
            switch (person.p.getPrimaryNetwork()) {
                case path:
                    pathCount++;
                    break;
                case facebook:
                    facebookCount++;
                    break;
                case twitter:
                    twitterCount++;
                    break;
                case google:
                    googleCount++;
                    break;
            }
        }

        InviteCounts toReturn = new InviteCounts();
        toReturn.totalCount = people.size();
        toReturn.pathCount = pathCount;
        toReturn.emailCount = emailCount;
        toReturn.phoneCount = phoneCount;
        toReturn.facebookCount = facebookCount;
        toReturn.twitterCount = twitterCount;
        toReturn.googleCount = googleCount;
        return toReturn;
    }
}
