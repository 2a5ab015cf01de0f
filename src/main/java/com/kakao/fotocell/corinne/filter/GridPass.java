/*
 * Render pass that copies the width and height of the "texOrigin" input texture into two integer
 * uniforms before each draw.
 */
package com.kakao.fotocell.corinne.filter;

import android.opengl.GLES20;

import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.util.Map;

class GridPass extends FrameBuffer {
    final GridFilter filter;
    final int widthLocation;
    final int heightLocation;

    GridPass(GridFilter filter, ShaderProgram program, int widthLoc, int heightLoc) {
        super(program);
        this.filter = filter;
        this.widthLocation = widthLoc;
        this.heightLocation = heightLoc;
    }


    @Override
    protected void applyUniforms(Map<String, GLTexture> textures) {
        // A "texOrigin" entry is required; a missing one makes get return null and the next line
        // throw NullPointerException.
        GLTexture texOrigin = textures.get("texOrigin");

        GLES20.glUniform1i(widthLocation, texOrigin.getWidth());
        GLES20.glUniform1i(heightLocation, texOrigin.getHeight());
    }
}
