package com.path.services;

import com.path.activities.FriendSuggestionPeoplePicker$SubmitData;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;
import com.path.common.util.guava.Objects;
import com.path.server.path.model2.PathJsonInvites;
import com.path.server.path.request.MomentData;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * One pending upload. Usually only one payload field is set, depending on the constructor used or
 * the fields filled in.
 */
public class PersistentWorkQueue$WorkItem implements JsonSerializable, DisableProguard {
    /**
     * The same base as the literal 30000 in PersistentWorkQueue.getNextRetryTime. Keep the two in
     * step.
     */
    public static final int BASIC_ATTEMPT_WAITTIME = 30000;
    /**
     * Compared with "greater than" in retryHead, so an item is dropped only after 14 counted
     * attempts.
     */
    public static final int ATTEMPT_LIMIT = 13;
    /**
     * An elapsedRealtime value. 0 means "not waiting", and getNextRetryTime treats such an item as
     * due now.
     */
    public long lastAttemptTime;
    public int attemptCount = 0;
    public MomentData momentData;
    public PathJsonInvites invites;
    public List<String> friendRequestIds;
    public boolean uploaded;
    public PersistentWorkQueue$WorkItem$SleepMoment sleepMoment;
    public FriendSuggestionPeoplePicker$SubmitData friendSuggestionsData;
    public Map<String, String> lifeImportTokens;
    public String acceptRequestId;

    public PersistentWorkQueue$WorkItem() {
    }

    public PersistentWorkQueue$WorkItem(PathJsonInvites invites) {
        this.invites = invites;
    }

    public PersistentWorkQueue$WorkItem(MomentData momentData) {
        this.momentData = momentData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PersistentWorkQueue$WorkItem workItem = (PersistentWorkQueue$WorkItem) o;

        // Items count as equal as soon as any one of their payloads matches
        //noinspection SimplifiableIfStatement
        if (Objects.equal(momentData, workItem.momentData)) return true;
        if (Objects.equal(invites, workItem.invites)) return true;
        return Objects.equal(lifeImportTokens, workItem.lifeImportTokens);
    }

    @Override
    public int hashCode() {
        // Uses the same payload precedence as equals checks first. Items that differ only in other
        // fields hash equal.
        if (momentData != null) {
            return momentData.hashCode();
        } else if (invites != null) {
            return invites.hashCode();
        } else if (lifeImportTokens != null) {
            return lifeImportTokens.hashCode();
        }
        return 0;
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        // The keys must match the names written in unparse. Renaming a field here without renaming
        // it there makes stored queues lose that field when they are read back.
        switch (parser.getName()) {
            case "lastAttemptTime":
                lastAttemptTime = parser.getLong();
                return true;
            case "invites":
                invites = parser.readObject(PathJsonInvites.class);
                return true;
            case "friendSuggestionsData":
                friendSuggestionsData = parser.readObject(FriendSuggestionPeoplePicker$SubmitData.class);
                return true;
            case "lifeImportTokens":
                lifeImportTokens = parser.readStringMap();
                return true;
            case "attemptCount":
                attemptCount = parser.getInt();
                return true;
            case "momentData":
                momentData = parser.readObject(MomentData.class);
                return true;
            case "friendRequestIds":
                friendRequestIds = parser.readStringList();
                return true;
            case "uploaded":
                uploaded = parser.getBoolean();
                return true;
            case "sleepMoment":
                sleepMoment = parser.readObject(PersistentWorkQueue$WorkItem$SleepMoment.class);
                return true;
            case "acceptRequestId":
                acceptRequestId = parser.getString();
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // These names are what is stored in preferences. Changing one makes items saved earlier
        // come back with that field unset.
        unparser.writeField("lastAttemptTime", lastAttemptTime)
                .writeField("invites", invites)
                .writeField("friendSuggestionsData", friendSuggestionsData)
                .writeField("lifeImportTokens", lifeImportTokens)
                .writeField("attemptCount", attemptCount)
                .writeField("momentData", momentData)
                .writeField("friendRequestIds", friendRequestIds)
                .writeField("uploaded", uploaded)
                .writeField("sleepMoment", sleepMoment)
                .writeField("acceptRequestId", acceptRequestId);
    }
}
