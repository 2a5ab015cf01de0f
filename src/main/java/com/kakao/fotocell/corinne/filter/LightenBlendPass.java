/*
 * Render pass that sends the filter's current alpha to the "u_alpha" uniform on every draw, so a
 * setAlpha call takes effect at the next render without rebuilding the pass.
 */
package com.kakao.fotocell.corinne.filter;

import android.opengl.GLES20;

import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.util.Map;

class LightenBlendPass extends FrameBuffer {
    final LightenBlendFilter filter;
    final int alphaLocation;

    LightenBlendPass(LightenBlendFilter filter, ShaderProgram program, int alphaLoc) {
        super(program);
        this.filter = filter;
        this.alphaLocation = alphaLoc;
    }

    @Override protected void applyUniforms(Map<String, GLTexture> textures) {
        float alpha = filter.alpha;
        GLES20.glUniform1f(alphaLocation, alpha);
    }
}
