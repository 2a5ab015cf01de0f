/*
 * Keeps a process-wide, size-bounded map from a jabber id to the messageable type and id it
 * belongs to. Entries are filled from Messageable objects and read back by jabber id.
 */
package com.path.model;

import android.support.v4.util.LruCache;

import com.path.server.path.model2.Messageable;

import java.util.Collection;

public class JabberIdCache {
    private final LruCache<String, BaseMessageableModel.MessageableDaoEntry> messageableCache;
    private static JabberIdCache instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized JabberIdCache getInstance() {
        if(instance == null) {
            instance = new JabberIdCache();
        }
        return instance;
    }

    private JabberIdCache() {
        // Holds at most 150 entries. Putting a 151st distinct id evicts the least recently used
        // one.
        this.messageableCache = new LruCache<String, BaseMessageableModel.MessageableDaoEntry>(150);
    }

    /**
     * Returns null when the id was never stored or has been evicted.
     */
    public BaseMessageableModel.MessageableDaoEntry getEntry(String jabberId) {
        return messageableCache.get(jabberId);
    }

    public void putMessageable(Messageable messageable) {
        put(messageable.getJabberId(), messageable.getType(), messageable.getId());
    }

    public void put(String jabberId, Messageable.Type messageableType, String id) {
        messageableCache.put(jabberId, new BaseMessageableModel.MessageableDaoEntry(messageableType, id));
    }

    public void putAll(Collection<Messageable> messageables) {
        for(Messageable messageable : messageables) {
            putMessageable(messageable);
        }
    }

    public void clear() {
        messageableCache.evictAll();
    }
}
