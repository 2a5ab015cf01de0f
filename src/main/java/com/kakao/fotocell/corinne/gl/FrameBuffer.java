/*
 * Renders into a GLTexture through an OpenGL framebuffer object and reads the result back.
 * setTexture must be called before any draw or read, because bindTarget attaches that texture as
 * colour attachment 0, prepare sizes the viewport to it, and readPixels uses its width and height.
 * The framebuffer id is created in the constructor, so a GL context must be current there.
 */
package com.kakao.fotocell.corinne.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * OpenGL frame buffer.
 */
public class FrameBuffer extends QuadRenderer {
    private GLTexture texture;

    int[] readSize = new int[2];

    private int[] framebufferId = new int[1];

    public FrameBuffer(ShaderProgram program) {
        super(program);
        framebufferId[0] = 0;
        GLES20.glGenFramebuffers(1, framebufferId, 0);
    }

    @Override
    protected void applyUniforms(Map<String, GLTexture> targets) {
    }

    @Override
    protected void bindTarget() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                texture.getTarget(), texture.getName(), 0);
    }

    @Override
    protected void prepare() {
        GLES20.glViewport(0, 0, texture.getWidth(), texture.getHeight());
    }

    /**
     * Deletes only the framebuffer; the attached texture stays alive.
     */
    public void release() {
        GLES20.glDeleteFramebuffers(1, framebufferId, 0);
    }

    public void setTexture(GLTexture texture) {
        this.texture = texture;
    }

    public Bitmap readBitmap() {
        bindTarget();
        // readPixels reads whatever framebuffer is bound, so bindTarget runs first to attach the
        // texture.
        ByteBuffer buf = readPixels(readSize);

        Bitmap bmp = Bitmap.createBitmap(readSize[0], readSize[1], Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buf);
        return bmp;
    }

    public ByteBuffer readPixels(int[] size) {
        int width = texture.getWidth();
        int height = texture.getHeight();

        int BYTES_PER_PIXEL = 4;
        // Four bytes per RGBA pixel: a 640x480 texture needs 1,228,800 bytes.
        ByteBuffer buf = ByteBuffer.allocate(width * height * BYTES_PER_PIXEL);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        size[0] = width;
        size[1] = height;
        return buf;
    }
}
