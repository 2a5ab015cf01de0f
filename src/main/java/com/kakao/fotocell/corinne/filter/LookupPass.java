/*
 * Render pass that sends the filter's intensity and, once a lookup bitmap has been uploaded, binds
 * that texture to the "lookup" sampler on the unit whose index equals the input texture count.
 */
package com.kakao.fotocell.corinne.filter;

import android.opengl.GLES20;

import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.util.Map;

class LookupPass extends FrameBuffer {
    final LookupFilter filter;
    final int intensityLocation;
    final int lookupLocation;

    LookupPass(LookupFilter filter, ShaderProgram program, int intensityLoc, int lookupLoc) {
        super(program);
        this.filter = filter;
        this.intensityLocation = intensityLoc;
        this.lookupLocation = lookupLoc;
    }

    @Override public void applyUniforms(Map<String, GLTexture> textures) {
        GLES20.glUniform1f(intensityLocation, filter.intensity);

        int texUnit = textures.size();

        GLES20.glActiveTexture(textureUnits[texUnit]);

        if (filter.lookupDirty) {
            // Uploading only when dirty means an unchanged bitmap is sent once; the returned
            // texture replaces the field.
            filter.lookupTexture = filter.uploadBitmap(filter.lookupTexture, filter.lookupBitmap);
            filter.lookupDirty = false;
        }

        // With no bitmap uploaded yet the texture is null, and the sampler is left unset.
        if (filter.lookupTexture != null) {
            GLES20.glBindTexture(filter.lookupTexture.getTarget(), filter.lookupTexture.getName());
            GLES20.glUniform1i(lookupLocation, texUnit);
        }
    }
}
