/*
 * Render pass that binds a lookup image on an extra texture unit and sends the filter's contrast
 * factor as a float uniform. The image is read from assets and uploaded on the first draw only,
 * then cached in the filter's lookupTexture for later draws.
 */
package com.kakao.fotocell.corinne.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.util.Map;

class ContrastLookupPass extends FrameBuffer {
    final ContrastFilter filter;
    final int lookupLocation;
    final int contrastLocation;

    ContrastLookupPass(ContrastFilter filter, ShaderProgram program, int lookupLoc, int strengthLoc) {
        super(program);
        this.filter = filter;
        this.lookupLocation = lookupLoc;
        this.contrastLocation = strengthLoc;
    }

    @Override protected void applyUniforms(Map<String, GLTexture> textures) {
        // The unit index equals the number of input textures, e.g. textureUnits[1] for a single
        // input.
        int texUnit = textures.size();

        GLES20.glActiveTexture(textureUnits[texUnit]);
        if (filter.lookupTexture == null) {
            Bitmap b = FilterAssetManager.getInstance().loadImage("res_contrast_lookup");
            filter.lookupTexture = GLTexture.createFromBitmap(b);
            // Only the GL texture is kept, so the bitmap's memory is freed right after upload.
            b.recycle();
        }

        GLES20.glBindTexture(filter.lookupTexture.getTarget(), filter.lookupTexture.getName());
        GLES20.glUniform1i(lookupLocation, texUnit);
        GLES20.glUniform1f(contrastLocation, filter.getContrastFactor());
    }
}
