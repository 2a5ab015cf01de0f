/*
 * Input that draws each received texture onto a window surface given as a Surface, SurfaceHolder
 * or SurfaceTexture. The EGL window surface is created lazily inside accept, on the first frame
 * and after any size change. It is made current only while drawing, and afterwards the default
 * surface is made current again. A listener may receive a vertically flipped snapshot of every
 * frame. init and release are guarded by the initialized flag, so repeated calls are no-ops.
 */
package com.kakao.fotocell.corinne.io;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.gl.SurfaceRenderer;
import com.kakao.fotocell.corinne.c.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Renders frames onto a user supplied surface.
 */
public class SurfaceOutput implements Input {
    private SurfaceRenderer renderer;
    private EglCore context;
    private int width;
    private int height;
    private Object surface;
    private EGLSurface eglSurface;
    /**
     * Raised by init and by size changes; accept recreates the EGL surface when it is set.
     */
    private boolean surfaceDirty;
    private ShaderProgram program;
    private boolean initialized;
    private Matrix flipMatrix;
    private BitmapListener listener;
    private ScaleType scaleType;

    /**
     * Creates an instance that renders frames onto a supplied surface.
     * surface must be a one of Surface, SurfaceHolder or SurfaceTexture.
     */
    public SurfaceOutput(Object surface) {
        if (surface == null) {
            throw new IllegalArgumentException("surface is null");
        }
        if (!(surface instanceof Surface) &&
                !(surface instanceof SurfaceHolder) &&
                !(surface instanceof SurfaceTexture)) {
            throw new IllegalArgumentException("surface must be a one of Surface, SurfaceHolder or SurfaceTexture");
        }
        // EGL_NO_SURFACE marks that no window surface exists yet.
        this.eglSurface = EGL10.EGL_NO_SURFACE;
        this.surface = surface;
        this.initialized = false;
        this.scaleType = ScaleType.FIT;
        this.flipMatrix = new Matrix();
        // Flips captured pixels vertically before they reach the listener.
        this.flipMatrix.preScale(1, -1);
    }

    public void setListener(BitmapListener listener) {
        this.listener = listener;
    }

    @Override
    public void init(EglCore glContext) {
        if (initialized) {
            return;
        }

        context = glContext;
        program = context.getProgramCache().getProgram(
                "attribute vec4 a_position;                 \nattribute vec2 a_texCoord;                 \nvarying vec2 v_texCoord;                   \nuniform mat4 u_mvpMatrix;                  \nvoid main()                                \n{                                          \n   gl_Position = u_mvpMatrix * a_position; \n   v_texCoord = a_texCoord;                \n}                                          \n",
                "precision highp float;                               \nuniform sampler2D texOrigin;                         \nvarying vec2 v_texCoord;                             \nvoid main() {                                        \n   vec4 colorRgba = texture2D(texOrigin, v_texCoord);\n   gl_FragColor = colorRgba;                         \n}                                                    \n");
        renderer = new SurfaceRenderer(program);
        initialized = true;
        // Set so the first accept creates the window surface.
        surfaceDirty = true;
    }

    @Override
    public void accept(GLTexture value) {
        if (surfaceDirty) {
            createEglSurface();
            surfaceDirty = false;
        }

        if (!context.getCurrentSurface().equals(eglSurface)) {
            context.makeCurrent(eglSurface);
        }

        // width and height stay 0 until setSize is called.
        renderer.setOutputSize(width, height);
        renderer.setScaleType(scaleType);
        renderer.drawTexture(value);

        Bitmap bitmap = null;
        // The capture is taken before swapBuffers, since the back buffer contents are undefined
        // after a swap.
        if (listener != null && listener.wantsBitmap()) {
            try {
                Bitmap captured = renderer.captureBitmap();
                bitmap = Bitmap.createBitmap(captured, 0, 0, captured.getWidth(), captured.getHeight(), flipMatrix, false);
            } catch(OutOfMemoryError e) {
                Logger.logException(e);
            }
        }

        context.swapBuffers(eglSurface);

        // onBitmap runs on every frame while a listener is set, with null when it declined a
        // bitmap.
        if (listener != null) {
            listener.onBitmap(bitmap);
        }

        // Restores the default surface so later GL work does not target this window.
        context.makeDefaultCurrent();
    }

    public void setSize(int width, int height) {
        // Only a real size change marks the surface for recreation.
        if (width != this.width || height != this.height) {
            this.surfaceDirty = true;
        }
        this.width = width;
        this.height = height;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    private void createEglSurface() {
        // The surface stops being current before it is destroyed, then a new one is created for
        // the same window.
        if (context.getCurrentSurface().equals(eglSurface)) {
            context.makeDefaultCurrent();
        }

        if (eglSurface != EGL10.EGL_NO_SURFACE) {
            context.destroySurface(eglSurface);
        }

        eglSurface = context.createWindowSurface(surface);
    }

    @Override
    public void release() {
        if (!initialized) {
            return;
        }

        if (context.getCurrentSurface().equals(eglSurface)) {
            context.makeDefaultCurrent();
        }

        if (eglSurface != EGL10.EGL_NO_SURFACE) {
            context.destroySurface(eglSurface);
        }
        renderer.release();
        context.getProgramCache().releaseProgram(program);

        // Resetting these lets a later init start again and recreate the surface.
        eglSurface = EGL10.EGL_NO_SURFACE;
        renderer = null;
        program = null;
        initialized = false;
    }
}
