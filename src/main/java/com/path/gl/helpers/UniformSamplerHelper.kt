/*
 * Links a Texture to a sampler uniform through a fixed texture unit. init looks up the location in
 * a program. bind activates the unit and sets the uniform to the unit index. release resets the
 * location and, when ownsTexture is set, releases the texture too.
 */
package com.path.gl.helpers

import android.opengl.GLES20
import com.path.gl.GLEnv
import com.path.gl.Texture

class UniformSamplerHelper(
	private val key: String,
	private var texture: Texture?,
	private val unit: Int,
	private val ownsTexture: Boolean = true
) : UniformHelper {
	private var location = 0

	override fun bind() {
		texture?.let { texture ->
			if (getLocation() >= 0) {
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
				GLEnv.log("activate texture for: ${getKey()}")

				// The result is ignored, and the call is made only for the GLEnv.bindTexture it
				// performs on the active unit.
				texture.isValid()
				GLES20.glUniform1i(getLocation(), unit)
				GLEnv.log("set uniform value for: ${getKey()}")
			}
		}
	}

	/**
	 * Needs both a non-negative location and a texture.
	 */
	override fun isValid(): Boolean = super.isValid() && texture != null

	override fun release() {
		super.release()
		if (ownsTexture) {
			texture?.release()
		}
	}

	override fun getKey(): String = key

	override fun getLocation(): Int = location
	override fun init(program: Int) = super.init(program)

	override fun setLocation(location: Int) {
		this.location = location
	}

	fun setTexture(texture: Texture?) {
		this.texture = texture
	}
}
