/*
 * RGB GL filter that blends the input texture with a separate blur texture using a pair of screen
 * alphas and a pair of overlay alphas. loadLocations finds the four alpha uniforms and the blur
 * sampler in the loaded program. setScreenAndOverlayAlphas and setBlurTextureId set the state.
 * During drawing, applyUniforms uploads the alphas and bindExtraTextures binds the blur texture on
 * the unit index it is given.
 */
package com.path.glfilters;

import android.annotation.TargetApi;
import android.opengl.GLES20;

import roboguice.util.Ln;

@TargetApi(8)
public class GloBlendGLFilter extends RgbGLFilter {
    float screenAlpha1, screenAlpha2;
    float overlayAlpha1, overlayAlpha2;

    int screenAlpha1Location, screenAlpha2Location;
    int overlayAlpha1Location, overlayAlpha2Location;
    int blurTextureLocation;

    int blurTextureId;

    public GloBlendGLFilter() {
        super(0, false, false);
    }

    @Override
    protected void loadLocations() {
        loadProgram(2131099722, 2131099709);
        screenAlpha1Location = GLES20.glGetUniformLocation(program, "screenAlpha1");
        screenAlpha2Location = GLES20.glGetUniformLocation(program, "screenAlpha2");
        overlayAlpha1Location = GLES20.glGetUniformLocation(program, "overlayAlpha1");
        overlayAlpha2Location = GLES20.glGetUniformLocation(program, "overlayAlpha2");
        checkGlError("load glo-blend get alpha color loc");
        blurTextureLocation = GLES20.glGetUniformLocation(program, "blur_texture");

        checkGlError("load glo-blend get blur sampler");
        checkGlError("load rgb load default texture");
    }

    @Override
    protected void applyUniforms() {
        GLES20.glUniform1f(screenAlpha1Location, screenAlpha1);
        GLES20.glUniform1f(screenAlpha2Location, screenAlpha2);

        GLES20.glUniform1f(overlayAlpha1Location, overlayAlpha1);
        GLES20.glUniform1f(overlayAlpha2Location, overlayAlpha2);
    }

    @Override
    protected void bindExtraTextures(int starterNextTextureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0+starterNextTextureId);
        checkGlError("activate blur texture");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blurTextureId);
        checkGlError("bind blur texture");
        GLES20.glUniform1i(blurTextureLocation, starterNextTextureId);
        checkGlError("ramp location");
    }

    @Override
    protected boolean isReady() {
        // Ready when both the blur and input texture ids are positive; otherwise it defers to the
        // parent check.
        return (blurTextureId > 0 && inputTextureId > 0) || super.isReady();
    }

    public void setBlurTextureId(int blurTextureId) {
        this.blurTextureId = blurTextureId;
    }

    /**
     * metrics needs at least two entries, and each alpha pair sums to 1, so {0.3, 0.6} gives
     * screen 0.3/0.7 and overlay 0.6/0.4.
     */
    public void setScreenAndOverlayAlphas(float[] metrics) {
        screenAlpha1 = metrics[0];
        screenAlpha2 = 1f - metrics[0];
        overlayAlpha1 = metrics[1];
        overlayAlpha2 = 1f - metrics[1];
        Ln.d("computed metrics %f %f", metrics[0], metrics[1]);
    }
}
