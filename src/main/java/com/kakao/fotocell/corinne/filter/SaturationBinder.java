/*
 * Sends the SaturationFilter's saturation to a float uniform each time uniforms are applied; the
 * field is read fresh, so later setSaturation calls take effect.
 */
package com.kakao.fotocell.corinne.filter;

import android.opengl.GLES20;

import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.util.Map;

/**
 * Saturation 조절을 위한 Uniform을 지정함.
 */

class SaturationBinder extends FrameBuffer {

    final SaturationFilter filter;
    final int alphaLocation;

    SaturationBinder(SaturationFilter filter, ShaderProgram program, int alpha) {
        super(program);
        this.filter = filter;
        this.alphaLocation = alpha;
    }

    @Override
    protected void applyUniforms(Map<String, GLTexture> textures) {
        // The location stored in alphaLocation is the one SaturationFilter looked up for
        // u_saturation; the texture map is unused.
        GLES20.glUniform1f(alphaLocation, filter.saturation);
    }
}
