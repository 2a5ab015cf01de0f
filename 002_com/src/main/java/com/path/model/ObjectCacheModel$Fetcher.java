package com.path.model;

import com.path.server.path.model2.ObjectCache;

/**
 * Key-based fetchers for ObjectCacheModel. fetch is only called with a key that matches accepted;
 * the first registered match wins.
 */
public interface ObjectCacheModel$Fetcher {
    public boolean matches(String key);
    public ObjectCache fetch(String key);
}
