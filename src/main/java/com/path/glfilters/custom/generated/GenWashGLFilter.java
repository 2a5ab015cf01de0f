/*
 * Defines the PTWashFilter camera filter and registers three raw resources, as contrastRamp,
 * curvesRamp and boostRamp, for its own fragment shader; a third ramp is added beside the usual
 * contrast and curves pair.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

public class GenWashGLFilter extends BaseCustomGLFilter {
    public GenWashGLFilter() {
        super(R.string.camera_filter_wash, R.drawable.filters_wash, "PTWashFilter");
        addUniformTuple(R.raw.wash_contrast, "contrastRamp");
        addUniformTuple(R.raw.wash_curves, "curvesRamp");
        addUniformTuple(R.raw.wash_boost, "boostRamp");
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_wash_fragment;
    }
}
