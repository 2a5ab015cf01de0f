/*
 * Hands out one reentrant lock per string key, so threads using the same key run one at a time
 * while different keys proceed in parallel. lock() finds or creates the key's lock and counts a
 * reference under the map monitor, then blocks on the lock itself; unlock() drops the reference,
 * removes the entry when the count reaches zero, and returns the lock to a bounded free list for
 * later keys. The same thread must call lock and unlock for a key, since ReentrantLock rejects an
 * unlock from a non-owner. An optional semaphore limits how many lock holds exist at once across
 * all keys.
 */
package com.path.common.util.sync;

import com.path.common.util.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class NamedLockPool {
    private final int poolCapacity;
    private final boolean fair;
    private final Map<String, NamedLock> locks;
    private final List<NamedLock> lockPool;
    private final Semaphore semaphore;

    public NamedLockPool(int poolCapacity, boolean fair) {
        this(poolCapacity, fair, null);
    }

    /**
     * A null permits leaves the semaphore null, which turns off the global limit; otherwise the
     * semaphore uses the same fairness as the locks.
     */
    public NamedLockPool(int poolCapacity, boolean fair, Integer permits) {
        this.poolCapacity = poolCapacity;
        this.fair = fair;
        // The pool capacity is only the initial map size here; the map itself grows without bound.
        locks = new HashMap<String, NamedLock>(poolCapacity);
        lockPool = new LinkedList<NamedLock>();
        semaphore = permits == null ? null : new Semaphore(permits, this.fair);
    }

    public void lock(String key) {
        NamedLock l;
        synchronized (locks) {
            // Lookup and reference count happen in one synchronized block, so an unlocking thread
            // cannot remove and recycle this entry between the two steps.
            l = getOrCreateLock(key, true);
            l.addReference();
        }
        // Blocking happens outside the map monitor, so waiting on one key does not stop other keys
        // from being locked or unlocked.
        l.lock();

        if(semaphore != null) {
            // The permit is taken after the key lock is held, and a reentrant call takes one more
            // permit.
            semaphore.acquireUninterruptibly();
        }
    }

    public void unlock(String key) {
        boolean recycle = false;
        NamedLock l = getOrCreateLock(key, false);
        if(l == null) {
            throw new RuntimeException("trying to unlock a key without holding a lock on it ? "+key);
        }

        try {
            synchronized (locks) {
                // Example: two threads lock "a", giving a count of 2; the first unlock leaves 1
                // and keeps the entry, and the second reaches 0, removes "a" and marks the lock
                // for recycling.
                if(l.releaseReference() < 1) {
                    locks.remove(key);
                    recycle = true;
                }
            }
            // The lock is released only after the map entry is gone, and it goes back to the pool
            // only after this release, so a pooled lock is never still held.
            l.unlock();
            if(semaphore != null) {
                semaphore.release();
            }
            if(recycle) {

                recycleLock(l);
            }
        } catch(IllegalMonitorStateException e) {
            // A non-owner unlock surfaces here as IllegalMonitorStateException; it is logged, not
            // rethrown.
            Logger.error(e);
        }
    }

    private NamedLock getOrCreateLock(String key, boolean create) {
        synchronized (locks) {
            NamedLock l = locks.get(key);
            // With create false a missing key yields null, which unlock treats as an error.
            if(l == null && create) {
                l = obtainLock();
                locks.put(key, l);
            }
            return l;
        }
    }

    private NamedLock obtainLock() {
        synchronized (lockPool) {
            if(lockPool.size() > 0) {
                // Takes the most recently pooled lock, and reuse() resets its count to zero so the
                // caller's addReference makes it 1.
                return lockPool.remove(lockPool.size()-1).reuse();
            }
        }
        return new NamedLock(fair);
    }

    private void recycleLock(final NamedLock l) {
        synchronized (lockPool) {
            // Once the pool holds poolCapacity locks, further locks are not kept.
            if(lockPool.size() < poolCapacity) {
                lockPool.add(l);
            }
        }
    }

    @Override
    public String toString() {
        synchronized (locks) {
            synchronized (lockPool) {
                return "NamedLockPool: lock size: " + locks.keySet().size() + ", pool size: "+ lockPool.size();
            }
        }
    }

    class NamedLock extends ReentrantLock {
        private AtomicInteger referenceCount = new AtomicInteger(0);

        public NamedLock(boolean fair) {
            super(fair);
        }

        public int addReference() {
            return referenceCount.incrementAndGet();
        }

        public int releaseReference() {
            return referenceCount.decrementAndGet();
        }

        public NamedLock reuse() {
            referenceCount.set(0);
            return this;
        }

    }
}
