/*
 * Wraps a GL texture name and its target type, and passes generation, binding, upload and deletion
 * to GLEnv. A name of 0 makes the constructor generate one, and width and height track the last
 * successful upload.
 */
package com.path.gl

import android.opengl.GLES20
import java.nio.Buffer

class Texture(private var name: Int = 0, private var textureType: TextureType = TextureType.TYPE_2D) {
	enum class TextureType {
		TYPE_2D,
		TYPE_OES
	}

	private var width = 0
	private var height = 0

	init {
		if (name == 0) {
			generate()
		}
	}

	private fun generate() {
		name = GLEnv.generateTexture(textureType)
	}

	fun getType(): Int = GLEnv.getTextureTarget(textureType)

	/**
	 * Validity is whatever GLEnv.bindTexture reports for this name and type.
	 */
	fun isValid(): Boolean = GLEnv.bindTexture(name, textureType)

	fun upload(
		width: Int,
		height: Int,
		format: Int = GLES20.GL_RGBA,
		data: Buffer? = null
	): Boolean {
		val upload = GLEnv.uploadTexture(name, textureType, format, width, height, data)
		if (upload) {
			this.width = width
			this.height = height
		}
		return upload
	}

	fun release() {
		// Only positive names are deleted, and resetting to 0 makes a repeated release do nothing.
		if (name > 0) {
			GLEnv.deleteTexture(name)
			name = 0
		}
	}

	fun getName() = name
}
