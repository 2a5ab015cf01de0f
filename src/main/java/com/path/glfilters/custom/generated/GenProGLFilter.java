/*
 * Uses RampGLFilter with ramp_shader: one raw resource becomes s_colorRamp, and the vignette runs
 * from an inner distance of 0.3 to an outer one of 1.3. Desaturation is fixed at 0, so only the
 * ramp and vignette uniforms carry nonzero values.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.RampGLFilter;
import com.path.glfilters.helpers.Uniform1fSetter;

public class GenProGLFilter extends RampGLFilter {
    public GenProGLFilter() {
        super(R.string.camera_filter_pro, R.drawable.filters_pro, "PTProFilter");
        addUniformTuple(R.raw.pro, "s_colorRamp");
        addUniformSetter(new Uniform1fSetter("innerVignetteDistance", 0.3f));
        addUniformSetter(new Uniform1fSetter("outerVignetteDistance", 1.3f));
        addUniformSetter(new Uniform1fSetter("desaturation", 0));
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.ramp_shader;
    }
}
