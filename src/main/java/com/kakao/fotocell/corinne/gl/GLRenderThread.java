/*
 * Runs all OpenGL work on one thread that makes the EglCore context current and then loops. Other
 * threads hand it work through queueEvent, or by setting a draw task and calling requestRender;
 * each call updates shared state under LOCK and wakes the loop. The loop takes one item at a time
 * under the lock, queued events first in FIFO order, and runs it outside the lock so callers are
 * not blocked while it executes.
 */
package com.kakao.fotocell.corinne.gl;

import android.opengl.GLES20;

import com.kakao.fotocell.corinne.c.Logger;

import java.util.ArrayList;

/**
 * OpenGL thread that execute all OpenGL Commands with an OpenGL context.
 */
public class GLRenderThread extends Thread {
    /**
     * Static, so every GLRenderThread instance shares this monitor and each notifyAll wakes all of
     * them.
     */
    private static final Object LOCK = new Object();
    private ArrayList<Runnable> eventQueue = new ArrayList<>();
    private boolean quit;
    private boolean renderRequested;
    private boolean exited;
    private Runnable drawTask;
    private final EglCore renderer;

    public GLRenderThread(EglCore renderer) {
        this.renderer = renderer;
        setName("GLRenderThread");
        setDaemon(false);
        setPriority(Thread.NORM_PRIORITY);
    }

    public void setDrawTask(Runnable drawTask) {
        synchronized (LOCK) {
            this.drawTask = drawTask;
            LOCK.notifyAll();
        }
    }

    public void requestRender() {
        synchronized (LOCK) {
            // Only a flag: several requests made before the loop picks one up collapse into a
            // single draw.
            this.renderRequested = true;
            LOCK.notifyAll();
        }
    }

    public void queueEvent(Runnable r) {
        if (r == null) {
            throw new IllegalArgumentException("r must not be null");
        }
        synchronized (LOCK) {
            eventQueue.add(r);
            LOCK.notifyAll();
        }
    }

    public void removeEvent(Runnable r) {
        if (r == null) {
            throw new IllegalArgumentException("r must not be null");
        }
        synchronized (LOCK) {
            // Removes the first equal entry if the loop has not taken it yet; an event already
            // running is not stopped.
            eventQueue.remove(r);
            LOCK.notifyAll();
        }
    }

    @Override
    public void run() {
        try {
            // An InterruptedException from LOCK.wait ends the loop quietly; any other exception
            // thrown by a task propagates, but finally still marks the thread exited.
            renderLoop();
        } catch (InterruptedException e) {
            // fall through and exit normally
        } finally {
            notifyExited();
        }
    }

    private void renderLoop() throws InterruptedException {
        // The context must be current before the glGetString calls in logGlInfo and before any
        // queued task runs.
        this.renderer.makeDefaultCurrent();
        logGlInfo();

        while (true) {
            Runnable event = null;
            boolean render = false;
            Runnable task = null;

            synchronized (LOCK) {
                while (true) {
                    if (quit) {
                        return;
                    }

                    if (!eventQueue.isEmpty()) {
                        event = eventQueue.remove(0);
                        break;
                    }

                    // A render request with no draw task stays pending until setDrawTask supplies
                    // one.
                    if (hasPendingWork()) {
                        render = true;
                        task = drawTask;
                        renderRequested = false;
                        LOCK.notifyAll();
                        break;
                    }

                    // Nothing to do, wait for an event from the application thread.
                    LOCK.wait();
                }
            }

            if (event != null) {
                event.run();
            } else if (render) {
                if (task != null) {
                    task.run();
                }
            }
        }
    }

    private void logGlInfo() {
        Logger.debug("GL VERSION: %s", GLES20.glGetString(GLES20.GL_VERSION));
        Logger.debug("GL RENDERER: %s", GLES20.glGetString(GLES20.GL_RENDERER));
        String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        Logger.debug("GL EXTENSIONS:");
        for (String ext : extensions.split("\\s+")) {
            Logger.debug("    %s", ext);
        }
    }

    private void notifyExited() {
        synchronized (LOCK) {
            Logger.debug("GLThread exiting tid=%d", getId());
            exited = true;
            LOCK.notifyAll();
        }
    }

    private boolean hasPendingWork() {
        return (drawTask != null) && renderRequested;
    }

}
