/*
 * Defines the PTHazeFilter camera filter, whose label resource is camera_filter_woodstock,
 * registering two raw resources as contrastRamp and curvesRamp for its own fragment shader.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

public class GenHazeGLFilter extends BaseCustomGLFilter {
    public GenHazeGLFilter() {
        super(R.string.camera_filter_woodstock, R.drawable.filters_haze, "PTHazeFilter");
        addUniformTuple(R.raw.haze_contrast, "contrastRamp");
        addUniformTuple(R.raw.haze_curves, "curvesRamp");
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_haze_fragment;
    }
}
