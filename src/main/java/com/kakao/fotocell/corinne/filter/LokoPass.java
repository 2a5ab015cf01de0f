/*
 * Render pass that binds the filter's lookup image on an extra texture unit and sends the offsets
 * array and the centre coordinates as uniforms. The image is read from assets and made into a
 * texture only when the filter has none, so it is loaded once per lookupTexture lifetime.
 */
package com.kakao.fotocell.corinne.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.util.Map;

class LokoPass extends FrameBuffer {
    final LokoFilter filter;
    final int lookupLocation;
    final int samplesLocation;
    final int centerXLocation;
    final int centerYLocation;

    LokoPass(LokoFilter filter, ShaderProgram program, int lookupLoc, int samplesLoc, int centerXLoc, int centerYLoc) {
        super(program);
        this.filter = filter;
        this.lookupLocation = lookupLoc;
        this.samplesLocation = samplesLoc;
        this.centerXLocation = centerXLoc;
        this.centerYLocation = centerYLoc;
    }

    @Override protected void applyUniforms(Map<String, GLTexture> textures) {
        // The unit index equals the number of input textures, e.g. textureUnits[2] with two
        // inputs.
        int texUnit = textures.size();

        GLES20.glActiveTexture(textureUnits[texUnit]);
        if (filter.lookupTexture == null) {
            Bitmap b = FilterAssetManager.getInstance().loadImage("res_loko_lookup");
            filter.lookupTexture = GLTexture.createFromBitmap(b);
            // The bitmap is freed right away since only the GL texture is used afterwards.
            b.recycle();
        }
        GLES20.glBindTexture(filter.lookupTexture.getTarget(), filter.lookupTexture.getName());
        GLES20.glUniform1i(lookupLocation, texUnit);
        GLES20.glUniform1fv(samplesLocation, LokoFilter.offsets.length, LokoFilter.offsets, 0);
        GLES20.glUniform1f(centerXLocation, filter.centerX);
        GLES20.glUniform1f(centerYLocation, filter.centerY);
    }
}
