/*
 * Custom filter using the ramp fragment shader, with an optional colour ramp texture bound as
 * s_colorRamp and three float uniforms for desaturation and inner and outer vignette distances.
 * The shorter constructors pass 0 for the ramp id and for all three floats.
 */
package com.path.glfilters.custom;

import com.path.base.R;
import com.path.glfilters.helpers.Uniform1fSetter;

public class RampGLFilter extends BaseCustomGLFilter {
    public RampGLFilter(int w, int h, String name) {
        // Ramp id 0 registers no texture, so shouldDraw then depends only on the input texture.
        this(w, 0, h, 0, 0, 0, name);
    }

    public RampGLFilter(int w, int colorRampResId, int h, String name) {
        this(w, colorRampResId, h, 0, 0, 0, name);
    }

    public RampGLFilter(int w, int colorRampResId, int h, float desaturation, float innerVignetteDistance, float outerVignetteDistance, String name) {
        super(w, h, name);

        // Only positive resource ids add the s_colorRamp texture.
        if(colorRampResId > 0) {
            addUniformTuple(colorRampResId, "s_colorRamp");
        }

        addUniformSetter(new Uniform1fSetter("desaturation", desaturation));
        addUniformSetter(new Uniform1fSetter("innerVignetteDistance", innerVignetteDistance));
        addUniformSetter(new Uniform1fSetter("outerVignetteDistance", outerVignetteDistance));
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_ramp_fragment;
    }

    @Override
    protected void onProgramReady() {
    }

    @Override
    protected void onTexturesBound(int nextAvailableTextureId) {
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

}
