/*
 * Runs a looper thread that owns a GL environment, two scratch textures and two shaders, and draws
 * frames from per-owner input surfaces onto output surfaces. Callers get an IOMapping per owner
 * through requestInputSurface. The mapping's lazily created input SurfaceTexture reports new
 * frames, and postDrawStep renders them once the output surface has a window surface. All GL work
 * goes through postGL, which queues blocks on this thread and runs them only after run() has
 * finished setup. When the loop ends, run() frees every mapping, then the shaders, the textures
 * and the environment.
 */
package com.path.gl

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.TextureView
import java.util.concurrent.ConcurrentHashMap
import com.path.SDK
import com.path.gl.shaders.NormalizeShader
import com.path.gl.shaders.OESConverterShader
import com.path.gl.shaders.Shader
import com.path.nativebitmap.SurfaceHelper
import com.path.threads.LooperThread
import com.path.threads.post

/**
 * Each instance names its thread from the shared counter, so the first is GLThread-0 and the next
 * GLThread-1.
 */
class GLThread(private val appContext: Context) : LooperThread("GLThread-${threadCounter++}") {

    private var glEnv: GLEnv? = null
    private var oesShader: Shader? = null
    private var normalizeShader: Shader? = null
    private var primaryTexture: Texture? = null
    private var secondaryTexture: Texture? = null

    /**
     * True only between the end of setup and the start of cleanup; postGL checks it, so blocks
     * that run outside that window are logged and dropped.
     */
    private var ready = false
    /**
     * Keyed by owner; a concurrent map because caller threads read it in requestInputSurface and
     * getIOMapping while the GL thread writes it.
     */
    private val ioMappings: MutableMap<Any, IOMapping> = ConcurrentHashMap<Any, IOMapping>()

    companion object {
        var threadCounter: Int = 0

        // When SDK.KITKAT.useWithAndAfter yields null, the single-argument constructor is used and
        // singleBufferMode has no effect.
        fun createSurfaceTexture(textureName: Int, singleBufferMode: Boolean = false): SurfaceTexture {
            return SDK.KITKAT.useWithAndAfter {
                SurfaceTexture(textureName, singleBufferMode)
            } ?: SurfaceTexture(textureName)
        }
    }

    /**
     * Setup runs on this thread before the loop, so the GL objects are created here. ready is set
     * only after all of them exist, and cleanup follows once super.run() returns.
     */
    override fun run() {
        // Prepare GL environment
        glEnv = GLEnv.create()
        // Initialize textures
        primaryTexture = Texture()
        secondaryTexture = Texture()
        // Create rendering tools
        oesShader = OESConverterShader(appContext)
        normalizeShader = NormalizeShader(appContext)

        ready = true
        super.run()

        // Clean up
        ready = false
        // Mappings are freed before the environment is destroyed. Since ready is now false on this
        // thread, each IOMapping.release runs its release block directly instead of posting it.
        ioMappings.values.forEach { it.release() }
        ioMappings.clear()
        oesShader?.release()
        normalizeShader?.release()
        primaryTexture?.release()
        secondaryTexture?.release()
        glEnv?.destroy()
    }

    /**
     * For a new mapping the callback is posted to the caller's looper, or to the main looper if
     * the caller has none. For an existing mapping the callback runs synchronously on the calling
     * thread. New mappings always get an OES texture.
     */
    fun requestInputSurface(owner: Any, output: SurfaceHelper?, callback: ((IOMapping) -> Unit)? = null) {
        val handler = if (Looper.myLooper() != null) Handler(Looper.myLooper()!!) else Handler(Looper.getMainLooper())
        // ioMappings is read here off the GL thread; an existing mapping is updated and returned
        // at once, while a new one is built on the GL thread, so two fast calls for one owner can
        // both post; the later block reuses the mapping the earlier one created.
        val existingIOMapping = getIOMapping(owner)
        if (existingIOMapping == null) {
            postGL {
                val ioMapping = ioMappings[owner]?.apply { updateOutput(output) }
                        ?: IOMapping(owner, Texture(textureType = Texture.TextureType.TYPE_OES), output)
                                .also { ioMappings[owner] = it }
                callback?.let {
                    handler.post { it(ioMapping) }
                }
            }
        } else {
            existingIOMapping.updateOutput(output)
            callback?.invoke(existingIOMapping)
        }
    }

    /**
     * Returns null until the GL-thread block in requestInputSurface has stored the mapping.
     */
    fun getIOMapping(owner: Any): IOMapping? {
        return ioMappings[owner]
    }

    /**
     * Both the removal and the release happen on the GL thread; if the thread is disposed, nothing
     * is posted.
     */
    fun freeInput(owner: Any) {
        postGL { ioMappings.remove(owner)?.release() }
    }

