package com.path.glfilters;

import static android.opengl.GLES20.*;

import com.path.base.R;

import java.nio.FloatBuffer;

/**
 * Draws a caller-supplied GL_TEXTURE_2D through the rgb2uv shader pair into the current viewport.
 * Before drawing, the caller sets the texture id, source size and output width and height. On each
 * draw, onDraw passes the source and destination pixel sizes plus a fixed src_subrect to the
 * shader and draws the quad from the base class buffers. The texture is only borrowed: onDestroy
 * deletes the program but not textureId.
 */
public class RgbToUVGLFilter extends BaseGLFilter {

    private int srcWidth;
    private int srcHeight;
    private int program;
    /**
     * Supplied through setTextureId and never deleted here.
     */
    private int textureId;

    private int positionLocation;
    private int texCoordLocation;

    /**
     * GL silently ignores glUniform calls at location -1, so a draw before onInit links the
     * program does not fail on this uniform.
     */
    private int samplerLocation = -1;
    private int srcSubrectLocation;
    private int srcPixelSizeLocation;
    private int dstPixelSizeLocation;

    public void setSrcWidth(int srcWidth) {
        this.srcWidth = srcWidth;
    }

    public void setSrcHeight(int srcHeight) {
        this.srcHeight = srcHeight;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    @Override
    protected void onInit() {
        // Shaders are read through the protected-resource reader; a failed read or compile leaves
        // -1 here, which is passed straight to glAttachShader.
        int vertexShader = compileShaderResource(GL_VERTEX_SHADER, R.raw.shader_rgb2uv_vertex, true);
        int fragShader = compileShaderResource(GL_FRAGMENT_SHADER, R.raw.shader_rgb2uv_fragment, true);

        program = glCreateProgram();
        checkGlError("create program");
        glAttachShader(program, vertexShader);
        checkGlError("attach vertex shader");
        glAttachShader(program, fragShader);
        checkGlError("attach fragment shader");
        glLinkProgram(program);
        checkGlError("gl link program, yuv2rgb");
        positionLocation = glGetAttribLocation(program, "a_position");
        checkGlError("get yuv position loc, yuv2rgb");
        texCoordLocation = glGetAttribLocation(program, "a_texcoord");
        checkGlError("get tex coord loc, yuv2rgb");
        samplerLocation = glGetUniformLocation(program, "s_texture");
        checkGlError("get sampler loc, yuv2rgb");

        // These uniform names must match the fragment shader source.
        srcSubrectLocation = glGetUniformLocation(program, "src_subrect");
        srcPixelSizeLocation = glGetUniformLocation(program, "src_pixelsize");
        dstPixelSizeLocation = glGetUniformLocation(program, "dst_pixelsize");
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
        glUseProgram(program);
        checkGlError("yuv use program");

        vertexBuffer.position(0);
        // Same 5-float interleaved layout as in RgbGLFilter: position at float 0, texcoord at
        // float 3, 20-byte stride.
        glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 5 * 4, vertexBuffer);
        vertexBuffer.position(3);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 5 * 4, vertexBuffer);

        glEnableVertexAttribArray(positionLocation);
        checkGlError("yuv gl enable vertex attr pos loc");
        glEnableVertexAttribArray(texCoordLocation);
        checkGlError("yuv gl enable vertex attr tex loc");

        // The same four values, 0, 0, 1 and 1, are sent as src_subrect on every frame.
        FloatBuffer x = FloatBuffer.wrap(new float[] {0f, 0f, 1f, 1f});
        glUniform4fv(srcSubrectLocation, 1, x);
        // Both sizes are in pixels, e.g. a 1280x720 source drawn into a 640x360 target; width and
        // height also set the viewport in clear().
        glUniform2f(srcPixelSizeLocation, srcWidth, srcHeight);
        glUniform2f(dstPixelSizeLocation, width, height);

        // Unit 0 matches the glActiveTexture call that follows.
        glUniform1i(samplerLocation, 0);
        checkGlError("yuv gl yuv sampler");
        glActiveTexture(GL_TEXTURE0);
        checkGlError("yuv gl activate tex 0");
        glBindTexture(GL_TEXTURE_2D, textureId);
        checkGlError("yuv gl bind yuv texture id");
        glDrawElements(GL_TRIANGLES, 6, GL_UNSIGNED_SHORT, indexBuffer);
        checkGlError("yuv draw elemetns");
        glDisableVertexAttribArray(positionLocation);
        checkGlError("yuv gl disable pos loc");
        glDisableVertexAttribArray(texCoordLocation);
        checkGlError("yuv gl disable tex coord");
    }

    /**
     * Resets program and attribute locations but leaves textureId alone, since this filter does
     * not own it.
     */
    @Override
    protected void onDestroy() {
        program = deleteProgram(program);
        texCoordLocation = 0;
        positionLocation = 0;
        samplerLocation = 0;
    }
}
