/*
 * Declares renderer callbacks that take a GLEnv for setup and drawing, plus release.
 */
package com.path.gl

interface GLRenderer {
	fun setup(env: GLEnv)

	fun draw(env: GLEnv)

	fun release()
}
