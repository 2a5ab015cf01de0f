/*
 * Subclasses Shader with no overrides, so all its behaviour comes from Shader.
 */
package com.path.gl.shaders

import android.content.Context

class NormalizeShader(appContext: Context) : Shader(appContext)
