/*
 * Base class for drawing one full-screen textured quad with a given shader program. render binds
 * the subclass's target and calls prepare, then drawQuad does the rest. drawQuad clears to opaque
 * black, selects the program, resets u_mvpMatrix to identity and binds each mapped texture to the
 * next texture unit under the sampler named by its key. It then points the two vertex attributes
 * into an interleaved buffer and lets the subclass set extra uniforms before drawing a four-vertex
 * triangle strip.
 */
package com.kakao.fotocell.corinne.gl;

import static android.opengl.GLES20.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

public abstract class QuadRenderer {

    /**
     * Holds 21 entries, for units 0 to 20; a texture map larger than that, counting any extra
     * units a subclass uses, would index past the end.
     */
    public static int textureUnits[] = {GL_TEXTURE0, GL_TEXTURE1, GL_TEXTURE2,
            GL_TEXTURE3, GL_TEXTURE4, GL_TEXTURE5, GL_TEXTURE6, GL_TEXTURE7,
            GL_TEXTURE8, GL_TEXTURE9, GL_TEXTURE10, GL_TEXTURE11, GL_TEXTURE12,
            GL_TEXTURE13, GL_TEXTURE14, GL_TEXTURE15, GL_TEXTURE16,
            GL_TEXTURE17, GL_TEXTURE18, GL_TEXTURE19, GL_TEXTURE20};

    // X, Y, U, V
    public static final float[] QUAD_VERTICES = new float[]{
            -1.0f, -1.0f, 0.0f, 0.0f,
            1.0f, -1.0f, 1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 1.0f, 1.0f
    };

    /**
     * Column-major identity, loaded before applyUniforms so that a subclass setting no matrix
     * draws the quad untransformed.
     */
    public static final float[] IDENTITY_MATRIX = new float[]{
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    protected FloatBuffer vertexBuffer;

    protected ShaderProgram target;

    private int posLocation;
    private int texCoordLocation;
    private int matrixLocation;

    public QuadRenderer(ShaderProgram target) {
        this.target = target;

        // Four floats of 4 bytes per vertex, in a direct buffer with native byte order so GL can
        // read it; drawQuad sets the position before each use.
        ByteBuffer bb = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(QUAD_VERTICES);

        // Each lookup throws IllegalArgumentException if the program lacks a_position, a_texCoord
        // or u_mvpMatrix.
        posLocation = this.target.getAttribLocation("a_position");
        texCoordLocation = this.target.getAttribLocation("a_texCoord");
        matrixLocation = this.target.getUniformLocation("u_mvpMatrix");
    }

    public void drawTexture(GLTexture texture) {
        // Wraps one texture under the sampler name texOrigin, the key SurfaceRenderer reads for
        // the input size.
        Map<String, GLTexture> textureMap = new HashMap<String, GLTexture>();
        textureMap.put("texOrigin", texture);
        render(textureMap);
    }

    public void render(Map<String, GLTexture> textures) {
        bindTarget();
        prepare();
        drawQuad(textures);
    }

    protected abstract void prepare();

    protected void drawQuad(Map<String, GLTexture> textures) {
        glClearColor(0f, 0f, 0f, 1f);
        glClear(GL_COLOR_BUFFER_BIT);

        glUseProgram(target.getProgramId());

        // resetting a matrix
        glUniformMatrix4fv(matrixLocation, 1, false, IDENTITY_MATRIX, 0);

        int texUnitIndex = 0;
        // Units follow the map's iteration order, but each key's sampler is set to the unit its
        // texture was bound to; a key that is not an active uniform makes getUniformLocation
        // throw.
        for (String key : textures.keySet()) {
            GLTexture texture = textures.get(key);
            glActiveTexture(textureUnits[texUnitIndex]);
            glBindTexture(texture.getTarget(), texture.getName());
            glUniform1i(target.getUniformLocation(key), texUnitIndex);
            texUnitIndex++;
        }

        // The stride is 16 bytes: the position is floats 0-1 of each vertex and the texture
        // coordinate is floats 2-3, and setting the buffer position selects where GL starts
        // reading.
        vertexBuffer.position(0);
        glVertexAttribPointer(posLocation, 2, GL_FLOAT, false, 4 * 4, vertexBuffer);
        glEnableVertexAttribArray(posLocation);

        vertexBuffer.position(2);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 4 * 4, vertexBuffer);
        glEnableVertexAttribArray(texCoordLocation);

        // Called after the identity matrix and the textures are set, so a subclass can override
        // the matrix and use units from textures.size() upward.
        applyUniforms(textures);

        // The vertex order bottom-left, bottom-right, top-left, top-right forms two triangles
        // covering clip space from -1 to 1.
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
    }

    protected abstract void bindTarget();

    protected abstract void applyUniforms(Map<String, GLTexture> textureMap);
}
