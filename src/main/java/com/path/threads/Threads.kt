/*
 * Holds the app's shared threads: the main thread, a surface LooperThread created on first read, a
 * five-thread computation pool, and a GL thread built on first request.
 */
package com.path.threads

import android.content.Context
import android.os.Looper
import com.path.gl.GLThread
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object Threads {
    val mainThread = Looper.getMainLooper()!!.thread!!
    private val surfaceThreadFactory = LooperThreadFactory("SurfaceThread")
    private val cameraThreadFactory = LooperThreadFactory("CameraThread")
    private val computationThreadFactory = LooperThreadFactory("ComputationThread")

    /**
     * Pool threads come from newThread, so they have no Looper, and post to them from another
     * thread throws.
     */
    val computationExecutor: ExecutorService = Executors.newFixedThreadPool(5, LooperThreadFactory("ComputationExecutor"))!!
    val surfaceThread: LooperThread by surfaceThreadFactory
    private var glThread: GLThread? = null

    fun getGlThread(context: Context): GLThread {
        if (glThread == null) {
            glThread = GLThread(context)
        }
        return glThread!!
    }
}
