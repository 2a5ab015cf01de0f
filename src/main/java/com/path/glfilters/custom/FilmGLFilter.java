/*
 * Custom GL filter that adds a contrast curve lookup texture, a random grain texture, vignette
 * distance uniforms and per-frame random coordinates. initialize needs shaderProgram already
 * linked; it sets the fixed vignette values, looks up uniform locations and builds both textures.
 * bindCustomTextures attaches the textures starting at the unit index it is given,
 * updateRandomUniforms changes the noise uniforms on each call, and onDestroy frees the textures
 * before the parent cleans up.
 */
package com.path.glfilters.custom;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import com.path.glfilters.helpers.Uniform1fSetter;

public class FilmGLFilter extends BaseCustomGLFilter {
    float frameCounter;
    int frameIncrement;
    int saturationAmount;
    int brightnessAmount;
    int contrastAmount;

    int contrastTextureId;
    int noiseTextureId;

    /**
     * Locations start at -1, the value glGetUniformLocation also returns for a uniform the shader
     * lacks; textures are not bound while a location is -1.
     */
    int noiseMapLocation = -1;
    int randomCoord1Location = -1;
    int randomCoord2Location = -1;
    int frameCounterLocation = -1;
    int contrastLocation = -1;

    public FilmGLFilter() {
        super(2131493832, 2130837709, "PTFilmOpenGLFilter");
    }

    private int clampColor(int val){
        if(val>255) val=255;
        else if (val<0) val=0;
        return val;
    }

    /**
     * Builds a 256x1 lookup row in which each channel value k is pushed away from 127 by depth
     * percent, then clamped. With depth 50, k=200 gives 236, and k=0 gives -63, which is clamped
     * to 0.
     */
    private int createRgbCurveTexture(int depthR, int depthG, int depthB){
        Bitmap bitmap = Bitmap.createBitmap(256, 1, Bitmap.Config.ARGB_8888);
        int r,g,b;
        for(int k=0; k<256; k++){
            r = k + depthR * (k-127) / 100;
            g = k + depthG * (k-127) / 100;
            b = k + depthB * (k-127) / 100;

            r = clampColor(r);
            g = clampColor(g);
            b = clampColor(b);
            bitmap.setPixel(k, 0, Color.rgb(r, g, b));
        }

        int contrastTextureId = uploadBitmapTexture(-1, bitmap);
        return contrastTextureId;
    }

    /**
     * Fills a 256x256 opaque texture with an independent random grey level from 0 to 254 per
     * pixel.
     */
    private int createNoiseTexture() {
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        for(int k=0; k<256; k++){
            for(int l=0; l<256; l++){
                int rand = (int) (Math.random() * 255);
                bitmap.setPixel(k, l, Color.argb(255, rand, rand, rand));
            }
        }
        int noiseTextureId = uploadBitmapTexture(-1, bitmap);

        return noiseTextureId;
    }

    @Override
    protected void initialize() {
        contrastAmount = 50;
        brightnessAmount = 0;
        saturationAmount = 0;

        // Random step from 6 to 15, because the cast truncates 6.0 plus a value just under 10.0.
        frameIncrement = (int) (6.0 + Math.random() * 10.0);

        addUniformSetter(new Uniform1fSetter("innerVignetteDistance", 0.4f));
        addUniformSetter(new Uniform1fSetter("outerVignetteDistance", 0.8f));


        noiseMapLocation = GLES20.glGetUniformLocation(shaderProgram, "s_noiseMap");
        randomCoord1Location = GLES20.glGetUniformLocation(shaderProgram, "randomCoord1");
        randomCoord2Location = GLES20.glGetUniformLocation(shaderProgram, "randomCoord2");
        frameCounterLocation = GLES20.glGetUniformLocation(shaderProgram, "frameCounter");
        contrastLocation = GLES20.glGetUniformLocation(shaderProgram, "s_contrastMap");

        // All three channels share contrastAmount, so the curve is the same for red, green and
        // blue.
        contrastTextureId = createRgbCurveTexture(contrastAmount, contrastAmount, contrastAmount);
        noiseTextureId = createNoiseTexture();
    }

    @Override
    protected void bindCustomTextures(int nextTextureId) {
        super.bindCustomTextures(nextTextureId);

        // The contrast curve takes unit nextTextureId; if it was bound, the noise texture takes
        // the next unit, otherwise it uses the same one.
        if(contrastTextureId > -1 && contrastLocation > -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + nextTextureId);
            checkGlError("contrast activate texture nextAvailableTextureId");
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, contrastTextureId);
            checkGlError("contrast ramp texture");
            GLES20.glUniform1i(contrastLocation, nextTextureId);
            checkGlError("contrast location");
            nextTextureId++;
        }

        if(noiseTextureId > -1 && noiseMapLocation > -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + nextTextureId);
            checkGlError("noise activate texture nextAvailableTextureId");
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, noiseTextureId);
            checkGlError("noise ramp texture");
            GLES20.glUniform1i(noiseMapLocation, nextTextureId);
            checkGlError("noise location");
            nextTextureId++;
        }
    }

    @Override
    protected void updateRandomUniforms() {
        // frameCounter grows as a float by this instance's fixed step on each call, and is sent
        // along with two fresh random coordinate pairs in [0, 1).
        frameCounter += frameIncrement;
        GLES20.glUniform2f(randomCoord1Location, (float) Math.random(), (float) Math.random());
        checkGlError("film random 1");
        GLES20.glUniform2f(randomCoord2Location, (float) Math.random(), (float) Math.random());
        checkGlError("film random 2");
        GLES20.glUniform1f(frameCounterLocation, frameCounter);
        checkGlError("film frame loc");
    }

    @Override
    protected int getShaderResource() {
        return 2131099668;
    }

    @Override
    protected boolean isNoiseReady() {
        // Noise counts as ready only once both the texture and its sampler location exist.
        return noiseTextureId > -1 && noiseMapLocation > -1;
    }

    @Override
    protected void onDestroy() {
        // Each id is replaced by what deleteTexture returns, and both are handled before
        // super.onDestroy runs.
        if(contrastTextureId>-1) contrastTextureId = deleteTexture(contrastTextureId);
        if(noiseTextureId>-1) noiseTextureId = deleteTexture(noiseTextureId);

        super.onDestroy();
    }
}
