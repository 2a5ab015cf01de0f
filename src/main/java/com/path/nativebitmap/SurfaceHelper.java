/*
 * Wraps a SurfaceTexture in a Surface, relays TextureView texture callbacks to registered
 * listeners, and queues SurfaceReadyRunnables until a usable surface exists; the native
 * surfacehelper library does the pixel writes. The producer constructor wraps a given texture at
 * once and has no view. The view constructor registers itself as the view's listener and, when
 * consumerOnly, never creates a Surface. The availability and destroy callbacks flip the two
 * lifecycle flags that whenReady and addListener read to decide whether to run now, queue or drop.
 */
package com.path.nativebitmap;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class SurfaceHelper implements TextureView.SurfaceTextureListener {
    private Surface surface;
    private static final String TAG = "SurfaceHelper";

    /**
     * Pending runnables, run once and cleared on the next availability; as a HashSet it drops a
     * repeated instance and runs its contents in no fixed order.
     */
    private final Set<SurfaceReadyRunnable> toExecute = new HashSet<SurfaceReadyRunnable>();
    private final Set<TextureView.SurfaceTextureListener> listeners = new HashSet<TextureView.SurfaceTextureListener>();
    /**
     * Weak so the helper does not keep the view alive; null in producer mode.
     */
    private final WeakReference<TextureView> weakTextureView;
    private boolean doNotCreateSurface = false;
    private boolean isAvailableCalledOnce = false;
    private boolean isDestroyedAfterAvailable = false;

    static {
        // Loaded at class initialisation, so the native methods below are bound before any call.
        System.loadLibrary("surfacehelper");
    }

    public static interface SurfaceReadyRunnable {
        void onReady(Surface surface);
    }

    public SurfaceHelper(SurfaceTexture producerSurfaceTexture) {
        weakTextureView = null;
        surface = new Surface(producerSurfaceTexture);
        // Marks the texture as available, so whenReady runs at once while the surface stays valid.
        isAvailableCalledOnce = true;
    }

    public SurfaceHelper(TextureView textureView, boolean consumerOnly) {
        weakTextureView = new WeakReference<TextureView>(textureView);
        doNotCreateSurface = consumerOnly;
        textureView.setSurfaceTextureListener(this);

        // A texture that is already available will not trigger the listener callback again, so
        // that callback is replayed here.
        if(textureView.isAvailable()) {
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    public void addListener(TextureView.SurfaceTextureListener listener) {
        SurfaceTexture texture;
        synchronized (listeners) {
            listeners.add(listener);
            if(weakTextureView != null && weakTextureView.get() != null) {
                TextureView textureView = weakTextureView.get();
                // Late listeners are told about availability straight away, as long as the texture
                // has not been destroyed since it became available.
                if (textureView.isAvailable() || (isAvailableCalledOnce && !isDestroyedAfterAvailable)) {
                    int w = textureView.getWidth();
                    int h = textureView.getHeight();
                    texture = textureView.getSurfaceTexture();
                    listener.onSurfaceTextureAvailable(texture, w, h);
                }
            }
        }
    }
    public void removeListener(TextureView.SurfaceTextureListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean isTextureViewAvailable() {
        TextureView view = weakTextureView != null ? weakTextureView.get() : null;
        return view != null && view.isAvailable();
    }

    public synchronized void whenReady(SurfaceReadyRunnable runnable) {
        // With consumerOnly the runnable runs at once with the surface field, which that mode
        // never sets. After a destroy and before the next availability, runnables are dropped
        // rather than queued.
        if (doNotCreateSurface || (isAvailableCalledOnce && !isDestroyedAfterAvailable && surface != null && surface.isValid())) {
            runnable.onReady(surface);
        } else if(!isDestroyedAfterAvailable){
            synchronized (toExecute) {
                toExecute.add(runnable);
            }
        }
    }

    public synchronized Surface getSurface() {
        return surface;
    }

    /**
     * Repeat calls do nothing; afterwards writeByteArray returns false until a new texture
     * arrives.
     */
    public synchronized void release() {
        if(surface != null) {
            surface.release();
            surface = null;
        }
    }

    public synchronized boolean writeByteArray(final byte[] data, final int width, final int height) {
        // True only when a valid surface exists and the native write returns 0.
        return surface != null && surface.isValid() && nativeWriteByteArray(surface, data, width, height) == 0;
    }

    private static native int nativeWriteByteArray(final Surface surface, final byte[] data, final int width, final int height);

    public synchronized void writeColor(final int color) {
        // Deferred through whenReady, so the color is written once the surface is ready, or never
        // if the runnable is dropped.
        whenReady(new SurfaceReadyRunnable() {
            @Override
            public void onReady(Surface surface) {
                nativeWriteColor(surface, color);
            }
        });
    }

    static native int nativeWriteColor(final Surface surface, final int color);

    @Override
    public synchronized void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Frees any Surface from an earlier texture before wrapping the new one.
        release();

        isAvailableCalledOnce = true;
        isDestroyedAfterAvailable = false;

        if(!doNotCreateSurface) {
            this.surface = new Surface(surface);
        }

        // Listeners get the SurfaceTexture, while the queued runnables below get the new Surface.
        // Locks are taken in the order this, then listeners, then toExecute.
        synchronized (listeners) {
            for(TextureView.SurfaceTextureListener listener : listeners) {
                listener.onSurfaceTextureAvailable(surface, width, height);
            }
        }

        synchronized (toExecute) {
            for(SurfaceReadyRunnable runnable : toExecute) {
                runnable.onReady(this.surface);
            }
            toExecute.clear();
        }
    }

    @Override
    public synchronized void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        synchronized (listeners) {
            for(TextureView.SurfaceTextureListener listener : listeners) {
                listener.onSurfaceTextureSizeChanged(surface, width, height);
            }
        }
    }

    @Override
    public synchronized boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Set before notifying, so whenReady calls made during the callbacks drop their runnables.
        isDestroyedAfterAvailable = true;
        synchronized (listeners) {
            for(TextureView.SurfaceTextureListener listener : listeners) {
                listener.onSurfaceTextureDestroyed(surface);
            }
        }

        release();
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        synchronized (listeners) {
            for(TextureView.SurfaceTextureListener listener : listeners) {
                listener.onSurfaceTextureUpdated(surface);
            }
        }
    }
}
