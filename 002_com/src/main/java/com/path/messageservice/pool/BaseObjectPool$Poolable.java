package com.path.messageservice.pool;

import com.path.messagebase.IXmppClient;

/**
 * An object that a pool hands out; release() cleans it and returns it to pool, not to owner.
 */
public abstract class BaseObjectPool$Poolable {
    final BaseObjectPool owner;
    public BaseObjectPool pool;
    protected IXmppClient xmppClient;

    protected BaseObjectPool$Poolable(BaseObjectPool owner, BaseObjectPool pool, IXmppClient xmppClient) {
      this.owner = owner;
      this.pool = pool;
      this.xmppClient = xmppClient;
    }

    protected void release() {
      // Cleanup runs before the put, so a pooled object never keeps state from its last use.
      cleanup();
      pool.put(this);
    }

    protected abstract void cleanup();
}