    /**
     * Binds one owner's input texture to an optional output SurfaceHelper. It listens both for
     * output surface lifecycle events and for new frames on its own input SurfaceTexture.
     */
    inner class IOMapping(private val owner: Any,
                          val inputTexture: Texture,
                          outputHelper: SurfaceHelper?) : SurfaceTexture.OnFrameAvailableListener,
            TextureView.SurfaceTextureListener {

        var outputHelper: SurfaceHelper? = outputHelper
            private set

        /**
         * release() checks these flags so that freeing does not force the lazy input objects into
         * existence.
         */
        private var drawPending: Boolean = false
        private var releasePending: Boolean = false

        var surfaceTexture: SurfaceTexture? = null
            private set
        private var surfaceWidth: Int = 0
        private var surfaceHeight: Int = 0

        private var widthOverride: Int? = null
        private var heightOverride: Int? = null

        /**
         * Created on first access and bound to inputTexture's GL name, so every frame produced
         * into it notifies this mapping.
         */
        val inputSurfaceTexture: SurfaceTexture by lazy {
            drawPending = true
            createSurfaceTexture(inputTexture.getName()).apply {
                setOnFrameAvailableListener(this@IOMapping)
            }
        }

        /**
         * Touching this also creates inputSurfaceTexture, which sets drawPending.
         */
        val inputSurfaceHelper by lazy {
            releasePending = true
            SurfaceHelper(inputSurfaceTexture)
        }

        var renderer: GLRenderer? = null
        /**
         * Set when a frame arrives while the mapping cannot render, and cleared after
         * updateTexImage in postDrawStep. setReadyToDraw(true) uses it to post the missed draw.
         */
        var frameWaiting: Boolean = false

        private var readyToDraw: Boolean = false

        val transformMatrix = floatArrayOf(0f, 0f, 0f, 0f)

        init {
            this.outputHelper?.addListener(this)
        }

        /**
         * An override, when set, wins over the size reported by the output surface; postDrawStep
         * uses these values as the viewport.
         */
        val width
            get() = widthOverride ?: surfaceWidth

        val height
            get() = heightOverride ?: surfaceHeight

        private fun setReadyToDraw(ready: Boolean) {
            readyToDraw = ready
            if (ready && frameWaiting) {
                postDrawStep(this)
            }
        }

        /**
         * Passing the same helper does nothing. textureKey must be read before surfaceTexture is
         * set to null, because the key is derived from it; this lets the old window surface be
         * removed later on the GL thread.
         */
        fun updateOutput(outputHelper: SurfaceHelper?) {
            if (this.outputHelper != outputHelper) {
                setReadyToDraw(false)
                this.outputHelper?.removeListener(this)
                textureKey?.let { postGL { removeSurface(it) } }
                surfaceTexture = null
                this.outputHelper = outputHelper
                outputHelper?.addListener(this)
            }
        }

        val isRenderable: Boolean
            get() = readyToDraw && surfaceTexture != null

        val textureKey: String?
            get() = surfaceTexture?.keyOf()

        /**
         * The key is the SurfaceTexture's hash code as a decimal string. The same key creates,
         * renders to and removes that surface's window surface.
         */
        private fun SurfaceTexture.keyOf(): String {
            return hashCode().toString()
        }

        fun removeCallbacks() {
            outputHelper?.removeListener(this@IOMapping)
        }

        /**
         * The release block frees the input helper and texture only if their lazy values were
         * created, then the GL texture, the renderer and the window surface.
         */
        fun release() {
            removeCallbacks()
            val releaseBlock: GLEnv.() -> Unit = {
                if (releasePending) {
                    inputSurfaceHelper.release()
                }
                if (drawPending) {
                    inputSurfaceTexture.release()
                }

                inputTexture.release()
                renderer?.release()

                textureKey?.let {
                    removeSurface(it)
                }
            }
            // Once the loop has ended nothing posted would run, so the GL thread frees directly.
            if (!ready && Thread.currentThread() === this@GLThread) glEnv?.releaseBlock() else postGL(block = releaseBlock)
        }

        /**
         * The size is stored on the callback thread. The posted block rereads surfaceTexture, so a
         * surface destroyed before the block runs gets no window surface.
         */
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            Log.i("IOMAPPING", "Surface texture available - surface: $surface - helper: $outputHelper")
            surfaceTexture = surface
            surfaceWidth = width
            surfaceHeight = height
            surface?.let {
                postGL {
                    surfaceTexture?.let {
                        createWindowSurface(it, it.keyOf())
                        setReadyToDraw(true)
                    }
                }
            }
        }

