/*
 * Binds a SimpleLookupFilter's 256x1 lookup texture to the first texture unit past the input
 * textures and points the lookup sampler at that unit. When the filter is marked dirty, the lookup
 * string is parsed and uploaded here, before binding, and the result is stored back on the filter.
 */
package com.kakao.fotocell.corinne.filter;

import android.opengl.GLES20;

import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.c.Logger;

import java.util.Map;

/**
 * Lookup 필터 adapter
 */
class SimpleLookupBinder extends FrameBuffer {
    final SimpleLookupFilter filter;
    final int lookupLocation;

    SimpleLookupBinder(SimpleLookupFilter filter, ShaderProgram program, int lookup) {
        super(program);
        this.filter = filter;
        this.lookupLocation = lookup;
    }

    @Override
    public void applyUniforms(Map<String, GLTexture> textures) {
        // Units 0..size-1 are taken by the input textures, so the lookup uses unit size; e.g. with
        // two inputs it goes on unit 2.
        int unit = textures.size();
        GLES20.glActiveTexture(textureUnits[unit]);

        // dirty is cleared only after parsing and uploading succeed, so a parse exception leaves
        // it set and the next call tries again.
        if (filter.dirty) {
            Logger.debug("lookup recreate");
            filter.lookupTexture = filter.uploadPixels(filter.lookupTexture, 256, 1, filter.parseLookup(filter.lookupString));
            filter.dirty = false;
        }

        // While no texture exists, the lookup sampler uniform is left unset.
        if (filter.lookupTexture != null) {
            GLES20.glBindTexture(filter.lookupTexture.getTarget(), filter.lookupTexture.getName());
            GLES20.glUniform1i(lookupLocation, unit);
        }
    }
}
