/*
 * Render pass that reads getGamma from its BrightnessFilter owner on every draw and writes it to
 * one float uniform, whose location the constructor receives in the parameter named contrast.
 */
package com.kakao.fotocell.corinne.filter;

import android.opengl.GLES20;

import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.util.Map;

class ContrastUniform extends FrameBuffer {
    final BrightnessFilter owner;
    final int contrastLocation;

    ContrastUniform(BrightnessFilter owner, ShaderProgram program, int contrast) {
        super(program);
        this.owner = owner;
        this.contrastLocation = contrast;
    }

    @Override protected void applyUniforms(Map<String, GLTexture> textures) {
        float contrast = owner.getGamma();
        GLES20.glUniform1f(contrastLocation, contrast);
    }
}
