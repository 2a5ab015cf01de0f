/*
 * Keeps a list of pending upload jobs in a SharedPreferences file, stored as one JSON array under
 * a single key, so the jobs outlast the process. No list is cached in memory between calls: each
 * public method reloads and reparses the whole array, changes it, and writes it back through save.
 * The methods are built to work as a pair: markHeadUploaded raises the head's attempt count, and
 * retryHead either undoes that or stamps the item and moves it to the back. getNextRetryTime turns
 * each item's count and stamp into an exponential backoff deadline. WorkItem holds the possible
 * payloads and reads and writes them by JSON field name.
 */
package com.path.services;

import android.content.SharedPreferences;
import android.os.SystemClock;

import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.util.json.JsonUtils;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import com.path.activities.FriendSuggestionPeoplePicker;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;
import com.path.common.util.guava.Objects;
import com.path.server.path.model2.PathJsonInvites;
import com.path.server.path.request.MomentData;
import java.util.Map;
import com.path.server.path.model2.Location;
import java.io.Serializable;

public class PersistentWorkQueue {
    /**
     * Filled lazily by getPreferences; every read and write goes through that method rather than
     * this field.
     */
    private SharedPreferences prefs;

    private SharedPreferences getPreferences() {
        if (prefs == null) {
            prefs = PreferencesManager.getInstance(App.getInstance()).getPreferences("work-queue");
        }
        return prefs;
    }

    public void enqueue(PersistentWorkQueue.WorkItem item) {
        List<PersistentWorkQueue.WorkItem> queue = loadQueue();
        queue.add(item);
        save(queue);
    }

    private List<PersistentWorkQueue.WorkItem> loadQueue() {
        // The whole queue lives under this one key, and a missing key reads as an empty JSON
        // array, so a fresh install yields an empty list.
        String json = getPreferences().getString("key", "[]");
        try {
            // fromJson is given the array class and its result is cast to a List; each call parses
            // new objects from the string.
            return (List<PersistentWorkQueue.WorkItem>) JsonUtils.fromJson(json, PersistentWorkQueue.WorkItem[].class);
        } catch (Exception e) {
            // JsonUtils rethrows a parse failure (an IOException) without declaring it.
            Logger.error(e);
        }
        // On a parse failure the queue reads as empty, and the next save from any mutating method
        // overwrites the stored string with whatever list it then holds.
        return new ArrayList<PersistentWorkQueue.WorkItem>();
    }

    /**
     * Returns null for an empty queue. The item comes from a fresh parse, so changing its fields
     * alters nothing stored.
     */
    public PersistentWorkQueue.WorkItem peek() {
        List<PersistentWorkQueue.WorkItem> queue = loadQueue();
        if (queue.isEmpty()) {
            return null;
        }
        return queue.get(0);
    }

    public void markHeadUploaded() {
        List<PersistentWorkQueue.WorkItem> queue = loadQueue();
        if (!queue.isEmpty()) {
            // Only the count and the flag change; lastAttemptTime stays as it was, so an item
            // whose time is 0 still makes getNextRetryTime return 0.
            queue.get(0).attemptCount++;
            queue.get(0).uploaded = true;
            save(queue);
        }
    }

    /**
     * With false, the attempt counted by markHeadUploaded is undone and the stamp cleared, so the
     * head stays first and is ready at once. With true, an item over the limit is dropped and
     * reported and false is returned; otherwise it is stamped and moved to the back. Returns true
     * for an empty queue.
     */
    public boolean retryHead(boolean retryTooManyTimes) {
        List<PersistentWorkQueue.WorkItem> queue = loadQueue();
        if (!queue.isEmpty()) {
            PersistentWorkQueue.WorkItem item = queue.get(0);
            Logger.debug("retrying upload, attempt count: %s, push item to back: %s", item.attemptCount, retryTooManyTimes);
            if (!retryTooManyTimes) {
                item.attemptCount--;
                item.lastAttemptTime = 0;
            } else {
                // Strictly greater: with the limit at 13, a count of 13 is still retried and 14 is
                // dropped.
                if (item.attemptCount > PersistentWorkQueue.WorkItem.ATTEMPT_LIMIT) {
                    Logger.warn("workitem is above attempt limit, cancelling");
                    queue.remove(item);
                    // Saved before reporting, so the item is already gone from storage if
                    // serializing it for the report throws.
                    save(queue);
                    try {
                        ErrorReporting.report(JsonUtils.toJson(item));
                    } catch (Throwable e) {
                        Logger.error(e, "error while reporting failed item");
                        ErrorReporting.report("error while reporting failed item", e);
                    }
                    return false;
                }
                moveHeadToBack(queue);
            }
            // Reached on both the undo and the rotate paths; the removal path saved and returned
            // above.
            save(queue);
        }
        return true;
    }

