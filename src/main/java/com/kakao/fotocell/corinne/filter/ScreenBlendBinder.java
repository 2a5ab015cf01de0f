/*
 * Copies the ScreenBlendFilter's alpha into the u_alpha uniform each time uniforms are applied;
 * the texture map is not used.
 */
package com.kakao.fotocell.corinne.filter;

import android.opengl.GLES20;

import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.util.Map;

/**
 * Alpha 조정 Uniform변수 설정
 */
class ScreenBlendBinder extends FrameBuffer {
    final ScreenBlendFilter filter;
    final int alphaLocation;

    ScreenBlendBinder(ScreenBlendFilter filter, ShaderProgram program, int alpha) {
        super(program);
        this.filter = filter;
        this.alphaLocation = alpha;
    }

    @Override
    protected void applyUniforms(Map<String, GLTexture> textures) {
        // Alpha is read on every call, so changes made through setAlpha reach the shader without
        // rebuilding the binder.
        GLES20.glUniform1f(alphaLocation, filter.alpha);
    }
}
