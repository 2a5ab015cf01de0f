package com.path.drawing;

import android.opengl.GLES20;

import com.path.base.util.camera.gl.Texture;

import java.nio.ByteBuffer;

/**
 * Draws an NV21 camera preview frame (a full size Y plane followed by interleaved V/U at half
 * size) into the render target, converting it to RGB in the shader.
 */
public class ByteFrameDrawer extends Drawer {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 v_texCoord;\n" +
            "uniform sampler2D s_y;\n" +
            "uniform sampler2D s_vu;\n" +
            "void main() {\n" +
            "  float y = texture2D(s_y, v_texCoord).r;\n" +
            "  vec4 vu = texture2D(s_vu, v_texCoord);\n" +
            "  float v = vu.r - 0.5;\n" +
            "  float u = vu.a - 0.5;\n" +
            "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n" +
            "}\n";

    private Texture yTexture;
    private Texture vuTexture;
    private int yLocation;
    private int vuLocation;
    private byte[] frame;
    private int frameWidth;
    private int frameHeight;

    /**
     * Keeps the frame for the next draw; the planes are uploaded there, on the GL thread.
     */
    public void updateFrame(byte[] data, int width, int height) {
        this.frame = data;
        this.frameWidth = width;
        this.frameHeight = height;
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected void onProgramReady(int program) {
        yLocation = GLES20.glGetUniformLocation(program, "s_y");
        vuLocation = GLES20.glGetUniformLocation(program, "s_vu");
    }

    @Override
    protected boolean bindInput(Texture input) {
        int ySize = frameWidth * frameHeight;
        if (frame == null || ySize <= 0 || frame.length < ySize * 3 / 2) {
            return false;
        }
        if (yTexture == null) {
            yTexture = new Texture();
            vuTexture = new Texture();
        }
        yTexture.setSize(GLES20.GL_LUMINANCE, frameWidth, frameHeight, ByteBuffer.wrap(frame, 0, ySize).slice());
        vuTexture.setSize(GLES20.GL_LUMINANCE_ALPHA, frameWidth / 2, frameHeight / 2, ByteBuffer.wrap(frame, ySize, ySize / 2).slice());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexture.getName());
        GLES20.glUniform1i(yLocation, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vuTexture.getName());
        GLES20.glUniform1i(vuLocation, 1);
        return true;
    }

    @Override
    public void release() {
        super.release();
        if (yTexture != null) {
            yTexture.release();
            vuTexture.release();
            yTexture = null;
            vuTexture = null;
        }
    }
}