    /**
     * Moves the head to the back and stamps it whatever its attempt count, with no limit check,
     * unlike retryHead(true).
     */
    public void rotateQueue() {
        List<PersistentWorkQueue.WorkItem> queue = loadQueue();
        moveHeadToBack(queue);
        save(queue);
    }

    private void moveHeadToBack(List<PersistentWorkQueue.WorkItem> queue) {
        if (!queue.isEmpty()) {
            PersistentWorkQueue.WorkItem item = queue.get(0);
            // remove(Object) uses the overridden equals, but the head sits at index 0 and equals
            // returns true for itself, so the head is what gets removed.
            queue.remove(item);
            // The stamp is in elapsedRealtime milliseconds, the time base of the deadlines
            // getNextRetryTime returns.
            item.lastAttemptTime = SystemClock.elapsedRealtime();
            queue.add(item);
        }
    }

    /**
     * Returns 0 for an empty queue, or as soon as any item has a count of 0 or no stamp, meaning
     * something can run now; otherwise it returns the earliest deadline among all items.
     */
    public long getNextRetryTime() {
        List<PersistentWorkQueue.WorkItem> queue = loadQueue();
        long minTime = 0;
        if (!queue.isEmpty()) {
            for (PersistentWorkQueue.WorkItem item : queue) {
                if (item.attemptCount == 0 || item.lastAttemptTime == 0)
                    return 0;
                // Evaluated left to right as 2^attemptCount * 30000 / 2, which is 15000 ms times
                // 2^attemptCount: a count of 1 waits 30000 ms, 3 waits 120000 ms, and 13 waits
                // 122880000 ms, about 34 hours.
                long nextTry = item.lastAttemptTime + (long) Math.pow(2, item.attemptCount) * 30000 / 2;

                // A minTime of 0 stands for no deadline found yet, so the first item's deadline
                // always replaces it.
                if (minTime == 0 || nextTry < minTime)
                    minTime = nextTry;
            }
        }
        return minTime;
    }

    /**
     * Clearing every stamp makes getNextRetryTime return 0. Attempt counts are kept, so later
     * deadlines still grow from the same counts.
     */
    public void resetAttemptTimes() {
        List<PersistentWorkQueue.WorkItem> queue = loadQueue();
        if (!queue.isEmpty()) {
            for (PersistentWorkQueue.WorkItem item : queue)
                item.lastAttemptTime = 0;
            save(queue);
        }
    }

    public void dequeue() {
        List<PersistentWorkQueue.WorkItem> queue = loadQueue();
        if (!queue.isEmpty()) {
            // Removes by index, so the overridden equals plays no part here.
            queue.remove(0);
            save(queue);
        }
    }

    public void clear() {
        // Stores an empty JSON array rather than removing the key.
        save(new ArrayList<PersistentWorkQueue.WorkItem>());
    }

    private void save(List<PersistentWorkQueue.WorkItem> queue) {
        SharedPreferences prefs = getPreferences();
        String json = JsonUtils.toJson(queue);
        // commit writes synchronously and its success result is ignored; the stored string is
        // replaced as a whole each time.
        prefs.edit().putString("key", json).commit();
    }

    public int size() {
        // Costs a full read and parse of the stored JSON on every call.
        return loadQueue().size();
    }

public static class WorkItem implements JsonSerializable, DisableProguard {
    /**
     * Milliseconds; the same 30000 appears as a literal in getNextRetryTime.
     */
    public static final int BASIC_ATTEMPT_WAITTIME = 30000;
    public static final int ATTEMPT_LIMIT = 13;
    /**
     * elapsedRealtime milliseconds set by moveHeadToBack, or 0 meaning ready now.
     */
    public long lastAttemptTime;
    /**
     * Among the queue methods, only markHeadUploaded raises this and only retryHead(false) lowers
     * it. It is the exponent of the backoff.
     */
    public int attemptCount = 0;
    public MomentData momentData;
    public PathJsonInvites invites;
    public List<String> friendRequestIds;
    /**
     * Set true by markHeadUploaded; no queue method resets it.
     */
    public boolean uploaded;
    public PersistentWorkQueue.WorkItem.SleepMoment sleepMoment;
    public FriendSuggestionPeoplePicker.SubmitData friendSuggestionsData;
    public Map<String, String> lifeImportTokens;
    public String acceptRequestId;

    /**
     * Leaves every payload null.
     */
    public WorkItem() {
    }

    public WorkItem(PathJsonInvites invites) {
        this.invites = invites;
    }

