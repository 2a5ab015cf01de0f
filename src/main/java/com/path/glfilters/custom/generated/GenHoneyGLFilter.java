/*
 * Defines the PTHoneyFilter camera filter, with label resource camera_filter_sol, registering two
 * raw resources as the contrastRamp and curvesRamp uniforms for its own fragment shader.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

public class GenHoneyGLFilter extends BaseCustomGLFilter {
    public GenHoneyGLFilter() {
        super(R.string.camera_filter_sol, R.drawable.filters_sol, "PTHoneyFilter");
        addUniformTuple(R.raw.honey_contrast, "contrastRamp");
        addUniformTuple(R.raw.honey_curves, "curvesRamp");
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_honey_fragment;
    }
}
