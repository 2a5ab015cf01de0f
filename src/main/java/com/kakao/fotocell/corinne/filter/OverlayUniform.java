/*
 * Renderer that uploads the owning overlay filter's alpha to a fixed uniform location each time
 * uniforms are applied.
 */
package com.kakao.fotocell.corinne.filter;

import static android.opengl.GLES20.*;

import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.util.Map;

class OverlayUniform extends FrameBuffer {
    final OverlayFilter overlayFilter;
    final int alphaLocation;

    OverlayUniform(OverlayFilter overlayFilter, ShaderProgram parent, int alphaLocation) {
        super(parent);
        this.overlayFilter = overlayFilter;
        this.alphaLocation = alphaLocation;
    }

    @Override
    protected void applyUniforms(Map<String, GLTexture> textureMap) {
        // Read at draw time, so setAlpha takes effect on the next render.
        glUniform1f(alphaLocation, overlayFilter.alpha);
    }
}
