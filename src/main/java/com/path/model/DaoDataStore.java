/*
 * Adapts a greenDAO AbstractDao to the DataStore contract. Every write and the garbage-collection
 * delete run under one static fair lock shared by all instances, so writes to any table are
 * serialized; reads such as get, getAll and count do not take it. Failed writes are reported and
 * signalled by a null return instead of an exception. Subclasses only decide which rows gc
 * deletes.
 */
package com.path.model;

import com.path.common.util.Ln;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public abstract class DaoDataStore<Key,T> implements DataStore<Key,T> {
    /**
     * Static, so the lock spans all stores; fairness grants it in request order. Being reentrant,
     * a thread that took it through lockStore can still call put and the other writers.
     */
    private static final ReentrantLock storeLock = new ReentrantLock(true);
    protected AbstractDao<T, Key> dao;

    public DaoDataStore(AbstractDao<T, Key> dao) {
        this.dao = dao;
    }

    @Override
    public void clear() {
        storeLock.lock();
        try {
            dao.deleteAll();
        } finally {
            storeLock.unlock();
        }
    }

    @Override
    public T get(Key key) {
        return dao.load(key);
    }

    @Override
    public T put(Key key, T t) {
        try {
            storeLock.lock();
            dao.insertOrReplace(t);
        } catch (Exception e) {
            t = null;
            ErrorReporting.report("exception in put", e);
        } finally {
            storeLock.unlock();
        }
        return t;
    }

    @Override
    public List<T> putList(List<T> list) {
        try {
            storeLock.lock();
            dao.insertOrReplaceInTx(list);
        } catch (Exception e) {
            list = null;
            ErrorReporting.report("exception in putList", e);
        } finally {
           storeLock.unlock();
        }
        return list;
    }

    @Override
    public Map<Key, T> putAll(Map<Key, T> map) {
        try {
            storeLock.lock();
            dao.insertOrReplaceInTx(map.values());
        } catch (Exception e) {
            map = null;
            ErrorReporting.report("error in put all", e);
        } finally {
            storeLock.unlock();
        }
        return map;
    }

    @Override
    public void remove(Key key) {
        try {
            storeLock.lock();
            dao.deleteByKey(key);
        } finally {
            storeLock.unlock();
        }
    }

    @Override
    public void gc(int limit) {
        long count = dao.count();

        Ln.d("DaoDataStore(%s) gc request, my size: %s  limit: %s", dao.getTablename(), count, limit);

        if (count > limit) {
            // The argument is how many rows to drop, not the size to keep: with 1200 rows and a
            // limit of 1000, createGcQuery receives 200.
            DeleteQuery<T> gcQuery = createGcQuery((int) (count - limit));
            // A subclass returning null opts out of trimming.
            if (gcQuery != null) {
                try {
                    storeLock.lock();
                    gcQuery.executeDeleteWithoutDetachingEntities();
                } finally {
                    storeLock.unlock();
                }
                count = dao.count();
                Ln.d("DaoDataStore(%s) gc request handled, new size: %s", dao.getTablename(), count);
            }
        }
    }

    protected abstract DeleteQuery<T> createGcQuery(int limit);

    @Override
    public List<T> getAll(Collection<Key> keys) {
        if (keys == null || keys.size() < 1) {
            return Lists.newArrayList();
        }
        // we have to break this into sets of 800.
        int maxIdsPerCall = 800;

        // Under 800 keys one IN query is enough; 800 or more go through the batching loop.
        if (keys.size() < maxIdsPerCall) {
            return dao.queryBuilder().where(dao.getPkProperty().in(keys)).list();
        } else {
            List<T> result = new ArrayList<T>(keys.size());
            List<Key> idBatch = new ArrayList<Key>(maxIdsPerCall);
            int idCount = 0;
            for (Key id : keys) {
                if (idCount < maxIdsPerCall) {
                    idBatch.add(id);
                    idCount = idCount + 1;
                } else {
                    // Reached on the 801st key of a batch: the full batch of 800 is queried and
                    // the current key starts the next one. With 1700 keys this queries 800, then
                    // 800, then the final 100 after the loop.
                    result.addAll(dao.queryBuilder().where(dao.getPkProperty().in(idBatch)).list());

                    idBatch.clear();
                    idBatch.add(id);
                    idCount = 1;
                }
            }
            result.addAll(dao.queryBuilder().where(dao.getPkProperty().in(idBatch)).list());
            return result;
        }
    }

    /**
     * Lets callers hold the shared store lock across several operations; each call must be paired
     * with unlockStore on the same thread.
     */
    public static void lockStore() {
        storeLock.lock();
    }

    public static void unlockStore() {
        storeLock.unlock();
    }
}
