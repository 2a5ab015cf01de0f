/*
 * Sends the owning AlphaBlendFilter's alpha to the shader's alpha uniform each time the
 * framebuffer applies uniforms, so what is drawn uses whatever alpha the filter holds at that
 * moment.
 */
package com.kakao.fotocell.corinne.filter;

import android.opengl.GLES20;

import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.util.Map;

/**
 * 두 GL_TEXTURE를 섞기 위해서 Uniform 변수를 설정한다.
 */
class AlphaBlendBinder extends FrameBuffer {

    final AlphaBlendFilter filter;
    final int alphaLocation;

    AlphaBlendBinder(AlphaBlendFilter filter, ShaderProgram program, int alphaLocation) {
        super(program);
        this.filter = filter;
        this.alphaLocation = alphaLocation;
    }

    @Override
    protected void applyUniforms(Map<String, GLTexture> textures) {
        // Alpha is read here rather than stored at construction, so every later setAlpha call is
        // seen by the next call of this method.
        GLES20.glUniform1f(alphaLocation, filter.alpha);
    }
}
