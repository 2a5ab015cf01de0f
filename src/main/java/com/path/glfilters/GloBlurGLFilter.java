/*
 * RGB GL filter for one separable blur pass, with the direction chosen by setHorizontal before
 * drawing. After init or update succeeds, the blur step is recomputed from width and height.
 * applyUniforms then sends that step through s_blurRadius along the active axis only, with zero on
 * the other axis.
 */
package com.path.glfilters;

import android.annotation.TargetApi;
import android.opengl.GLES20;

// this class takes care of both horizontal and vertical blur passes
@TargetApi(8)
public class GloBlurGLFilter extends RgbGLFilter {
    boolean horizontal = false;
    int blurRadius;

    float blurScaleX, blurScaleY;
    int blurRadiusLocation;

    public GloBlurGLFilter() {
        super(0, false, false);
    }

    @Override
    public boolean initWithTexture(int textureId) {
        if(super.initWithTexture(textureId)) {
            updateBlurScale();
            return true;
        } else {
           return false;
        }
    }

    @Override
    public boolean updateWithTexture(int textureId) {
        if(super.updateWithTexture(textureId)) {
            updateBlurScale();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean isReady() {
        // Horizontal passes need a positive blur radius; vertical passes need a positive input
        // texture id.
        if(horizontal) {
            return blurRadius > 0;
        } else {
            return inputTextureId > 0;
        }
    }

    @Override
    protected void loadLocations() {
        loadProgram(2131099707, 2131099710);
        blurRadiusLocation = GLES20.glGetUniformLocation(program, "s_blurRadius");
        checkGlError("load glo-blur get s_blurRadius");
    }

    @Override
    protected void applyUniforms() {
        if(horizontal) {
            GLES20.glUniform2f(blurRadiusLocation, blurScaleX, 0f);
        } else {
            GLES20.glUniform2f(blurRadiusLocation, 0f, blurScaleY);
        }
    }

    /**
     * Skipped while either size is zero, which avoids dividing by zero. The step works out to
     * height/98000 on x and width/98000 on y, so 700x140 gives 1/700 and 1/140.
     */
    private void updateBlurScale() {
        if(width != 0 && height != 0) {
            double reductionScale = 140 * 700;
            reductionScale = (width*height)/reductionScale;

            blurScaleX = (float) (reductionScale/ width);
            blurScaleY = (float) (reductionScale/ height);
        }
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    @Override
    protected int getRadius() {
        return horizontal ? blurRadius : inputTextureId;
    }
}
