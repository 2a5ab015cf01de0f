/*
 * Wraps one OpenGL texture name with the size and format used to allocate it. Each GL call binds
 * the texture to its target, works on it, then binds 0 again, so callers are left with no texture
 * bound and must run on a thread with a current context. The factories allocate storage or upload
 * a bitmap; updateBitmap and updatePixels later overwrite the full contents in place, resize
 * reallocates, and delete frees the name. External OES textures get a name and parameters but no
 * storage.
 */
package com.kakao.fotocell.corinne.gl;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.kakao.fotocell.corinne.c.Logger;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * OpenGL Texture wrapper class.
 */
public class GLTexture {
    /**
     * GL texture name; 0 after delete.
     */
    private int name;
    private int width;
    private int height;
    private int target;
    private int internalFormat;
    private int format;
    private int type;
    private int level;
    private int border;

    public static GLTexture create(int width, int height) {
        // A null buffer allocates width x height RGBA storage with undefined contents.
        return new GLTexture(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, GLES20.GL_RGBA,
                0, GLES20.GL_UNSIGNED_BYTE, null);
    }

    /**
     * The buffer must hold at least width * height * 4 bytes of RGBA data.
     */
    public static GLTexture createWithBuffer(int width, int height, Buffer buffer) {
        return new GLTexture(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, GLES20.GL_RGBA,
                0, GLES20.GL_UNSIGNED_BYTE, buffer);
    }

    public static GLTexture createFromBitmap(Bitmap bitmap) {
        return new GLTexture(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    /**
     * Creates an external (OES) texture; no storage is allocated for it.
     */
    public static GLTexture createExternal(int width, int height) {
        return new GLTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0, GLES20.GL_RGBA,
                width, height, GLES20.GL_RGBA, 0, GLES20.GL_UNSIGNED_BYTE, null);
    }

    public boolean updateBitmap(Bitmap bitmap) {
        // The bitmap must match the allocated size exactly, since texSubImage2D at offset 0,0 only
        // overwrites existing storage.
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            Logger.warn("Invalid data, GLTexture size: %dx%d, input bitmap: %dx%d", width, height,
                    bitmap.getWidth(), bitmap.getHeight());
            return false;
        }
        return uploadBitmap(target, level, 0, 0, bitmap, this.format, this.type);
    }

    public boolean updatePixels(int[] data) {
        // One int per pixel, each carrying four RGBA bytes; a 4x2 texture needs exactly 8 ints.
        if (data.length != this.width * this.height) {
            Logger.warn("invalid data, GLTexture size: %dx%d, input data: %d", width, height,
                    data.length);
            return false;
        }
        IntBuffer buffer = IntBuffer.wrap(data);
        return uploadBuffer(target, level, 0, 0, width, height, this.format, this.type, buffer);
    }

    public void resize(int width, int height) {
        // Same size means nothing to reallocate; otherwise glTexImage2D with null replaces the
        // storage, so the previous contents are lost.
        if (width == this.width && height == this.height) {
            return;
        }

        this.width = width;
        this.height = height;
        // External textures have no storage here, so only the recorded size changes.
        if (target != GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            GLES20.glBindTexture(target, name);
            GLES20.glTexImage2D(target, 0, internalFormat, this.width, this.height, 0, format,
                    type, null);
            GLES20.glBindTexture(target, 0);
        }

        GlErrorChecker.checkGlError("GLTexture:update with width/height - " + toString());
    }

    /**
     * Creates a new texture with the given size and buffer content. Storage is not allocated
     * for external textures.
     */
    private GLTexture(int target, int level, int internalFormat, int width, int height, int format,
                      int border, int type, Buffer buffer) {
        int[] handle = new int[1];
        GLES20.glGenTextures(1, handle, 0);

        this.name = handle[0];
        this.target = target;
        this.level = level;
        this.internalFormat = internalFormat;
        this.width = width;
        this.height = height;
        this.border = border;
        this.format = format;
        this.type = type;

        // setParameters affects whatever texture is bound to target, so the bind must come first.
        GLES20.glBindTexture(this.target, name);
        setParameters();
        if (this.target != GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            GLES20.glTexImage2D(this.target, this.level, this.internalFormat, this.width,
                    this.height, this.border, format, type, buffer);
        }
        GlErrorChecker.checkGlError("GLTexture:create with buffer - " + toString());
        GLES20.glBindTexture(this.target, 0);
    }

    /**
     * Creates a new texture from the given bitmap, taking its size, format and type from it.
     */
    private GLTexture(int target, int level, Bitmap bitmap, int border) {
        int[] handle = new int[1];
        GLES20.glGenTextures(1, handle, 0);

        // GLUtils derives the GL internal format and type from the bitmap's config.
        int internalFormat = GLUtils.getInternalFormat(bitmap);
        int type = GLUtils.getType(bitmap);
        this.name = handle[0];
        this.target = target;
        this.level = level;
        this.internalFormat = internalFormat;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.border = border;
        // format mirrors internalFormat, so later updateBitmap calls upload with the same format
        // the bitmap was created with.
        this.format = this.internalFormat;
        this.type = type;

        GLES20.glBindTexture(this.target, name);
        setParameters();
        if (this.target != GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            GLUtils.texImage2D(this.target, this.level, this.internalFormat, bitmap, this.type,
                    this.border);
        }
        GlErrorChecker.checkGlError("GLTexture:create with bitmap - " + toString());
        GLES20.glBindTexture(this.target, 0);
    }

    private boolean uploadBuffer(int target, int level, int xOffset, int yOffset, int width,
                                 int height, int format, int type, Buffer buffer) {
        // Overwrites the stored target, level, format and type with the arguments; callers pass
        // the current values, so they stay unchanged.
        this.target = target;
        this.level = level;
        this.format = format;
        this.type = type;

        GLES20.glBindTexture(this.target, name);
        GLES20.glTexSubImage2D(this.target, this.level, xOffset, yOffset, width, height, this.format,
                this.type, buffer);
        GLES20.glBindTexture(this.target, 0);
        GlErrorChecker.checkGlError("GLTexture:update with buffer - " + toString());
        // True once the upload is issued; a GL error is only logged by checkGlError.
        return true;
    }

    private boolean uploadBitmap(int target, int level, int xOffset, int yOffset, Bitmap bitmap,
                                 int format, int type) {
        this.target = target;
        this.level = level;
        this.format = format;
        this.type = type;

        GLES20.glBindTexture(this.target, name);
        GLUtils.texSubImage2D(this.target, this.level, xOffset, yOffset, bitmap, this.format,
                this.type);
        GLES20.glBindTexture(this.target, 0);
        GlErrorChecker.checkGlError("GLTexture:update with bitmap - " + toString());
        return true;
    }

    private void setParameters() {
        // Linear filtering without mipmaps and edge clamping on both axes.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    public int getName() {
        return this.name;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getTarget() {
        return this.target;
    }

    public void delete() {
        // Zeroing the name makes a repeated delete a no-op.
        if (name != 0) {
            GLES20.glDeleteTextures(1, new int[]{this.name}, 0);
            this.name = 0;
        }
    }

    @Override
    public String toString() {
        // Included in the GL error messages logged by the constructors and upload methods.
        return "GLTexture{" +
                "mName=" + name +
                ", mWidth=" + width +
                ", mHeight=" + height +
                ", mTarget=" + target +
                ", mInternalFormat=" + internalFormat +
                ", mFormat=" + format +
                ", mType=" + type +
                '}';
    }
}
