/*
 * Sets the uniforms for one old-time draw. Each call advances the filter's shared frame counter,
 * sends two fresh random 2D coordinates, the counter and a constant scratch factor, then binds a
 * lookup texture. That texture is loaded from an image asset on first use and is then cached on
 * the filter for later draws.
 */
package com.kakao.fotocell.corinne.filter;

import android.graphics.Bitmap;

import static android.opengl.GLES20.*;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.util.Map;

class OldTimeUniform extends FrameBuffer {
    final OldTimeFilter oldTimeFilter;
    final int randomCoord1Location, randomCoord2Location;
    final int frameCounterLocation, scratchFactorLocation;
    final int lookupLocation;

    OldTimeUniform(OldTimeFilter oldTimeFilter, ShaderProgram parent,
                   int randomCoord1Location, int randomCoord2Location, int frameCounterLocation,
                   int scratchFactorLocation, int lookupLocation) {
        super(parent);
        this.oldTimeFilter = oldTimeFilter;
        this.randomCoord1Location = randomCoord1Location;
        this.randomCoord2Location = randomCoord2Location;
        this.frameCounterLocation = frameCounterLocation;
        this.scratchFactorLocation = scratchFactorLocation;
        this.lookupLocation = lookupLocation;
    }

    @Override
    protected void applyUniforms(Map<String, GLTexture> textureMap) {
        // Steps by 4 and resets to 0 once past 100; e.g. 97 becomes 101 and is reset to 0, while
        // 96 becomes 100 and is kept.
        oldTimeFilter.frameIndex += 4;
        if (oldTimeFilter.frameIndex > 100) {
            oldTimeFilter.frameIndex = 0;
        }

        // Four independent values in [0,1) are drawn per call, so both coordinates change every
        // frame.
        glUniform2f(randomCoord1Location, oldTimeFilter.random.nextFloat(), oldTimeFilter.random.nextFloat());
        glUniform2f(randomCoord2Location, oldTimeFilter.random.nextFloat(), oldTimeFilter.random.nextFloat());
        glUniform1f(frameCounterLocation, oldTimeFilter.frameIndex);
        glUniform1f(scratchFactorLocation, 60);

        // The unit index equals the number of mapped textures; with one input texture the lookup
        // goes to unit 1.
        int texUnitIndex = textureMap.size();
        glActiveTexture(textureUnits[texUnitIndex]);
        if (oldTimeFilter.randomTexture == null) {
            // Runs once per filter instance and needs a current GL context; the bitmap is recycled
            // right after upload, so only the GL texture is kept.
            Bitmap bitmap = FilterAssetManager.getInstance().loadImage("res_oldtime_random256");
            oldTimeFilter.randomTexture = GLTexture.createFromBitmap(bitmap);
            bitmap.recycle();
        }
        glBindTexture(oldTimeFilter.randomTexture.getTarget(), oldTimeFilter.randomTexture.getName());
        // The sampler uniform takes the texture unit index, not the texture name.
        glUniform1i(lookupLocation, texUnitIndex);
    }
}
