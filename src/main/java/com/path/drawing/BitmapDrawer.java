package com.path.drawing;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.path.base.util.camera.gl.Texture;

/**
 * Draws a still bitmap (a taken photo, a picked image) into the render target in place of the
 * camera.
 */
public class BitmapDrawer extends Drawer {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 v_texCoord;\n" +
            "uniform sampler2D s_texture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(s_texture, v_texCoord);\n" +
            "}\n";

    private Bitmap bitmap;
    private boolean recycleWhenUploaded;
    private boolean uploadPending;
    private Texture texture;
    private int samplerLocation;

    /**
     * The bitmap is uploaded at the next draw; with recycleWhenUploaded the drawer then recycles it.
     */
    public void setBitmap(Bitmap bitmap, boolean recycleWhenUploaded) {
        this.bitmap = bitmap;
        this.recycleWhenUploaded = recycleWhenUploaded;
        this.uploadPending = bitmap != null;
        setDirty(true);
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected void onProgramReady(int program) {
        samplerLocation = GLES20.glGetUniformLocation(program, "s_texture");
    }

    @Override
    protected boolean bindInput(Texture input) {
        if (uploadPending && bitmap != null && !bitmap.isRecycled()) {
            if (texture == null) {
                texture = new Texture();
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getName());
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            uploadPending = false;
            if (recycleWhenUploaded) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        if (texture == null || uploadPending) {
            return false;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getName());
        GLES20.glUniform1i(samplerLocation, 0);
        return true;
    }

    @Override
    public void release() {
        super.release();
        if (texture != null) {
            texture.release();
            texture = null;
        }
        uploadPending = bitmap != null && !bitmap.isRecycled();
    }
}
