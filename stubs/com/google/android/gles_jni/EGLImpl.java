/*
 * Stand-in for the phone's GPU driver (EGL 1.0 through javax.microedition.khronos.egl, whose EGLContext builds
 * com.google.android.gles_jni.EGLImpl; the native one needs the device's libEGL). One display with one RGBA8888,
 * ES2-renderable config; contexts and surfaces are handed out and made current per thread, every call succeeds and
 * nothing is drawn. A window surface needs a Surface, SurfaceHolder or SurfaceTexture, as the platform's EGLImpl demands
 * (it refuses null); a swap posts a frame into a Surface window, as the driver queues a buffer to the window's consumer
 * (a codec's input surface, a SurfaceTexture).
 */
package com.google.android.gles_jni;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    private static final int EGL_SUCCESS = 0x3000;

    private final EGLDisplayImpl display = new EGLDisplayImpl(1);
    private final EGLConfig config = new EGLConfigImpl(1);
    private long handles = 1;
    /** The windows a surface is made on: named, as this driver is loaded beside the app's classes, not with them. */
    private static final List<String> WINDOWS = Arrays.asList("android.view.Surface", "android.graphics.SurfaceTexture",
            "android.view.SurfaceView", "android.view.SurfaceHolder");
    private final Map<EGLSurface, Object> windows = Collections.synchronizedMap(new WeakHashMap<>());
    private final ThreadLocal<Object[]> current = ThreadLocal.withInitial(
            () -> new Object[] {EGL_NO_DISPLAY, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT});

    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return display;
    }

    public boolean eglInitialize(EGLDisplay display, int[] version) {
        if (version != null) {
            version[0] = 1;
            version[1] = 4;
        }
        return true;
    }

    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        return eglGetConfigs(display, configs, size, count);
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        if (configs != null && size > 0) {
            configs[0] = config;
        }
        count[0] = 1;
        return true;
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        switch (attribute) {
            case EGL_RED_SIZE: case EGL_GREEN_SIZE: case EGL_BLUE_SIZE: case EGL_ALPHA_SIZE:
                value[0] = 8;
                break;
            case EGL_RENDERABLE_TYPE:
                value[0] = 4; // EGL_OPENGL_ES2_BIT
                break;
            default:
                value[0] = 0;
        }
        return true;
    }

    public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribs) {
        return new EGLContextImpl(++handles);
    }

    public synchronized EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
        return new EGLSurfaceImpl(++handles);
    }

    public synchronized EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) {
        return new EGLSurfaceImpl(++handles);
    }

    public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
        if (window == null || !isWindow(window.getClass())) {
            throw new UnsupportedOperationException("eglCreateWindowSurface() can only be called with an instance of Surface, SurfaceView, SurfaceHolder or SurfaceTexture at the moment.");
        }
        EGLSurface surface = new EGLSurfaceImpl(++handles);
        windows.put(surface, window);
        return surface;
    }

    private static boolean isWindow(Class<?> type) {
        if (type == null || WINDOWS.contains(type.getName()) || isWindow(type.getSuperclass())) {
            return type != null;
        }
        for (Class<?> face : type.getInterfaces()) {
            if (isWindow(face)) {
                return true;
            }
        }
        return false;
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        current.set(new Object[] {display, draw, read, context});
        return true;
    }

    public EGLContext eglGetCurrentContext() {
        return (EGLContext) current.get()[3];
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return (EGLDisplay) current.get()[0];
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return (EGLSurface) current.get()[readdraw == EGL_READ ? 2 : 1];
    }

    public boolean eglReleaseThread() {
        current.remove();
        return true;
    }

    public int eglGetError() {
        return EGL_SUCCESS;
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        value[0] = 0;
        return true;
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        value[0] = 0;
        return true;
    }

    public String eglQueryString(EGLDisplay display, int name) {
        return "";
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        Object window = windows.get(surface);
        if (window != null && "android.view.Surface".equals(window.getClass().getName())) {
            try {
                Class<?> rect = window.getClass().getClassLoader().loadClass("android.graphics.Rect");
                Object canvas = window.getClass().getMethod("lockCanvas", rect).invoke(window, (Object) null);
                window.getClass().getMethod("unlockCanvasAndPost", canvas.getClass().getClassLoader().loadClass("android.graphics.Canvas"))
                        .invoke(window, canvas);
            } catch (ReflectiveOperationException e) {
                return false; // the window is gone (EGL_BAD_NATIVE_WINDOW)
            }
        }
        return true;
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
        return true;
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return true;
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
