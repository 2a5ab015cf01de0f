/*
 * Runs a thread with its own Android message loop and exposes a Handler for it. Construction
 * starts the thread; run prepares the Looper, builds the handler, then opens a latch that the
 * handler delegate waits on.
 */
package com.path.threads

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

open class LooperThread(name: String): Thread(name) {
    private var threadHandler: Handler? = null
    private var looper: Looper? = null
    private var disposed = false
    /**
     * Opened in run right after threadHandler is set, so an await that succeeds also sees that
     * handler.
     */
    private val handlerLatch = CountDownLatch(1)
    private val handlerProvider = HandlerProvider()

    val handler: Handler by handlerProvider

    init {
        start()
    }

    override fun run() {
        Looper.prepare()
        threadHandler = createHandler()
        handlerLatch.countDown()
        looper = Looper.myLooper()
        Looper.loop()
    }

    protected open fun createHandler(): Handler = Handler()

    val isDisposed: Boolean
        get() = disposed

    private class HandlerProvider : ReadOnlyProperty<LooperThread, Handler> {
        override fun getValue(thisRef: LooperThread, desc: KProperty<*>): Handler {
            try {
                // Blocks the caller for at most 500 ms. The boolean result is ignored, so the null
                // check below decides which handler is returned.
                thisRef.handlerLatch.await(500, TimeUnit.MILLISECONDS)
            } catch (e: Throwable) {
                // interrupted while waiting; fall back below
            }
            // use the main looper when the thread's handler is not ready yet
            return thisRef.threadHandler ?: Handler(Looper.getMainLooper())
        }
    }
}
