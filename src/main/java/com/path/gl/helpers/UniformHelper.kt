package com.path.gl.helpers

import android.opengl.GLES20
import com.path.gl.GLEnv

interface UniformHelper {
	fun setLocation(location: Int)
	fun getLocation(): Int
	/**
	 * Needs a linked program; the location is -1 if the key isn't an active uniform.
	 */
	fun init(program: Int) {
		setLocation(GLES20.glGetUniformLocation(program, getKey()))
		GLEnv.log("find uniform location for: ${getKey()}")
	}

	fun bind()
	fun getKey(): String
	fun isValid(): Boolean {
		return getLocation() >= 0
	}
	/**
	 * Release resets the location to -1, which isValid treats as invalid.
	 */
	fun release() {
		setLocation(-1)
	}
}