        /**
         * Drawing stops until the GL thread rebuilds the window surface under the same key. The
         * equality check skips the rebuild if the surface was destroyed or replaced in the
         * meantime.
         */
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            Log.i("IOMAPPING", "Surface texture changed - surface: $surface - helper: $outputHelper")
            setReadyToDraw(false)
            surfaceWidth = width
            surfaceHeight = height
            surface?.let {
                textureKey
                postGL {
                    if (surfaceTexture == it) {
                        createWindowSurface(it, it.keyOf())
                        Log.i("IOMAPPING", "Created new window surface $it - helper: $outputHelper")
                        setReadyToDraw(true)

                        if (this@IOMapping.frameWaiting) {
                            postDrawStep(this@IOMapping)
                        }
                    }
                }
            }
        }

        /**
         * The key is taken now because surfaceTexture is set to null before the posted block runs.
         * Returning true tells TextureView that it releases the SurfaceTexture itself.
         */
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            Log.i("IOMAPPING", "Surface texture destroyed - surface: $surface - helper: $outputHelper")
            setReadyToDraw(false)
            surface?.let {
                val key = it.keyOf()
                postGL { removeSurface(key) }
            }
            surfaceTexture = null
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        /**
         * A frame that cannot be drawn is only remembered; it is not consumed until a later draw
         * step calls updateTexImage.
         */
        override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
            if (isRenderable) {
                postDrawStep(this)
            } else {
                Log.w("GLTHREAD", "Can't draw, enqueuing frame... - readyToDraw? $readyToDraw - surface? ${this.surfaceTexture}")
                frameWaiting = true
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is IOMapping) return false

            if (owner != other.owner) return false
            if (inputTexture != other.inputTexture) return false
            if (outputHelper != other.outputHelper) return false

            return true
        }

        override fun hashCode(): Int {
            var result = owner.hashCode()
            result = 31 * result + inputTexture.hashCode()
            result = 31 * result + (outputHelper?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "IOMapping(owner=$owner, inputTexture=$inputTexture, outputSurfaceHelper=$outputHelper)"
        }
    }

    /**
     * Setting immediate puts the block at the front of the queue, and glEnv is the block's
     * receiver. The disposal check runs twice, at post time and at run time, because the thread
     * may be disposed in between.
     */
    fun postGL(immediate: Boolean = false, block: GLEnv.() -> Unit) {
        if (!isDisposed) {
            this.post(atFront = immediate) {
                if (ready && !isDisposed) {
                    glEnv?.block()
                } else {
                    Log.w("GLThread", "Trying to post when GL context is not ready yet :/")
                }
            }
        }
    }

    /**
     * renderFrame uses the two scratch textures to decide whether this window key has an output
     * frame. Only then is the input latched and drawn through the OES or normalize shader, by
     * texture type, followed by the renderer and markRendered. Clearing is enabled only when there
     * is no renderer.
     */
    fun postDrawStep(ioMapping: IOMapping) {
        postGL {
            val key = ioMapping.textureKey
            if (key != null) {

                // Firstly render on screen
                val hasOutputFrame = if (ioMapping.isRenderable) run {
                    renderFrame(
                            newFrameKey = key,
                            first = primaryTexture!!,
                            second = secondaryTexture!!,
                            viewportWidth = ioMapping.width,
                            viewportHeight = ioMapping.height
                    )
                } else false

                // Then render next frame
                if (hasOutputFrame) {
                    // Set transform matrix
                    GLEnv.setTransformMatrix(ioMapping.transformMatrix)
                    // Start drawing
                    if (ioMapping.renderer == null) {
                        setClearEnabled(true)
                    }

                    GLEnv.makeCurrent()
                    // Update input if needed and draw
                    ioMapping.inputSurfaceTexture.updateTexImage()
                    ioMapping.frameWaiting = false
                    if (ioMapping.inputTexture.getType() == GLEnv.oesTextureType) {
                        oesShader?.draw(ioMapping.inputTexture)
                    } else {
                        normalizeShader?.draw(ioMapping.inputTexture)
                    }
                    ioMapping.renderer?.draw(glEnv!!)

                    markRendered(key)
                }
            }
        }
    }

    /**
     * Follows the same framing as postDrawStep, with clearing always on, but draws no input or
     * renderer. It only needs a window key and does not check isRenderable.
     */
    fun postClearColor(ioMapping: IOMapping) {
        postGL {
            val key = ioMapping.textureKey
            if (key != null) {
                val hasOutputFrame = renderFrame(
                        newFrameKey = key,
                        first = primaryTexture!!,
                        second = secondaryTexture!!,
                        viewportWidth = ioMapping.width,
                        viewportHeight = ioMapping.height
                )

                if (hasOutputFrame) {
                    // Set transform matrix
                    GLEnv.setTransformMatrix(ioMapping.transformMatrix)
                    // Start drawing
                    setClearEnabled(true)

                    GLEnv.makeCurrent()

                    markRendered(key)
                }
            }
        }
    }
}
