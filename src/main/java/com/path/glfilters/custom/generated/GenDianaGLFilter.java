/*
 * Extends RampGLFilter with two raw resources as contrastRamp and curvesRamp, and sets both
 * vignette distances and desaturation to 0.0 once at construction; nothing here changes them
 * later. Drawing uses the Diana fragment shader rather than ramp_shader.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.RampGLFilter;
import com.path.glfilters.helpers.Uniform1fSetter;

public class GenDianaGLFilter extends RampGLFilter {
    public GenDianaGLFilter() {
        super(R.string.camera_filter_diana, R.drawable.filters_diana, "PTDianaFilter");
        addUniformTuple(R.raw.diana_contrast, "contrastRamp");
        addUniformTuple(R.raw.diana_curves, "curvesRamp");
        addUniformSetter(new Uniform1fSetter("innerVignetteDistance", 0.0));
        addUniformSetter(new Uniform1fSetter("outerVignetteDistance", 0.0));
        addUniformSetter(new Uniform1fSetter("desaturation", 0.0));
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_diana_fragment;
    }
}
