/*
 * Binds two raw ramp resources to the contrastRamp and curvesRamp uniform names and points at the
 * dawn fragment shader.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

/**
 * Filter built from a contrast ramp and a curves ramp.
 */
public class GenDawnGLFilter extends BaseCustomGLFilter {
    public GenDawnGLFilter() {
        super(R.string.camera_filter_dawn, R.drawable.filters_dawn, "PTDawnFilter");
        // Each addUniformTuple call pairs one ramp resource with its uniform name.
        addUniformTuple(R.raw.dawn_contrast, "contrastRamp");
        addUniformTuple(R.raw.dawn_curves, "curvesRamp");
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_dawn_fragment;
    }
}
