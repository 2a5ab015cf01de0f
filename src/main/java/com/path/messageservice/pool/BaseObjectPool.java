/*
 * Keeps a bounded stack of idle Poolable objects for reuse. get pops the most recently returned
 * object, or asks the subclass's createNew for a new one when none is idle. Poolable.release runs
 * cleanup and then hands the object back through put. get, put and toString synchronize on the
 * pool, which also guards the counters reported by toString.
 */
package com.path.messageservice.pool;

import com.path.messagebase.IXmppClient;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseObjectPool<T extends BaseObjectPool.Poolable> {
  private final String TAG = getClass().getSimpleName();
  private int startSize;
  private int maxSize;
  List<T> unused;

  // for internal counting
  private int reuseCount;
  private int createCount;
  private int releseCount;

  public BaseObjectPool(int maxSize) {
    this.startSize = startSize;
    this.maxSize = maxSize;
    unused = new LinkedList<T>();
  }

  public synchronized T get(IXmppClient xmppClient) {
    if (unused.size() > 0) {
      reuseCount++;
      logStats();
      // Taking from the end makes the pool last-in-first-out, and removing the tail of a
      // LinkedList is constant time.
      return unused.remove(unused.size() - 1);
    } else {
      createCount++;
      logStats();

      return createNew(this, xmppClient);
    }
  }

  public void logStats() {
  }

  final synchronized void put(T poolable) {
    // Once maxSize objects are idle, a returned object is simply dropped and releseCount is not
    // incremented; with maxSize 0, nothing is ever kept.
    if (unused.size() < maxSize) {
      releseCount++;
      unused.add(poolable);
    }
    logStats();
  }

  protected abstract T createNew(BaseObjectPool<T> pool, IXmppClient xmppClient);

  @Override
  public synchronized String toString() {
    return TAG + ", unused pool size: " + unused.size() + ", reuseCount:" + reuseCount + ", createCount:" + createCount;
  }


public static abstract class Poolable {
    final BaseObjectPool owner;
    public BaseObjectPool pool;
    protected IXmppClient xmppClient;

    protected Poolable(BaseObjectPool owner, BaseObjectPool pool, IXmppClient xmppClient) {
      this.owner = owner;
      this.pool = pool;
      this.xmppClient = xmppClient;
    }

    protected void release() {
      cleanup();
      // cleanup must run before put, because once the object is back in the list another thread's
      // get can hand it out. It goes to the public pool field, not to owner.
      pool.put(this);
    }

    protected abstract void cleanup();
}
}
