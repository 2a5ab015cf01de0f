/*
 * Sets the sketch shader's width and height from the texOrigin input. It also binds a curve lookup
 * texture to the texture unit after the inputs. That texture is loaded from the
 * res_sketch_curve_lookup image on first use and stored on the SketchFilter, so it is created once
 * per filter and deleted by the filter's release.
 */
package com.kakao.fotocell.corinne.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.util.Map;

/**
 * 너비, 높이 및 lookup 값을 설정한다.
 */
class SketchBinder extends FrameBuffer {
    final SketchFilter filter;

    final int widthLocation;
    final int heightLocation;
    final int lookupLocation;

    SketchBinder(SketchFilter filter, ShaderProgram program, int width, int height, int lookup) {
        super(program);
        this.filter = filter;
        this.widthLocation = width;
        this.heightLocation = height;
        this.lookupLocation = lookup;
    }

    @Override
    protected void applyUniforms(Map<String, GLTexture> textures) {
        // The map must contain texOrigin; without it, origin is null and getWidth throws.
        GLTexture origin = textures.get("texOrigin");
        GLES20.glUniform1i(widthLocation, origin.getWidth());
        GLES20.glUniform1i(heightLocation, origin.getHeight());

        int unit = textures.size();
        // The unit is activated before the bind below so the curve texture lands on it, the first
        // unit after the inputs.
        GLES20.glActiveTexture(textureUnits[unit]);
        if (filter.curveTexture == null) {
            Bitmap bitmap = FilterAssetManager.getInstance().loadImage("res_sketch_curve_lookup");
            filter.curveTexture = GLTexture.createFromBitmap(bitmap);
            // Only the GL texture is kept; the bitmap is recycled once the texture has been
            // created from it.
            bitmap.recycle();
        }

        GLES20.glBindTexture(filter.curveTexture.getTarget(), filter.curveTexture.getName());
        GLES20.glUniform1i(lookupLocation, unit);
    }
}
