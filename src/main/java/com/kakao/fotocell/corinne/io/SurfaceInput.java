/*
 * Input that draws each received texture into its own texture through a frame buffer, resized by a
 * scale factor, and can read the result back. init must run before accept. When a frame callback
 * is present, each frame's pixels are read and passed on with their size and the SurfaceTexture
 * timestamp.
 */
package com.kakao.fotocell.corinne.io;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.nio.ByteBuffer;

/**
 * Renders frames into a texture and reads them back as pixels or a Bitmap.
 */
public class SurfaceInput implements Input {
    private FrameBuffer renderer;
    private GLTexture texture;
    private SurfaceTexture surfaceTexture;
    private FrameCallback callback;
    /**
     * Filled by readPixels with the width and height of the pixels read.
     */
    int[] size = new int[2];
    private double scale = 1.0f;

    @Override
    public void init(EglCore glContext) {
        ShaderProgram program = glContext.getProgramCache().getProgram(
                "attribute vec4 a_position;                 \nattribute vec2 a_texCoord;                 \nvarying vec2 v_texCoord;                   \nuniform mat4 u_mvpMatrix;                  \nvoid main()                                \n{                                          \n   gl_Position = u_mvpMatrix * a_position; \n   v_texCoord = a_texCoord;                \n}                                          \n",
                "precision highp float;                               \nuniform sampler2D texOrigin;                         \nvarying vec2 v_texCoord;                             \nvoid main() {                                        \n   vec4 colorRgba = texture2D(texOrigin, v_texCoord);\n   gl_FragColor = colorRgba;                         \n}                                                    \n");
        renderer = new FrameBuffer(program);
        // Created at 1x1; accept resizes it to each frame's scaled size.
        texture = GLTexture.create(1, 1);
        surfaceTexture = new SurfaceTexture(texture.getName());
    }

    @Override
    public void accept(GLTexture value) {
        // The scaled size is rounded, e.g. 1920x1080 at scale 0.5 gives 960x540, and a width of
        // 1001 at 0.5 gives 501.
        texture.resize((int)Math.round(value.getWidth() * scale), (int)Math.round(value.getHeight() * scale));
        renderer.setTexture(texture);
        renderer.drawTexture(value);
        // Without a callback no pixels are read back.
        if (callback != null) {
            ByteBuffer pixels = renderer.readPixels(size);
            callback.onFrame(pixels, size[0], size[1], surfaceTexture.getTimestamp());
        }
    }

    /**
     * Requires init to have run.
     */
    public Bitmap getBitmap() {
        return renderer.readBitmap();
    }

    /**
     * Sets image scale.
     * scale value can be set to less than 1(downscale image) for better performance such as camera preview
     *
     * @param scale Set the scale of image.
     */
    public void setScale(double scale) {
        // Zero and negative scales are rejected; values above 1 upscale.
        if (scale <= 0) {
            throw new IllegalArgumentException("scale: " + scale);
        }
        this.scale = scale;
    }

    @Override
    public void release() {
        surfaceTexture.release();
        texture.delete();
    }
}
