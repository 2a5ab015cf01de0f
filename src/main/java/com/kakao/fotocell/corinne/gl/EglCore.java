/*
 * Sets up EGL entirely in the constructor through the EGL10 API. It picks the default display, an
 * RGBA 8-bit config with no depth or stencil that supports OpenGL ES 2, an ES 2 context and a 1x1
 * pbuffer surface, and keeps all of them for the object's lifetime. Callers make either the
 * pbuffer or a window surface current before issuing GL calls; makeCurrent skips the EGL call when
 * that display, context and surface are already current. Error checks read eglGetError and log the
 * code, then either throw or return true. The object also owns the ProgramCache and the
 * TexturePool created alongside the context.
 */
package com.kakao.fotocell.corinne.gl;

import android.opengl.EGL14;
import android.opengl.GLUtils;

import com.kakao.fotocell.corinne.c.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class EglCore {
    private EGL10 egl;
    private EGLDisplay display;
    private EGLConfig config;
    private EGLContext context;
    private EGLSurface surface;

    private GL10 gl;

    private ProgramCache programCache;
    private TexturePool textureCache;

    public EglCore() {
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (display == EGL10.EGL_NO_DISPLAY) {
            // Throws a RuntimeException when EGL has recorded an error code.
            checkError(true, "eglGetDisplay failed");
        }

        int[] version = new int[2];
        if (!egl.eglInitialize(display, version)) {
            checkError(true, "eglInitialize failed");
        }

        config = chooseConfig();
        if (config == null) {
            throw new RuntimeException("eglConfig not initialized");
        }

        // Requests an OpenGL ES 2.0 client version, matching the ES2 renderable bit that
        // chooseConfig requires.
        int[] attrib_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
        // Context creation failure is detected only through eglGetError, and this call throws on
        // it.
        checkError(true, "Create EGL context");

        gl = (GL10) context.getGL();

        // A 1x1 pbuffer lets the context be made current without any window; makeDefaultCurrent
        // binds it.
        int[] surfaceAttribs = new int[]{
                EGL14.EGL_WIDTH, 1,
                EGL14.EGL_HEIGHT, 1,
                EGL14.EGL_NONE
        };

        surface = egl.eglCreatePbufferSurface(display, config, surfaceAttribs);

        programCache = new ProgramCache();
        textureCache = new TexturePool();
    }

    public ProgramCache getProgramCache() {
        return programCache;
    }

    public TexturePool getTextureCache() {
        return textureCache;
    }

    private EGLConfig chooseConfig() {
        int[] configSpec = {
                EGL10.EGL_DEPTH_SIZE, 0,             // no depth buffer
                EGL10.EGL_STENCIL_SIZE, 0,           // no stencil buffer
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };

        int[] returnedConfigCount = new int[1];
        // The first call passes a null array and only counts matching configs; the second call
        // fills an array of exactly that size.
        egl.eglChooseConfig(display, configSpec, null, 0, returnedConfigCount);
        int count = returnedConfigCount[0];
        EGLConfig[] configs = new EGLConfig[count];
        egl.eglChooseConfig(display, configSpec, configs, count, returnedConfigCount);

        logConfigs(configs);

        // Takes the first match. With zero matching configs the array is empty, and this index
        // throws ArrayIndexOutOfBoundsException.
        return configs[0];
    }

    private void logConfigs(EGLConfig[] configs) {
        Logger.debug("Config List {");
        for (EGLConfig config : configs) {
            Logger.debug("    <d,s,r,g,b,a> = <" + getConfigAttrib(config, EGL10.EGL_DEPTH_SIZE) + "," +
                    getConfigAttrib(config, EGL10.EGL_STENCIL_SIZE) + "," +
                    getConfigAttrib(config, EGL10.EGL_RED_SIZE) + "," +
                    getConfigAttrib(config, EGL10.EGL_GREEN_SIZE) + "," +
                    getConfigAttrib(config, EGL10.EGL_BLUE_SIZE) + "," +
                    getConfigAttrib(config, EGL10.EGL_ALPHA_SIZE) + ">");
        }
        Logger.debug("}");
    }

    private int getConfigAttrib(EGLConfig config, int attribute) {
        int[] value = new int[1];
        // Reports 0 when the query fails, so the config logging does not throw.
        return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
    }

    public void makeDefaultCurrent() {
        makeCurrent(surface);
    }

    public void makeCurrent(EGLSurface drawSurface) {
        // Compares the display, context and read surface against the current ones, and calls
        // eglMakeCurrent only if any of them differs.
        if (!display.equals(egl.eglGetCurrentDisplay()) || !context.equals(egl.eglGetCurrentContext()) ||
                !drawSurface.equals(getCurrentSurface())) {
            if (!egl.eglMakeCurrent(display, drawSurface, drawSurface, context)) {
                checkError(true, "eglMakeCurrent failed");
            }
        }
    }

    public EGLSurface getCurrentSurface() {
        // Returns the read surface; makeCurrent binds the same surface for both draw and read, so
        // for surfaces set through this class it stands for both.
        return egl.eglGetCurrentSurface(EGL10.EGL_READ);
    }

    private boolean checkSurface(EGLSurface surface) {
        // A failed creation with EGL_BAD_NATIVE_WINDOW returns false, so the caller gets null; any
        // other failure is logged and thrown.
        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            int error = egl.eglGetError();
            if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
                Logger.error("createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
                return false;
            }
            Logger.error("EGL error: %s", "createWindowSurface failed");
            logError(error);
            throw new RuntimeException("EGL Runtime error, check logs");
        }
        return true;
    }

    public EGLSurface createWindowSurface(Object surface) {
        return createSurface(surface, null);
    }

    /**
     * attribs may be null to use the default attributes, as createWindowSurface passes; the result
     * is null only for EGL_BAD_NATIVE_WINDOW.
     */
    public EGLSurface createSurface(Object surface, int[] attribs) {
        EGLSurface eglSurface = egl.eglCreateWindowSurface(display, config, surface, attribs);
        if (!checkSurface(eglSurface)) {
            return null;
        }
        return eglSurface;
    }

    public boolean swapBuffers(EGLSurface surface) {
        if (surface == null) {
            return false;
        }

        // True only if the swap succeeded and no EGL error is pending afterwards; a null surface
        // returns false without any EGL call.
        return egl.eglSwapBuffers(display, surface) && !checkErrorDefault();
    }

    public boolean checkErrorDefault() {
        return checkErrorWithTag(null);
    }

    public boolean checkErrorWithTag(String tag) {
        return checkError(false, tag);
    }

    /**
     * eglGetError also resets EGL's stored error, so each failure is reported once. The result is
     * true when an error was found, unless throwOnError made the call throw instead.
     */
    public boolean checkError(boolean throwOnError, String tag) {
        int error = egl.eglGetError();
        if (error != EGL10.EGL_SUCCESS) {
            // A null tag, as sent by checkErrorDefault, skips the tag line but still logs the
            // error code.
            if (tag != null) {
                Logger.error("EGL error: %s", tag);
            }
            logError(error);
            if (throwOnError) {
                throw new RuntimeException("EGL Runtime error, check logs");
            }
            return true;
        }
        return false;
    }

    private void logError(int error) {
        Logger.error("EGL error = 0x%s - %s",
                Integer.toHexString(error),
                GLUtils.getEGLErrorString(error));
    }

    public void destroySurface(EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
