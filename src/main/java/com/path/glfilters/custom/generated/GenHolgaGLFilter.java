/*
 * Defines the PTHolgaFilter camera filter, which registers three ramps rather than two. Each of
 * curvesRamp, lookupRamp and contrastRamp is loaded from a raw resource for its own fragment
 * shader.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

public class GenHolgaGLFilter extends BaseCustomGLFilter {
    public GenHolgaGLFilter() {
        super(R.string.camera_filter_holga, R.drawable.filters_holga, "PTHolgaFilter");
        addUniformTuple(R.raw.holga_curves, "curvesRamp");
        addUniformTuple(R.raw.holga_lookup, "lookupRamp");
        addUniformTuple(R.raw.holga_contrast, "contrastRamp");
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_holga_fragment;
    }
}
