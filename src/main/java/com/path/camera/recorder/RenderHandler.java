/*
 * Runs a dedicated thread that owns an EGL context shared with the caller's and draws a texture
 * onto a window surface on request. Other threads talk to it only through fields guarded by lock.
 * setSurface hands over a target and blocks until the thread has built EGL objects for it.
 * drawFrame stores matrices and raises a pending count. release asks the loop to stop and blocks
 * until EGL is torn down. Each pass of the loop rebuilds EGL if a new surface has arrived, draws
 * one pending frame, or waits on lock when idle.
 */
package com.path.camera.recorder;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Helper class to draw texture to a surface
 * This class is compatible with EGL14
 */
public final class RenderHandler implements Runnable {
  private final Object lock = new Object();
  private EGLContext eglContext;
  private boolean recordable;
  private Object surface;
  /**
   * -1 means no texture yet, and run skips drawing until a non-negative id is set.
   */
  private int textureId = -1;
  private EglCore eglCore;
  private EglSurface eglSurface;
  private TextureDrawer textureDrawer;
  private boolean hasNewSurface;
  private boolean released;
  /**
   * Each request adds one and each loop pass draws one, so three requests made before the thread
   * wakes give three draws, all with the latest matrices.
   */
  private int pendingFrames;
  /**
   * Entries 0 to 15 hold the MVP matrix and entries 16 to 31 hold the texture matrix.
   */
  private float[] matrices = new float[32];

  public static final RenderHandler create(final String name) {
    final RenderHandler handler = new RenderHandler();
    synchronized (handler.lock) {
      new Thread(handler, !TextUtils.isEmpty(name) ? name : "RenderHandler").start();
      try {
        // Returns once run has reset its state and notified; an interrupt is swallowed and the
        // handler is returned anyway.
        handler.lock.wait();
      }catch (final InterruptedException e) {
      }
    }
    return handler;
  }

  public final void setSurface(final EGLContext sharedContext, int texture, final Object surface, boolean recordable) {
    // A null surface also fails this check, because instanceof is false for null.
    if (!((surface instanceof Surface) || (surface instanceof SurfaceTexture) || (surface instanceof SurfaceHolder)))
      throw new RuntimeException("unsupported window type:" + surface);
    synchronized (lock) {
      // After release, the call returns at once without waiting.
      if (released)
        return;
      this.eglContext = sharedContext;
      this.textureId = texture;
      this.surface = surface;
      this.recordable = recordable;
      hasNewSurface = true;
      Matrix.setIdentityM(matrices, 0);
      Matrix.setIdentityM(matrices, 16);
      lock.notifyAll();
      try {
        // Woken by setupEgl's notifyAll once the EGL surface exists, or by the loop's exit.
        lock.wait();
      }catch (final InterruptedException e) {
      }
    }
  }

  public final void frameAvailableSoon(final float[] fullMvpMatrix) {
    drawFrame(textureId, fullMvpMatrix, null);
  }

  public final void frameAvailable(final float[] fullMvpMatrix, final float[] texMatrix) {
    drawFrame(textureId, fullMvpMatrix, texMatrix);
  }

  public final void drawFrame(int textureId, final float[] fullMvpMatrix, final float[] texMatrix) {
    synchronized (lock) {
      if (released)
        return;
      this.textureId = textureId;
      // A null or too-short array falls back to identity instead of keeping the previous frame's
      // matrix.
      if (fullMvpMatrix != null && fullMvpMatrix.length >= 16)
        System.arraycopy(fullMvpMatrix, 0, matrices, 0, 16);
      else
        Matrix.setIdentityM(matrices, 0);
      if (texMatrix != null && texMatrix.length >= 16)
        System.arraycopy(texMatrix, 0, matrices, 16, 16);
      else
        Matrix.setIdentityM(matrices, 16);
      pendingFrames++;
      lock.notifyAll();
    }
  }

  public final void release() {
    synchronized (lock) {
      if (released)
        return;
      released = true;
      lock.notifyAll();
      try {
        // Returns once run has left its loop and released EGL.
        lock.wait();
      }catch (final InterruptedException e) {
      }
    }
  }

  @Override
  public final void run() {
    synchronized (lock) {
      released = false;
      hasNewSurface = false;
      pendingFrames = 0;
      // Wakes the create call that is waiting for the thread to start.
      lock.notifyAll();
    }
    for (;;) {
      final boolean hasPendingFrame;
      synchronized (lock) {
        if (released)
          break;
        if (hasNewSurface) {
          hasNewSurface = false;
          // setupEgl runs while lock is held, so the setSurface caller stays blocked until
          // setupEgl notifies.
          setupEgl();
        }
        hasPendingFrame = pendingFrames > 0;
        if (hasPendingFrame)
          pendingFrames--;
      }
      if (hasPendingFrame) {
        if (eglCore != null && textureId >= 0) {
          // Drawing happens outside lock, so callers can queue more frames while a swap is in
          // progress.
          eglSurface.makeCurrent();
          textureDrawer.setMatrix(matrices, 16);
          textureDrawer.draw(textureId, matrices);
          eglSurface.swap();
        }
      }else {
        synchronized (lock) {
          try {
            // The state is checked again under lock, so a notify that arrives after the unlocked
            // check is not lost.
            if (!released && !hasNewSurface && pendingFrames <= 0)
              lock.wait();
          }catch (final InterruptedException e) {
            // An interrupt ends the loop the same way release does.
            break;
          }
        }
      }
    }
    synchronized (lock) {
      // Marks the handler released so that later calls return at once, and the notifyAll wakes the
      // caller blocked in release.
      released = true;
      releaseEgl();
      lock.notifyAll();
    }
  }

  private final void setupEgl() {
    // Frees any previous EGL objects before building ones for the new surface.
    releaseEgl();
    eglCore = new EglCore(eglContext, false, recordable);
    eglSurface = eglCore.createWindowSurface(surface);
    eglSurface.makeCurrent();
    textureDrawer = new TextureDrawer();
    // The window reference is dropped once the EGL surface wraps it.
    surface = null;
    lock.notifyAll();
  }

  private final void releaseEgl() {
    if (eglSurface != null) {
      eglSurface.release();
      eglSurface = null;
    }
    if (textureDrawer != null) {
      textureDrawer.release();
      textureDrawer = null;
    }
    if (eglCore != null) {
      eglCore.release();
      eglCore = null;
    }
  }
}
