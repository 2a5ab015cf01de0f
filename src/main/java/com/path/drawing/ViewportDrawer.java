package com.path.drawing;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.path.base.util.camera.gl.Texture;

/**
 * Draws the render target's current texture into the bound target (the screen surface, or a
 * capture texture), filling it: the picture (of the set aspect ratio, after the crop rect) is
 * cut centrally to the target's shape.
 */
public class ViewportDrawer extends Drawer {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 v_texCoord;\n" +
            "uniform sampler2D s_texture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(s_texture, v_texCoord);\n" +
            "}\n";

    private int samplerLocation;

    @Override
    public boolean drawsToScreen() {
        return true;
    }

    @Override
    protected RectF getSourceRect() {
        RectF src = super.getSourceRect();
        float pictureAspect = aspectRatio;
        if (cropRect != null && cropRect.height() != 0) {
            pictureAspect = aspectRatio * Math.abs(cropRect.width() / cropRect.height());
        }
        float targetAspect = width / (float) height;
        if (pictureAspect > targetAspect) {
            // wider than the target: keep the middle part of the width
            float keep = targetAspect / pictureAspect;
            float inset = src.width() * (1f - keep) / 2f;
            src.left += inset;
            src.right -= inset;
        } else if (pictureAspect < targetAspect) {
            float keep = pictureAspect / targetAspect;
            float inset = src.height() * (1f - keep) / 2f;
            src.top += inset;
            src.bottom -= inset;
        }
        return src;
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
        if (input == null || input.getName() <= 0) {
            return false;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input.getName());
        GLES20.glUniform1i(samplerLocation, 0);
        return true;
    }
}
