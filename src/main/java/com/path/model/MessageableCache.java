/*
 * Remembers, for up to 150 most recently used jabber ids, the type and id of the messageable
 * behind each one, in one lazily created shared instance.
 */
package com.path.model;

import com.path.server.path.model2.Messageable;

import java.util.Collection;

public class MessageableCache {

	private static MessageableCache instance;
	private final android.support.v4.util.LruCache<String, MessageableRef> cache;

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static MessageableCache getInstance() {
		if (instance != null)
			return instance;
		instance = new MessageableCache();
		return instance;
	}

	private MessageableCache() {
		cache = new android.support.v4.util.LruCache<String, MessageableRef>(150);
	}

	public MessageableRef get(String jabberId) {
		return cache.get(jabberId);
	}

	public void putMessageable(Messageable messageable) {
		putEntry(messageable.getJabberId(), messageable.getType(),
				messageable.getId());
	}

	public void putEntry(String jabberId, Messageable.Type type, String id) {
		// A later entry for the same jabber id replaces the earlier one.
		cache.put(jabberId, new MessageableRef(type, id));
	}

	public void putMessageables(Collection<Messageable> messageables) {
		for (Messageable messageable : messageables) {
			putMessageable(messageable);
		}

	}

	public void clear() {
		cache.evictAll();
	}

}
