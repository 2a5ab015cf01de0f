package com.path.model;

import com.path.base.App;
import com.path.base.BaseWebServiceClient;
import com.path.base.jobs.JobManager;
import com.path.base.util.db.DbHelper;
import com.path.common.util.Logger;
import com.path.server.path.model2.SupportsUpdateNotNull;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyed store of one kind of item: a cache (from createCache, an LRU map unless a subclass hands
 * a table-backed one), optionally in front of a data store (from createDataStore), and a remote
 * load for keys found in neither. get reads locally only; get(key, true) and reload go to the
 * server. Subclasses name their key and remote load under any of the hook names below.
 */
public abstract class BaseModel<K, V extends SupportsUpdateNotNull> {
    private static final int DEFAULT_CACHE_SIZE = 100;

    protected final JobManager jobManager;
    protected final EventBus eventBus;
    protected final DbHelper dbHelper;
    /**
     * Entries the default in-memory cache holds; a subclass may raise it in its constructor.
     */
    protected int maxSize = DEFAULT_CACHE_SIZE;
    /**
     * Loads in flight by key, for the shared loader's fetch requests.
     */
    final Map<Object, FetchRequest> pendingRequests = new HashMap<>();

    private Cache<K, V> cache;
    private DataStore<K, V> dataStore;
    private boolean dataStoreCreated;

    protected BaseModel() {
        this(null, null, null);
    }

