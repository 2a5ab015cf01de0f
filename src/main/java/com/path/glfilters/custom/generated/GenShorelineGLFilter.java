/*
 * Defines the PTShorelineFilter camera filter with its label and icon, registering two raw
 * resources as the contrastRamp and curvesRamp uniforms for its own fragment shader.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

public class GenShorelineGLFilter extends BaseCustomGLFilter {
    public GenShorelineGLFilter() {
        super(R.string.camera_filter_shoreline, R.drawable.filters_shoreline, "PTShorelineFilter");
        addUniformTuple(R.raw.shoreline_contrast, "contrastRamp");
        addUniformTuple(R.raw.shoreline_curves, "curvesRamp");
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_shoreline_fragment;
    }
}
