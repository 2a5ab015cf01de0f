/*
 * Same as RgbGLFilter, but uploadPendingTexture always reports true.
 */
package com.path.glfilters;

public class RgbGLFilterV2 extends  RgbGLFilter {
    @Override
    protected boolean uploadPendingTexture() {
        super.uploadPendingTexture();
        return true;
    }
}
