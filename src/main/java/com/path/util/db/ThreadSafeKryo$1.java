/*
 * Per-thread Kryo factory: the first get on a thread builds and configures a new Kryo, registering
 * the owner's class list, and later gets on that thread return that same instance.
 */
package com.path.util.db;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.minlog.Log;
import com.path.base.Environment;
import com.path.common.util.Ln;
import com.path.base.views.observable.DateObserver;

class ThreadSafeKryo$1 extends ThreadLocal {
    final ThreadSafeKryo owner;

    ThreadSafeKryo$1(ThreadSafeKryo safekryo) {
        super();
        owner = safekryo;
    }

    @Override
    protected Object initialValue() {
        return createKryo();
    }

    protected Kryo createKryo() {
        Kryo kryo = new Kryo();
        if (Ln.isDebugEnabled() && Environment.isDebug()) {
            Log.DEBUG();
        }
        // With reference tracking off, an object reached twice in one graph is written twice and
        // read back as two separate copies.
        kryo.setReferences(false);
        kryo.setCopyReferences(true);
        kryo.setAutoReset(true);
        kryo.addDefaultSerializer(DateObserver.TheDate.class, new ThreadSafeKryo.TheDateSerializer(kryo, DateObserver.TheDate.class));
        // The owner's array is read when each thread's Kryo is built, so registration IDs follow
        // the array's order.
        for (Class registeredClass : owner.registeredClasses) {
            kryo.register(registeredClass);
        }

        kryo.setInstantiatorStrategy(new ThreadSafeKryo$1$1(this));
        return kryo;
    }

}
