/*
 * Uploads a VignetteFilter's alpha and binds its lookup texture to the unit after the input
 * textures. When the filter's dirty flag is set, it first re-uploads lookupBitmap through
 * uploadBitmap, passing the old texture, and stores the result back on the filter.
 */
package com.kakao.fotocell.corinne.filter;

import android.opengl.GLES20;

import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.util.Map;

/**
 * Vignette 필터 adapter.
 */
class VignetteBinder extends FrameBuffer {
    final VignetteFilter filter;
    final int alphaLocation;
    final int lookupLocation;

    VignetteBinder(VignetteFilter filter, ShaderProgram program, int alpha, int lookup) {
        super(program);
        this.filter = filter;
        this.alphaLocation = alpha;
        this.lookupLocation = lookup;
    }

    @Override
    protected void applyUniforms(Map<String, GLTexture> textures) {
        GLES20.glUniform1f(alphaLocation, filter.alpha);

        // The lookup unit is the first one past the inputs, e.g. with one input texture it goes to
        // unit 1.
        int unit = textures.size();
        GLES20.glActiveTexture(textureUnits[unit]);

        // The upload happens here, on the drawing path; setLookup only records the change.
        if (filter.dirty) {
            filter.lookupTexture = filter.uploadBitmap(filter.lookupTexture, filter.lookupBitmap);
            filter.dirty = false;
        }

        // Until a lookup bitmap has been uploaded, only alpha is set.
        if (filter.lookupTexture != null) {
            GLES20.glBindTexture(filter.lookupTexture.getTarget(), filter.lookupTexture.getName());
            GLES20.glUniform1i(lookupLocation, unit);
        }
    }
}
