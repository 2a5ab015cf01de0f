package com.path.base.util;

import com.path.common.util.Logger;

/**
 * Marks the kind of server call the background work on the current thread makes next; the entry
 * point's phone lookup sets type 1 before it fetches the settings. The type is kept per thread
 * and logged, so concurrent tasks do not see each other's value.
 */
public class TaskHelper {
    private static final ThreadLocal<Integer> serverCallType = new ThreadLocal<Integer>();

    private TaskHelper() {
    }

    public static void setServerCallType(int type) {
        serverCallType.set(type);
        Logger.debug("server call type %s on %s", type, Thread.currentThread().getName());
    }
}
