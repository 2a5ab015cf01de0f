/*
 * Draws the input through the program stored under "OES" into a texture owned by this filter, with
 * the matrix handed to MatrixUniform along with the "u_mvpMatrix" location. render resizes that
 * texture to the "texOrigin" input, points the renderer at it, draws, and returns it.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.core.BaseFilter;

import java.util.Map;

public class TransformFilter extends BaseFilter {
    private final GLTexture texture;

    float[] matrix = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
    };

    public TransformFilter(EglCore eglCore) {
        super(eglCore, "OES");
        texture = GLTexture.create(1, 1);
    }

    public void setMatrix(float[] matrix) {
        // Keeps the caller's array itself, not a copy, and checks neither null nor length.
        this.matrix = matrix;
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("OES");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram program) {
        final int matrixLocation = program.getUniformLocation("u_mvpMatrix");
        return new MatrixUniform(this, program, matrixLocation);
    }

    @Override
    public GLTexture render(Map<String, GLTexture> textures) {
        // resize
        GLTexture texOrigin = textures.get("texOrigin");
        // Resized on every call so the output matches the input size; the constructor's 1x1 is
        // only the starting size.
        texture.resize(texOrigin.getWidth(), texOrigin.getHeight());

        renderer.setTexture(texture);

        // render
        renderer.render(textures);

        // The same texture object is returned every time, so the next render overwrites what this
        // one produced.
        return texture;
    }

    @Override
    public void release() {
        super.release();
        if (texture != null) {
            texture.delete();
        }
    }
}
