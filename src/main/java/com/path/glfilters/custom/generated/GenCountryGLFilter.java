/*
 * Builds on RampGLFilter: one raw resource becomes the s_colorRamp uniform, and three float
 * uniforms are fixed at construction (vignette distances 0.0 to 1.5, desaturation 0.8). Drawing
 * uses country_shader rather than ramp_shader.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.RampGLFilter;
import com.path.glfilters.helpers.Uniform1fSetter;

public class GenCountryGLFilter extends RampGLFilter {
    public GenCountryGLFilter() {
        super(R.string.camera_filter_country, R.drawable.filters_country, "PTCountryFilter");
        addUniformTuple(R.raw.country, "s_colorRamp");
        addUniformSetter(new Uniform1fSetter("innerVignetteDistance", 0.0));
        addUniformSetter(new Uniform1fSetter("outerVignetteDistance", 1.5));
        addUniformSetter(new Uniform1fSetter("desaturation", 0.8f));
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.country_shader;
    }
}
