/*
 * Overrides the fragment stage to sample an external OES texture, rgb_texture, at v_texCoord and
 * output the colour unchanged.
 */
package com.path.gl.shaders

import android.content.Context
import android.opengl.GLES20

class OESConverterShader(appContext: Context) : Shader(appContext) {
	override fun loadFragmentShader(): Int {
		// The extension directive must come first because samplerExternalOES depends on it.
		val result = StringBuilder()
			.append("#extension GL_OES_EGL_image_external : require\n")
			.append("precision mediump float;\n")
			.append("varying vec2 v_texCoord;\n")
			.append("uniform samplerExternalOES rgb_texture;\n")
			.append("void main()\n")
			.append("{\n")
			.append("    gl_FragColor = texture2D(rgb_texture, v_texCoord);\n")
			.append("}\n").toString()

		return compileShader(GLES20.GL_FRAGMENT_SHADER, result)
	}
}
