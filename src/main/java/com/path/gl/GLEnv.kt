package com.path.gl

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.util.Log
import java.nio.Buffer

/**
 * The EGL context of one GL thread. A 1x1 pbuffer keeps the context current between frames and
 * every output (the SurfaceTexture of a TextureView) gets a window surface kept under a key.
 * A frame is drawn by picking its window surface (renderFrame), making it current (makeCurrent),
 * drawing, and showing it (markRendered). Everything runs on the thread that called create().
 */
class GLEnv private constructor() {
    private val display: EGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
    private val config: EGLConfig
    private val context: EGLContext
    private val offscreenSurface: EGLSurface
    private val windowSurfaces = HashMap<String, EGLSurface>()

    private var frameSurface: EGLSurface? = null
    private var frameWidth = 0
    private var frameHeight = 0
    private var clearEnabled = false

    init {
        val version = IntArray(2)
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw RuntimeException("Unable to initialize EGL")
        }
        val attributes = intArrayOf(
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT or EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE)
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw RuntimeException("No EGL config for OpenGL ES 2")
        }
        config = configs[0]!!
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
        if (context == EGL14.EGL_NO_CONTEXT) {
            throw RuntimeException("Unable to create EGL context: 0x" + Integer.toHexString(EGL14.eglGetError()))
        }
        offscreenSurface = EGL14.eglCreatePbufferSurface(display, config,
                intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE), 0)
        if (offscreenSurface == EGL14.EGL_NO_SURFACE) {
            throw RuntimeException("Unable to create EGL pbuffer: 0x" + Integer.toHexString(EGL14.eglGetError()))
        }
        EGL14.eglMakeCurrent(display, offscreenSurface, offscreenSurface, context)
    }

    /**
     * A window surface drawing into surfaceTexture, under key; one made before under key goes.
     */
    fun createWindowSurface(surfaceTexture: SurfaceTexture, key: String) {
        removeSurface(key)
        val surface = EGL14.eglCreateWindowSurface(display, config, surfaceTexture, intArrayOf(EGL14.EGL_NONE), 0)
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            Log.e(TAG, "Unable to create window surface for $key: 0x" + Integer.toHexString(EGL14.eglGetError()))
            return
        }
        windowSurfaces[key] = surface
    }

    fun removeSurface(key: String) {
        val surface = windowSurfaces.remove(key) ?: return
        if (surface == frameSurface) {
            frameSurface = null
            EGL14.eglMakeCurrent(display, offscreenSurface, offscreenSurface, context)
        }
        EGL14.eglDestroySurface(display, surface)
    }

    /**
     * Picks the window surface of newFrameKey for the frame to draw, with the given viewport, and
     * gives the two working textures the viewport's size when it changes. False when the key has
     * no window surface: there is nothing to draw on.
     */
    fun renderFrame(newFrameKey: String, first: Texture, second: Texture, viewportWidth: Int, viewportHeight: Int): Boolean {
        val surface = windowSurfaces[newFrameKey] ?: return false
        frameSurface = surface
        if (viewportWidth != frameWidth || viewportHeight != frameHeight) {
            frameWidth = viewportWidth
            frameHeight = viewportHeight
            if (viewportWidth > 0 && viewportHeight > 0) {
                first.upload(viewportWidth, viewportHeight)
                second.upload(viewportWidth, viewportHeight)
            }
        }
        return true
    }

    /**
     * Whether making the frame current clears it first; asked again for every frame.
     */
    fun setClearEnabled(enabled: Boolean) {
        clearEnabled = enabled
    }

    /**
     * Shows what was drawn on the window surface of key.
     */
    fun markRendered(key: String) {
        windowSurfaces[key]?.let {
            if (!EGL14.eglSwapBuffers(display, it)) {
                Log.w(TAG, "Unable to swap buffers for $key: 0x" + Integer.toHexString(EGL14.eglGetError()))
            }
        }
        clearEnabled = false
    }

    private fun makeFrameCurrent() {
        val surface = frameSurface ?: offscreenSurface
        EGL14.eglMakeCurrent(display, surface, surface, context)
        GLES20.glViewport(0, 0, frameWidth, frameHeight)
        if (clearEnabled) {
            GLES20.glClearColor(0f, 0f, 0f, 0f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        }
        checkError("make frame current")
    }

    fun destroy() {
        windowSurfaces.values.forEach { EGL14.eglDestroySurface(display, it) }
        windowSurfaces.clear()
        frameSurface = null
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        EGL14.eglDestroySurface(display, offscreenSurface)
        EGL14.eglDestroyContext(display, context)
        EGL14.eglReleaseThread()
        EGL14.eglTerminate(display)
        if (currentEnv.get() === this) {
            currentEnv.remove()
        }
    }

    companion object {
        private const val TAG = "GLEnv"
        private val currentEnv = ThreadLocal<GLEnv>()

        val oesTextureType: Int = GLES11Ext.GL_TEXTURE_EXTERNAL_OES

        /**
         * The transform of the frame being drawn, as last set.
         */
        private var transformMatrix: FloatArray? = null

        /**
         * A new context, current on the calling thread, which draws with it from then on.
         */
        fun create(): GLEnv {
            val env = GLEnv()
            currentEnv.set(env)
            return env
        }

        /**
         * Makes the frame picked by renderFrame current on this thread's GLEnv, clearing it when
         * that was asked for.
         */
        fun makeCurrent() {
            currentEnv.get()?.makeFrameCurrent()
        }

        fun setTransformMatrix(matrix: FloatArray) {
            transformMatrix = matrix
        }

        fun getTextureTarget(type: Texture.TextureType): Int {
            return if (type == Texture.TextureType.TYPE_OES) oesTextureType else GLES20.GL_TEXTURE_2D
        }

        /**
         * A new texture name with linear filtering and clamped edges.
         */
        fun generateTexture(type: Texture.TextureType): Int {
            val target = getTextureTarget(type)
            val names = IntArray(1)
            GLES20.glGenTextures(1, names, 0)
            GLES20.glBindTexture(target, names[0])
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glBindTexture(target, 0)
            checkError("generate texture")
            return names[0]
        }

        /**
         * Binds the texture to the active unit; false when there is no texture or GL refused it.
         */
        fun bindTexture(name: Int, type: Texture.TextureType): Boolean {
            if (name <= 0) {
                return false
            }
            GLES20.glBindTexture(getTextureTarget(type), name)
            return checkError("bind texture $name")
        }

        /**
         * Allocates width x height of format for a 2D texture, filled from data when given. An
         * external (OES) texture gets its pixels from its SurfaceTexture, so it is only checked.
         */
        fun uploadTexture(name: Int, type: Texture.TextureType, format: Int, width: Int, height: Int, data: Buffer?): Boolean {
            if (name <= 0) {
                return false
            }
            if (type == Texture.TextureType.TYPE_OES) {
                return true
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, name)
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, data)
            val uploaded = checkError("upload texture $name")
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            return uploaded
        }

        fun deleteTexture(name: Int) {
            GLES20.glDeleteTextures(1, intArrayOf(name), 0)
        }

        fun log(message: String) {
            Log.v(TAG, message)
        }

        /**
         * Logs every GL error raised since the last check; true when there was none.
         */
        fun checkError(operation: String): Boolean {
            var ok = true
            var error = GLES20.glGetError()
            while (error != GLES20.GL_NO_ERROR) {
                Log.e(TAG, "$operation: glError 0x" + Integer.toHexString(error))
                ok = false
                error = GLES20.glGetError()
            }
            return ok
        }
    }
}
