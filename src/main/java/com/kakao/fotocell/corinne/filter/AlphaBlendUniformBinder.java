/*
 * Sends the offset field of an Rgb3dFilter to one float uniform whenever uniforms are applied; the
 * texture map is not used.
 */
package com.kakao.fotocell.corinne.filter;

import android.opengl.GLES20;

import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.util.Map;

/**
 * Rgb3dFilter의 GL uniform값을 설정한다.
 */
class AlphaBlendUniformBinder extends FrameBuffer {
    final Rgb3dFilter filter;
    final int alphaLocation;

    AlphaBlendUniformBinder(Rgb3dFilter filter, ShaderProgram program, int alpha) {
        super(program);
        this.filter = filter;
        this.alphaLocation = alpha;
    }

    @Override
    protected void applyUniforms(Map<String, GLTexture> textures) {
        // Offset is read fresh on each call, so changes to the filter reach the shader without a
        // new binder.
        GLES20.glUniform1f(alphaLocation, filter.offset);
    }
}
