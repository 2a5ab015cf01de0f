/*
 * Draws the texture set by setTextureId through the rgb2y vertex and fragment shaders from the raw
 * resources, covering the current target with the base class's quad. onInit compiles and links the
 * program and caches the attribute and uniform locations, and onDraw relies on them, so onInit
 * must run first. setWidth2, setHeight2 and setTextureId should be called before drawing. The
 * source size goes to src_pixelsize and the base width and height go to dst_pixelsize. The shaders
 * also get a fixed subrect and scaling vector. The vertex buffer is interleaved: five floats per
 * vertex, three for position and two for texture coordinates.
 */
package com.path.glfilters;

import android.opengl.GLES20;

import com.path.base.R;

import java.nio.FloatBuffer;

public class RgbToYGLFilter extends BaseGLFilter {
    private int program;
    /**
     * Source size sent as src_pixelsize on each draw; it stays 0 until the setter is called.
     */
    private int width2;
    private int height2;
    private int rgbTextureId;
    private int scalingVectorLoc;
    private int srcSubrectLoc;


    private int srcPixelSizeLoc;
    private int dstPixelSizeLoc;

    private int positionLoc;
    private int texCoordLoc;
    /**
     * Stays -1 until onInit; GL ignores glUniform calls made with location -1.
     */
    private int samplerLoc = -1;

    public void setWidth2(int width2) {
        this.width2 = width2;
    }

    public void setHeight2(int height2) {
        this.height2 = height2;
    }

    public void setTextureId(int textureId) {
        this.rgbTextureId = textureId;
    }

    @Override
    protected void onInit() {
        int vertexHandle = compileShaderResource(GLES20.GL_VERTEX_SHADER, R.raw.shader_rgb2y_vertex, true);
        int fragHandle = compileShaderResource(GLES20.GL_FRAGMENT_SHADER, R.raw.shader_rgb2y_fragment, true);

        program = GLES20.glCreateProgram();
        checkGlError("create program");

        GLES20.glAttachShader(program, vertexHandle);
        checkGlError("attach vertex shader");
        GLES20.glAttachShader(program, fragHandle);
        checkGlError("attach fragment shader");
        GLES20.glLinkProgram(program);
        checkGlError("gl link program, yuv2rgb");

        positionLoc = GLES20.glGetAttribLocation(program, "a_position");
        checkGlError("get yuv position loc, yuv2rgb");
        texCoordLoc = GLES20.glGetAttribLocation(program, "a_texcoord");
        checkGlError("get tex coord loc, yuv2rgb");
        samplerLoc = GLES20.glGetUniformLocation(program, "s_texture");
        checkGlError("get sampler loc, yuv2rgb");

        // These lookups have no error check; a uniform the shader lacks gets location -1, and its
        // later glUniform calls do nothing.
        srcSubrectLoc = GLES20.glGetUniformLocation(program,"src_subrect");
        srcPixelSizeLoc = GLES20.glGetUniformLocation(program,"src_pixelsize");
        dstPixelSizeLoc = GLES20.glGetUniformLocation(program,"dst_pixelsize");
        scalingVectorLoc = GLES20.glGetUniformLocation(program,"scaling_vector");
    }

    @Override
    protected boolean shouldDraw() {
        return true;
    }

    @Override
    protected String getSamplerName() {
        return null;
    }

    @Override
    protected void onDraw() {
        GLES20.glUseProgram(program);
        checkGlError("yuv use program");

        // The pointer is taken from the buffer's current position, so the position must be set
        // before each call. Positions start at float 0 and texture coordinates at float 3, and the
        // 20-byte stride is 5 floats × 4 bytes.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLoc);
        checkGlError("yuv gl enable vertex attr pos loc");
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        checkGlError("yuv gl enable vertex attr tex loc");

        // A new four-float buffer holding 0,0,1,1 is allocated on every draw.
        FloatBuffer scrSubRectData = FloatBuffer.wrap(new float[]{0,0, 1,1});
        GLES20.glUniform4fv(srcSubrectLoc, 1, scrSubRectData);

        // The int sizes are sent as floats, so 640×480 becomes (640.0, 480.0).
        GLES20.glUniform2f(srcPixelSizeLoc, width2, height2);

        GLES20.glUniform2f(dstPixelSizeLoc, width, height);

        GLES20.glUniform2f(scalingVectorLoc,1,0);

        // Sampler unit 0 matches the GL_TEXTURE0 activated just below.
        GLES20.glUniform1i(samplerLoc, 0);
        checkGlError("yuv gl yuv sampler");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        checkGlError("yuv gl activate tex 0");

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, rgbTextureId);
        checkGlError("yuv gl bind yuv texture id");

        // Six unsigned-short indices draw the two triangles of the quad.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        checkGlError("yuv draw elemetns");

        // Disabling the arrays keeps them from staying enabled for later draws in the same
        // context.
        GLES20.glDisableVertexAttribArray(positionLoc);
        checkGlError("yuv gl disable pos loc");
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        checkGlError("yuv gl disable tex coord");
    }

    @Override
    protected void onDestroy() {
        program = deleteProgram(program);

        texCoordLoc = positionLoc =
                samplerLoc = 0;
    }
}
