package com.path.base.util.camera.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.path.common.util.Logger;
import com.path.drawing.Drawer;
import com.path.glfilters.BaseGLFilter;
import com.path.glfilters.BaseRenderFilter;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The EGL context of a GL thread, the surface it draws to and its offscreen {@link FBO}. Created
 * and used only on that thread.
 */
public class RenderTarget {
    /**
     * Passes drawn into the framebuffer so far.
     */
    final AtomicInteger framebufferCount = new AtomicInteger(0);
    /**
     * Surfaces that stopped being current; they are destroyed with the context.
     */
    final Queue<EGLSurface> dropPool = new ConcurrentLinkedQueue<EGLSurface>();

    private final EGLDisplay display;
    private final EGLConfig config;
    private EGLContext context;
    private EGLSurface currentSurface = EGL14.EGL_NO_SURFACE;
    private final FBO framebuffer = new FBO();
    private boolean offscreen = false;

    public RenderTarget() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new RuntimeException("no EGL config for the camera preview");
        }
        config = configs[0];
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
    }

    /**
     * A window surface on a SurfaceTexture, Surface or SurfaceHolder.
     */
    public EGLSurface createSurface(Object nativeWindow, String name) {
        EGLSurface surface = EGL14.eglCreateWindowSurface(display, config, nativeWindow, new int[]{EGL14.EGL_NONE}, 0);
        checkSurface(surface, name);
        return surface;
    }

    /**
     * An offscreen (pbuffer) surface with the given EGL attributes (its width and height).
     */
    public EGLSurface createSurface(int[] attributes, String name) {
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config, attributes, 0);
        checkSurface(surface, name);
        return surface;
    }

    private static void checkSurface(EGLSurface surface, String name) {
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("could not create surface " + name + ": 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        Logger.debug("created surface %s", name);
    }

    public void makeCurrent(EGLSurface surface) {
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        if (currentSurface != EGL14.EGL_NO_SURFACE && currentSurface != surface) {
            dropPool.add(currentSurface);
        }
        currentSurface = surface;
    }

    public void swapBuffers() {
        EGL14.eglSwapBuffers(display, currentSurface);
    }

    public FBO getFramebuffer() {
        return framebuffer;
    }

    /**
     * The two textures the framebuffer passes take turns with; the first is read first.
     */
    public void attachTextures(Texture first, Texture second) {
        framebuffer.attachTextures(first, second);
    }

    /**
     * When true, render leaves its result in the texture drawn into and the next pass reads the
     * same input again; when false (the default) the result becomes the next pass's input.
     */
    public void setOffscreen(boolean offscreen) {
        this.offscreen = offscreen;
    }

    /**
     * A drawer that fills the framebuffer draws into it as one pass; a screen drawer reads the
     * framebuffer's result and draws into whatever is bound.
     */
    public void draw(Drawer drawer) {
        if (drawer.drawsToScreen()) {
            drawer.draw(framebuffer.getInputTexture());
        } else {
            boolean turn = framebuffer.bindOutput();
            drawer.draw(framebuffer.getInputTexture());
            framebufferCount.incrementAndGet();
            if (turn) {
                framebuffer.swap();
            }
        }
    }

    /**
     * One filter pass in the framebuffer. A render filter reads the framebuffer's result; other
     * filters read the texture they were given.
     */
    public void render(BaseGLFilter filter) {
        boolean turn = framebuffer.bindOutput() && !offscreen;
        if (filter instanceof BaseRenderFilter) {
            Texture input = framebuffer.getInputTexture();
            ((BaseRenderFilter) filter).setIntensity(input != null ? input.getName() : 0);
        } else {
            filter.draw();
        }
        framebufferCount.incrementAndGet();
        if (turn) {
            framebuffer.swap();
        }
    }

    public void release() {
        if (context == null) {
            return;
        }
        framebuffer.release();
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (currentSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, currentSurface);
            currentSurface = EGL14.EGL_NO_SURFACE;
        }
        EGLSurface dropped;
        while ((dropped = dropPool.poll()) != null) {
            EGL14.eglDestroySurface(display, dropped);
        }
        EGL14.eglDestroyContext(display, context);
        EGL14.eglReleaseThread();
        context = null;
    }
}
