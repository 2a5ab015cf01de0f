/*
 * Keeps the latest ambient presence for each jabber id in memory, behind a singleton preference
 * controller that is cleared on logout. Two maps change together under the presenceByKey lock: a
 * reverse-ordered sorted map from a time-plus-id key to the presence, and an index from jabber id
 * to that key. Writes report changes to AmbientPresenceNotifier, one id at a time for put and as a
 * full refresh for putAll. Reads queue a CacheTopPriorityAmbientPresenceJob whenever the stored
 * presence has expired.
 */
package com.path.talk.controllers;

import com.path.base.controllers.PreferenceController;
import com.path.base.events.user.FetchedCoverInfoEvent;
import com.path.base.events.user.PostedSettingsEvent;
import com.path.base.events.user.UserLoggedOutEvent;
import com.path.common.util.Logger;
import com.path.common.util.guava.Maps;
import com.path.jobs.NormalJobManager;
import com.path.server.path.model2.AmbientPresence;
import com.path.server.path.model2.Messageable;
import com.path.talk.events.FetchedSettingsEvent;
import com.path.talk.jobs.ambient.CacheTopPriorityAmbientPresenceJob;

import de.greenrobot.event.EventBus;

import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.SortedMap;

public class AmbientPresenceController extends PreferenceController {
    private static final AmbientPresenceController instance = new AmbientPresenceController();
    private final Comparator<String> jabberIdComparator = AmbientPresenceController::compareReversed;
    private final SortedMap<String, AmbientPresence> presenceByKey = Maps.newTreeMap(jabberIdComparator);
    private final Map<String, String> keyByJabberId = Maps.newHashMap();
    private final AmbientPresenceNotifier notifier = new AmbientPresenceNotifier();

    public static Date parseTimestamp(String timestamp) {
        // Reads seconds with a fractional part and floors them to milliseconds, so "1.5" becomes
        // 1500 ms. A non-numeric string throws NumberFormatException.
        double doubleTimestamp = Double.parseDouble(timestamp);
        return new Date((long) Math.floor(doubleTimestamp * 1000));
    }

    // reverse natural order of the keys
    private static int compareReversed(String first, String second) {
        // Compares strings, not numbers: "1500@x" sorts before "1400@y", but "999@x" sorts before
        // "1000@y" because '9' is greater than '1'.
        return second.compareTo(first);
    }

    public static AmbientPresenceController getInstance() {
        return instance;
    }

    private String buildKey(String jabberId, AmbientPresence presence) {
        // Leading with the server creation time in milliseconds gives time order among keys of
        // equal length, and the jabber id keeps two presences with the same time apart.
        return presence.createdAtServerTime.getTime() + "@" + jabberId;
    }

    private String getKeyForJabberId(String jid) {
        return keyByJabberId.get(jid);
    }

    private AmbientPresenceController() {
        // UserLoggedOutEvent reaches onEvent through PreferenceController's registration
        EventBus.getDefault().register(this, FetchedCoverInfoEvent.class,
                PostedSettingsEvent.class, FetchedSettingsEvent.class);
        enqueueCacheJob(null);
    }

    @Override protected String getPrefsName() {
        return "ambient_presence_controller";
    }

    @Override
    protected boolean shouldClearOnDatabaseClear() {
        return false;
    }

    @Override
    protected boolean isUserScoped() {
        return false;
    }

    public void clearAll() {
        synchronized (presenceByKey) {
            presenceByKey.clear();
            keyByJabberId.clear();
        }
    }

    public void put(String jabberId, AmbientPresence presence) {
        synchronized (presenceByKey) {
            if (jabberId != null) {
                // The old entry is removed first, so the index and the sorted map keep one key per
                // jabber id. A null presence only removes that entry, yet still marks the id
                // pending.
                String oldKey = getKeyForJabberId(jabberId);
                if (oldKey != null) {
                    presenceByKey.remove(oldKey);
                    keyByJabberId.remove(jabberId);
                }
                if (presence != null) {
                    String key = buildKey(jabberId, presence);
                    presenceByKey.put(key, presence);
                    keyByJabberId.put(jabberId, key);
                }
                notifier.markPending(jabberId);
            } else {
                Logger.debug("Trying to cache a null jabber id? :/");
            }
        }
    }

    public void putAll(Map<String, AmbientPresence> map) {
        synchronized (presenceByKey) {
            String key;
            String oldKey;
            for (Map.Entry<String, AmbientPresence> entry : map.entrySet()) {
                String jabberId = entry.getKey();
                AmbientPresence presence = entry.getValue();
                oldKey = getKeyForJabberId(jabberId);
                // Only the sorted map entry is removed here, because the index entry is
                // overwritten below. Presences must be non-null, since buildKey reads their
                // creation time.
                if (oldKey != null) {
                    presenceByKey.remove(oldKey);
                }
                key = buildKey(jabberId, presence);
                presenceByKey.put(key, presence);
                keyByJabberId.put(jabberId, key);
            }
            // One full refresh stands for the whole batch in place of per-id pending marks.
            notifier.requestFullRefresh();
        }
    }

    public void enqueueCacheJob(String jid) {
        NormalJobManager.getInstance().addJob(new CacheTopPriorityAmbientPresenceJob(jid));
    }

    public AmbientPresence getPresence(Messageable messageable) {
        return findPresence(messageable.getJabberId());
    }

    /**
     * Reads under the lock; an expired presence is still returned while a refresh job is queued.
     */
    public AmbientPresence findPresence(String jabberId) {
        AmbientPresence presence = null;
        synchronized (presenceByKey) {
            String key = getKeyForJabberId(jabberId);
            if (key != null) {
                presence = presenceByKey.get(key);
            }
        }
        // The refresh job is queued outside the lock, and each call that sees an expired presence
        // queues another one.
        if (presence != null && presence.isExpired()) {
            NormalJobManager.getInstance().addJob(new CacheTopPriorityAmbientPresenceJob(jabberId));
        }
        return presence;
    }

    @Override
    public void onEvent(UserLoggedOutEvent e) {
        clearAll();
    }
}
