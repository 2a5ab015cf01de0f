/*
 * Supplies threads in two ways. As a property delegate, it returns one shared LooperThread per
 * property name from threadsByName and recreates it if disposed. As a ThreadFactory, it produces
 * plain numbered threads.
 */
package com.path.threads

import java.util.concurrent.ThreadFactory
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class LooperThreadFactory(private val name: String) : ThreadFactory, ReadOnlyProperty<Any?, LooperThread> {
    private var threadCount = 0
    override fun getValue(thisRef: Any?, desc: KProperty<*>): LooperThread {
        return synchronized(threadsByName) {
            var thread = threadsByName[desc.name]
            if (thread == null || thread.isDisposed) {
                thread = LooperThread(name)
                threadsByName[desc.name] = thread
            }
            thread
        }
    }

    /**
     * Numbers start at 0, so the first thread is named name_0.
     */
    override fun newThread(r: Runnable): Thread = Thread(r, "${name}_${synchronized(this) { threadCount++ }}")
}
