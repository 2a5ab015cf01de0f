/*
 * Draws a bitmap as a quad through the rgb shader pair. setBitmap may run on any thread: under
 * lock it stores a new GLTexture and marks it dirty. On the next draw, onDraw uploads the pending
 * texture, then binds the interleaved vertex buffer and the texture on unit 0 and draws two
 * triangles. Subclasses can hook in through onBindUniforms, onPrepareDraw and getTextureId.
 */
package com.path.glfilters;

import static android.opengl.GLES20.*;

import android.graphics.Bitmap;

import com.path.base.R;
import com.path.common.util.Ln;
import com.path.util.cpp.NativeGloUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class RgbGLFilter extends BaseGLFilter {

    protected GLTexture texture;
    /**
     * Filled with two values only when setBitmap is asked to compute them.
     */
    protected float[] metrics;
    protected int program;
    protected int textureId;
    protected int positionLocation;
    protected int texCoordLocation;
    protected int samplerLocation;
    protected final Object lock = new Object();
    /**
     * Set by setBitmap, cleared after an upload or by onDestroy.
     */
    AtomicBoolean textureDirty = new AtomicBoolean(false);

    public RgbGLFilter(int rotation, boolean horizontal, boolean vertical) {
        // The implicit super() already applied rotation 0 with no flips; this call replaces that
        // with the requested transform.
        super.updateTransform(rotation, horizontal, vertical);
    }

    public RgbGLFilter() {
        // By default the image is flipped vertically.
        this(0, false, true);
    }

    @Override
    protected void onInit() {
        loadProgram(R.raw.shader_rgb_vertex, R.raw.shader_rgb_fragment);
    }

    /**
     * Both shaders go through the protected-resource reader. The attribute names a_position and
     * a_texCoord and the uniform rgb_texture must match the shader sources.
     */
    protected void loadProgram(int vertex, int frag) {
        int vertexShader = compileShaderResource(GL_VERTEX_SHADER, vertex, true);
        checkGlError("load rgb vertex shader" );
        int fragmentShader = compileShaderResource(GL_FRAGMENT_SHADER, frag, true);
        checkGlError("load rgb fragment shader" );
        program = glCreateProgram();
        checkGlError("load rgb creare program" );
        glAttachShader(program, vertexShader);
        checkGlError("load rgb attach vertex shader" );
        glAttachShader(program, fragmentShader);
        checkGlError("load rgb attach fragment shader" );
        glLinkProgram(program);
        checkGlError("load rgb link program" );
        positionLocation = glGetAttribLocation(program, "a_position");
        checkGlError("load rgb get a_position" );
        texCoordLocation = glGetAttribLocation(program, "a_texCoord");
        checkGlError("load rgb get a_texCoord" );
        samplerLocation = glGetUniformLocation(program, "rgb_texture");
        checkGlError("load rgb get s_imageMap" );
    }

    @Override
    protected boolean shouldDraw() {
        // True once a texture id exists or a bitmap is pending; texture becomes null only in
        // onDestroy.
        return textureId > 0 || texture != null;
    }

    @Override
    protected String getSamplerName() {
        return null;
    }

    protected int getTextureId() {
        return textureId;
    }

    @Override
    protected void onDraw() {
        // Uploads a pending texture, if any, then draws the current texture on every frame.
        uploadPendingTexture();
        glUseProgram(program);
        checkGlError("use rgb program");
        vertexBuffer.position(0);

        // Stride 20 bytes is 5 floats per vertex: position starts at float 0, texcoord at float 3.
        glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 5 * 4, vertexBuffer);
        vertexBuffer.position(3);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 5 * 4, vertexBuffer);
        glEnableVertexAttribArray(positionLocation);
        glEnableVertexAttribArray(texCoordLocation);
        checkGlError("rgb enable vertices");
        checkGlError("use rgb uniform1i");
        // Runs after the program is in use, so subclass glUniform calls reach this program.
        onBindUniforms();
        glActiveTexture(GL_TEXTURE0);
        checkGlError("use rgb active texture");
        glBindTexture(GL_TEXTURE_2D, getTextureId());
        checkGlError("use rgb bind texture");
        // Sampler 0 matches the GL_TEXTURE0 unit activated above.
        glUniform1i(samplerLocation, 0);

        onPrepareDraw(1);
        // Six indices draw the two triangles of the quad.
        glDrawElements(GL_TRIANGLES, 6, GL_UNSIGNED_SHORT, indexBuffer);
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(texCoordLocation);
    }

    protected void onPrepareDraw(int steps) {}

    protected boolean uploadPendingTexture() {
        // The lock keeps setBitmap from swapping texture mid-upload. uploadTexture releases the
        // old id and returns the new one or -1, and recycle() then drops the copied pixel data.
        // Returns true only when an upload happened.
        synchronized (lock) {
            if (textureDirty.get()) {
                textureId = uploadTexture(textureId, texture);
                checkGlError("load texture!");
                texture.recycle();
                textureDirty.set(false);
                return true;
            }
            return false;
        }
    }

    protected void onBindUniforms() {}

    public void setBitmap(Bitmap bitmap, boolean computeMetrics) {
        // Upload waits until the next draw on the GL thread; the native upload path may recycle
        // this bitmap, so callers should not keep using it.
        synchronized (lock) {
            if (texture != null) {
                texture.recycle();
            }
            System.gc();
            if (computeMetrics) {
                metrics = new float[2];
                NativeGloUtil.getInstance().computeMetrics(bitmap, metrics);
                Ln.d("computed metrics %f %f", metrics[0], metrics[1]);
            }
            int imgWidth = bitmap.getWidth();
            int imgHeight = bitmap.getHeight();
            texture = new GLTexture();
            texture.setWidth(imgWidth);
            texture.setHeight(imgHeight);
            texture.setFormat(GL_RGBA);
            texture.setBitmap(bitmap);
            textureDirty.set(true);
        }
    }

    @Override
    protected void onDestroy() {
        // deleteTexture returns 0, and clearing the pending texture under lock stops a later draw
        // from uploading stale data.
        textureId = deleteTexture(textureId);
        texCoordLocation = 0;
        positionLocation = 0;
        samplerLocation = 0;
        synchronized (lock) {
            if (texture != null) {
                texture.recycle();
                texture = null;
            }
            textureDirty.set(false);
        }
        program = deleteProgram(program);
    }

}
