/*
 * Gives the unsharp shader the pixel size of the texOrigin input and the UnsharpFilter's current
 * sharpness each time uniforms are applied.
 */
package com.kakao.fotocell.corinne.filter;

import android.opengl.GLES20;

import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.util.Map;

/**
 * Uniform(width, height, sharp 값) 설정.
 */
class UnsharpBinder extends FrameBuffer {
    final UnsharpFilter filter;

    final int widthLocation;
    final int heightLocation;
    final int sharpLocation;

    UnsharpBinder(UnsharpFilter filter, ShaderProgram program, int width, int height, int sharp) {
        super(program);
        this.filter = filter;
        this.widthLocation = width;
        this.heightLocation = height;
        this.sharpLocation = sharp;
    }

    @Override
    protected void applyUniforms(Map<String, GLTexture> textures) {
        // texOrigin must be in the map or getWidth throws. Width and height are sent as ints, e.g.
        // a 1920x1080 input sets 1920 and 1080.
        GLTexture origin = textures.get("texOrigin");
        GLES20.glUniform1i(widthLocation, origin.getWidth());
        GLES20.glUniform1i(heightLocation, origin.getHeight());
        // Sharpness is read fresh on each call; setSharpness keeps it within 0..1.
        GLES20.glUniform1f(sharpLocation, filter.sharpness);
    }
}
