/*
 * Renderer for a transform filter that, on each draw, uploads the filter's current 4x4 matrix to
 * one uniform location fixed at construction.
 */
package com.kakao.fotocell.corinne.filter;

import static android.opengl.GLES20.*;

import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.util.Map;

class MatrixUniform extends FrameBuffer {
    final TransformFilter parent;
    final int matrixLocation;

    MatrixUniform(TransformFilter parent, ShaderProgram program, int matrixLocation) {
        super(program);
        this.parent = parent;
        this.matrixLocation = matrixLocation;
    }

    @Override
    protected void applyUniforms(Map<String, GLTexture> textureMap) {
        // Reads parent.matrix at draw time, so a change to that array takes effect on the next
        // render without rebuilding this object.
        glUniformMatrix4fv(matrixLocation, 1, false, parent.matrix, 0);
    }
}
