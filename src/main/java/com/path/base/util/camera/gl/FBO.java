package com.path.base.util.camera.gl;

import android.opengl.GLES20;

/**
 * The offscreen framebuffer of a {@link RenderTarget}. Two textures take turns: each pass reads
 * the input texture and draws into the output one, which then becomes the input of the next pass.
 * A texture given to {@link #attachTexture} takes the next pass's result once, without taking a
 * turn (e.g. the Y and UV planes of a recorded frame).
 */
public class FBO {
    private int framebuffer;
    private Texture input;
    private Texture output;
    private Texture oneShotTarget;

    void attachTextures(Texture input, Texture output) {
        this.input = input;
        this.output = output;
    }

    /**
     * The texture holding the result of the last pass.
     */
    public Texture getInputTexture() {
        return input;
    }

    public void attachTexture(Texture target) {
        this.oneShotTarget = target;
    }

    /**
     * Binds the target of the next pass; true when that is the turn-taking output texture.
     */
    boolean bindOutput() {
        Texture target = oneShotTarget != null ? oneShotTarget : output;
        oneShotTarget = null;
        bind(target);
        return target == output;
    }

    void swap() {
        Texture previousInput = input;
        input = output;
        output = previousInput;
    }

    /**
     * Draws from now on go into the given texture.
     */
    public void bind(Texture target) {
        if (framebuffer == 0) {
            int[] names = new int[1];
            GLES20.glGenFramebuffers(1, names, 0);
            framebuffer = names[0];
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                target.getName(), 0);
        GLES20.glViewport(0, 0, target.getWidth(), target.getHeight());
    }

    /**
     * Draws from now on go to the current EGL surface.
     */
    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    void release() {
        if (framebuffer != 0) {
            unbind();
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            framebuffer = 0;
        }
        input = null;
        output = null;
        oneShotTarget = null;
    }
}
