/*
 * Backs a model cache with a greenDAO table. Reads go straight to the DAO, while writes run under
 * one fair lock shared by every DaoCache instance; callers can also hold that lock across several
 * operations through lock and unlock. The insert and update methods report failures and return
 * null, while clear and remove let exceptions through.
 */
package com.path.model;

import com.path.common.util.guava.Lists;

import com.path.common.util.bugs.ErrorReporting;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class DaoCache<Key , Value> implements Cache<Key, Value> {

    /**
     * Static, so writes to different tables are serialized as well; fairness hands the lock to
     * waiting threads in arrival order.
     */
    private static final ReentrantLock lock = new ReentrantLock(true);
    protected AbstractDao<Value, Key> dao;

    public DaoCache(AbstractDao<Value, Key> dao) {
        this.dao = dao;
    }

	@Override
	public void clear() {
        lock.lock();
        try {
            dao.deleteAll();
        } finally {
            lock.unlock();
        }
	}

	@Override
	public Value get(Key key) {
        return dao.load(key);
	}

	@Override
	public Value put(Key key, Value value) {
		try {
            lock.lock();
            // The key argument is not used; the DAO takes the key from the entity itself.
            dao.insertOrReplace(value);
			return value;
		}catch(Exception e) {
			ErrorReporting.report("exception in put", e);
			return null;
		} finally {
            lock.unlock();
        }
	}

    @Override
    public Value update(Key key, Value value) {
        try {
            lock.lock();
            dao.update(value);
            return value;
        }catch(Exception e) {
            ErrorReporting.report("exception in update", e);
            return null;
        } finally {
            lock.unlock();
        }
    }

	@Override
	public List<Value> putList(List<Value> values) {
		try {
            lock.lock();
            dao.insertOrReplaceInTx(values);
			return values;
		}catch(Exception e) {
			ErrorReporting.report("exception in putList", e);
			return null;
		} finally {
            lock.unlock();
        }
	}

	@Override
	public Map<Key, Value> putMap(Map<Key, Value> values) {
		try {
            lock.lock();
			dao.insertOrReplaceInTx(values.values());
			return values;
		} catch (Exception e) {
			ErrorReporting.report("error in put all", e);
			return null;
		} finally {
            lock.unlock();
        }
	}

    @Override
    public void remove(Key key) {
	    try {
            lock.lock();
            dao.deleteByKey(key);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<Value> getAll(Collection<Key> keys) {
        // Null or empty keys give a new empty list without a query.
        if(keys == null || keys.size() < 1) {
            return Lists.newArrayList();
        }
        List<Value> out;
        // Each IN clause binds one parameter per key, so keys are sent in groups of at most 800.
        // For 1700 keys the batch is flushed when the 801st and the 1601st keys arrive, giving
        // queries of 800, 800 and finally 100 keys.
        if(keys.size() < 800) {
            out = dao.queryBuilder().where(dao.getPkProperty().in(keys)).list();
        } else {
            // load in batches of 800 keys
            out = new ArrayList<Value>(keys.size());
            List<Key> batch = new ArrayList<Key>(800);
            Iterator<Key> iterator = keys.iterator();
            int count = 0;
            while(iterator.hasNext()) {
                Key key = iterator.next();
                if(count >= 800) {
                    List<Value> batchedResult = dao.queryBuilder().where(dao.getPkProperty().in(batch)).list();
                    out.addAll(batchedResult);
                    batch.clear();
                    count = 0;
                }
                batch.add(key);
                count++;
            }
            // The last batch is never empty: the loop flushes only when another key arrives, so
            // for exactly 800 keys all of them are sent here.
            out.addAll(dao.queryBuilder().where(dao.getPkProperty().in(batch)).list());
        }
        return out;
    }

    /**
     * Each call must be matched by unlock on the same thread; the lock is reentrant, so put and
     * the other writes still work while it is held.
     */
    public static void lock() {
        lock.lock();
    }

    public static void unlock() {
        lock.unlock();
    }
}
