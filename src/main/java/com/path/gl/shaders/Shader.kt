package com.path.gl.shaders

import android.content.Context
import android.opengl.GLES20
import android.util.Log
import com.path.gl.GLEnv
import com.path.gl.Texture
import com.path.gl.helpers.UniformHelper
import com.path.gl.helpers.UniformSamplerHelper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

open class Shader
constructor(private val appContext: Context) {

    /**
     * The angle to add to the texture coordinate on
     * [updateTexCoords]. The real texture coordinate will be
     * determined by taking the original value and rotating right this number of
     * degrees.
     */
    private var rotation: Int = 0

    /**
     * Whether to render our UV coordinates flipped horizontally
     */
    private var flipHorizontal: Boolean = false

    /**
     * Whether to render our UV coordinates flipped vertically
     */
    private var flipVertical: Boolean = false

    /**
     * Texture unit counter
     */
    private var textureCount: Int = 0

    /**
     * The ID of this shader's program
     */
    private var programHandle: Int = 0

    /**
     * The location on the program for the position attribute
     */
    private var positionLocation: Int = 0

    /**
     * The location on the program for the texture coordinate attribute
     */
    private var texCoordLocation: Int = 0

    // GL Objects
    private val vertexBuffer: FloatBuffer
    private val baseTexCoordBuffer: FloatBuffer
    private val texCoordBuffer: FloatBuffer
    private val indexBuffer: ShortBuffer

    /**
     * Whether or not we have called [initProgram]
     */
    private var initialized = false

    /**
     * Map of all uniform helpers
     */
    private val uniformHelpers = HashMap<String, UniformHelper>()

    init {
        // Each buffer is direct and in native order so GL can read it from native memory. Sizes
        // are 12 floats * 4 = 48 bytes, 8 * 4 = 32 bytes, and 6 shorts * 2 = 12 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(
            vertexPositions.size * vertexStride).order(
            ByteOrder.nativeOrder()).asFloatBuffer()

        baseTexCoordBuffer = ByteBuffer.allocateDirect(
            texCoords.size * vertexStride).order(
            ByteOrder.nativeOrder()).asFloatBuffer()

        texCoordBuffer = ByteBuffer.allocateDirect(
            texCoords.size * vertexStride).order(
            ByteOrder.nativeOrder()).asFloatBuffer()

        indexBuffer = ByteBuffer.allocateDirect(
            indices.size * indexStride).order(
            ByteOrder.nativeOrder()).asShortBuffer()

        // The buffers and uniformHelpers must already exist here, so their declarations have to
        // stay above this block. Because clearHelpers() just ran, the default sampler always takes
        // texture unit 0.
        reset()
    }

    private fun reset() {
        clearHelpers()

        indexBuffer.position(0)
        indexBuffer.put(indices)

        vertexBuffer.position(0)
        vertexBuffer.put(vertexPositions)

        baseTexCoordBuffer.position(0)
        baseTexCoordBuffer.put(texCoords)

        // This must follow the fill of baseTexCoordBuffer, since it derives texCoordBuffer from
        // it.
        updateTexCoords()

        setTexture(getDefaultTextureKey(), null)
    }

    protected open fun getVertexShaderAsset(): String {
        return "vertex_common.frag"
    }

    protected open fun getFragmentShaderAsset(): String {
        return "fragment_plain.frag"
    }

    /**
     * The name of the program's position attribute
     *
     * @return The name of our position attribute
     */
    protected open fun getPositionAttributeName(): String {
        return "a_position"
    }

    /**
     * The name of the program's texture coordinate attribute
     *
     * @return The name of our texture coordinate attribute
     */
    protected open fun getTexCoordAttributeName(): String {
        return "a_texCoord"
    }

    protected open fun onProgramLinked() {
        // Called after the program is linked
    }

    protected open fun loadVertexShader(): Int {
        val buffer = readShaderAsset(getVertexShaderAsset())
        val program = compileShader(GLES20.GL_VERTEX_SHADER, buffer)
        GLEnv.checkError("load vertex shader")
        return program
    }

    protected open fun loadFragmentShader(): Int {
        val buffer = readShaderAsset(getFragmentShaderAsset())
        val program = compileShader(GLES20.GL_FRAGMENT_SHADER, buffer)
        GLEnv.checkError("load fragment shader")
        return program
    }

    /**
     * The default texture key. This key is used by
     * [setDefaultTexture] and by default.
     *
     * @return The default texture key.
     */
    protected open fun getDefaultTextureKey(): String {
        return "rgb_texture"
    }

    /**
     * Called when the default texture has been updated to a new texture
     * object
     *
     * @param texture
     * The new default texture
     */
    protected open fun onTextureChanged(texture: Texture?) {

    }

    protected fun readShaderAsset(name: String): String {
        // Assets are read from the shaders/ folder; use() closes the reader even if reading
        // throws.
        val inputStream = appContext.assets.open("shaders/$name")
        return inputStream.bufferedReader().use { it.readText() }
    }

    private fun initProgram() {
        val vshader = loadVertexShader()
        val fshader = loadFragmentShader()

        // Create program and add shader sources
        programHandle = GLES20.glCreateProgram()
        GLEnv.checkError("create program")

        GLES20.glAttachShader(programHandle, vshader)
        GLEnv.checkError("attach vertex shader")

        GLES20.glAttachShader(programHandle, fshader)
        GLEnv.checkError("attach fragment shader")

        GLES20.glLinkProgram(programHandle)
        GLEnv.checkError("link program")

        // The linked program keeps the shaders alive; flag them for deletion with it
        GLES20.glDeleteShader(vshader)
        GLES20.glDeleteShader(fshader)

        // Set position location
        positionLocation = GLES20.glGetAttribLocation(programHandle,
            getPositionAttributeName())
        GLEnv.checkError("get a_position")

        // Set texture coord location
        texCoordLocation = GLES20.glGetAttribLocation(programHandle,
            getTexCoordAttributeName())
        GLEnv.checkError("get a_texCoord")

        // Call subclass hook
        onProgramLinked()

        // Initialize our uniform helpers
        for (uni in uniformHelpers.values) {
            uni.init(programHandle)
        }
    }

    /**
     * Draws this [com.path.gl.shaders.Shader], initializing its
     * program on first use.
     *
     * @param out
     * The texture to set as the default texture, or null to keep the
     * current one
     */
    fun draw(out: Texture?) {
        // The constructor makes no GL calls; the program is built on the first draw. The flag is
        // set only after initProgram returns, so a throw there means it is retried on the next
        // draw.
        if (!initialized) {
            initProgram()
            initialized = true
        }
        if (out != null) {
            setDefaultTexture(out)
        }
        if (checkValid()) {
            onDraw()
        }
    }

    fun setDefaultTexture(texture: Texture?) {
        setTexture(getDefaultTextureKey(), texture)
        onTextureChanged(texture)
    }

    fun setTexture(key: String, texture: Texture?) {
        val uniform = uniformHelpers[key]
        if (uniform == null) {
            // Units are handed out in first-use order and restart at 0 after clearHelpers(). Only
            // the default key passes false as the last argument.
            val helper = UniformSamplerHelper(key, texture,
                textureCount, key
                != getDefaultTextureKey())
            uniformHelpers[key] = helper
            if (initialized) {
                helper.init(programHandle)
            }
            textureCount++
        } else {
            (uniform as UniformSamplerHelper).setTexture(texture)
        }
    }

    protected open fun checkValid(): Boolean {
        var valid = true
        // Returns false if any helper is invalid. An empty map gives true.
        for (entry in uniformHelpers.entries) {
            valid = if (valid) entry.value
                .isValid() else false
            if (!valid) {
                Log.e("SHADER", "Can't draw shader - " + entry.key + " is not valid")
            }
        }
        return valid
    }

    /**
     * Hook to be called after [android.opengl.GLES20.glUseProgram]
     */
    protected open fun onUseProgram() {

    }

    private fun onDraw() {
        // Use our program
        GLES20.glUseProgram(programHandle)
        GLEnv.checkError("use program")
        onUseProgram()

        // Update attribute values
        vertexBuffer.position(0)
        // The stride is in bytes: vertexStride * 3 = 12, i.e. 3 tightly packed floats per vertex.
        // Positions are reset to 0 because GL reads from the buffer's current position.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT,
            false, vertexStride * 3, vertexBuffer)
        texCoordBuffer.position(0)
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT,
            false, vertexStride * 2, texCoordBuffer)

        // Enable attributes
        GLES20.glEnableVertexAttribArray(positionLocation)
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLEnv.checkError("enable vertices")

        // Bind uniforms
        for (uni in uniformHelpers.values) {
            uni.bind()
        }
        onBeforeDraw()

        indexBuffer.position(0)
        // Draw
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.capacity(),
            GLES20.GL_UNSIGNED_SHORT, indexBuffer)
        GLEnv.checkError("draw elements")

        // Disable array
        GLES20.glDisableVertexAttribArray(positionLocation)
        GLEnv.checkError("disable position loc vertex attr")
        GLES20.glDisableVertexAttribArray(texCoordLocation)
        GLEnv.checkError("disable tex coord loc vertex attr")
    }

    protected open fun onBeforeDraw() {

    }

    /**
     * Updates the texture coordinate buffer to reflect the current rotation
     * and flip states of the shader. You need to call this method after
     * changing any of
     *
     *  * [rotation]
     *  * [flipHorizontal]
     *  * [flipVertical]
     *
     */
    fun updateTexCoords() {
        // Each step of 90 degrees moves every vertex onto the next vertex's base coordinate. For
        // rotation 90, shift is 1: base floats 2..7 go to 0..5 and floats 0..1 go to 6..7.
        // Rotation must stay in 0..449, because a shift above 4 or below 0 makes position() throw;
        // 360 gives the identity.
        val shift = rotation / 90
        // Duplicate the texture coordinates
        val texCoords = FloatArray(baseTexCoordBuffer.capacity())
        // Shift right
        baseTexCoordBuffer.position(shift * 2)
        var firstBatchSize = baseTexCoordBuffer.remaining()
        baseTexCoordBuffer.get(texCoords, 0, firstBatchSize)
        baseTexCoordBuffer.position(0)
        baseTexCoordBuffer.get(texCoords, firstBatchSize, shift * 2)
        // Copy the texture coordinates back to the buffer with the shift
        texCoordBuffer.position(0)
        texCoordBuffer.put(texCoords)
        if (flipHorizontal) {
            texCoordBuffer.position(0)
            // Reading sequentially from position 0 into these offsets swaps the coordinates of
            // vertices 0 and 1, and of vertices 2 and 3. It runs after the rotation, so the flip
            // applies to the rotated coordinates.
            texCoordBuffer.get(texCoords, 2, 2)
            texCoordBuffer.get(texCoords, 0, 2)
            texCoordBuffer.get(texCoords, 6, 2)
            texCoordBuffer.get(texCoords, 4, 2)
            texCoordBuffer.position(0)
            texCoordBuffer.put(texCoords)
        }
        if (flipVertical) {
            texCoordBuffer.position(0)
            // This reverses the vertex order, swapping vertex 0 with 3 and vertex 1 with 2. The
            // scratch array is fully overwritten because all 8 floats are read back.
            texCoordBuffer.get(texCoords, 6, 2)
            texCoordBuffer.get(texCoords, 4, 2)
            texCoordBuffer.get(texCoords, 2, 2)
            texCoordBuffer.get(texCoords, 0, 2)
            texCoordBuffer.position(0)
            texCoordBuffer.put(texCoords)
        }
    }

    /**
     * Compile a shader.
     *
     * @param shaderType
     * The type of shader we will be creating.
     * @param shaderCode
     * The shader source code.
     * @return The shader object handler.
     * @see java.lang.RuntimeException
     */
    protected fun compileShader(shaderType: Int, shaderCode: String): Int {
        var shader: Int

        when (shaderType) {
            GLES20.GL_VERTEX_SHADER, GLES20.GL_FRAGMENT_SHADER -> {
                shader = GLES20.glCreateShader(shaderType)
                GLEnv.checkError("create shader")
                GLES20.glShaderSource(shader, shaderCode)
                GLEnv.checkError("shader source")
                GLES20.glCompileShader(shader)
                GLEnv.checkError("compile shader")
                val compiled = intArrayOf(0)
                GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS,
                    compiled, 0)
                // A status of 0 means compilation failed. The shader is deleted and -1 is returned
                // in its place.
                if (compiled[0] == 0) {
                    Log.e("Shader",
                        "GLERROR shader could not be compiled: "
                            + GLES20.glGetShaderInfoLog(shader))
                    GLES20.glDeleteShader(shader)
                    shader = -1
                }
            }
            else -> {
                RuntimeException("Shader type unknown")
                shader = -1
            }
        }
        return shader
    }

    /**
     * Releases all helpers created to handle uniform variables (textures) and
     * resets the texture unit counter.
     */
    open fun clearHelpers() {
        for (uni in uniformHelpers.values) {
            uni.release()
        }
        uniformHelpers.clear()
        // Resetting the counter means the next setTexture starts again at unit 0.
        textureCount = 0
    }

    /**
     * Frees the uniform helpers and the program; a later draw builds the program again.
     */
    fun release() {
        clearHelpers()
        if (initialized) {
            GLES20.glDeleteProgram(programHandle)
            programHandle = 0
            initialized = false
        }
    }

    companion object {

        // Geometry definition of a single overlay
        val vertexPositions = floatArrayOf(-1.0f, 1.0f, 0f, -1.0f, -1.0f, 0f, 1.0f, -1.0f, 0f, 1.0f, 1.0f, 0f)
        /**
         * Pair i is the texture coordinate of vertex i in vertexPositions; the order must match
         * for the shift and flips above.
         */
        val texCoords = floatArrayOf(0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f)
        val indices = shortArrayOf(0, 1, 2, 0, 2, 3)
        /**
         * Bytes per float; indexStride is bytes per short.
         */
        val vertexStride = 4
        val indexStride = 2
    }
}
