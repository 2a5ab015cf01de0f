/*
 * Stand-in for the phone's GPU driver (EGL 1.0 through javax.microedition.khronos.egl, whose EGLContext builds
 * com.google.android.gles_jni.EGLImpl; the native one needs the device's libEGL). One display with two ES2-renderable
 * configs, RGBA8888 and RGB888 with a 16-bit depth buffer (GLSurfaceView's default), chosen by the sizes asked;
 * contexts and surfaces are handed out and made current per thread, every call succeeds and nothing is drawn. A window
 * surface needs a Surface, SurfaceHolder or SurfaceTexture, as the platform's EGLImpl demands (it refuses null); a swap
 * posts a frame into a Surface window, as the driver queues a buffer to the window's consumer (a codec's input surface,
 * a SurfaceTexture).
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
    private final EGLConfig[] configs = {new EGLConfigImpl(1), new EGLConfigImpl(2)};
    /** Each config's red, green, blue, alpha, depth and stencil sizes, and its renderable types (ES2). */
    private static final int[][] SIZES = {{8, 8, 8, 8, 0, 0, 4}, {8, 8, 8, 0, 16, 0, 4}};
    private static final int[] ATTRIBUTES = {EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE, EGL_ALPHA_SIZE, EGL_DEPTH_SIZE,
            EGL_STENCIL_SIZE, EGL_RENDERABLE_TYPE};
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

    /** The configs with at least the sizes asked and every renderable type asked, in the driver's order. */
    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        int found = 0;
        for (int c = 0; c < this.configs.length; c++) {
            boolean matches = true;
            for (int i = 0; attribs != null && i + 1 < attribs.length && attribs[i] != EGL_NONE; i += 2) {
                int a = indexOf(attribs[i]);
                if (a >= 0 && ATTRIBUTES[a] == EGL_RENDERABLE_TYPE) {
                    matches &= (SIZES[c][a] & attribs[i + 1]) == attribs[i + 1];
                } else if (a >= 0) {
                    matches &= SIZES[c][a] >= attribs[i + 1];
                }
            }
            if (matches) {
                if (configs != null && found < size) {
                    configs[found] = this.configs[c];
                }
                found++;
            }
        }
        count[0] = configs == null ? found : Math.min(found, size);
        return true;
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        return eglChooseConfig(display, null, configs, size, count);
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        int c = Arrays.asList(configs).indexOf(config);
        int a = indexOf(attribute);
        value[0] = c >= 0 && a >= 0 ? SIZES[c][a] : 0;
        return c >= 0;
    }

    private static int indexOf(int attribute) {
        for (int a = 0; a < ATTRIBUTES.length; a++) {
            if (ATTRIBUTES[a] == attribute) {
                return a;
            }
        }
        return -1;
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
