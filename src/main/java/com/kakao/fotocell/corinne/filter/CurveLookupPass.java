/*
 * Render pass that keeps the filter's curve table on the GPU as a 256x1 texture bound to the
 * "lookup" sampler. The texture is built from curveLut on the first draw; later draws upload again
 * only when the filter has set curveDirty.
 */
package com.kakao.fotocell.corinne.filter;

import android.opengl.GLES20;

import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.nio.IntBuffer;
import java.util.Map;

class CurveLookupPass extends FrameBuffer {
    final CurveFilter filter;
    final int lookupLocation;

    CurveLookupPass(CurveFilter filter, ShaderProgram program, int lookupLoc) {
        super(program);
        this.filter = filter;
        this.lookupLocation = lookupLoc;
    }

    @Override protected void applyUniforms(Map<String, GLTexture> textures) {
        // The unit index equals the number of input textures.
        int texUnit = textures.size();

        GLES20.glActiveTexture(textureUnits[texUnit]);
        if (filter.curveTexture == null) {
            filter.curveTexture = GLTexture.createWithBuffer(256, 1, IntBuffer.wrap(filter.curveLut));
        } else if (filter.curveDirty) {
            filter.curveTexture.updatePixels(filter.curveLut);
            // Clearing the flag stops an unchanged table from being sent on later frames.
            filter.curveDirty = false;
        }

        GLES20.glBindTexture(filter.curveTexture.getTarget(), filter.curveTexture.getName());
        GLES20.glUniform1i(lookupLocation, texUnit);
    }
}
