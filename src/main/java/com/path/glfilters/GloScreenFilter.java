package com.path.glfilters;

import android.annotation.TargetApi;
import android.opengl.GLES20;

@TargetApi(8)
public class GloScreenFilter extends RgbGLFilter {
    private float screenAlpha1, screenAlpha2;
    private int screenAlpha1Location, screenAlpha2Location;

    @Override
    protected void loadLocations() {
        loadProgram(2131099722, 2131099712);
        screenAlpha1Location = GLES20.glGetUniformLocation(program, "screenAlpha1");
        screenAlpha2Location = GLES20.glGetUniformLocation(program, "screenAlpha2");
        checkGlError("glo-screen locations");
    }

    @Override
    protected void applyUniforms() {
        GLES20.glUniform1f(screenAlpha1Location, screenAlpha1);
        GLES20.glUniform1f(screenAlpha2Location, screenAlpha2);
    }

    @Override
    protected boolean isReady() {
        // Always ready; both alphas stay 0 until setScreenAlphas is called.
        return true;
    }

    /**
     * Needs at least one entry; the alphas sum to 1, e.g. 0.25 gives 0.25 and 0.75. The array is
     * also kept as metrics.
     */
    public void setScreenAlphas(float[] alphas) {
        this.screenAlpha1 = alphas[0];
        this.screenAlpha2 = 1.0f - alphas[0];
        this.metrics = alphas;
    }
}
