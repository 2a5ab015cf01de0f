package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

/**
 * Filter using contrast, curves and boost ramps as inputs to its fragment shader.
 */
public class GenWashGLFilter extends BaseCustomGLFilter {
    public GenWashGLFilter() {
        super(R.string.camera_filter_wash, R.drawable.filters_wash, "PTWashFilter");
        addRampTexture(R.raw.wash_contrast, "contrastRamp");
        addRampTexture(R.raw.wash_curves, "curvesRamp");
        addRampTexture(R.raw.wash_boost, "boostRamp");
    }

    @Override
    protected int getShaderResId() {
        return R.raw.shader_wash_fragment;
    }
}
