/*
 * Posts work onto a thread's message queue. Both post overloads run the work inline when called on
 * the target thread with no delay. Otherwise they route it to a LooperThread's handler or the
 * main-thread handler, and throw for any other thread.
 */
package com.path.threads

import android.os.Handler
import android.os.Looper
import java.util.HashMap

/**
 * Keyed by delegated property name; LooperThreadFactory reads and writes it while locking on this
 * map.
 */
val threadsByName = HashMap<String, LooperThread>()
val mainHandler by lazy { Handler(Looper.getMainLooper()!!) }
val Thread.isCurrentThread: Boolean
    get() = this == Thread.currentThread()

fun Thread.post(delay: Long = 0, atFront: Boolean = false, runnable: Runnable?): Boolean {
    runnable ?: return false

    if (isCurrentThread && delay == 0L) {
        runnable.run()
        return true
    }

    // A delayed post cannot go to the front, so delay 5 with atFront throws. atFront with delay 0
    // is allowed.
    if (delay > 0 && atFront) {
        throw RuntimeException("Cannot post in front of queue with delay :/")
    }

    val handler = when (this) {
        is LooperThread -> this.handler
        Threads.mainThread -> mainHandler
        else -> null
    }
    if (handler != null) {
        return if (atFront) handler.postAtFrontOfQueue(runnable) else handler.postDelayed(runnable, delay)
    } else {
        throw RuntimeException("Cannot post on a Thread that doesn't have a Looper :(")
    }
}

fun Thread.post(delay: Long = 0, atFront: Boolean = false, task: () -> Unit): Boolean {

    if (isCurrentThread && delay == 0L) {
        task()
        return true
    }

    if (delay > 0 && atFront) {
        throw RuntimeException("Cannot post in front of queue with delay :/")
    }

    val handler = when (this) {
        is LooperThread -> this.handler
        Threads.mainThread -> mainHandler
        else -> null
    }
    val runnable = Runnable {
        task()
    }
    if (handler != null) {
        return if (atFront) handler.postAtFrontOfQueue(runnable) else handler.postDelayed(runnable, delay)
    } else {
        throw RuntimeException("Cannot post on a Thread that doesn't have a Looper :(")
    }
}
