/*
 * Instantiator strategy given to each per-thread Kryo: it logs every class for which Kryo asks for
 * an instantiator and delegates to objenesis' standard strategy, which creates instances without
 * running their constructors.
 */
package com.path.util.db;

import com.path.common.util.Ln;

import org.objenesis.instantiator.ObjectInstantiator;
import org.objenesis.strategy.StdInstantiatorStrategy;

class ThreadSafeKryo$1$1 extends StdInstantiatorStrategy {
    final ThreadSafeKryo$1 owner;

    ThreadSafeKryo$1$1(ThreadSafeKryo$1 kryoHolder) {
        super();
        owner = kryoHolder;
    }

    @Override
    public ObjectInstantiator newInstantiatorOf(Class type) {
        Ln.i("Using StdInstantiatorStrategy for class %s", type.getCanonicalName());
        return super.newInstantiatorOf(type);
    }
}