    protected BaseModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
        this.jobManager = jobManager;
        this.eventBus = eventBus;
        this.dbHelper = dbHelper;
    }

    /**
     * Thrown to a waiting listener when a load ended without a request to read from.
     */
    public static class CouldNotFetchException extends Exception {
        public CouldNotFetchException() {
            super("could not fetch");
        }
    }

    // ---- hooks ----

    protected Cache<K, V> createCache() {
        return createStore();
    }

    protected Cache<K, V> createStore() {
        return new LruMapCache<>(maxSize);
    }

    /**
     * The durable store behind the cache, or null when the cache is all there is.
     */
    protected DataStore<K, V> createDataStore() {
        return null;
    }

    protected K getKey(V item) {
        return keyOf(item);
    }

    protected K keyOf(V item) {
        return toKey(item);
    }

    protected K toKey(V item) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " does not name the key of its items");
    }

    /**
     * Loads one item from the server; null when the server has none.
     */
    protected V loadOne(K key) throws Exception {
        return fetch(key);
    }

    protected V fetch(K key) throws Exception {
        return fetch(key, App.get(BaseWebServiceClient.class));
    }

    protected V fetch(K key, BaseWebServiceClient client) throws Exception {
        return fetchRemote(key, client);
    }

    protected V fetchRemote(K key, BaseWebServiceClient client) throws Exception {
        return fetchItem(key, client);
    }

    protected V fetchItem(K key, BaseWebServiceClient client) throws Exception {
        return fetchFromServer(key, client);
    }

    protected V fetchFromServer(K key, BaseWebServiceClient client) throws Exception {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " cannot load from the server");
    }

    protected void onInvalidate() {
    }

    protected void onClear() {
    }

    // ---- stores ----

    public synchronized Cache<K, V> getCache() {
        if (cache == null) {
            cache = createCache();
        }
        return cache;
    }

    private synchronized DataStore<K, V> getDataStore() {
        if (!dataStoreCreated) {
            dataStore = createDataStore();
            dataStoreCreated = true;
        }
        return dataStore;
    }

    // ---- reads ----

    /**
     * Local read: the cache, then the data store (whose hit is then cached). Never goes to the
     * server.
     */
    public V get(K key) {
        if (key == null) {
            return null;
        }
        V item = getCache().get(key);
        if (item == null) {
            DataStore<K, V> store = getDataStore();
            if (store != null) {
                item = store.get(key);
                if (item != null) {
                    getCache().put(key, item);
                }
            }
        }
        return item;
    }

    /**
     * With forceNetworkQuery the item is loaded from the server; without it only a key missing
     * locally is.
     */
    public V get(K key, boolean forceNetworkQuery) {
        if (!forceNetworkQuery) {
            V item = get(key);
            if (item != null) {
                return item;
            }
        }
        return reload(key);
    }

    public V getById(K key) {
        return get(key);
    }

    public V getCached(K key) {
        return get(key);
    }

    public V findById(K key) {
        return get(key);
    }

    public V find(K key, boolean fetchIfMissing) {
        return getOrNull(key, fetchIfMissing);
    }

    public V getOrNull(K key, boolean allowLoadFromNetwork) {
        return allowLoadFromNetwork ? get(key, false) : get(key);
    }

    public V loadLocal(K key, boolean allowLoadFromNetwork) {
        return getOrNull(key, allowLoadFromNetwork);
    }

    /**
     * The local item, or the server's when it is missing here.
     */
    public V load(K key) {
        return get(key, false);
    }

    /**
     * Loads from the server and saves the result; a key the server no longer has is removed. A
     * failed load is logged and gives null, leaving what is stored as it was.
     */
    public V reload(K key) {
        if (key == null) {
            return null;
        }
        try {
            V item = loadOne(key);
            if (item == null) {
                remove(key);
            } else {
                save(item);
            }
            return item;
        } catch (Exception e) {
            Logger.error(e, "%s could not load %s", getClass().getSimpleName(), key);
            return null;
        }
    }

    /**
     * The stored copy of the item (loaded from the server when forced or missing), or the item
     * itself when there is none.
     */
    public V resolve(V item, boolean forceNetworkQuery) {
        V resolved = get(getKey(item), forceNetworkQuery);
        return resolved != null ? resolved : item;
    }

    public List<V> getByIds(Collection<K> keys) {
        List<V> items = new ArrayList<>();
        for (K key : keys) {
            V item = get(key);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    public List<V> loadAll(Collection<K> keys) {
        return getByIds(keys);
    }

    // ---- writes ----

    /**
     * Puts the item in the cache only; the data store is left as it is.
     */
    public void cache(V item) {
        if (item != null) {
            getCache().put(getKey(item), item);
        }
    }

    public List<V> store(Collection<V> items) {
        return saveAll(items);
    }

    public V save(V item) {
        return save(item, true);
    }

    /**
     * Writes the item to the data store and, with updateMemoryCache, to the cache; without it a
     * cached copy is dropped so the next read takes the stored one. With no data store the cache
     * is written either way.
     */
    public V save(V item, boolean updateMemoryCache) {
        if (item == null) {
            return null;
        }
        K key = getKey(item);
        DataStore<K, V> store = getDataStore();
        if (store == null) {
            getCache().put(key, item);
        } else {
            store.put(key, item);
            if (updateMemoryCache) {
                getCache().put(key, item);
            } else {
                getCache().remove(key);
            }
        }
        return item;
    }

    public List<V> saveAll(Collection<V> items) {
        List<V> saved = new ArrayList<>();
        if (items != null) {
            for (V item : items) {
                V result = save(item);
                if (result != null) {
                    saved.add(result);
                }
            }
        }
        return saved;
    }

    /**
     * Writes the item's non-null fields over the stored copy (the item itself when none is
     * stored) and saves that.
     */
    @SuppressWarnings("unchecked")
    public V updateNotNull(V item) {
        if (item == null) {
            return null;
        }
        V stored = get(getKey(item));
        if (stored == null) {
            return save(item);
        }
        stored.updateNotNull(item);
        return save(stored);
    }

    public V update(V item) {
        return save(item);
    }

    /**
     * Durable write that leaves the cache to the next read.
     */
    public V persist(V item) {
        return save(item, false);
    }

    public void remove(K key) {
        removeByKey(key);
    }

    public void removeByKey(K key) {
        if (key == null) {
            return;
        }
        getCache().remove(key);
        DataStore<K, V> store = getDataStore();
        if (store != null) {
            store.remove(key);
        }
    }

    public void remove(V item) {
        if (item != null) {
            removeByKey(getKey(item));
        }
    }

    public void delete(V item) {
        remove(item);
    }

    // ---- invalidation ----

    /**
     * Drops every cached item; the data store keeps them.
     */
    public void invalidate() {
        getCache().clear();
        onInvalidate();
    }

    public void invalidate(K key) {
        if (key != null) {
            getCache().remove(key);
        }
    }

    /**
     * Removes every item, cached and stored.
     */
    public void clear() {
        clearCache();
        onClear();
    }

    protected void clearCache() {
        resetCaches();
    }

    protected void resetCaches() {
        getCache().clear();
        DataStore<K, V> store = getDataStore();
        if (store != null) {
            store.clear();
        }
    }
}
