package com.path.drawing;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.path.base.util.camera.gl.Texture;

/**
 * Draws the camera's external (SurfaceTexture) texture into the render target.
 */
public class ExternalTextureDrawer extends Drawer {
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 v_texCoord;\n" +
            "uniform samplerExternalOES s_texture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(s_texture, v_texCoord);\n" +
            "}\n";

    private int externalTexture;
    private int samplerLocation;

    public void setExternalTexture(int externalTexture) {
        this.externalTexture = externalTexture;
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
        if (externalTexture <= 0) {
            return false;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, externalTexture);
        GLES20.glUniform1i(samplerLocation, 0);
        return true;
    }
}