    public WorkItem(MomentData momentData) {
        this.momentData = momentData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison, so an instance of a subclass never equals a WorkItem.
        if (o == null || getClass() != o.getClass()) return false;

        PersistentWorkQueue.WorkItem workItem = (PersistentWorkQueue.WorkItem) o;

        // Items count as equal as soon as any one of their payloads matches
        //noinspection SimplifiableIfStatement
        if (momentData != null && Objects.equal(momentData, workItem.momentData)) return true;
        if (invites != null && Objects.equal(invites, workItem.invites)) return true;
        // An item whose only payloads are other fields, such as friendRequestIds or sleepMoment,
        // equals only itself.
        return lifeImportTokens != null && Objects.equal(lifeImportTokens, workItem.lifeImportTokens);
    }

    @Override
    public int hashCode() {
        // Uses the first non-null of momentData, invites and lifeImportTokens, in that order; an
        // item with none of them hashes to 0.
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
        // Called with the current field name; each known name reads its value and returns true,
        // and any other name returns false without reading.
        switch (parser.getName()) {
            case "lastAttemptTime":
                lastAttemptTime = parser.getLong();
                return true;
            case "invites":
                invites = parser.readObject(PathJsonInvites.class);
                return true;
            case "friendSuggestionsData":
                friendSuggestionsData = parser.readObject(FriendSuggestionPeoplePicker.SubmitData.class);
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
                sleepMoment = parser.readObject(PersistentWorkQueue.WorkItem.SleepMoment.class);
                return true;
            case "acceptRequestId":
                acceptRequestId = parser.getString();
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes the same ten names that parse accepts, so a save and reload restores every field;
        // a new field needs an entry in both methods.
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

/**
 * Payload recording a sleep state and the location taken with it; it reads and writes by field
 * name like WorkItem and also implements Serializable.
 */
public static class SleepMoment implements JsonSerializable, DisableProguard, Serializable {
    public boolean isSleeping;
    public Location location;

    public SleepMoment() {}

    public SleepMoment(boolean isSleeping) {
        this.isSleeping = isSleeping;
        // The location is taken when the object is built, not when the queue later handles the
        // item.
        this.location = Location.getLocationMetadata();
    }

    @Override
    public boolean parse(Parser parser) {
        // Same contract as WorkItem.parse: known names are read and return true, and any other
        // name returns false.
        switch (parser.getName()) {
            case "isSleeping":
                isSleeping = parser.getBoolean();
                return true;
            case "location":
                location = parser.readObject(Location.class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes the two names that parse reads back.
        unparser.writeField("isSleeping", isSleeping)
                .writeField("location", location);
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean isSleeping() {
        return isSleeping;
    }

    public void setSleeping(boolean isSleeping) {
        this.isSleeping = isSleeping;
    }
}

    public String getAcceptRequestId() {
        return acceptRequestId;
    }

    public void setAcceptRequestId(String acceptRequestId) {
        this.acceptRequestId = acceptRequestId;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    /**
     * Overwriting the count changes both the backoff in getNextRetryTime and the limit check in
     * retryHead.
     */
    public void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }

    public List<String> getFriendRequestIds() {
        return friendRequestIds;
    }

    public void setFriendRequestIds(List<String> friendRequestIds) {
        this.friendRequestIds = friendRequestIds;
    }

    public FriendSuggestionPeoplePicker.SubmitData getFriendSuggestionsData() {
        return friendSuggestionsData;
    }

    public void setFriendSuggestionsData(FriendSuggestionPeoplePicker.SubmitData friendSuggestionsData) {
        this.friendSuggestionsData = friendSuggestionsData;
    }

    public PathJsonInvites getInvites() {
        return invites;
    }

    public void setInvites(PathJsonInvites invites) {
        this.invites = invites;
    }

    public long getLastAttemptTime() {
        return lastAttemptTime;
    }

    /**
     * A value of 0 makes getNextRetryTime return 0 at once; any other value is read as
     * elapsedRealtime milliseconds.
     */
    public void setLastAttemptTime(long lastAttemptTime) {
        this.lastAttemptTime = lastAttemptTime;
    }

    public Map<String, String> getLifeImportTokens() {
        return lifeImportTokens;
    }

    public void setLifeImportTokens(Map<String, String> lifeImportTokens) {
        this.lifeImportTokens = lifeImportTokens;
    }

    public MomentData getMomentData() {
        return momentData;
    }

    public void setMomentData(MomentData momentData) {
        this.momentData = momentData;
    }

    public PersistentWorkQueue.WorkItem.SleepMoment getSleepMoment() {
        return sleepMoment;
    }

    public void setSleepMoment(PersistentWorkQueue.WorkItem.SleepMoment sleepMoment) {
        this.sleepMoment = sleepMoment;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
}
