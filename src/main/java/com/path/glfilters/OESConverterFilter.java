/*
 * Variant of DefaultRenderFilter that samples an external OES texture by rewriting fragment
 * shaders before compilation.
 */
package com.path.glfilters;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
import static android.opengl.GLES20.GL_FRAGMENT_SHADER;

import java.util.regex.Pattern;

public class OESConverterFilter extends DefaultRenderFilter {
    @Override
    protected int compileShader(int type, String data) {
        // Only the exact form "uniform sampler2D rgb_texture;" is rewritten, to "uniform
        // samplerExternalOES rgb_texture;", and the extension line is prepended; vertex shaders
        // pass through unchanged.
        String OESData = (type == GL_FRAGMENT_SHADER) ? "#extension GL_OES_EGL_image_external : require\n" +
                Pattern.compile("uniform\\s+sampler2D\\s+" + getSamplerName() +";").matcher(data)
                .replaceAll("uniform samplerExternalOES " + getSamplerName() +";") : data;

        return super.compileShader(type, OESData);
    }

    @Override
    protected int getTextureTarget() {
        return GL_TEXTURE_EXTERNAL_OES;
    }

    /**
     * Stores the value without triggering a draw.
     */
    public void setIntensityOnly(int intensity) {
        this.intensity = intensity;
    }
}
