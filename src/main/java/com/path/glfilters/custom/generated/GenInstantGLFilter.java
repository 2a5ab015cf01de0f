/*
 * Defines the PTInstantFilter camera filter with its label and icon, registering two raw resources
 * as the contrastRamp and curvesRamp uniforms for its own fragment shader.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

public class GenInstantGLFilter extends BaseCustomGLFilter {
    public GenInstantGLFilter() {
        super(R.string.camera_filter_instant, R.drawable.filters_instant, "PTInstantFilter");
        addUniformTuple(R.raw.instant_contrast, "contrastRamp");
        addUniformTuple(R.raw.instant_curves, "curvesRamp");
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_instant_fragment;
    }
}
